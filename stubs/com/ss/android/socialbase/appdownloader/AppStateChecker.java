// Stand-in for the ad SDK's app state check (SDK not available).
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

public class AppStateChecker {
    public static boolean isAvailable(Context context) {
        return context != null;
    }
}
