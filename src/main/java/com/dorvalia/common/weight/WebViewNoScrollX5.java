package com.dorvalia.common.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that grows to the full height of its page, for use inside a scrolling parent.
 */
public class WebViewNoScrollX5 extends WebView {

    public WebViewNoScrollX5(Context context) {
        super(context);
    }

    public WebViewNoScrollX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
