/*
 * Tests the result screen as the tools open it after a save: a PNG is written, added to the
 * screenshot history, and only its path is passed in. The screen shows a notice dialog with an ad
 * slot, which is dismissed before the other buttons are used. Share must start a chooser around an
 * ACTION_SEND that carries a stream. Home must post exactly one EventPicResultHome and finish the
 * screen. Delete must drop the history entry, keep the file, hide itself, and finish the screen
 * after a short delay.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorvalia.screen.capture.event.EventPicResultHome;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityPicResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The result: the saved picture zoomable, its notice with the banner place, share, home, delete. */
@RunWith(RobolectricTestRunner.class)
public class PicResultTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PicSupport screens = new PicSupport();
    private File saved;
    private ActivityPicResult result;

    @After
    public void close() {
        screens.closeAll();
    }

    /** As the tools open it after a save: the path only, already in the history. */
    private void open() throws Exception {
        saved = PicSupport.png(dir.getRoot(), "saved.png", 40, 80);
        // Stored in history first, so delete has an entry to remove.
        ScreenshotUtils.saveHistory(saved.getPath());
        Bundle bundle = new Bundle();
        bundle.putString(Constant.IntentKeys.PIC_URL_LOCAL, saved.getPath());
        result = screens.open(ActivityPicResult.class, bundle);
    }

    /**
     * Counts the home events received while registered.
     */
    public static class Home {
        int got;

        @Subscribe
        public void on(EventPicResultHome event) {
            got++;
        }
    }

    @Test
    public void thePictureShowsWithTheNoticeAndIsSharedThenHome() throws Exception {
        open();
        // The picture loads asynchronously, so settle polls until the photo view has a drawable.
        PicSupport.settle(() -> ((ImageView) result.findViewById(R.id.vPhoto)).getDrawable());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNotNull(notice.findViewById(R.id.common_notice_ad));
        notice.findViewById(R.id.common_notice_sure).performClick();
        assertFalse(notice.isShowing());
        result.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        Home home = new Home();
        EventBus.getDefault().register(home);
        try {
            result.findViewById(R.id.llHome).performClick();
        } finally {
            EventBus.getDefault().unregister(home);
        }
        assertEquals(1, home.got);
        assertTrue(result.isFinishing());
    }

    @Test
    public void deleteDropsTheHistoryEntryAndKeepsTheFile() throws Exception {
        open();
        // Dismisses the notice before the screen's own buttons are used.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_notice_sure).performClick();
        View delete = result.findViewById(R.id.tvRightText);
        delete.performClick();
        assertTrue(ScreenshotUtils.getHistoryList().isEmpty());
        assertTrue(saved.exists());
        // The delete button hides itself once used.
        assertEquals(View.GONE, delete.getVisibility());
        // The finish is posted with a delay, so 500 ms of looper time is advanced before checking
        // it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(result.isFinishing());
    }
}
