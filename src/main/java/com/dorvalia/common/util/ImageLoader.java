/*
 * Shows an image from a drawable, resource id, Uri, file, bitmap or URL string in an ImageView,
 * each with one static Glide call that always uses the application context from BasicApplication.
 * Each two-argument overload hands off to its three-argument twin with R.drawable.default_img_9 as
 * the error image. Each three-argument form builds a single Glide request: load, error, then into.
 * The string loaders first swap a null or empty URL for a decoded fallback string, each taking its
 * own slice of the shared encoded table. A nested CenterCrop subclass replaces cropping with a
 * blur step.
 */
package com.dorvalia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.R;

import java.io.File;
import java.util.List;

public class ImageLoader {
    /**
     * Nine encoded characters in three slices of three. Slice [0,3) is read by load, [3,6) by
     * loadHead and [6,9) by loadMenu, each with its own key.
     */
    private static short[] encodedText = {-11349, -11349, -11349, 13868, 13868, 13868, 27378, 27378, 27378};

    public static void load(Drawable resource, ImageView imageView) {
        load(resource, imageView, R.drawable.default_img_9);
    }

    public static void load(Drawable resource, ImageView imageView, int errorResId) {
        // Glide.with on the application context ties the request to the application lifecycle, not
        // to the screen that holds imageView.
        Glide.with(BasicApplication.getContext()).load(resource).error(errorResId).into(imageView);
    }

    public static void load(int resId, ImageView imageView) {

        load(resId, imageView, R.drawable.default_img_9);
    }

    public static void load(int resId, ImageView imageView, int errorResId) {
        Glide.with(BasicApplication.getContext()).load(resId).error(errorResId).into(imageView);
    }

    public static void load(Uri uri, ImageView imageView) {

        load(uri, imageView, R.drawable.default_img_9);
    }

    public static void load(Uri uri, ImageView imageView, int errorResId) {
        Glide.with(BasicApplication.getContext())
                .load(uri)
                .error(errorResId)
                .into(imageView);
    }

    public static void load(File file, ImageView imageView) {

        load(file, imageView, R.drawable.default_img_9);
    }

    public static void load(Bitmap bitmap, ImageView imageView) {

        load(bitmap, imageView, R.drawable.default_img_9);
    }

    public static void load(Bitmap bitmap, ImageView imageView, int errorResId) {
        Glide.with(BasicApplication.getContext()).load(bitmap).error(errorResId).into(imageView);
    }

    public static void load(File file, ImageView imageView, int errorResId) {
        Glide.with(BasicApplication.getContext()).load(file).error(errorResId).into(imageView);
    }

    public static void load(String url, ImageView imageView, int errorResId) {
        // Null and empty are treated alike: both are replaced by the decoded fallback, so Glide
        // receives that string rather than null or an empty string.
        if (url == null || "".equals(url)) {
            url = decode(0, 3, -11309);
        }
        Glide.with(BasicApplication.getContext()).load(url).error(errorResId).into(imageView);
    }

    public static void load(String url, ImageView imageView) {

        load(url, imageView, R.drawable.default_img_9);
    }

    public static void loadMenu(String url, ImageView imageView, int errorResId) {
        if (url == null || "".equals(url)) {
            // Same empty check as load, but the fallback comes from slice [6,9) with a different
            // key, so menu images can get a different default string.
            url = decode(6, 9, 27274);
        }
        Glide.with(BasicApplication.getContext()).load(url).error(errorResId).into(imageView);
    }

    public static void loadHead(String url, ImageView imageView, int errorResId) {
        if (url == null || "".equals(url)) {
            // The fallback for head images comes from slice [3,6), between the slices used by load
            // and loadMenu.
            url = decode(3, 6, 13908);
        }
        Glide.with(BasicApplication.getContext()).load(url).error(errorResId).into(imageView);
    }

    // XOR-decodes the slice [start, end) of encodedText with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedText[start + i] ^ key);
        }
        return new String(chars);
    }

    public static void loadMultiple(List<Integer> drawables, ImageView imageView, int errorResId) {
    }


    /**
     * Blurs images instead of center-cropping them: transform is overridden without calling super,
     * so CenterCrop's cropping never runs and the blurred bitmap is returned as the result.
     */
    public static class GlideBlurTransformation extends CenterCrop {

        /**
         * Context passed to BlurBitmapUtil on every transform, held for as long as this
         * transformation object lives.
         */
        private Context context;

        public GlideBlurTransformation(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The pool is ignored; the 2.0f value and the requested output width and height go
            // straight to blurBitmap, which decides what they control.
            return BlurBitmapUtil.instance().blurBitmap(context, toTransform, 2.0f, outWidth, outHeight);
        }

    }

}
