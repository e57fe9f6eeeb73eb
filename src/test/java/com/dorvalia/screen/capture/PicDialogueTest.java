/*
 * Opens ActivityPicDialogue through PicSupport on generated PNGs and measures the children of
 * rlPics to check how the pictures are stacked. The first picture is shown at full height, and
 * each later one only as a strip whose height follows the ViewSeekBar slider. open() stores the
 * dialogue, the layout and the first picture's height from ViewPicDialogue.getMinBmpHeight() in
 * fields that strip() and the assertions read. The @After step closes every screen PicSupport
 * opened. Other tests cover saving, a comma-decimal default locale, a truncated last file and an
 * empty pick list.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityPicDialogue;
import com.dorvalia.screen.capture.view.activity.ActivityPicResult;
import com.dorvalia.screen.capture.weight.ViewPicDialogue;
import com.dorvalia.screen.capture.weight.ViewSeekBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/** The dialogue: the first picture whole, a bottom strip of each next one, the strip slider, save. */
@RunWith(RobolectricTestRunner.class)
public class PicDialogueTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PicSupport screens = new PicSupport();
    private ActivityPicDialogue dialogue;
    private RelativeLayout pics;
    /**
     * The first picture's shown height; every strip is measured against it.
     */
    private int first;

    @After
    public void close() {
        screens.closeAll();
    }

    /** Pictures of 500, 400 and 600 px; in rlPics the first photo, the two spacers, then photos 2 and 3. */
    private void open() throws Exception {
        // All three images are 300 px wide, so only their heights differ.
        dialogue = screens.open(ActivityPicDialogue.class, PicSupport.picks(PicSupport.png(dir.getRoot(), "a.png", 300, 500),
                PicSupport.png(dir.getRoot(), "b.png", 300, 400), PicSupport.png(dir.getRoot(), "c.png", 300, 600)));
        pics = dialogue.findViewById(R.id.rlPics);
        first = ((ViewPicDialogue) dialogue.findViewById(R.id.vPic)).getMinBmpHeight();
    }

    private int strip(int i) {
        // i is 0 or 1 for the second or third picture; their spacers follow the first photo at
        // index 0, so they sit at 1 and 2.
        return pics.getChildAt(1 + i).getHeight();
    }

    @Test
    public void firstPictureWholeThenBottomStripsAndSaveOpensTheResult() throws Exception {
        open();
        assertEquals(5, pics.getChildCount());
        assertEquals(pics.getChildAt(0).getHeight(), first);
        for (int i = 0; i < 2; i++) {
            // The default strip is a fifth of the first picture; for a first height of 500 that is
            // 100.
            assertEquals((int) (0.2 * first), strip(i));
            // Each photo, at index 3 or 4, ends at the same bottom as its spacer.
            assertEquals(pics.getChildAt(1 + i).getBottom(), pics.getChildAt(3 + i).getBottom());
        }
        dialogue.findViewById(R.id.llSave).performClick();
        // The start is read through PicSupport.settle instead of straight after the click.
        Intent result = PicSupport.settle(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        assertTrue(new File(path).exists());
        // The saved file is the newest history entry, at index 0.
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());
    }

    @Test
    public void stripsStayWithinTheFirstPictureAndTheirOwn() throws Exception {
        open();
        ViewSeekBar slider = dialogue.findViewById(R.id.vSeekBar);
        // At maximum, the 400 px picture's strip grows to its own height and stays under the 500
        // px first one, while the 600 px picture is capped at the first picture's height.
        slider.setProgress(slider.getMax());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pics.getChildAt(3).getHeight(), strip(0));
        assertTrue(strip(0) < first);
        assertEquals(first, strip(1));
        // At zero, both strips shrink to a tenth of the first picture, for example 50 for a height
        // of 500.
        slider.setProgress(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (0.1 * first), strip(0));
        assertEquals((int) (0.1 * first), strip(1));
    }

    @Test
    public void aCommaDecimalLocaleLaysOutAndMovesTheStrips() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; the old default is restored in finally so
        // later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            open();
            assertEquals(5, pics.getChildCount());
            assertEquals((int) (0.2 * first), strip(0));
            ((ViewSeekBar) dialogue.findViewById(R.id.vSeekBar)).setProgress(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((int) (0.1 * first), strip(0));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aLastPictureThatDoesNotLoadLeavesTheOthersShownAndNoPicksShowNothing() throws Exception {
        File a = PicSupport.png(dir.getRoot(), "a.png", 300, 500);
        File broken = dir.newFile("c.png");
        // Keeps only the first 60 bytes of a valid PNG, giving a truncated file.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(a.toPath()), 60));
        dialogue = screens.open(ActivityPicDialogue.class, PicSupport.picks(a, PicSupport.png(dir.getRoot(), "b.png", 300, 400), broken));
        pics = dialogue.findViewById(R.id.rlPics);
        // Three children: the first photo, one spacer and the second photo; the broken third adds
        // nothing.
        assertEquals(3, pics.getChildCount());
        assertTrue(pics.getChildAt(0).getHeight() > 0);
        assertTrue(pics.getChildAt(2).getHeight() > 0);
        // An empty pick list leaves rlPics with no children at all.
        dialogue = screens.open(ActivityPicDialogue.class, PicSupport.picks());
        assertEquals(0, ((RelativeLayout) dialogue.findViewById(R.id.rlPics)).getChildCount());
    }
}
