/*
 * Bitmap helpers on top of BasicBitmapUtil. They render a ScrollView's whole content into a bitmap
 * and write it as a PNG to a fixed path, scale a Drawable, and stitch lists of bitmaps vertically
 * or horizontally onto one canvas. Each stitching method sizes a new bitmap from its inputs and
 * draws them in list order. The file path and log tag text come from decodeString over the shared
 * encodedChars table.
 */
package com.dorvalia.screen.capture.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ScrollView;

import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.common.util.LogUtil;
import com.dorvalia.screen.capture.AppConfig;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil extends BasicBitmapUtil {
    /**
     * Read only through decodeString: indexes 0 to 23 give the output path and 23 to 49 the log
     * suffix.
     */
    private static short[] encodedChars = {17626, 17542, 17553, 17558, 17556, 17543, 17553, 17626, 17542, 17558,
            17543, 17552, 17552, 17563, 17578, 17537, 17552, 17542, 17537, 17627, 17541, 17563, 17554, 19240, 19203,
            19230, 19207, 19211, 19226, 19263, 19230, 19203, 19206, 19253, 19213, 19215, 19230, 19240, 19203, 19230,
            19207, 19211, 19226, 19240, 19219, 19260, 19203, 19215, 19229};

    /**
     * Width is the wider of the two and height is their sum; for example, 720x400 over 600x300
     * gives 720x700, with two drawn at y=400 and a transparent strip right of it.
     */
    private Bitmap addBitmap(Bitmap one, Bitmap two) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(one.getWidth(), two.getWidth()), one.getHeight() + two.getHeight(),  Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(one, 0, 0, null);
        canvas.drawBitmap(two, 0, one.getHeight(), null);
        return bitmap;
    }

    public static Bitmap getBitmapByView(ScrollView scrollView) {
        FileOutputStream fileOutputStream = null;
        Bitmap bitmap = null;
        try {
            int width = scrollView.getWidth();
            int height = 0;
            // The height sums every child, because the scroll view's own height covers only the
            // visible part; for example, a 3000 px child in a 1200 px view gives a 3000 px tall
            // bitmap.
            for (int i = 0,len = scrollView.getChildCount(); i < len; i++) {
                height += scrollView.getChildAt(i).getHeight();
            }
            // A view not yet laid out, or one with no content, returns null instead of reaching
            // createBitmap with a zero size, which throws.
            if (width == 0 || height == 0) {
                return null;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            scrollView.draw(canvas);
            try {
                fileOutputStream = new FileOutputStream(decodeString(0, 23, 17653));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the file cannot be opened, the rendered bitmap is still returned, just not saved.
            if (fileOutputStream == null) {
                return bitmap;
            }
            try {
                // The quality value 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                // Write errors from compress, flush or close are swallowed, and the caller gets
                // the bitmap either way.
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {

            }
        } catch (Exception e) {
            // Any other Exception is logged, and the bitmap is returned as far as it was built,
            // which is null if creation failed.
            LogUtil.e(AppConfig.APP_TAG + decodeString(23, 49, 19306), e.toString());
        }
        return bitmap;
    }

    /**
     * Converts the drawable with drawableToBitmap, scales it to w by h with zoomBitMap, and wraps
     * the result with null Resources.
     */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        Bitmap oldbmp = drawableToBitmap(drawable);
        Bitmap newbmp = zoomBitMap(oldbmp, w, h);
        return new BitmapDrawable(null, newbmp);
    }

    /**
     * Needs a non-empty list, since get(0) throws on an empty one. The result is as wide as the
     * widest bitmap and as tall as all of them together; for example, 720x500 then 600x300 gives
     * 720x800.
     */
    public static Bitmap drawMultiV(String color, ArrayList<Bitmap> bitmap) {
        int width = bitmap.get(0).getWidth();
        int height = bitmap.get(0).getHeight();
        // 取最大的宽度和所有的高度
        for (int i = 1; i < bitmap.size(); i++) {
            if (width < bitmap.get(i).getWidth()) {
                width = bitmap.get(i).getWidth();
            }
            height += bitmap.get(i).getHeight();
        }

        // 创建一个空的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建一个新的画布
        Canvas canvas = new Canvas(newBitmap);
        // Color.parseColor throws IllegalArgumentException on a malformed string. A null or empty
        // color leaves the background transparent.
        if (color != null && !color.isEmpty()) {
            canvas.drawColor(Color.parseColor(color));
        }

        Paint paint = new Paint();
        paint.setDither(true);
        // 将bitmap画到画布上
        canvas.drawBitmap(bitmap.get(0), 0, 0, paint);
        // h accumulates the heights of earlier bitmaps, so in the example above the second bitmap
        // lands at y=500, directly below the first.
        int h = 0;
        for (int i = 1; i < bitmap.size(); i++) {
            h = h + bitmap.get(i - 1).getHeight();
            canvas.drawBitmap(bitmap.get(i), 0, h, paint);
        }
        return newBitmap;
    }

    /**
     * Horizontal mirror of drawMultiV, with the same non-empty list requirement. For example,
     * 400x600 then 300x800 gives 700x800, and shorter bitmaps leave background below them.
     */
    public static Bitmap drawMultiH(String color, ArrayList<Bitmap> bitmap) {
        int width = bitmap.get(0).getWidth();
        int height = bitmap.get(0).getHeight();
        // 取最大的高度和所有的宽度
        for (int i = 1; i < bitmap.size(); i++) {
            if (height < bitmap.get(i).getHeight()) {
                height = bitmap.get(i).getHeight();
            }
            width += bitmap.get(i).getWidth();
        }

        // 创建一个空的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 创建一个新的画布
        Canvas canvas = new Canvas(newBitmap);
        if (color != null && !color.isEmpty()) {
            canvas.drawColor(Color.parseColor(color));
        }

        Paint paint = new Paint();
        paint.setDither(true);
        // 将bitmap画到画布上
        canvas.drawBitmap(bitmap.get(0), 0, 0, paint);
        // Here h accumulates widths, so the second bitmap in that example is drawn at x=400.
        int h = 0;
        for (int i = 1; i < bitmap.size(); i++) {
            h = h + bitmap.get(i - 1).getWidth();
            canvas.drawBitmap(bitmap.get(i), h, 0, paint);
        }
        return newBitmap;
    }

    /**
     * Passes a cutHeight of 0, so every bitmap is drawn whole.
     */
    public static final Bitmap mergeBitmap(List<Bitmap> list, int toHeight) {
        return mergeBitmap(list, toHeight,0);
    }

    /**
     * Returns null for a null or empty list. The output is RGB_565, so it has no alpha; its width
     * comes from the first bitmap and its height from toHeight, and anything below toHeight is
     * clipped.
     */
    public static final Bitmap mergeBitmap(List<Bitmap> list, int toHeight, int cutHeight) {
        if (list!=null && list.size()>0){
            Bitmap outBitmap = Bitmap.createBitmap(list.get(0).getWidth(), toHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(outBitmap);
            Paint paint = new Paint();
            int total = list.size();
            for (int i = 0; i < total; i++) {
                Bitmap bmp = list.get(i);
                // Bitmap i is placed at i times its own height, so the tiles line up edge to edge
                // when they share one height; for example, three 1000 px tiles go at 0, 1000 and
                // 2000.
                float baseH = i*bmp.getHeight();
                Rect rectSrc;
                RectF rectDest;
                // For the last tile, only its bottom cutHeight rows are copied. For example, a
                // 1000 px tile with cutHeight 300 copies source rows 700 to 1000 into 2000 to
                // 2300, so a toHeight of 2300 fits exactly.
                if (i == total-1 && cutHeight>0){
                    int lastH = bmp.getHeight()-cutHeight;
                    rectSrc = new Rect(0, lastH, bmp.getWidth(), bmp.getHeight());
                    rectDest = new RectF(0, baseH, bmp.getWidth(), baseH+cutHeight);
                } else {
                    rectSrc = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                    rectDest = new RectF(0, baseH, bmp.getWidth(), baseH+bmp.getHeight());
                }
                canvas.drawBitmap(bmp, rectSrc, rectDest, paint);
            }
            return outBitmap;
        }
        return null;
    }

    // Decodes a slice of encodedChars XOR-ed with the given key.
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
