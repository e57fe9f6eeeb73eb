// Stand-in for the ad SDK's status listener (SDK not available).
package com.ss.android.socialbase.appdownloader.listener;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadStatusListener {
    void onStatusChange(DownloadInfo info, BaseException e, int newStatus);
}
