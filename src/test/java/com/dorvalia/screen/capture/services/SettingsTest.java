/*
 * Robolectric tests check the settings screen. Each switch stores its value in AppConfig and shows
 * it again on a new screen. The float switch shows and hides the ball through the bound services,
 * or first goes through the overlay permission screen when drawing over apps is not yet allowed.
 * The shake switch and the interval row only open a dialog. The feedback, rate and about rows
 * start a mail intent, a market link to this package and the web screen with the about page.
 * ServicesSupport.reset runs before each test.
 */
package com.dorvalia.screen.capture.services;

import static com.dorvalia.screen.capture.services.ServicesSupport.allowOverlayThroughPermissionScreen;
import static com.dorvalia.screen.capture.services.ServicesSupport.ball;
import static com.dorvalia.screen.capture.services.ServicesSupport.services;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.view.ActivityWeb;
import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.Constant;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;
import com.dorvalia.screen.capture.view.activity.ActivitySetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** Job 8: the settings screen's switches and rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, whose shadow records started activities and holds the overlay
     * windows that ball() looks through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ServicesSupport.reset();
    }

    /**
     * Builds and resumes a fresh settings screen, then idles the main looper so any work the
     * screen posted has run before the test reads or clicks its views.
     */
    private ActivitySetting settings() {
        ActivitySetting screen = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void switchesStoreTheirSettingsAndShowThemAgain() {
        ActivitySetting screen = settings();
        // The test assumes each switch starts off, so one click each must turn all four settings
        // on.
        int[] ids = {R.id.swPreview, R.id.swSound, R.id.swVibrate, R.id.swFloatAuto};
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
        assertTrue(AppConfig.getShotCutPreview());
        assertTrue(AppConfig.getShotCutSound());
        assertTrue(AppConfig.getShotCutVibrate());
        assertTrue(AppConfig.getFloatAuto());
        // A second screen must read the stored values back and show every switch checked.
        ActivitySetting again = settings();
        for (int id : ids) {
            assertTrue(((Switch) again.findViewById(id)).isChecked());
        }
    }

    @Test
    public void floatSwitchTurnsTheBallOnAndOff() {
        // Overlays are allowed and both services are bound, so the switch can show the ball
        // directly with no permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        services(app);
        ActivitySetting screen = settings();
        screen.findViewById(R.id.swFloat).performClick();
        // The ball is added only after the main looper runs, while the second click below removes
        // it at once, and a new screen then shows the switch off.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ball(app));
        screen.findViewById(R.id.swFloat).performClick();
        assertNull(ball(app));
        assertFalse(((Switch) settings().findViewById(R.id.swFloat)).isChecked());
    }

    @Test
    public void floatSwitchAsksForTheOverlayAndShowsTheBallOnceItIsAllowed() {
        // Storage is granted but overlays are never allowed here, so the float switch is expected
        // to go through the permission screen first.
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        services(app);
        ActivitySetting screen = settings();
        // Drops earlier starts, so the helper reads the permission screen that this click starts.
        ServicesSupport.drain(app);
        screen.findViewById(R.id.swFloat).performClick();
        // The helper accepts the notice and comes back from overlay settings with drawing allowed;
        // after the looper runs, the permission screen is finishing and the ball is shown.
        ActivityCapturePermission permission = allowOverlayThroughPermissionScreen(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(permission.isFinishing());
        assertNotNull(ball(app));
    }

    @Test
    public void shakeAndIntervalOnlyExplain() {
        ActivitySetting screen = settings();
        // The shake switch only shows a dialog and stays unchecked; after that dialog is
        // dismissed, the interval row opens a dialog of its own.
        screen.findViewById(R.id.swShake).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((Switch) screen.findViewById(R.id.swShake)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.rlInterval).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowsOpenMailMarketAndAboutPage() {
        // Each click is followed by its own getNextStartedActivity read, so the click order pairs
        // each row with the intent it started.
        ActivitySetting screen = settings();
        screen.findViewById(R.id.llFeedBack).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
        screen.findViewById(R.id.llRate).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith(app.getPackageName()));
        screen.findViewById(R.id.llAbout).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), about.getComponent().getClassName());
        assertEquals(Constant.SETTING_ABOUT, about.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE).getString(BasicConstant.IntentKeysBase.WEB_URL));
    }
}
