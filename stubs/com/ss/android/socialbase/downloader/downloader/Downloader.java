// Stand-in for the download engine (engine not available): keeps the tasks it is given in memory
// and changes their status when asked; it transfers nothing.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.IDownloadNotificationEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private final Map<Integer, DownloadInfo> infos = new ConcurrentHashMap<>();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    public void add(DownloadInfo info) {
        info.setStatus(1);
        infos.put(info.getId(), info);
    }

    public DownloadInfo getDownloadInfo(int id) {
        return infos.get(id);
    }

    public IDownloadNotificationEventListener getDownloadNotificationEventListener(int id) {
        return null;
    }

    public void restartAllFailedDownloadTasks(List<String> mimeTypes) {
        for (DownloadInfo info : infos.values()) {
            if (info.getStatus() == -1 && (mimeTypes == null || mimeTypes.contains(info.getMimeType()))) {
                info.setStatus(1);
            }
        }
    }

    public void pause(int id) {
        setStatus(id, -2);
    }

    public void resume(int id) {
        setStatus(id, 1);
    }

    public void restart(int id) {
        setStatus(id, 1);
    }

    public void cancel(int id) {
        infos.remove(id);
    }

    private void setStatus(int id, int status) {
        DownloadInfo info = infos.get(id);
        if (info != null) {
            info.setStatus(status);
        }
    }
}
