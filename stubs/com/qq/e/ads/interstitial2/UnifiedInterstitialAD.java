// Stand-in for the TX ad SDK's interstitial ad (not served): loads and shows nothing.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;

public class UnifiedInterstitialAD {
    public UnifiedInterstitialAD(Activity activity, String adId, UnifiedInterstitialADListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
    }

    public void loadAD() {
    }

    public void show() {
    }

    public void showFullScreenAD(Activity activity) {
    }

    public void destroy() {
    }
}
