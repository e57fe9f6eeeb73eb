package com.dorvalia.screen.capture.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvalia.screen.capture.AppConfig;
import com.dorvalia.screen.capture.R;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** The device's side for these tests: the app's two services bound as on a device, overlays, the shade. */
final class ServicesSupport {

    private ServicesSupport() {
    }

    /** Static state the app keeps across screens starts clean: EventBus subscribers and the ball flag. */
    static void reset() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.setShowFloatWindow(false);
    }

    /** FloatService, then NotificationService (which binds FloatService in its onCreate), bindable by the screens. */
    static NotificationService services(Application app) {
        Intent floatIntent = new Intent(app, FloatService.class);
        FloatService floatService = Robolectric.buildService(FloatService.class, floatIntent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(floatIntent, floatIntent.getComponent(), floatService.onBind(floatIntent));
        Intent notificationIntent = new Intent(app, NotificationService.class);
        NotificationService notification = Robolectric.buildService(NotificationService.class, notificationIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(notificationIntent, notificationIntent.getComponent(), notification.onBind(notificationIntent));
        shadowOf(Looper.getMainLooper()).idle();
        return notification;
    }

    /** The overlay windows on screen. */
    static List<View> overlays(Application app) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** The ball's view, or null when no ball is shown. */
    static View ball(Application app) {
        for (View v : overlays(app)) {
            if (v.findViewById(R.id.rlBall) != null) {
                return v.findViewById(R.id.rlBall);
            }
        }
        return null;
    }

    /** A finger down on the view, moved by dx, dy, and lifted at once. */
    static void touch(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    /** Presses a button of the app's notification as the shade draws it; its PendingIntent reaches the service. */
    static void press(Application app, int id) {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        View shade = shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        shade.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drops what the app started so far. */
    static void drain(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    /**
     * The permission screen that the app started last: its notice is accepted, and the overlay
     * settings screen it opens, which gives no result back, is left with drawing over apps allowed.
     */
    static ActivityCapturePermission allowOverlayThroughPermissionScreen(Application app) {
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCapturePermission.class.getName(), ask.getComponent().getClassName());
        ActivityCapturePermission permission = Robolectric.buildActivity(ActivityCapturePermission.class, ask).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_notice_sure).performClick();
        ShadowActivity.IntentForResult overlaySettings = shadowOf(permission).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlaySettings.intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(permission).receiveResult(overlaySettings.intent, Activity.RESULT_CANCELED, null);
        return permission;
    }

    static Intent nextService(Application app) {
        return shadowOf(app).getNextStartedService();
    }
}
