package com.dorvalia.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * Blurs bitmaps.
 */
public class BlurBitmapUtil {

    private static final BlurBitmapUtil INSTANCE = new BlurBitmapUtil();

    public static BlurBitmapUtil instance() {
        return INSTANCE;
    }

    /**
     * Scales the image to outWidth x outHeight, then blurs it with the given radius.
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float blurRadius, int outWidth, int outHeight) {
        return ImageUtils.stackBlur(ImageUtils.scale(image, outWidth, outHeight), Math.max(1, (int) blurRadius));
    }
}
