package com.zenvivel.switchmodel.splash;

/**
 * How a splash ends. onShow is the only state that leaves the splash on screen.
 */
public interface SMSplashCallBack {
    void onShow();

    void onVipClick();

    void onSuccess();

    void onFailed();

    void onClick();
}
