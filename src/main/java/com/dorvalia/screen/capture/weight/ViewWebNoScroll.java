/*
 * A WebView that, after each over-scroll pass, tells a registered listener whether vertical
 * scrolling was clamped at a limit other than the top.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 纵向滚动越界时通知监听者的WebView
 *
 */
public class ViewWebNoScroll extends WebView {

    public ViewWebNoScroll(Context context) {
        super(context);
    }

    public ViewWebNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnOverScrollListener mOnOverScrollListener;

    public interface OnOverScrollListener {
        void onOverScrolled(ViewWebNoScroll webView, boolean overScrolled);
    }

    public void setOnOverScrollListener(OnOverScrollListener onOverScrollListener) {
        this.mOnOverScrollListener = onOverScrollListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // True only when clampedY is set and scrollY is not 0: a clamp at scrollY 1200 reports
        // true, while a clamp at the top reports false.
        if (mOnOverScrollListener != null)
            mOnOverScrollListener.onOverScrolled(this, (clampedY && scrollY != 0));
    }

}
