// Stand-in for the ad SDK's logging switches (SDK not available): all off.
package com.ss.android.downloadlib.event;

public class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isEnabled(long id, String logExtra) {
        return false;
    }

    public boolean isTrackingEnabled() {
        return false;
    }
}
