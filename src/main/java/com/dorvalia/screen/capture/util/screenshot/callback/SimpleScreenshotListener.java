/*
 * Base listener with empty onPreStart and onFail, leaving only onSuccess for subclasses to
 * implement.
 */
package com.dorvalia.screen.capture.util.screenshot.callback;

public abstract class SimpleScreenshotListener implements ScreenshotListener{

    @Override
    public void onPreStart() {
    }

    @Override
    public void onFail(int failCode, String failMsg) {
    }
}
