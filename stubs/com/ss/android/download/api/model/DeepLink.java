// Stand-in for the ad SDK's deep link model (SDK not available).
package com.ss.android.download.api.model;

public class DeepLink {
    private final String openUrl;

    public DeepLink(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getOpenUrl() {
        return openUrl;
    }
}
