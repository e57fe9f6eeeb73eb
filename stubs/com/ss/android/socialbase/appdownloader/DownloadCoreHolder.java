// Stand-in for the ad SDK's download core (SDK not available): hands tasks to the in-memory
// Downloader; no custom channel, builder factory, dialogs or event hooks are set.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;

import com.ss.android.socialbase.appdownloader.depend.DownloadDialogFactory;
import com.ss.android.socialbase.appdownloader.depend.DownloadMonitorDepend;
import com.ss.android.socialbase.appdownloader.handler.DownloadEventHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadCoreHolder {
    public interface NotificationBuilderFactory {
        NotificationCompat.Builder createBuilder(Context context, String channelId);
    }

    private static final DownloadCoreHolder INSTANCE = new DownloadCoreHolder();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Integer> idsByUrl = new ConcurrentHashMap<>();

    public static DownloadCoreHolder getInstance() {
        return INSTANCE;
    }

    public int addDownloadTask(DownloadTask task) {
        int id = nextId.getAndIncrement();
        String settings = task.getDownloadSettingJson() == null ? null : task.getDownloadSettingJson().toString();
        if (task.getDownloadSettingJson() != null) {
            DownloadSetting.put(id, task.getDownloadSettingJson());
        }
        Downloader.getInstance(task.getContext()).add(new DownloadInfo(id, task.getDownloadUrl(), task.getTitle(),
                task.getFileName(), task.getSavePath(), task.getMimeType(), settings));
        idsByUrl.put(task.getDownloadUrl(), id);
        return id;
    }

    public DownloadInfo findDownloadInfo(Context context, String url) {
        Integer id = url == null ? null : idsByUrl.get(url);
        return id == null ? null : Downloader.getInstance(context).getDownloadInfo(id);
    }

    public String queryMimeType(String fileName, String mimeType) {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }

    public void cancelDownload(String url) {
        Integer id = url == null ? null : idsByUrl.remove(url);
        if (id != null) {
            Downloader.getInstance(null).cancel(id);
        }
    }

    public String getChannelId() {
        return null;
    }

    public NotificationBuilderFactory getNotificationBuilderFactory() {
        return null;
    }

    public DownloadEventHandler getEventHandler() {
        return null;
    }

    public DownloadDialogFactory getDialogFactory() {
        return null;
    }

    public DownloadMonitorDepend getMonitorDepend() {
        return null;
    }
}
