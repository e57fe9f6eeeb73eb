/*
 * Touch scrolling can be switched off at run time; with scroll false the view neither intercepts
 * nor handles touches, so they go to the children and back up to the parent.
 */
package com.dorvalia.common.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView whose touch scrolling can be switched off (setScroll(false)).
 */
public class ScrollViewScrollControl extends ScrollView {

    /**
     * Gates only touch input; scrollTo and smoothScrollTo still move the view.
     */
    private boolean scroll = true;

    public ScrollViewScrollControl(Context context) {
        super(context);
    }

    public ScrollViewScrollControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short circuit skips the ScrollView's own handling entirely when scroll is false.
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scroll && super.onTouchEvent(ev);
    }
}
