package com.dorvalia.common.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated taps: a click counts only when the last one that counted
 * lies at least MIN_CLICK_DELAY_TIME ms back.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 800;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
