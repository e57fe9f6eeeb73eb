// Stand-in for the download engine's notification item base (engine not available): keeps the
// task's state and posts the notification that the subclass builds.
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public abstract class AbsNotificationItem {
    private final int id;
    private final String channelId;
    private final long firstShowTime = System.currentTimeMillis();
    private int status;
    private long curBytes;
    private long totalBytes;
    private String title;
    private int clickInstallTimes;
    private boolean ongoing;
    protected Notification notification;

    public AbsNotificationItem(int id, String channelId) {
        this.id = id;
        this.channelId = channelId;
    }

    public void notify(Notification notification) {
        Context context = DownloadComponentManager.getAppContext();
        if (context == null || notification == null) {
            return;
        }
        DownloadNotificationManager.getInstance().addNotificationItem(this);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void updateNotificationItem(DownloadInfo info) {
        if (info == null) {
            return;
        }
        status = info.getStatus();
        curBytes = info.getCurBytes();
        totalBytes = info.getTotalBytes();
        title = info.getTitle();
    }

    public abstract void updateNotification(BaseException exception, boolean indeterminate);

    public void refreshStatus(int status, BaseException exception, boolean indeterminate, boolean force) {
        if (force || this.status != status) {
            this.status = status;
            updateNotification(exception, indeterminate);
        }
    }

    public int getStatus() {
        return status;
    }

    public long getFirstShowTime() {
        return firstShowTime;
    }

    public int getId() {
        return id;
    }

    public int getClickInstallTimes() {
        return clickInstallTimes;
    }

    public void recordClickInstall() {
        clickInstallTimes++;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getTitle() {
        return title;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }
}
