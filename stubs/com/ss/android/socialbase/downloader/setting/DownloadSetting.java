// Stand-in for the download engine's per-task settings (engine not available): a JSONObject,
// empty unless given, read with the callers' defaults.
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadSetting {
    private static final Map<Integer, DownloadSetting> SETTINGS = new ConcurrentHashMap<>();
    private static final DownloadSetting GLOBAL = new DownloadSetting(new JSONObject());
    private final JSONObject json;

    public DownloadSetting(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public static DownloadSetting obtain(int downloadId) {
        DownloadSetting setting = SETTINGS.get(downloadId);
        return setting == null ? GLOBAL : setting;
    }

    public static DownloadSetting obtainGlobal() {
        return GLOBAL;
    }

    public static void put(int downloadId, JSONObject json) {
        SETTINGS.put(downloadId, new DownloadSetting(json));
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public JSONArray optJSONArray(String key) {
        return json.optJSONArray(key);
    }

    public JSONObject optJSONObject(String key) {
        return json.optJSONObject(key);
    }

    public boolean optBugFix(String key, boolean defaultValue) {
        return json.has(key) ? json.optInt(key) == 1 : defaultValue;
    }
}
