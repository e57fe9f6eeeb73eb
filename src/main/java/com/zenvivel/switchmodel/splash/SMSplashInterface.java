package com.zenvivel.switchmodel.splash;

/**
 * The splash of the switch model: built once in a container, shown later.
 */
public interface SMSplashInterface {
    void createSplashView(SplashViewBuilder builder);

    void showSplashView();
}
