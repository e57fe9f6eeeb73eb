// Stand-in for the ad SDK's stored download record (SDK not available): the fields its callers
// set and read.
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;

public class AdDownloadRecord implements AdEventModel {
    private final DownloadModel model;
    private final long createTime = System.currentTimeMillis();
    private int status;
    private int previousStatus;
    private long timestamp;
    private long finishTimestamp;
    private int type;
    private int source;
    private int downloadId;
    private boolean installedBefore;

    public AdDownloadRecord(DownloadModel model, DownloadEventConfig eventModel, DownloadController extra) {
        this.model = model;
    }

    public AdDownloadRecord(AdDownloadModel model, DownloadEventConfig eventModel, DownloadController extra, int downloadId) {
        this(model, eventModel, extra);
        this.downloadId = downloadId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getAdId() {
        return model instanceof AdDownloadModel ? ((AdDownloadModel) model).getAdId() : 0;
    }

    @Override
    public String getExtraData() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public String getPackageName() {
        return model == null ? null : model.getPackageName();
    }

    @Override
    public String getIdentifier() {
        return String.valueOf(getAdId());
    }

    public String getOpenUrl() {
        return model == null || model.getDeepLink() == null ? null : model.getDeepLink().getOpenUrl();
    }

    public int getDownloadStatus() {
        return status;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setStatus(int status) {
        this.previousStatus = this.status;
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setFinishTimestamp(long finishTimestamp) {
        this.finishTimestamp = finishTimestamp;
    }

    public void setInstalledBefore(boolean installedBefore) {
        this.installedBefore = installedBefore;
    }

    public boolean isValid() {
        return model != null;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStateValue() {
        return status;
    }

    public void refresh() {
        timestamp = System.currentTimeMillis();
    }

    public int getPreviousStatus() {
        return previousStatus;
    }

    public long getBeginTime() {
        return timestamp;
    }

    public long getMarkTime() {
        return finishTimestamp;
    }

    public String getLaunchInfo() {
        return null;
    }

    public int getCountValue() {
        return 0;
    }

    public int getAttemptCount() {
        return 0;
    }

    public boolean isOptionEnabled() {
        return installedBefore;
    }

    public String getPayload() {
        return null;
    }
}
