/*
 * Robolectric tests take a screenshot from start to finish and cover its edge cases. The main path
 * is a press on the notification's float button, a tap on the ball, the storage check, the capture
 * consent sent with request code 44, and the ball's return once the picture is written to the
 * gallery folder. Each test first clears the default EventBus and the ball flag through
 * ServicesSupport.reset. Robolectric records service starts without running them, so the tests
 * pass each queued intent to the live NotificationService themselves. The other tests cover a
 * refused consent, missing or refused storage permission, and the history list kept in shared
 * preferences.
 */
package com.dorvalia.screen.capture.services;

import static com.dorvalia.screen.capture.services.ServicesSupport.ball;
import static com.dorvalia.screen.capture.services.ServicesSupport.nextService;
import static com.dorvalia.screen.capture.services.ServicesSupport.press;
import static com.dorvalia.screen.capture.services.ServicesSupport.services;
import static com.dorvalia.screen.capture.services.ServicesSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.ScreenCapture;
import com.dorvalia.screen.capture.bean.HistoryPicBean;
import com.dorvalia.screen.capture.event.EventShot;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Job 7: ball tap or notification button, storage permission, capture consent, and the ball back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {

    /**
     * The Robolectric application; its shadow records the activities and services the app starts,
     * and the tests pop them in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives each test a fresh default EventBus and the ball flag set to false, so a subscriber
        // or ball left by an earlier test cannot change the result.
        ServicesSupport.reset();
    }

    /**
     * Asks the app to start the consent screen as the notification button would, then builds that
     * screen from the recorded intent and runs its setup; popping the intent means later reads see
     * only what the screen itself starts.
     */
    private ActivityCapturePermission consentScreen() {
        ActivityCapturePermission.actionStart(app, Constant.Defination.SCREEN_SHOT_FROM_NOTIFICATION);
        return Robolectric.buildActivity(ActivityCapturePermission.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    @Config(shadows = {ScreenCapture.Projection.class, ScreenCapture.Frame.class})
    public void ballTapGoesThroughTheConsentAndTheBallComesBack() throws InterruptedException {
        // Overlays are allowed and storage is granted up front, so no overlay settings screen or
        // permission screen comes before the capture consent.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        NotificationService service = services(app);
        // The notification's float button brings up the ball; the test keeps the ball's parent
        // view because it checks that view's visibility later.
        press(app, R.id.rlFloat);
        View ball = (View) ball(app).getParent();
        // Drops everything started so far, so the nextService call below returns the intent queued
        // by the ball tap and nothing older.
        ServicesSupport.drain(app);
        // A touch that moves by 0, 0 is handled as a tap, not a drag.
        touch(ball(app), 0, 0);
        // The start ids passed here (2, then 3) only need to differ from the 1 that
        // ServicesSupport uses for FloatService.
        service.onStartCommand(nextService(app), 0, 2);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCapturePermission.class.getName(), ask.getComponent().getClassName());
        ActivityCapturePermission permission = Robolectric.buildActivity(ActivityCapturePermission.class, ask).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(permission).getNextStartedActivityForResult();
        // 44 is the request code of the system capture consent, which tells it apart from a
        // storage permission request.
        assertEquals(44, consent.requestCode);
        // With RESULT_OK and the data from ScreenCapture.consent(), the screen is expected to
        // finish and queue one more service start that carries the go-ahead.
        shadowOf(permission).receiveResult(consent.intent, Activity.RESULT_OK, ScreenCapture.consent());
        assertTrue(permission.isFinishing());
        // Running that start hides the ball at once, before the capture thread's work comes back.
        service.onStartCommand(nextService(app), 0, 3);
        assertEquals(View.GONE, ball.getVisibility());
        // the capture runs on its own thread; the ball comes back when it ends
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Polls at most 200 times, 10 ms apart, about 2 s in all, idling the main looper each time
        // so that work posted from the capture thread runs; it stops as soon as the ball is
        // visible.
        for (int i = 0; i < 200 && ball.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The capture is expected to add exactly one history entry, and its file sits directly in
        // LOCAL_GALLERY_PATH.
        List<HistoryPicBean> history = ScreenshotUtils.getHistoryList();
        assertEquals(1, history.size());
        File shot = new File(history.get(0).getResPathAbs());
        assertEquals(new File(Constant.LOCAL_GALLERY_PATH), shot.getParentFile());
        // getRealMetrics gives the full display size, and the saved bitmap must match its width
        // and height exactly.
        DisplayMetrics screen = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(screen);
        Bitmap saved = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(screen.widthPixels, saved.getWidth());
        assertEquals(screen.heightPixels, saved.getHeight());
    }

    /**
     * An EventBus subscriber that only collects each EventShot it receives, so a test can count
     * the posts.
     */
    public static class Shots {
        final List<EventShot> got = new ArrayList<>();

        @Subscribe
        public void onEvent(EventShot shot) {
            got.add(shot);
        }
    }

    /**
     * With storage granted, the consent request goes out at once; cancelling it with no data must
     * post exactly one EventShot, finish the screen and queue no service start.
     */
    @Test
    public void refusedConsentPostsEventShotAndFinishes() {
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        Shots shots = new Shots();
        EventBus.getDefault().register(shots);
        ActivityCapturePermission permission = consentScreen();
        ShadowActivity.IntentForResult consent = shadowOf(permission).getNextStartedActivityForResult();
        shadowOf(permission).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, shots.got.size());
        assertTrue(permission.isFinishing());
        assertNull(nextService(app));
    }

    /** The request codes of the screens started for a result since the last call. */
    private List<Integer> requests(Activity activity) {
        // getNextStartedActivityForResult pops each entry, so the loop empties the queue and stops
        // at null; a later call returns only newer requests.
        List<Integer> codes = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            codes.add(r.requestCode);
        }
        return codes;
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenMissing() {
        // Without storage permission, the screen starts the library's PermissionActivity and sends
        // no consent request with code 44.
        ActivityCapturePermission missing = consentScreen();
        assertEquals(PermissionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(requests(missing).contains(44));
        // Once storage is granted, a new screen sends the consent request instead, and the next
        // started activity is no longer PermissionActivity.
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        ActivityCapturePermission granted = consentScreen();
        assertTrue(requests(granted).contains(44));
        assertFalse(PermissionActivity.class.getName().equals(shadowOf(app).getNextStartedActivity().getComponent().getClassName()));
    }

    @Test
    public void refusedStoragePermissionStartsNoCapture() {
        // Without storage permission this starts PermissionActivity; the test reads the
        // permissions it asks for from the KEY_INPUT_PERMISSIONS extra and denies every one, with
        // request code 0.
        ScreenshotUtils.startScreenShot(app, 0);
        Intent request = shadowOf(app).getNextStartedActivity();
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        String[] asked = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(0, asked, denied);
        // After the denial, no service start is queued, so no capture begins.
        assertNull(nextService(app));
    }

    @Test
    public void historyKeepsTheNewestFirstAndDropsMissingFiles() throws Exception {
        // Saves ALBUM_HISTORY_COUNT_MAX + 1 empty files in order. With a maximum of N, files 0 to
        // N are saved and the list keeps N down to 1: newest first, the oldest dropped, and file 1
        // last.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i <= Constant.ALBUM_HISTORY_COUNT_MAX; i++) {
            File pic = new File(app.getFilesDir(), i + ".png");
            assertTrue(pic.createNewFile());
            paths.add(pic.getPath());
            ScreenshotUtils.saveHistory(pic.getPath());
        }
        List<HistoryPicBean> history = ScreenshotUtils.getHistoryList();
        assertEquals(Constant.ALBUM_HISTORY_COUNT_MAX, history.size());
        assertEquals(paths.get(paths.size() - 1), history.get(0).getResPathAbs());
        assertEquals(paths.get(1), history.get(history.size() - 1).getResPathAbs());
        // Deleting the file at index 5 makes the next getHistoryList leave it out and rewrite the
        // stored string without its path, while the path at index 6 stays.
        assertTrue(new File(paths.get(5)).delete());
        history = ScreenshotUtils.getHistoryList();
        assertEquals(Constant.ALBUM_HISTORY_COUNT_MAX - 1, history.size());
        String stored = (String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history, "");
        assertFalse(stored.contains(paths.get(5)));
        assertTrue(stored.contains(paths.get(6)));
    }
}
