// Stand-in for the ad SDK's target package setting (SDK not available): none set.
package com.ss.android.socialbase.appdownloader.environment;

public class PackageConfig {
    public static String getTargetPackage() {
        return "";
    }
}
