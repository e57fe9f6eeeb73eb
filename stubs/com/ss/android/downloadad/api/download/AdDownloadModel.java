// Stand-in for the ad SDK's ad download model (SDK not available).
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;

public class AdDownloadModel implements DownloadModel {
    private final long adId;
    private final String packageName;
    private final DeepLink deepLink;
    private int funnelType;

    public AdDownloadModel(long adId, String packageName, DeepLink deepLink) {
        this.adId = adId;
        this.packageName = packageName;
        this.deepLink = deepLink;
    }

    public long getAdId() {
        return adId;
    }

    @Override
    public boolean isAd() {
        return true;
    }

    @Override
    public int getModelType() {
        return 1;
    }

    @Override
    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getLogExtra() {
        return null;
    }

    public void setFunnelType(int funnelType) {
        this.funnelType = funnelType;
    }

    public boolean isShowToast() {
        return false;
    }

    public String getStartToast() {
        return null;
    }
}
