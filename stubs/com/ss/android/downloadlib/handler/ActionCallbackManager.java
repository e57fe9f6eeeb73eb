// Stand-in for the ad SDK's open-result callback registry (SDK not available): keeps callbacks;
// nothing in this stand-in reports a result.
package com.ss.android.downloadlib.handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActionCallbackManager {
    private static final ActionCallbackManager INSTANCE = new ActionCallbackManager();
    private final List<OpenResultCallback> callbacks = new CopyOnWriteArrayList<>();

    public static ActionCallbackManager getInstance() {
        return INSTANCE;
    }

    public void addCallback(OpenResultCallback callback) {
        callbacks.add(callback);
    }

    public void addCallbackOnce(OpenResultCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }
}
