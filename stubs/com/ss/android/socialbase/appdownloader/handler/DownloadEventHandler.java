// Stand-in for the ad SDK's notification event hook (SDK not available).
package com.ss.android.socialbase.appdownloader.handler;

public interface DownloadEventHandler {
    void handleNotificationEvent(int downloadId, int event, String packageName, int status, long time);
}
