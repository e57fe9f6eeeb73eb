package com.dorvalia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
     * Lowers the JPEG quality step by step until the image takes at most targetKb KB (or the
     * quality reaches 0), and hands back the image decoded from that JPEG.
     */
    public static void compressImage(Bitmap bitmap, int targetKb, final ICompressImage iCompressImage) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() / 1024 > targetKb && quality > 0) {
                quality = Math.max(0, quality - 10);
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            byte[] bytes = out.toByteArray();
            final Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (result == null) {
                MAIN.post(iCompressImage::onError);
            } else {
                MAIN.post(() -> iCompressImage.onSuccess(result));
            }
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
