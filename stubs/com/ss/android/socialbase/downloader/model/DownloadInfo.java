// Stand-in for the download engine's task state (engine not available).
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    private final int id;
    private final String url;
    private final String title;
    private final String name;
    private String savePath;
    private final String mimeType;
    private final String settingString;
    private String extra;
    private int status;
    private long curBytes;
    private long totalBytes;
    private boolean onlyWifi;
    private boolean pauseReserveOnWifi;
    private long downloadTime;

    public DownloadInfo(int id, String url, String title, String name, String savePath, String mimeType, String settingString) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.name = name;
        this.savePath = savePath;
        this.mimeType = mimeType;
        this.settingString = settingString;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getExtra() {
        return extra;
    }

    public String getDownloadSettingString() {
        return settingString;
    }

    public boolean isSavePathRedirected() {
        return false;
    }

    public int getStatus() {
        return status;
    }

    public int getRealStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setBytes(long curBytes, long totalBytes) {
        this.curBytes = curBytes;
        this.totalBytes = totalBytes;
    }

    public long getFirstSpeedTime() {
        return 0;
    }

    public long getAllConnectTime() {
        return 0;
    }

    public long getDownloadPrepareTime() {
        return 0;
    }

    public long getRealDownloadTime() {
        return 0;
    }

    public int getChunkCount() {
        return 1;
    }

    public String getNetworkQuality() {
        return null;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isDownloadOverStatus() {
        return status == -1 || status == -3 || status == -4;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    public void stopPauseReserveOnWifi() {
        pauseReserveOnWifi = false;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void updateDownloadTime() {
        downloadTime = System.currentTimeMillis();
    }
}
