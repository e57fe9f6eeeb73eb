/*
 * Robolectric tests for the joint screen, which stacks the picks vertically, previews them, and
 * saves one picture of the whole stack. Each test builds its picks as PNG files in a temporary
 * folder and opens the screen through PicSupport. open() then waits until the loading bar is GONE,
 * because the images arrive from worker threads. The checks read pick order back from each row's
 * image height and drive the fast-scroll slider, the crop handle and the save button. close()
 * destroys every screen the test opened.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** The joint: the picks stacked in order, preview and fast scroll, crop handle, save. */
@RunWith(RobolectricTestRunner.class)
public class PicJointTest {
    /**
     * A fresh folder per test, so fixed file names such as a.png never collide between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every activity controller this test opens, so close() can take each one down.
     */
    private final PicSupport screens = new PicSupport();
    private ActivityPicJoint joint;
    private LinearLayout pics;

    /**
     * Runs even after a failed test, so a screen left open cannot affect the next one.
     */
    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * The two heights differ (500 over 400), so the order of the rows can be read from their
     * heights alone.
     */
    private void open() throws Exception {
        open(PicSupport.png(dir.getRoot(), "a.png", 300, 500), PicSupport.png(dir.getRoot(), "b.png", 300, 400));
    }

    /**
     * The picks are keyed 0, 1, … in argument order. The method returns only once loading is over,
     * so pics already holds one row per pick.
     */
    private void open(File... picks) throws Exception {
        joint = screens.open(ActivityPicJoint.class, PicSupport.picks(picks));
        pics = joint.findViewById(R.id.llPics);
        View loading = joint.findViewById(R.id.vProcessBar);
        // settle idles the main looper and polls up to 250 times, 20 ms apart, which is about five
        // seconds before it fails.
        PicSupport.settle(() -> loading.getVisibility() == View.GONE);
    }

    /**
     * Uses the drawable's intrinsic height rather than the row's laid-out height, which the tests
     * expect to equal the PNG's pixel height. It is package-private so PicLoopTest can reuse it.
     */
    static int imageHeight(View photo) {
        return ((ImageView) photo.findViewById(R.id.vImg)).getDrawable().getIntrinsicHeight();
    }

    /**
     * A single-pointer event at x=10 with both timestamps set to now; only y matters to the handle
     * and the scroll view.
     */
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
        // Draws the size slider into a bitmap of its own laid-out size. The test only needs this
        // drawing not to throw.
        size.draw(new android.graphics.Canvas(Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewSeekBarVertical fastScroll = joint.findViewById(R.id.vSeekBarVertical);
        // The fast-scroll slider starts at 100 while the scroll view is at the top. 0 therefore
        // scrolls away from the top, and 100 returns to scrollY 0.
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
        // The long click arms crop mode. From then on, the scroll view's onTouchEvent refuses an
        // ACTION_DOWN by returning false.
        handle.performLongClick();
        assertFalse(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        // The drag goes from y=100 up to y=60, a 40 px move, so the photo is expected to shrink by
        // exactly 40.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        // Idling runs the layout pass the drag posted; without it, getHeight would still report
        // the old height.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 40, photo.getHeight());
        // A DOWN and UP at the same y end the crop without changing the height, and the scroll
        // view then accepts touches again.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60));
        assertTrue(scroll.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
    }

    @Test
    public void aCroppedPhotoIsEnlargedBackToItsWholeHeight() throws Exception {
        open();
        View photo = pics.getChildAt(0);
        View handle = photo.findViewById(R.id.vScale);
        int before = photo.getHeight();
        handle.performLongClick();
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before - 40, photo.getHeight());
        // Moving back down to y=100 undoes the 40 px, so the photo returns to its height before
        // the crop.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, photo.getHeight());
    }

    /** A picture of random colours, whose PNG is as large as a photo's. */
    private File noise(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[w * h];
        // The fixed seed gives the same pixels on every run, so the file sizes, and the size
        // bounds asserted later, repeat exactly.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            // An opaque alpha byte OR'd with a random 24-bit colour.
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        // newFile fails if the name already exists, so each name is used once per test.
        File f = dir.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Saves the joint with the output size slider at that progress (0..90 for 10..100 %): the file the result shows. */
    private File save(int progress) throws Exception {
        ((ViewSeekBar) joint.findViewById(R.id.vSeekBar)).setProgress(progress);
        // The save completes off the main thread, so settle polls until an activity start has been
        // recorded.
        joint.findViewById(R.id.llSave).performClick();
        Intent result = PicSupport.settle(() -> shadowOf(app).getNextStartedActivity());
        // The result screen receives the saved file's path in its bundle under PIC_URL_LOCAL.
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        return new File(result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL));
    }

    @Test
    public void saveWithNothingDrawnClosesTheLoadingAndSaysSo() throws Exception {
        // An empty pick map, so the joint has nothing to draw.
        joint = screens.open(ActivityPicJoint.class, PicSupport.picks());
        joint.findViewById(R.id.llSave).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog must appear on the click and then close by itself. A toast is shown
        // instead of the result screen being started.
        assertTrue(loading.isShowing());
        PicSupport.settle(() -> !loading.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void saveWritesTheWholeJointAtFullSizeAndASmallerOneWithinALowerSize() throws Exception {
        // the joint is drawn here without pixels (LEGACY graphics): its JPEG takes less than these
        // picks' files (the slider's 100 %), and more than a tenth of them
        File a = noise("a.png", 90, 150), b = noise("b.png", 90, 120);
        open(a, b);
        // The size is read before saving. At progress 90, which is 100 %, the saved picture's
        // bounds are expected to equal this laid-out size.
        int width = pics.getWidth();
        int height = pics.getHeight();
        File whole = save(90);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the dimensions, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(whole.getPath(), bounds);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
        // The new file becomes the first entry, index 0, of the screenshot history.
        assertEquals(whole.getPath(), ScreenshotUtils.getHistoryList().get(0).getResPathAbs());
        assertTrue(joint.isFinishing());
        // A save finishes the joint, so a second screen is opened with the same files.
        open(a, b);
        File small = save(0);
        assertTrue(small.length() < whole.length());
        // The bound is a tenth of the picks' total size, rounded to whole KiB. For example, picks
        // totalling 60,000 bytes give 6,000 / 1024 ≈ 5.86, which rounds to 6, so the small file
        // may be at most 6,144 bytes.
        assertTrue(small.length() <= Math.round((a.length() + b.length()) * 0.1 / 1024) * 1024);
    }
}
