package com.dorvalia.screen.capture.util.floa;

import android.content.Context;

/**
 * 滚动载体
 * 滚动工具提供业务无关的通用滚动，单需要业务来提供实际移动能力及其它机制
 */
public interface IScrollCarrier {
    // 从旧位置移动到新位置
    void onMove(int lastX, int lastY, int newX, int newY);
    // 滚动结束后回调
    void onDone();

    // 创建Scroller所需的上下文
    Context getContext();
    // 替代View的post方法
    boolean post(Runnable r);
    // 替代View的removeCallbacks方法
    boolean removeCallbacks(Runnable r);
}
