// Stand-in for the ad SDK's dialog factory API (SDK not available).
package com.ss.android.socialbase.appdownloader.depend;

import android.app.Activity;

public interface DownloadDialogFactory {
    AbsDialogBuilder createDialogBuilder(Activity activity);
}
