package com.dorvalia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;
import com.dorvalia.screen.capture.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: save into the app's gallery folder, compress to a size, draw views and
 * drawables. The save and compress callbacks come on the main thread, whatever thread calls.
 */
public class BasicBitmapUtil {

    public interface ISavePic {
        void onSuccess(File file);

        void onError();
    }

    public interface ICompressImage {
        void onSuccess(Bitmap bitmap);

        void onError();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Writes the bitmap as a new JPEG file in Constant.LOCAL_GALLERY_PATH, like the screenshots;
     * with toGallery the media scanner is told, so that the gallery shows it.
     */
    public static void savePic(Context context, Bitmap bitmap, boolean toGallery, final ISavePic iSavePic) {
        try {
            File dir = new File(Constant.LOCAL_GALLERY_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            if (toGallery) {
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            }
            MAIN.post(() -> iSavePic.onSuccess(file));
        } catch (Exception e) {
            LogUtil.e(e.toString());
            MAIN.post(iSavePic::onError);
        }
    }

    /**
     * Scales the image down step by step (to 9/10 each time) until its JPEG, written as savePic
     * writes it, takes at most targetKb KB (or it is down to a pixel), and hands back that image.
     */
    public static void compressImage(Bitmap bitmap, int targetKb, final ICompressImage iCompressImage) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap scaled = bitmap;
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
            while (out.size() > targetKb * 1024L && (scaled.getWidth() > 1 || scaled.getHeight() > 1)) {
                scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, scaled.getWidth() * 9 / 10), Math.max(1, scaled.getHeight() * 9 / 10), true);
                out.reset();
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            final Bitmap result = scaled;
            MAIN.post(() -> iCompressImage.onSuccess(result));
        } catch (Exception e) {
            LogUtil.e(e.toString());
            MAIN.post(iCompressImage::onError);
        }
    }

    /**
     * Draws the view, from its top, into a bitmap of its width and the given height; null when
     * that fails.
     */
    public static Bitmap loadBitmapFromView(View view, int height) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Exception e) {
            LogUtil.e(e.toString());
            return null;
        }
    }

    public static Bitmap getShareBitmap(Context context, View view) {
        return ImageUtils.view2Bitmap(view);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawable2Bitmap(drawable);
    }

    public static Bitmap zoomBitMap(Bitmap bitmap, int width, int height) {
        return ImageUtils.scale(bitmap, width, height);
    }
}
