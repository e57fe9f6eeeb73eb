// Stand-in for the download engine's notification click callback (engine not available).
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface INotificationClickCallback {
    boolean onClickWhenUnSuccess(DownloadInfo info);

    boolean onClickWhenSuccess(DownloadInfo info);

    boolean onClickWhenInstalled(DownloadInfo info);
}
