// Stand-in for the ad SDK's open-result callback (SDK not available).
package com.ss.android.downloadlib.handler;

public interface OpenResultCallback {
    void onResult(boolean success);
}
