/*
 * Checks the foreground notification service: the custom layout of its notification, and what each
 * button does when pressed through ServicesSupport.press. It also checks the float button when
 * overlays are not allowed, and reset runs before each test.
 */
package com.dorvalia.screen.capture.services;

import static com.dorvalia.screen.capture.services.ServicesSupport.ball;
import static com.dorvalia.screen.capture.services.ServicesSupport.nextService;
import static com.dorvalia.screen.capture.services.ServicesSupport.press;
import static com.dorvalia.screen.capture.services.ServicesSupport.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;
import com.dorvalia.screen.capture.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** Job 6: the foreground notification and what each of its buttons does. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ServicesSupport.reset();
    }

    @Test
    public void runsInTheForegroundWithItsButtons() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        NotificationService service = services(app);
        // The service's foreground notification uses the remote layout whose buttons the rest of
        // the test presses.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.view_remote_record, shown.contentView.getLayoutId());
        ServicesSupport.drain(app);

        press(app, R.id.rlScreenCut);
        // The screenshot button starts the notification service again with the SCREENSHOT action.
        assertEquals(NotificationService.SCREENSHOT, nextService(app).getAction());
        press(app, R.id.rlFloat);
        // Overlays are allowed here, so the float button shows the ball at once.
        assertNotNull(ball(app));
        press(app, R.id.rlHome);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        press(app, R.id.iv_vrr_close);
        Intent close = shadowOf(app).getNextStartedActivity();
        // Close starts an activity in a new task with one extra that holds this app's package; the
        // test reads the first extra key rather than naming it.
        assertTrue((close.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String extra = close.getExtras().keySet().iterator().next();
        assertEquals(app.getPackageName(), close.getStringExtra(extra));
    }

    @Test
    public void floatButtonWithoutOverlayAsksForIt() {
        // Without setCanDrawOverlays the shadow reports no overlay permission.
        services(app);
        ServicesSupport.drain(app);
        press(app, R.id.rlFloat);
        assertEquals(ActivityCapturePermission.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The float button opens the permission screen instead, and no ball is made.
        assertNull(ball(app));
    }
}
