/*
 * Builds MainActivity with its two services connected and checks what the main screen shows and
 * starts: the title, the five menu tiles against R.array.menu_str, the settings icon, the history
 * strip and the double back press. main() registers the services first, because setup() runs the
 * screen's bind calls, then drains the main looper so posted work has finished. Lists are measured
 * and laid out by hand at 1080 by 1920, so RecyclerView creates the view holders that
 * findViewHolderForAdapterPosition returns. services() is package-visible and static because
 * LaunchTest reuses it before building the main screen.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityPicResult;
import com.dorvalia.screen.capture.view.activity.ActivitySetting;
import com.dorvalia.screen.capture.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The main screen: title, menu tiles, history strip, settings icon and the double back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's two services, created so that MainActivity's bindings connect as on a device. */
    static void services(Application app) {
        // Each service is created, its binder taken from onBind, and registered with the
        // application shadow, so a bindService with an equal intent connects to that binder.
        for (Class<? extends Service> cls : java.util.Arrays.asList(FloatService.class, NotificationService.class)) {
            Intent intent = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
        }
    }

    private ActivityController<MainActivity> main() {
        services(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks setup() and the service connections posted, so the assertions see the
        // finished screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void layout(View v) {
        // Without an EXACTLY measure and a layout, the RecyclerView has no size, creates no
        // children, and the view-holder lookup returns null.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void showsTitleFiveTilesAndSettings() {
        MainActivity activity = main().get();
        // Only a non-empty title is required; the text itself is not checked.
        assertFalse(((TextView) activity.findViewById(R.id.tvNormalTitle)).getText().toString().isEmpty());
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        layout(menu);
        String[] titles = activity.getResources().getStringArray(R.array.menu_str);
        assertEquals(5, menu.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            // Tile i must show the i-th entry of menu_str, so adapter order follows the resource
            // array.
            TextView title = menu.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvBtn);
            assertEquals(titles[i], title.getText().toString());
        }
        activity.findViewById(R.id.ivRightIcon).performClick();
        assertEquals(ActivitySetting.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoBackPressesLeave() {
        MainActivity activity = main().get();
        // The first back only toasts; the second, with no time advanced between, finishes the
        // screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyStripOpensTheResultScreen() throws IOException {
        // An empty file is enough, since only its existence and path matter.
        File pic = new File(app.getFilesDir(), "shot.png");
        new FileOutputStream(pic).close();
        // gone.png is never created, so of the two saved entries only shot.png may appear, giving
        // the adapter count of 1 below.
        ScreenshotUtils.saveHistory(new File(app.getFilesDir(), "gone.png").getPath());
        ScreenshotUtils.saveHistory(pic.getPath());
        // Without the card permission the history strip stays hidden.
        MainActivity withoutPermission = main().get();
        assertEquals(View.GONE, withoutPermission.findViewById(R.id.llHistory).getVisibility());
        // The permission is granted and a new screen is built, because the strip's visibility is
        // settled when the activity starts.
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        MainActivity activity = main().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llHistory).getVisibility());
        RecyclerView history = activity.findViewById(R.id.rvHistory);
        layout(history);
        assertEquals(1, history.getAdapter().getItemCount());
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImg).performClick();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        Bundle bundle = result.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        assertEquals(pic.getPath(), bundle.getString(Constant.IntentKeys.PIC_URL_LOCAL));
        // PIC_FROM tells the result screen the picture came from history.
        assertEquals(Constant.Defination.PIC_FROM_HISTORY, bundle.getInt(Constant.IntentKeys.PIC_FROM));
    }
}
