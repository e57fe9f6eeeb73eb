// Stand-in for the ad SDK's click context (SDK not available). Its two users read the same three
// parts under two sets of names (model/eventModel/extra and adModel/eventTag/extraInfo).
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdEventModel;

public class AdClickContext implements AdEventModel {
    public final long downloadId;
    public final DownloadModel model;
    public final AdDownloadModel adModel;
    public final DownloadEventConfig eventModel;
    public final DownloadEventConfig eventTag;
    public final DownloadController extra;
    public final DownloadController extraInfo;
    private int status;

    public AdClickContext(long downloadId, AdDownloadModel model, DownloadEventConfig eventModel, DownloadController extra) {
        this.downloadId = downloadId;
        this.model = this.adModel = model;
        this.eventModel = this.eventTag = eventModel;
        this.extra = this.extraInfo = extra;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getAdId() {
        return adModel == null ? 0 : adModel.getAdId();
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
}
