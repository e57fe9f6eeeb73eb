// Stand-in for the ad SDK's logger (SDK not available): logcat. The log and logger packages'
// AdLogger are the same class.
package com.ss.android.downloadlib.logging;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdLogger";
    private static final AdLogger INSTANCE = new AdLogger();

    public static AdLogger getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void logException(Exception e, String message) {
        Log.w(TAG, message, e);
    }
}
