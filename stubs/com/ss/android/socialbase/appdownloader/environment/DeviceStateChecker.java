// Stand-in for the ad SDK's device checks (SDK not available): nothing cached, nothing flagged.
package com.ss.android.socialbase.appdownloader.environment;

import android.content.Context;

public class DeviceStateChecker {
    public static String getCachedSystemProp() {
        return null;
    }

    public static String getCachedPlatformProp() {
        return null;
    }

    public static String getCachedVendorProp() {
        return null;
    }

    public static String getCachedPropDump() {
        return null;
    }

    public static boolean isDeviceSafe(Context context) {
        return true;
    }

    public static boolean hasSuspiciousBuildProps() {
        return false;
    }

    public static boolean isRuntimeSafe(Context context) {
        return true;
    }

    public static boolean isSystemTampered() {
        return false;
    }
}
