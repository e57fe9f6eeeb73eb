// Stand-in for the TX ad SDK's reward video listener (not served): only the "no ad" answer.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onError(AdError error);
}
