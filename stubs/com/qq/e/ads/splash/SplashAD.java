// Stand-in for the TX ad SDK's splash ad (not served): loads nothing.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.DownloadConfirmListener;

public class SplashAD {
    public SplashAD(Context context, String adId, SplashADListener listener, int timeout) {
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void fetchAndShowIn(ViewGroup container) {
    }
}
