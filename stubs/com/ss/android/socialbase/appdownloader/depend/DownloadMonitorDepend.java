// Stand-in for the ad SDK's monitor hook (SDK not available).
package com.ss.android.socialbase.appdownloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadMonitorDepend {
    void onDelete(DownloadInfo info);
}
