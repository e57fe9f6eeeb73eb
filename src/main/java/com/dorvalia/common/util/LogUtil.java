/*
 * Logs through android.util.Log at debug, info or error level; String.valueOf writes a null
 * message as the text null.
 */
package com.dorvalia.common.util;

import android.util.Log;

import com.dorvalia.common.BasicConfig;

/**
 * Logging over android.util.Log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * This form logs errors under BasicConfig.APP_TAG.
     */
    public static void e(String msg) {
        e(BasicConfig.APP_TAG, msg);
    }
}
