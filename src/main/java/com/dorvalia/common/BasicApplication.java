package com.dorvalia.common;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Base application of the common library: keeps the application instance as the context that the
 * utilities use, and gives the screen size.
 */
public class BasicApplication extends Application {

    private static BasicApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
