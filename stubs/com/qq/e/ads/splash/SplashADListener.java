// Stand-in for the TX ad SDK's splash ad listener (not served).
package com.qq.e.ads.splash;

public interface SplashADListener {
}
