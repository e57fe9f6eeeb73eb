// Stand-in for the download engine's notification event listener (engine not available).
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadNotificationEventListener {
    void onNotificationEvent(int event, DownloadInfo info, String packageName, String extra);
}
