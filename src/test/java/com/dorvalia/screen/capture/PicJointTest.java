package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvalia.common.util.BasicBitmapUtil;
import com.dorvalia.screen.capture.util.BitmapUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityPicJoint;
import com.dorvalia.screen.capture.view.activity.ActivityPicResult;
import com.dorvalia.screen.capture.weight.ViewSeekBar;
import com.dorvalia.screen.capture.weight.ViewSeekBarVertical;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

/** The joint: the picks stacked in order, preview and fast scroll, crop handle, save. */
@RunWith(RobolectricTestRunner.class)
public class PicJointTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PicSupport screens = new PicSupport();
    private ActivityPicJoint joint;
    private LinearLayout pics;

    @After
    public void close() {
        screens.closeAll();
    }

    private void open() throws Exception {
        joint = screens.open(ActivityPicJoint.class, PicSupport.picks(
                PicSupport.png(dir.getRoot(), "a.png", 300, 500), PicSupport.png(dir.getRoot(), "b.png", 300, 400)));
        pics = joint.findViewById(R.id.llPics);
        View loading = joint.findViewById(R.id.vProcessBar);
        PicSupport.settle(() -> loading.getVisibility() == View.GONE);
    }

    static int imageHeight(View photo) {
        return ((ImageView) photo.findViewById(R.id.vImg)).getDrawable().getIntrinsicHeight();
    }

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    }

    @Test
    public void picksAreStackedInOrderWithPreviewAndScrollBars() throws Exception {
        open();
        assertEquals(2, pics.getChildCount());
        assertEquals(500, imageHeight(pics.getChildAt(0)));
        assertEquals(400, imageHeight(pics.getChildAt(1)));
        assertNotNull(((ImageView) joint.findViewById(R.id.ivImg)).getDrawable());
        ViewSeekBar size = joint.findViewById(R.id.vSeekBar);
        assertEquals(View.VISIBLE, size.getVisibility());
        size.draw(new android.graphics.Canvas(Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewSeekBarVertical fastScroll = joint.findViewById(R.id.vSeekBarVertical);
        assertEquals(100, fastScroll.getProgress());
        ScrollView scroll = joint.findViewById(R.id.svImg);
        fastScroll.setProgress(0);
        assertTrue(scroll.getScrollY() > 0);
        fastScroll.setProgress(100);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void theHandleCropsAPhotoWhileScrollingIsLocked() throws Exception {
        open();
        View photo = pics.getChildAt(0);
        View handle = photo.findViewById(R.id.vScale);
        ScrollView scroll = joint.findViewById(R.id.svImg);
        int before = photo.getHeight();
        handle.performLongClick();
        assertFalse(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 40, photo.getHeight());
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60));
        assertTrue(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
    }

    @Test
    public void saveWritesTheWholeJointAndOpensTheResult() throws Exception {
        open();
        int width = pics.getWidth();
        int height = pics.getHeight();
        ((ViewSeekBar) joint.findViewById(R.id.vSeekBar)).setProgress(40);
        joint.findViewById(R.id.llSave).performClick();
        Intent result = PicSupport.settle(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());
        assertTrue(joint.isFinishing());
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    @Test
    public void compressionGivesTheFirstQualityWithinTheSizeTarget() {
        Bitmap source = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        int[] noise = new int[64 * 64];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) {
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        source.setPixels(noise, 0, 64, 0, 0, 64, 64);
        int targetKb = jpeg(source, 100).length / 1024 / 2;
        int quality = 100;
        while (jpeg(source, quality).length / 1024 > targetKb) {
            quality -= 10;
        }
        Bitmap[] got = new Bitmap[1];
        BitmapUtil.compressImage(source, targetKb, new BasicBitmapUtil.ICompressImage() {
            public void onSuccess(Bitmap bitmap) { got[0] = bitmap; }
            public void onError() { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        byte[] expected = jpeg(source, quality);
        assertTrue(quality < 100);
        assertTrue(got[0].sameAs(BitmapFactory.decodeByteArray(expected, 0, expected.length)));
    }
}
