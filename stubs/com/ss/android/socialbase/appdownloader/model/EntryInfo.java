// Stand-in for the ad SDK's entry info (SDK not available).
package com.ss.android.socialbase.appdownloader.model;

public class EntryInfo {
    private final String firstPart;
    private final String secondPart;

    public EntryInfo(String firstPart, String secondPart) {
        this.firstPart = firstPart;
        this.secondPart = secondPart;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }
}
