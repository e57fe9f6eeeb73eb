/*
 * Process-wide static registry for the download library: it holds the application Context and the
 * pluggable config objects and handlers that other classes fetch through static getters. The
 * Context must be set through init or initIfNeeded before getContext or getDownloadPath can
 * succeed. Some getters create a default on first use, mostly no-op anonymous implementations, so
 * they never return null. The others return null until set, and isInitialized checks only five of
 * those. getDownloadPath combines the Context, the platform's storage rules and the extra JSON to
 * pick a download directory.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ss.android.download.api.config.AdDownloadConfig;
import com.ss.android.download.api.config.AdDownloadController;
import com.ss.android.download.api.config.AdDownloadSettings;
import com.ss.android.download.api.config.AdEventConfig;
import com.ss.android.download.api.config.AppLogger;
import com.ss.android.download.api.config.DataProvider;
import com.ss.android.download.api.config.DialogConfig;
import com.ss.android.download.api.config.DownloadAppConfig;
import com.ss.android.download.api.config.DownloadButtonClickHandler;
import com.ss.android.download.api.config.DownloadConfigProvider;
import com.ss.android.download.api.config.DownloadDialogConfig;
import com.ss.android.download.api.config.DownloadEventHandler;
import com.ss.android.download.api.config.DownloadStartHandler;
import com.ss.android.download.api.config.DownloadStatusHandler;
import com.ss.android.download.api.config.DownloadUiProvider;
import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.config.ExtraJsonProvider;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.impl.DefaultDownloadConfigProvider;
import com.ss.android.download.api.impl.DefaultDownloadUiProvider;
import com.ss.android.download.api.model.DownloadSettingsModel;
import com.ss.android.download.api.monitor.ExceptionHandler;
import com.ss.android.socialbase.appdownloader.DownloadCoreHolder;
import com.ss.android.socialbase.appdownloader.listener.DownloadStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

import org.json.JSONObject;

public class AdDownloadManager {

    private static short[] encoded = {1479, 1515, 1514, 1520, 1505, 1532, 1520, 1444, 1517, 1527, 1444, 1514, 1521,
            1512, 1512, 533, 522, 531, 522, 532, 28947, 28991, 28990, 28964, 28981, 28968, 28964, 29040, 28985, 28963,
            29040, 28990, 28965, 28988, 28988, 7036, 7037, 7038, 7033, 7021, 7028, 7020, 6983, 7019, 7033, 7022, 7037,
            6983, 7036, 7025, 7018, 6983, 7030, 7033, 7029, 7037, 1760, 1755, 1750, 1735, 1766, 1741, 1749, 1740, 1742,
            1741, 1731, 1734};
    /**
     * Always an application context, never an Activity, because both init methods unwrap it with
     * getApplicationContext before storing it.
     */
    private static Context context;
    private static DownloadConfigProvider downloadConfigProvider;
    private static DownloadUiProvider uiProvider;
    private static DownloadStartHandler downloadStartHandler;
    private static DownloadSettingsModel downloadSettings;
    private static AdEventConfig adEventConfig;
    private static DownloadButtonClickHandler buttonClickHandler;
    private static ExceptionHandler exceptionHandler;
    private static AdDownloadSettings adDownloadSettings;
    private static AdDownloadConfig adDownloadConfig;
    private static DownloadEventHandler downloadEventHandler;
    private static AdDownloadController adDownloadController;
    private static DataProvider dataProvider;
    private static AppLogger appLogger;
    private static ExtraJsonProvider extraJsonProvider;
    private static DownloadStatusListener statusListener;
    private static EventLogger eventLogger;
    private static DownloadAppConfig downloadAppConfig;
    private static DownloadStatusHandler downloadStatusHandler;
    private static DownloadDialogConfig downloadDialogConfig;
    private static DialogConfig dialogConfig;
    /**
     * Returned by getExtraJson whenever no provider JSON is available; the same instance is handed
     * to every such caller, so anything put into it is seen by all later readers.
     */
    public static final JSONObject emptyJson = new JSONObject();

    /**
     * Throws for a null context or one without an application context, and replaces any Context
     * stored earlier.
     */
    public static void init(Context context) {
        if (context == null || (context != null && context.getApplicationContext() == null)) {
            throw new IllegalArgumentException(decode(0, 15, 1412));
        }
        AdDownloadManager.context = context.getApplicationContext();
    }

    /**
     * Unlike init, this never overwrites a stored Context and silently does nothing for an
     * unusable argument.
     */
    public static void initIfNeeded(Context context) {
        if (AdDownloadManager.context != null) return;
        if (context != null && context.getApplicationContext() != null) {
            AdDownloadManager.context = context.getApplicationContext();
        }
    }

    /**
     * Fails fast with an exception instead of returning null when neither init method has stored a
     * Context yet.
     */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException(decode(20, 35, 29008));
        }
        return context;
    }

    public static void setAdDownloadConfig(AdDownloadConfig config) {
        adDownloadConfig = config;
    }

    public static AdDownloadConfig getAdDownloadConfig() {
        return adDownloadConfig;
    }

    public static void setDownloadUiProvider(DownloadUiProvider provider) {
        uiProvider = provider;
    }

    /**
     * Falls back to DefaultDownloadUiProvider on first use; a provider set later through the
     * setter replaces it.
     */
    public static DownloadUiProvider getDownloadUiProvider() {
        if (uiProvider == null) {
            uiProvider = new DefaultDownloadUiProvider();
        }
        return uiProvider;
    }

    public static AdEventConfig getAdEventConfig() {
        return adEventConfig;
    }

    public static void setDownloadStartHandler(DownloadStartHandler handler) {
        downloadStartHandler = handler;
    }

    public static DownloadStartHandler getDownloadStartHandler() {
        return downloadStartHandler;
    }

    public static void setDownloadConfigProvider(DownloadConfigProvider provider) {
        downloadConfigProvider = provider;
    }

    public static DownloadConfigProvider getDownloadConfigProvider() {
        if (downloadConfigProvider == null)
            downloadConfigProvider = new DefaultDownloadConfigProvider();
        return downloadConfigProvider;
    }

    /**
     * Without a registered controller, a do-nothing implementation is created once and returned
     * from then on, so callers never need a null check.
     */
    public static AdDownloadController getAdDownloadController() {
        if (adDownloadController == null) {
            adDownloadController = new AdDownloadController() {
                @Override
                public void handle(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig) {

                }

                @Override
                public void handleWithExtra(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String extra, String extraValue) {
                }
            };
        }
        return AdDownloadManager.adDownloadController;
    }

    /**
     * Same lazy default as the controller: a listener that ignores every status change.
     */
    public static DownloadStatusListener getDownloadStatusListener() {
        if (statusListener == null) {
            statusListener = new DownloadStatusListener() {
                @Override
                public void onStatusChange(DownloadInfo downloadInfo, BaseException e, int newStatus) {

                }
            };
        }
        return statusListener;
    }

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static EventLogger getEventLogger() {
        if (eventLogger == null) {
            eventLogger = new EventLogger() {
                @Override
                public void onEvent(String event, int downloadId, JSONObject jsonObject) {

                }
            };
        }
        return eventLogger;
    }

    /**
     * Returns the provider's JSON only when the provider exists and getJson() is non-null;
     * getJson() is called again for the returned value.
     */
    public static JSONObject getExtraJson() {
        if (extraJsonProvider != null && extraJsonProvider.getJson() != null) {
            return extraJsonProvider.getJson();
        }
        return emptyJson;
    }

    public static void setDownloadSettings(DownloadSettingsModel settings) {
        downloadSettings = settings;
    }

    /**
     * An unset model is replaced by one built with all Builder defaults, and that instance is
     * kept.
     */
    public static DownloadSettingsModel getDownloadSettings() {
        if (downloadSettings == null) {
            downloadSettings = new DownloadSettingsModel.Builder().build();
        }
        return downloadSettings;
    }

    public static AdDownloadSettings getAdDownloadSettings() {
        return adDownloadSettings;
    }

    public static void setAppLogger(AppLogger logger) {
        appLogger = logger;
    }

    public static AppLogger getAppLogger() {
        return appLogger;
    }

    public static void setExtraJsonProvider(ExtraJsonProvider provider) {
        extraJsonProvider = provider;
    }

    public static void cancelDownload(String url) {
        DownloadCoreHolder.getInstance().cancelDownload(url);
    }

    public static DownloadAppConfig getDownloadAppConfig() {
        return downloadAppConfig;
    }

    public static DownloadEventHandler getDownloadEventHandler() {
        return downloadEventHandler;
    }

    public static DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public static void setDownloadDialogConfig(DownloadDialogConfig config){
        downloadDialogConfig = config;
    }

    public static DownloadDialogConfig getDownloadDialogConfig() {
        return downloadDialogConfig;
    }

    public static DownloadStatusHandler getDownloadStatusHandler() {
        return downloadStatusHandler;
    }

    public static void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /**
     * The default handler discards the throwable and message, so failures passed here, such as
     * those from AdDownloadHelper.startAdDownload, are dropped unless a handler is set.
     */
    public static ExceptionHandler getExceptionHandler() {
        if (exceptionHandler == null) {
            exceptionHandler = new ExceptionHandler() {
                @Override
                public void handle(Throwable throwable, String message) {
                }
            };
        }
        return exceptionHandler;
    }

    public static DownloadButtonClickHandler getDownloadButtonClickHandler() {
        if (buttonClickHandler == null) {
            buttonClickHandler = new DownloadButtonClickHandler() {
                @Override
                public void onClick(Context context, DownloadModel downloadModel, DownloadController controller, DownloadEventConfig eventConfig, String tag, int clickPosition) {

                }
            };
        }
        return buttonClickHandler;
    }

    // Decodes a slice of the XOR-encoded string table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns a fixed string decoded from the table; nothing configurable affects it.
     */
    public static String getFolderName() {
        return decode(15, 20, 548);
    }

    /**
     * Returns null when anything fails, for example when no Context is set and getContext throws,
     * or when getExternalFilesDir returns null and the path call throws.
     */
    public static String getDownloadPath() {
        try {
            int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
            // Under scoped storage the app-specific downloads directory is used
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && (targetSdkVersion == Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy() || targetSdkVersion > Build.VERSION_CODES.Q)) {
                return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
            // Legacy path: the external storage root plus a folder name from the extra JSON, with
            // a built-in default when that key is missing.
            return Environment.getExternalStorageDirectory().getPath() + File.separator
                    + getExtraJson().optString(decode(35, 56, 6936), decode(56, 68, 1698));
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * Checks only these five fields; the providers and handlers with lazy defaults need no
     * registration to count as initialized.
     */
    public static boolean isInitialized(){
        return adDownloadConfig != null && downloadStartHandler != null && extraJsonProvider != null
                && appLogger != null && downloadDialogConfig != null;
    }
}
