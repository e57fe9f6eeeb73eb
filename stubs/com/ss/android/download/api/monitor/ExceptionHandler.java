// Stand-in for the ad SDK's exception monitor API (SDK not available).
package com.ss.android.download.api.monitor;

public interface ExceptionHandler {
    void handle(Throwable throwable, String message);
}
