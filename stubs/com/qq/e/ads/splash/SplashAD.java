// Stand-in for the TX ad SDK's splash ad (not served): every fetch answers "no ad".
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String adId, SplashADListener listener, int timeout) {
        this.listener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAndShowIn(ViewGroup container) {
        listener.onNoAD(new AdError(-1, "no ad"));
    }
}
