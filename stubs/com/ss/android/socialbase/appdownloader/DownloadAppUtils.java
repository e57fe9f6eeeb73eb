// Stand-in for the ad SDK's APK helpers (SDK not available): reads the downloaded archive and
// hands it to the system installer.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

public class DownloadAppUtils {
    public static PackageInfo getPackageInfo(DownloadInfo info, File file) {
        Context context = com.ss.android.socialbase.downloader.downloader.DownloadComponentManager.getAppContext();
        return context == null ? null : context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
    }

    public static int installApp(Context context, int downloadId, boolean fromNotification) {
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (info == null) {
            return 0;
        }
        File file = new File(info.getSavePath(), info.getName());
        if (!file.exists()) {
            return 0;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), info.getMimeType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 1;
    }

    public static boolean isInstalled(Context context, DownloadInfo info) {
        if (info == null || info.getSavePath() == null || info.getName() == null) {
            return false;
        }
        PackageInfo archive = getPackageInfo(info, new File(info.getSavePath(), info.getName()));
        if (archive == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(archive.packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void resumeDownload(DownloadInfo info, boolean fromNotification, boolean force) {
        Downloader.getInstance(null).resume(info.getId());
    }
}
