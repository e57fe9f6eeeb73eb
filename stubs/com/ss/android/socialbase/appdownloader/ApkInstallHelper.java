// Stand-in for the ad SDK's download helpers (SDK not available): the status map, sizes, the
// notification channel and finishing its invisible activities.
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.dorvalia.screen.capture.R;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

public class ApkInstallHelper {
    private static final String CHANNEL_ID = "sdk_download";

    public static void finishIfNeeded(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void handleInvalidIntent(Activity activity) {
        finishIfNeeded(activity);
    }

    /** 1 running, 2 paused, 3 ended (failed, finished or cancelled), 0 no notification. */
    public static int getNotificationType(int status) {
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                return 1;
            case -2:
                return 2;
            case -1:
            case -3:
            case -4:
                return 3;
            default:
                return 0;
        }
    }

    public static String formatSize(long bytes) {
        return formatSize(bytes, true);
    }

    public static String formatSize(long bytes, boolean fraction) {
        return ConvertUtils.byte2FitMemorySize(bytes, fraction ? 1 : 0);
    }

    public static String formatShortSize(long bytes) {
        return formatSize(bytes, false);
    }

    public static String getDefaultChannelId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.sdk_download_channel), NotificationManager.IMPORTANCE_LOW));
            }
        }
        return CHANNEL_ID;
    }

    public static boolean isActionHidden(String extra) {
        return false;
    }

    public static boolean isInstalled(Context context, DownloadInfo info, boolean skipCheck) {
        return DownloadAppUtils.isInstalled(context, info);
    }

    public static boolean shouldTintBackground(Context context) {
        return false;
    }

    public static String generateFileName(String url, String title, String mimeType, boolean withExtension) {
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(title) : name;
    }

    public static String getDefaultDownloadDir() {
        Context context = DownloadComponentManager.getAppContext();
        return context == null ? null : String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    public static String buildFileNameWithSettings(String title, DownloadSetting setting) {
        return title;
    }
}
