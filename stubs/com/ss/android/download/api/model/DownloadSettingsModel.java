// Stand-in for the ad SDK's settings model (SDK not available).
package com.ss.android.download.api.model;

public class DownloadSettingsModel {
    public static class Builder {
        public DownloadSettingsModel build() {
            return new DownloadSettingsModel();
        }
    }
}
