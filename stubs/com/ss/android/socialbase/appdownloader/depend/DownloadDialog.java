// Stand-in for the ad SDK's dialog API (SDK not available).
package com.ss.android.socialbase.appdownloader.depend;

public interface DownloadDialog {
    boolean isShowing();

    void show();
}
