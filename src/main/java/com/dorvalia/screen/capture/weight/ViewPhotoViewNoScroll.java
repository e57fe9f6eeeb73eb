/*
 * A PhotoView whose height is measured with almost no limit, so inside a scrolling or short parent
 * it takes the full height its content needs instead of the parent's height.
 */
package com.dorvalia.screen.capture.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

public class ViewPhotoViewNoScroll extends PhotoView {
    public ViewPhotoViewNoScroll(Context context) {
        super(context);
    }

    public ViewPhotoViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPhotoViewNoScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * MeasureSpec keeps the mode in the top two bits of an int, so the size is shifted down to fit
     * in the lower bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /**
         * 高度使用近乎无限的 AT_MOST 规则，使视图按内容完整展开，不受父布局高度限制。
         */

        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
