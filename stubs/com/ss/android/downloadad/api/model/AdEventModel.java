// Stand-in for the ad SDK's event model API (SDK not available).
package com.ss.android.downloadad.api.model;

public interface AdEventModel {
    int getStatus();

    long getAdId();

    String getExtraData();

    String getDownloadUrl();

    String getPackageName();

    String getIdentifier();
}
