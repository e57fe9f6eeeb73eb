/*
 * Callbacks for a screenshot run: a preparation hook, then success with a bitmap and long-capture
 * flag, or failure.
 */
package com.dorvalia.screen.capture.util.screenshot.callback;

import android.graphics.Bitmap;

public interface ScreenshotListener {
    //启动之前，准备工作
    void onPreStart();
    //结束后，成功
    void onSuccess(Bitmap bitmap, boolean isLong);
    //结束后，失败
    void onFail(int failCode, String failMsg);

}
