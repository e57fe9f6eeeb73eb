// Stand-in for the ad SDK's runtime flag (SDK not available): off.
package com.ss.android.socialbase.appdownloader.util;

public class RuntimeFlags {
    public static boolean isEnabled() {
        return false;
    }
}
