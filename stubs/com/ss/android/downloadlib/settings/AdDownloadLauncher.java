// Stand-in for the ad SDK's launcher behind its deep-link activity (SDK not available): no ad
// to launch, so it does nothing.
package com.ss.android.downloadlib.settings;

import android.app.Activity;

public class AdDownloadLauncher {
    public static void launchWithExtra(Activity activity, String target, long id, String extra, boolean fromExtra) {
    }

    public static void launch(Activity activity, String target, long id, boolean stay) {
    }
}
