/*
 * Animates a move frame by frame through an IScrollCarrier using a linear Scroller. A start call
 * primes the scroller and posts this runnable. Each run passes the previous and current positions
 * to onMove and posts itself again until the scroller finishes, then calls onDone.
 */
package com.dorvalia.screen.capture.util.floa;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 滚动辅助线程类
 */
public class ScrollRunner implements Runnable {
    private int lastX;
    private int lastY;

    private Scroller mScroller;
    /**
     * Default 250 ms; the five-argument start overwrites it, so later calls without a duration
     * reuse the last one.
     */
    private int mDuration = 250;

    private IScrollCarrier mCarrier;

    public ScrollRunner(IScrollCarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(mCarrier.getContext(), new LinearInterpolator());
    }

    // 开始移动，dx、dy是相对当前位置的差值
    public void start(int dx, int dy) {
        start(dx, dy, mDuration);
    }
    public void start(int dx, int dy, int duration) {
        // Starting from 0,0 makes the positions given to onMove offsets from where the move began.
        start(0, 0, dx, dy, duration);
    }

    // 开始移动，x、y是前置坐标值
    public void start(int x, int y, int dx, int dy) {
        start(x, y, dx, dy, mDuration);
    }

    // 开始移动，x、y是前置坐标值
    public void start(int x, int y, int dx, int dy, int duration) {
        mDuration = duration;
        mScroller.startScroll(x, y, dx, dy, duration);
        // Removing before posting keeps only one pending run when a scroll is restarted mid-way.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);

        lastX = x;
        lastY = y;
    }

    // 是否正在滚动
    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    // 线程方法
    @Override
    public void run() {
        if(mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mCarrier.onMove(lastX, lastY, x, y);
            mCarrier.post(this);

            lastX = x;
            lastY = y;
        } else {
            // Finished: drops any pending frame before notifying the carrier.
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }
}
