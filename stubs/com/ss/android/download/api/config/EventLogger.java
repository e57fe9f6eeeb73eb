// Stand-in for the ad SDK's event logger API (SDK not available).
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface EventLogger {
    void onEvent(String event, int downloadId, JSONObject jsonObject);
}
