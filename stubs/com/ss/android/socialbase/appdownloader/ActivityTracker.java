// Stand-in for the ad SDK's activity tracker (SDK not available): remembers the last activity.
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void track(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
