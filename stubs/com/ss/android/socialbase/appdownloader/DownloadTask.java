// Stand-in for the ad SDK's download request (SDK not available).
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.downloadlib.listener.DownloadInstallListener;
import com.ss.android.downloadlib.listener.DownloadRetryListener;

import org.json.JSONObject;

public class DownloadTask {
    private final Context context;
    private final String downloadUrl;
    private final String title;
    private String savePath;
    private JSONObject settingJson;
    private int prepareResult;
    private DownloadInstallListener installListener;
    private DownloadRetryListener retryListener;

    public DownloadTask(Context context, String downloadUrl, String title) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.title = title;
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
        return null;
    }

    public String getMimeType() {
        return null;
    }

    public String getSavePath() {
        return savePath;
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
