/*
 * Starts ad downloads and decides on the steps around them. startAdDownload first runs
 * prepareSavePath, which reads the task's DownloadSetting and picks a save path and a numeric
 * prepare result. It then hands the task to DownloadCoreHolder, records the click in
 * DownloadRecordManager under the returned id and calls tryOpenApp. tryOpenApp walks an ordered
 * JSON array of open-app options from the same settings. A start toast is shown only when
 * tryOpenApp reports that no app was opened. The remaining static helpers classify model types and
 * download status codes.
 */
package com.ss.android.downloadlib.addownload;

import android.text.TextUtils;

import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.model.AdClickContext;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;
import com.ss.android.downloadlib.listener.DownloadInstallListener;
import com.ss.android.downloadlib.listener.DownloadRetryListener;
import com.ss.android.socialbase.appdownloader.AppOpenListener;
import com.ss.android.socialbase.appdownloader.DownloadCoreHolder;
import com.ss.android.socialbase.appdownloader.DownloadTask;
import com.ss.android.socialbase.appdownloader.ApkInstallHelper;
import com.ss.android.socialbase.appdownloader.OpenAppHelper;
import com.ss.android.socialbase.appdownloader.environment.EnvironmentChecker;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDownloadHelper {
    private static short[] encoded = {5221, 5234, 5235, 5246, 5221, 5234, 5236, 5219, 5188, 5238, 5217, 5234, 5191,
            5238, 5219, 5247, 5214, 5233, 5191, 5240, 5220, 5220, 5246, 5237, 5243, 5234, 954, 945, 937, 944, 946, 945,
            959, 954, 897, 941, 938, 959, 940, 938, 897, 938, 945, 959, 941, 938, 897, 938, 955, 934, 938, 30881, 31315,
            31896, 27480, -21970, -9633, 30396, 29307, 9585, 18242, 21463, 9585, -19297, 17078, 21080, 24306, 20821,
            19064, 18570, 20033, 22913, -26377, 3961, 3954, 3946, 3955, 3953, 3954, 3964, 3961, 3906, 3961, 3956, 3951,
            1462, 1467, 1440, 1421, 1468, 1459, 1471, 1463, 522, 539, 539, 519, 514, 520, 522, 543, 514, 516, 517, 580,
            541, 517, 527, 581, 522, 517, 527, 537, 516, 514, 527, 581, 539, 522, 520, 512, 522, 524, 526, 582, 522,
            537, 520, 515, 514, 541, 526, 7051, 7040, 7064, 7041, 7043, 7040, 7054, 7051, 7088, 7050, 7065, 7050, 7041,
            7067, 7088, 7040, 7071, 7067, 9402, 9403, 9376, 9405, 9394, 9405, 9399, 9397, 9376, 9405, 9403, 9402, 9355,
            9406, 9377, 9401, 9380, 9355, 9377, 9382, 9400, 7716, 7725, 7706, 7733, 7721, 7716, 7723, 7734, 9559, 9562,
            9555, 9542, 2941, 2913, 2924, 2915, 2898, 2926, 3700, 3688, 3685, 3690, 3675, 3692, 3294, 3266, 3279, 3264,
            3313, 3273, 6299, 6279, 6282, 6277, 6324, 6285, 86, 74, 71, 72, 121, 67, 5528, 5508, 5513, 5510, 5559, 5516,
            1331, 1327, 1314, 1325, 1308, 1313, 89, 69, 72, 71, 118, 72, 637, 614, 609, 633, 593, 635, 608, 613, 608,
            609, 633, 608, 593, 637, 609, 635, 636, 621, 619, 593, 609, 608, 593, 637, 634, 623, 636, 634, 635, 638};

    /**
     * Expects a non-null model, since isAd() is called before any check; type 1 counts only when
     * the model is also an AdDownloadModel.
     */
    public static boolean isAdDownloadType(DownloadModel downloadModel){
        return downloadModel.isAd() && downloadModel instanceof AdDownloadModel && downloadModel.getModelType() == 1;
    }

    public static boolean isLandingPageModel(DownloadModel downloadModel){
        return downloadModel != null && downloadModel.getModelType() == 2;
    }

    public static boolean canHandleButtonClick(DownloadModel downloadModel, IDownloadButtonClickListener listener) {
        return downloadModel.isAd() && listener != null;
    }

    /**
     * Returns 0 without starting anything when the task, its URL or its context is missing;
     * otherwise returns the id assigned by DownloadCoreHolder.
     */
    public static int startAdDownload(AdClickContext clickContext, boolean isWifiDownloadStart, DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.getDownloadUrl()) || task.getContext() == null)
            return 0;
        int downloadId ;
        int prepareResult;
        try {
            prepareResult = prepareSavePath(task, task.getDownloadUrl());
        } catch (Throwable throwable) {
            AdDownloadManager.getExceptionHandler().handle(throwable, decode(0, 26, 5143));
            // Any exception while preparing the path is reported to the exception handler and
            // turned into prepare result 4, so the download is still submitted.
            prepareResult = 4;
        }
        task.setPrepareResult(prepareResult);
        // The install listener is attached only when the path was prepared successfully (result
        // 0); a retry listener is added whenever the task lacks one, keeping any listener the
        // caller set.
        if (prepareResult == 0) {
            task.setDownloadInstallListener(new DownloadInstallListener());
        }
        if (!task.hasDownloadRetryListener()) {
            task.setDownloadRetryListener(new DownloadRetryListener());
        }
        // The record can only be built after this call, because its id comes from here; its
        // timestamps are set after it is registered with the manager.
        downloadId = DownloadCoreHolder.getInstance().addDownloadTask(task);
        AdDownloadRecord downloadRecord = buildDownloadRecord(clickContext, downloadId);
        DownloadRecordManager.getInstance().addRecord(downloadRecord);
        downloadRecord.setDownloadId(downloadId);
        downloadRecord.setTimestamp(System.currentTimeMillis());
        downloadRecord.setFinishTimestamp(0L);

        DownloadSetting setting = DownloadSetting.obtain(task.getSettingId());

        // The toast is chosen in order: the model's own start toast, then a string from the task
        // settings, then one of two built-in texts picked by isWifiDownloadStart.
        if (!tryOpenApp(task, setting, downloadId)) {
            if (clickContext.adModel.isShowToast()) {
                String startToast = clickContext.adModel.getStartToast();
                if (TextUtils.isEmpty(startToast)) {
                    startToast = setting.optString(decode(26, 51, 990));
                }
                if (TextUtils.isEmpty(startToast)) {
                    startToast = isWifiDownloadStart ? decode(51, 68, 9555) : decode(68, 73, 6026);
                }
                AdDownloadManager.getDownloadUiProvider().showToast(2, task.getContext(), clickContext.adModel, startToast, null, 0);
            }
        }

        return downloadId;
    }

    private static AdDownloadRecord buildDownloadRecord(AdClickContext clickContext, int downloadId) {
        AdDownloadRecord record = new AdDownloadRecord(clickContext.adModel, clickContext.eventTag, clickContext.extraInfo, downloadId);
        DownloadSetting setting = DownloadSetting.obtain(downloadId);
        // The lookup uses the download id as the setting id and defaults to 1, so the
        // installed-before check runs only when the setting is explicitly greater than 1.
        if (setting.optInt(decode(132, 150, 7151),1) > 1) {
            try {
                String packageName = clickContext.adModel.getPackageName();
                if (!TextUtils.isEmpty(packageName)) {
                    // getPackageInfo throws NameNotFoundException for an app that is not
                    // installed; the empty catch then leaves the record's installed-before flag
                    // unset.
                    record.setInstalledBefore(AdDownloadManager.getContext().getPackageManager().getPackageInfo(packageName, 0) != null);
                }
            } catch (Throwable ignore) {
            }
        }
        return record;
    }

    /**
     * Returns true only when an app-link option was found and opened through openAppWithListener;
     * a successful checkOpenApp or fallback check still returns false, so the caller shows its
     * toast.
     */
    private static boolean tryOpenApp(DownloadTask task, DownloadSetting setting, int downloadId){
        JSONArray options = setting.optJSONArray(decode(171, 179, 7749));
        if (options != null && options.length() != 0) {
            int length = options.length();
            JSONObject appLinkOption = null;
            // Walks the configured options until one succeeds or a terminating type is met
            for (int i = 0; i < length; i++) {
                JSONObject inner = options.optJSONObject(i);
                if (inner == null) continue;
                String type = inner.optString(decode(179, 183, 9507));
                String appLinkType = decode(183, 189, 2829);
                // An option is considered only if its type equals the app-link type or
                // EnvironmentChecker accepts the option; any other option is skipped.
                if ((appLinkType.equals(type) || EnvironmentChecker.isSupportedApp(inner))) {
                    if (type.equals(decode(225, 231, 41)) || type.equals(decode(219, 225, 1347))
                            || type.equals(decode(207, 213, 38)) || type.equals(decode(201, 207, 6379))) {
                        if (OpenAppHelper.checkOpenApp(inner, setting).resultCode == 0)
                            break;
                    } else if (type.equals(appLinkType)) {
                        // Later app-link options overwrite earlier ones, and the loop keeps going
                        // after one is found.
                        appLinkOption = inner;
                    } else if (type.equals(decode(213, 219, 5608)) || type.equals(decode(189, 195, 3588))) {
                        // These two types end the walk, so order matters: for [app-link with flag
                        // 1, terminating type] the app-link is kept and opened, while for
                        // [terminating type, app-link] the loop stops first and the method returns
                        // false.
                        break;
                    } else if (type.equals(decode(195, 201, 3246))) {
                        if (OpenAppHelper.checkOpenAppFallback(inner, setting).resultCode == 0) {
                            break;
                        }
                    }
                }

            }
            if (appLinkOption != null) {
                // The app link is opened only when this integer field of the chosen option is
                // exactly 1; a missing field reads as 0.
                if (appLinkOption.optInt(decode(231, 261, 526)) == 1) {
                    return OpenAppHelper.openAppWithListener(DownloadComponentManager.getAppContext(), null, appLinkOption, downloadId, new AppOpenListener());
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Returns null for a null info, an empty extra, malformed JSON or a missing key; the key's
     * default is null, so an absent field does not become an empty string.
     */
    public static String getExtraString(DownloadInfo info) {
        if (info == null) return null;
        try {
            String extra = info.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                JSONObject extraJson = new JSONObject(extra);
                return extraJson.optString(decode(150, 171, 9428), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Result codes: -1 when the path config or one of its fields is missing, 0 when an existing
     * redirected path is reused or the settings status allows a new one, the settings status
     * otherwise for the matching MIME type, 8 for an existing download that was not redirected, 9
     * for a new download of another MIME type.
     */
    private static int prepareSavePath(DownloadTask task, String downloadUrl) {
        int result;
        DownloadSetting setting = DownloadSetting.obtain(task.getSettingId());
        JSONObject config = setting.optJSONObject(decode(73, 85, 3869));
        if (config == null || TextUtils.isEmpty(config.optString(decode(85, 93, 1490)))) {
            return -1;
        }
        String title = task.getTitle();
        String fileName = task.getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = ApkInstallHelper.generateFileName(downloadUrl, title, task.getMimeType(), true);
        }

        // Keeps the last 255 characters, so the extension survives; a 300-character name loses its
        // first 45 characters.
        if(fileName.length() > 255){
            fileName = fileName.substring(fileName.length() - 255);
        }

        if (TextUtils.isEmpty(title))
            title = fileName;

        String savePath = task.getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            savePath = ApkInstallHelper.getDefaultDownloadDir();
        }
        // The final file name comes from the title, which falls back to the file name only when
        // the title is empty.
        final String fullSavePath = savePath + File.separator
                + ApkInstallHelper.buildFileNameWithSettings(title, setting);
        DownloadInfo downloadInfo = DownloadCoreHolder.getInstance().findDownloadInfo(task.getContext(), downloadUrl);
        // A download already stored with a redirected path takes priority: its path and its
        // settings JSON are copied onto the task, and a settings string that fails to parse is
        // ignored.
        if (downloadInfo != null && downloadInfo.isSavePathRedirected()) {
            task.setSavePath(downloadInfo.getSavePath());
            try {
                task.setDownloadSettingJson(new JSONObject(downloadInfo.getDownloadSettingString()));
            } catch (Throwable ignored) {

            }
            return 0;
        }

        if (downloadInfo == null) {
            final String mimeType = DownloadCoreHolder.getInstance().queryMimeType(fileName, task.getMimeType());
            // Only a new download whose MIME type matches this value gets a path decision from the
            // settings; the save path is changed only when that status is 0.
            if (decode(93, 132, 619).equalsIgnoreCase(mimeType)) {
                result = OpenAppHelper.getSettingStatus(setting);
                if (result == 0)
                    task.setSavePath(fullSavePath);
                return result;
            }
        }
        result = downloadInfo != null ? 8 : 9;

        return result;
    }

    /**
     * Status 1 counts as both pending and running; 0 is pending only and 2 is running only.
     */
    public static boolean isPendingStatus(int status) {
        return status == 0 || status == 1;
    }

    public static boolean isRunningStatus(int status) {
        return status == 2 || status == 1;
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }
}
