// Stand-in for the ad SDK's resource lookup by name (SDK not available): Resources.getIdentifier,
// 0 for a name the app does not have.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

public class AppResourceHelper {
    public static int getStringId(String name) {
        return getStringId(DownloadComponentManager.getAppContext(), name);
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
