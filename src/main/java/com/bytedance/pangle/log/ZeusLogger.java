/*
 * Passes tag and message straight to android.util.Log at info, warning or error level, the last
 * with a throwable.
 */
package com.bytedance.pangle.log;

import android.util.Log;

public class ZeusLogger {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void errReport(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
