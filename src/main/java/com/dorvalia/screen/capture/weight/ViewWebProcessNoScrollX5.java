/*
 * Extends the scroll-less web view with a horizontal progress bar, added as a child view, and a
 * chrome client that drives the bar from page-load progress. Both constructors go through
 * initWebView after the superclass is built, so the bar exists before any progress callback can
 * arrive.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorvalia.common.weight.WebViewNoScrollX5;
import com.dorvalia.screen.capture.R;

public class ViewWebProcessNoScrollX5 extends WebViewNoScrollX5 {

    private ProgressBar mProgressBar;

    public ViewWebProcessNoScrollX5(Context context) {
        this(context, null);
    }

    public ViewWebProcessNoScrollX5(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    private void initWebView(Context context){

        //WebView加载web进度条
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is full width, and its height is the y10 dimension in pixels, truncated to int.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y10));
        mProgressBar.setLayoutParams(params);
        mProgressBar.setProgress(0);
        this.addView(mProgressBar);

        // setWebChromeClient keeps only one client, so a client set later by a caller replaces
        // this one and the bar stops updating.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden instead of filled.
                if(newProgress==100){
                    mProgressBar.setVisibility(GONE);
                }else{
                    // A new load after a finished one reports values below 100 again, so the bar
                    // is shown again before its value is set; for example 100 hides it, then 10
                    // makes it visible at 10.
                    if(mProgressBar.getVisibility()==GONE){
                        mProgressBar.setVisibility(VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

    }

}
