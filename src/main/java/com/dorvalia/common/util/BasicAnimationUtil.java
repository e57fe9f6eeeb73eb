package com.dorvalia.common.util;

import android.view.View;

/**
 * View animations.
 */
public class BasicAnimationUtil {

    /**
     * Moves the view vertically from fromY to toY (px) while it fades in.
     */
    public static void viewVerticalTranslateAlphaAnimation(View view, int duration, int startDelay, int fromY, int toY) {
        view.setTranslationY(fromY);
        view.setAlpha(0f);
        view.animate().translationY(toY).alpha(1f).setDuration(duration).setStartDelay(startDelay).start();
    }
}
