// Stand-in for the ad SDK's app-icon cache (SDK not available): no icons.
package com.ss.android.socialbase.appdownloader.notification;

import android.graphics.Bitmap;

public class IconCache {
    private static final IconCache INSTANCE = new IconCache();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getIcon(int downloadId) {
        return null;
    }
}
