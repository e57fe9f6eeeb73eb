/*
 * Tells whether the device runs Android 5.0 (API 21) or later.
 */
package com.bytedance.pangle.util;

import android.os.Build;

public class VersionUtils {
    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
