// Stand-in for the TX ad SDK's reward video ad (not served): loads nothing.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {
    public RewardVideoAD(Context context, String adId, RewardVideoADListener listener) {
    }

    public void loadAD() {
    }
}
