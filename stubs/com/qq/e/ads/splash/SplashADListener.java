// Stand-in for the TX ad SDK's splash ad listener (not served): only the "no ad" answer.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);
}
