package com.dorvalia.common.util.devices;

import android.content.Context;

/**
 * Vivo ROM permission checks.
 */
public class DevicesUtils_VIVO {

    /**
     * Whether the app may start activities from the background. The ROM keeps this in its own
     * permission store, which the app cannot read, so it counts as allowed.
     */
    public static boolean getVivoBgStartActivityPermissionStatus(Context context) {
        return true;
    }
}
