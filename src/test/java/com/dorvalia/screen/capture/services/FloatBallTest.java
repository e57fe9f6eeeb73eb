/*
 * Covers the floating ball drawn over other apps: turning it on from the main screen's first menu
 * tile and from the notification's float button, turning it off, and dragging it. The
 * ServicesSupport helpers start the services, press the notification's buttons and find the ball
 * view, and reset runs before each test so state from one test does not leak into the next.
 * ShadowSettings.setCanDrawOverlays decides whether the overlay permission screen stands in the
 * way. The ball's position is read from the WindowManager.LayoutParams of its parent view.
 */
package com.dorvalia.screen.capture.services;

import static com.dorvalia.screen.capture.services.ServicesSupport.allowOverlayThroughPermissionScreen;
import static com.dorvalia.screen.capture.services.ServicesSupport.ball;
import static com.dorvalia.screen.capture.services.ServicesSupport.nextService;
import static com.dorvalia.screen.capture.services.ServicesSupport.press;
import static com.dorvalia.screen.capture.services.ServicesSupport.services;
import static com.dorvalia.screen.capture.services.ServicesSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.event.EventShot;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotManage;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;
import com.dorvalia.screen.capture.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

/** Job 5: the floating ball, from the main screen's first tile, the notification and the drag. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The shared services state is reset before every test.
        ServicesSupport.reset();
    }

    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets work posted during setup finish before the test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void tapFirstTile(MainActivity main) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the tile's double-tap guard
        RecyclerView menu = main.findViewById(R.id.rvMenu);
        // Under Robolectric the list is never laid out on its own, so it is measured and laid out
        // at 1080×1920 by hand; otherwise there would be no view holder for position 0.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlAll).performClick();
    }

    @Test
    public void tileAsksForTheOverlayThenShowsTheBall() {
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        services(app);
        MainActivity main = main();
        ServicesSupport.drain(app);
        tapFirstTile(main);
        // Overlay drawing is not allowed in this test, so the tap leads to the permission screen;
        // once the helper passes it, that screen finishes and the ball appears.
        ActivityCapturePermission permission = allowOverlayThroughPermissionScreen(app);
        assertTrue(permission.isFinishing());
        assertNotNull(ball(app));
        assertTrue(AppConfig.isShowFloatWindow());
    }

    @Test
    public void turningTheBallOffAsksFirstAndTheNotificationFollows() {
        ShadowSettings.setCanDrawOverlays(true);
        services(app);
        MainActivity main = main();
        tapFirstTile(main);
        assertNotNull(ball(app));
        // The notification's float button toggles the ball off and then on again.
        press(app, R.id.rlFloat);
        assertNull(ball(app));
        press(app, R.id.rlFloat);
        assertNotNull(ball(app));
        // With the ball showing, the tile asks first: the ball stays until the dialog's confirm
        // button is pressed.
        tapFirstTile(main);
        assertNotNull(ball(app));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_notice_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ball(app));
        assertFalse(AppConfig.isShowFloatWindow());
    }

    @Test
    public void aBallTurnedOffLetsGoAndStaysOffThroughLaterCaptures() {
        ShadowSettings.setCanDrawOverlays(true);
        services(app);
        press(app, R.id.rlFloat);
        assertNotNull(ball(app));
        // The ball subscribes to capture events only while it is shown, and turning it off
        // unregisters it.
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(EventShot.class));
        press(app, R.id.rlFloat);
        assertNull(ball(app));
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(EventShot.class));
        // captures from the notification end by toggling the last ball made
        for (int i = 0; i < 2; i++) {
            ScreenshotManage.Companion.getInstance().startScreenShot(null, "");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the captures the ball is still gone, and the flag still says hidden.
        assertNull(ball(app));
        assertFalse(AppConfig.isShowFloatWindow());
    }

    @Test
    public void dragMovesTheBallAndItsPlaceIsKept() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        services(app);
        press(app, R.id.rlFloat);
        ServicesSupport.drain(app);
        View ball = ball(app);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
        int x = at.x;
        int y = at.y;
        touch(ball, 60, 40);
        at = (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
        // A drag of (60, 40) moves the window by exactly the same amount.
        assertEquals(x + 60, at.x);
        assertEquals(y + 40, at.y);
        touch(ball, -150, -100);  // a quick drag left and up is no tap: no capture
        assertNull(nextService(app));
        // a capture hides the ball and shows it again: where it was dragged to
        for (int i = 0; i < 2; i++) {
            ScreenshotManage.Companion.getInstance().startScreenShot(null, "");
            shadowOf(Looper.getMainLooper()).idle();
        }
        at = (WindowManager.LayoutParams) ((View) ball.getParent()).getLayoutParams();
        assertEquals(View.VISIBLE, ((View) ball.getParent()).getVisibility());
        // The two drags add up: (60 − 150, 40 − 100) gives (−90, −60) from the start.
        assertEquals(x - 90, at.x);
        assertEquals(y - 60, at.y);
        // Dragging back by (150, 100) puts the ball at (+60, +40); turning it off and on keeps
        // that place for the new ball.
        touch(ball, 150, 100);
        press(app, R.id.rlFloat);
        press(app, R.id.rlFloat);
        at = (WindowManager.LayoutParams) ((View) ball(app).getParent()).getLayoutParams();
        assertEquals(x + 60, at.x);
        assertEquals(y + 40, at.y);
    }
}
