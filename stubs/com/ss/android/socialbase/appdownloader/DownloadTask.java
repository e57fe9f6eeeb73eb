// Stand-in for the ad SDK's download request (SDK not available): names its file and folder as
// the engine would, from its url, title and mime type.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.downloadlib.listener.DownloadInstallListener;
import com.ss.android.downloadlib.listener.DownloadRetryListener;

import org.json.JSONObject;

public class DownloadTask {
    private final Context context;
    private final String downloadUrl;
    private final String title;
    private final String mimeType;
    private String savePath;
    private JSONObject settingJson;
    private int prepareResult;
    private DownloadInstallListener installListener;
    private DownloadRetryListener retryListener;

    public DownloadTask(Context context, String downloadUrl, String title, String mimeType) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.mimeType = mimeType;
    }

    public Context getContext() {
        return context;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return ApkInstallHelper.generateFileName(downloadUrl, title, mimeType, true);
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSavePath() {
        return savePath == null ? ApkInstallHelper.getDefaultDownloadDir() : savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getSettingId() {
        return 0;
    }

    public JSONObject getDownloadSettingJson() {
        return settingJson;
    }

    public void setDownloadSettingJson(JSONObject settingJson) {
        this.settingJson = settingJson;
    }

    public void setPrepareResult(int prepareResult) {
        this.prepareResult = prepareResult;
    }

    public void setDownloadInstallListener(DownloadInstallListener listener) {
        this.installListener = listener;
    }

    public boolean hasDownloadRetryListener() {
        return retryListener != null;
    }

    public void setDownloadRetryListener(DownloadRetryListener listener) {
        this.retryListener = listener;
    }
}
