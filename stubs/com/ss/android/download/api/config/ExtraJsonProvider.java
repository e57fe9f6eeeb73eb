// Stand-in for the ad SDK's extra settings provider API (SDK not available).
package com.ss.android.download.api.config;

import org.json.JSONObject;

public interface ExtraJsonProvider {
    JSONObject getJson();
}
