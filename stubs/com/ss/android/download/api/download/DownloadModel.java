// Stand-in for the ad SDK's download model API (SDK not available).
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;

public interface DownloadModel {
    boolean isAd();

    int getModelType();

    DeepLink getDeepLink();

    String getPackageName();

    String getLogExtra();
}
