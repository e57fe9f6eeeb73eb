// Stand-in for the ad SDK's action decision (SDK not available).
package com.ss.android.downloadlib.addownload.model;

public class ActionResult {
    private final int type;
    private final Integer code;
    private final String url;

    public ActionResult(int type, Integer code, String url) {
        this.type = type;
        this.code = code;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public Integer getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
