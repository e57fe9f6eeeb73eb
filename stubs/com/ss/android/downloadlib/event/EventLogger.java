// Stand-in for the ad SDK's event logging (SDK not available): logs to logcat only.
package com.ss.android.downloadlib.event;

import android.util.Log;

import com.ss.android.downloadad.api.model.AdEventModel;

import org.json.JSONObject;

public class EventLogger {
    private static final String TAG = "EventLogger";
    private static final EventLogger INSTANCE = new EventLogger();

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event, JSONObject params, AdEventModel model) {
        Log.d(TAG, event + " " + params);
    }

    public void logEvent(String event, AdEventModel model) {
        Log.d(TAG, event);
    }

    public void logFunnel(long id, int type) {
        Log.d(TAG, id + " " + type);
    }

    public void sendEvent(String event, JSONObject params, AdEventModel model) {
        Log.d(TAG, event + " " + params);
    }

    public void sendEvent(String event, JSONObject params, long adId) {
        Log.d(TAG, event + " " + params);
    }
}
