// Stand-in for the ad SDK's supported-app check (SDK not available): none supported.
package com.ss.android.socialbase.appdownloader.environment;

import org.json.JSONObject;

public class EnvironmentChecker {
    public static boolean isSupportedApp(JSONObject option) {
        return false;
    }
}
