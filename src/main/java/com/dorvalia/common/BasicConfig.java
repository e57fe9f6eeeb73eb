package com.dorvalia.common;

import com.dorvalia.common.util.SharedPreferenceUtil;

/**
 * Settings of the common library.
 */
public class BasicConfig {

    /** Prefix of the log tags. */
    public static String APP_TAG = "ScreenCapture_";

    /** Whether the location permissions were asked for once already. */
    public static boolean hasRequestLocation() {
        return (boolean) SharedPreferenceUtil.getParam(BasicConstant.SharedPreferencesKeyBase.REQUEST_LOCATION, false);
    }

    public static void setRequestLocation(boolean requested) {
        SharedPreferenceUtil.setParam(BasicConstant.SharedPreferencesKeyBase.REQUEST_LOCATION, requested);
    }
}
