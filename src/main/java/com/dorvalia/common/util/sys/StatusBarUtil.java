package com.dorvalia.common.util.sys;

import android.content.Context;

/**
 * Status bar helpers.
 */
public class StatusBarUtil {

    /**
     * Height of the status bar in px, read from the system dimension; 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
