// Stand-in for the download engine's logger (engine not available): logcat, debug off.
package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

public class Logger {
    public static boolean debug() {
        return false;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
