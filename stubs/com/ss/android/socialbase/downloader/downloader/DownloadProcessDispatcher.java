// Stand-in for the download engine's process dispatcher (engine not available): no click
// callbacks are registered; a known task can be resumed.
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.depend.INotificationClickCallback;

public class DownloadProcessDispatcher {
    private static final DownloadProcessDispatcher INSTANCE = new DownloadProcessDispatcher();

    public static DownloadProcessDispatcher getInstance() {
        return INSTANCE;
    }

    public INotificationClickCallback getNotificationClickCallback(int id) {
        return null;
    }

    public boolean canResume(int id) {
        return Downloader.getInstance(null).getDownloadInfo(id) != null;
    }
}
