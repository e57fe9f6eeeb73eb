/*
 * Drives ActivityLaunch under Robolectric from a launcher intent and checks each branch of the
 * start. These branches are the agreement dialog shown while AppConfig reports a first start, its
 * tick box and its agree, refuse and link actions, the countdown splash that hands over to
 * MainActivity, and the ad screen started when the main screen returns from the background. Each
 * test builds the screen through launch() and advances the main looper by fixed amounts with
 * idle() so that delayed posts fire. Results are read from the application shadow's queue of
 * started activities, from the fragment manager and from the first-launch preference.
 * secondStart() stores the accepted value and reruns the application's onCreate before launching,
 * so the agreement is skipped.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.view.ActivityWeb;
import com.dorvalia.screen.capture.view.activity.ActivityLaunch;
import com.dorvalia.screen.capture.view.activity.FetchADActivity;
import com.dorvalia.screen.capture.view.activity.MainActivity;
import com.dorvalia.screen.capture.weight.dialog.WelcomeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** App start, the first-start agreement gate, the splash and the return from the background. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The manifest's providers, which a device creates with the process. */
    @Before
    public void providers() {
        // Only this provider is created for every test; androidx.startup's InitializationProvider
        // is created only in the background test that needs it.
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
    }

    private ActivityController<ActivityLaunch> launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER gives the activity the same intent as a tap on the
        // home-screen icon; setup() then drives it through create, start, resume and visible.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivityLaunch.class);
        return Robolectric.buildActivity(ActivityLaunch.class, intent).setup();
    }

    /** A start after the agreement was accepted, with its splash up. */
    private ActivityLaunch secondStart() {
        // 1 is the value the agree step writes, as the first test reads back, so the screen
        // behaves as after an accepted agreement.
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
        // The application's setup runs again with the stored value already in place, which the
        // second-start tests rely on to see no agreement dialog.
        app.onCreate();
        ActivityLaunch activity = launch().get();
        // The same 300 ms every test waits before looking for the dialog or the splash, so their
        // delayed posts have run.
        idle(300);
        return activity;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs only the tasks due within that
        // window; anything delayed longer stays pending for a later call.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static WelcomeDialog agreement(ActivityLaunch activity) {
        // Returns null when no fragment carries the tag, which the tests read as "the dialog is
        // closed"; the cast assumes only a WelcomeDialog uses that tag.
        return (WelcomeDialog) activity.getSupportFragmentManager().findFragmentByTag("AgreementDialog");
    }

    @Test
    public void firstStartAgreeWithTickOpensGateThenSplashThenMain() {
        // Each Robolectric test starts with empty preferences, so the app reports a first start
        // without any setup.
        assertTrue(AppConfig.isFirstStart());
        ActivityLaunch activity = launch().get();
        idle(300);
        WelcomeDialog dialog = agreement(activity);
        assertNotNull(dialog);
        View root = dialog.getView();
        // The tick box must be set before agree, otherwise agree only shows a toast, as
        // agreeWithoutTickToastsAndStays shows.
        root.findViewById(R.id.cb_dw).performClick();
        root.findViewById(R.id.btn_dw_agree).performClick();
        // idle() with no time runs the tasks already due without moving the clock, so the checks
        // below see the state agree leaves before any delayed step.
        shadowOf(Looper.getMainLooper()).idle();
        // getParam falls back to 0 when nothing is stored, so reading 1 proves agree wrote the
        // preference.
        assertEquals(1, (int) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_first_launch, 0));
        assertFalse(AppConfig.isFirstStart());
        assertNull(agreement(activity));
        idle(300);
        // the logo splash counts down with its skip button
        TextView skip = activity.findViewById(com.zenvivel.switchmodel.R.id.skipText);
        assertEquals(View.VISIBLE, skip.getVisibility());
        String first = skip.getText().toString();
        // After 1000 ms of countdown the label must differ from its first text, yet no activity
        // may have started.
        idle(1000);
        assertFalse(first.equals(skip.getText().toString()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A further 1500 ms reaches the hand-over: the splash ends between 1000 and 2500 ms after
        // it appeared, then MainActivity is started and the launch screen finishes.
        idle(1500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementAfterTheScreenIsRecreatedIsOneDialogThatAgreeCloses() {
        ActivityController<ActivityLaunch> launch = launch();
        idle(300);
        // Recreating after the dialog is up checks restoration; after one agree the tag lookup
        // must find nothing, so no second copy of the dialog survived.
        launch.recreate();
        idle(300);
        ActivityLaunch activity = launch.get();
        View root = agreement(activity).getView();
        root.findViewById(R.id.cb_dw).performClick();
        root.findViewById(R.id.btn_dw_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.isFirstStart());
        assertNull(agreement(activity));
    }

    @Test
    public void agreeWithoutTickToastsAndStays() {
        ActivityLaunch activity = launch().get();
        idle(300);
        agreement(activity).getView().findViewById(R.id.btn_dw_agree).performClick();
        // 3000 ms is longer than the 2500 ms the first test needs for the hand-over, so a start,
        // had there been one, would already be queued.
        idle(3000);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(AppConfig.isFirstStart());
        assertNotNull(agreement(activity));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refuseLeavesTheApp() {
        ActivityLaunch activity = launch().get();
        idle(300);
        SecurityManager before = System.getSecurityManager();
        // -1 marks that exit was never reached; the handler overwrites it with the status passed
        // to System.exit.
        int[] exit = {-1};
        // The manager turns System.exit into a SecurityException and records its status, so refuse
        // can be checked without ending the JVM; checkPermission is overridden so every other
        // check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            agreement(activity).getView().findViewById(R.id.btn_dw_refuse).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests do not run under the exit-blocking manager.
            System.setSecurityManager(before);
        }
        // Status 0 together with a finishing screen and a still-first start means refuse quits
        // without storing agreement.
        assertEquals(0, exit[0]);
        assertTrue(activity.isFinishing());
        assertTrue(AppConfig.isFirstStart());
    }

    @Test
    public void secondStartSkipsAgreementAndSkipGoesToMain() {
        ActivityLaunch activity = secondStart();
        assertNull(agreement(activity));
        // Clicking skip ends the splash at once, so 500 ms is enough for MainActivity to be
        // started.
        activity.findViewById(com.zenvivel.switchmodel.R.id.skipText).performClick();
        idle(500);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Full-screen ad loads the main screen asked for (each answers "no ad" in the log). */
    private static long adLoads() {
        // Logs accumulate over a test, so callers compare a count taken before and after a step
        // rather than an absolute number.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.startsWith("no ad")).count();
    }

    @Test
    public void mainScreenAlreadyOpenTakesTheHalfSplashFlagOfTheNewStart() {
        ActivityLaunch activity = secondStart();
        activity.findViewById(com.zenvivel.switchmodel.R.id.skipText).performClick();
        idle(500);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // the same start with the half-splash ad switched on
        Intent withAd = new Intent(start);
        // Every extra of the captured start is overwritten with true, which assumes those extras
        // are booleans; the result is the same start with the half-splash flag set.
        for (String key : start.getExtras().keySet()) {
            withAd.putExtra(key, true);
        }
        // The services must be registered before setup(), so the main screen's bindings connect.
        MainScreenTest.services(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        long loads = adLoads();
        main.newIntent(withAd);
        // The flagged intent causes exactly one more ad load.
        assertEquals(loads + 1, adLoads());
        main.newIntent(start);
        // The plain intent adds none, so the count stays at loads + 1.
        assertEquals(loads + 1, adLoads());
    }

    @Test
    public void agreementLinksOpenTheWebPage() {
        ActivityLaunch activity = launch().get();
        idle(300);
        TextView notice = agreement(activity).getView().findViewById(R.id.tv_dw_notice);
        Spanned text = (Spanned) notice.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two spans in text order, service first and privacy second, which is the order
        // urls pairs with i.
        assertEquals(2, links.length);
        String[] urls = {Constant.AGREEMENT_SERVICE, Constant.AGREEMENT_PRIVATE};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(notice);
            // getNextStartedActivity removes the intent it returns, so each pass reads the start
            // its own click made.
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
            Bundle bundle = web.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
            assertEquals(urls[i], bundle.getString(BasicConstant.IntentKeysBase.WEB_URL));
        }
    }

    @Test
    public void backFromBackgroundOpensAdScreenWhichClosesOnNoAd() {
        // Created only here, so the androidx.startup initializers are in place for the
        // background-and-return steps below.
        Robolectric.buildContentProvider(InitializationProvider.class).create();
        // before the agreement: home and back on its web page shows no ad screen
        ActivityController<ActivityLaunch> first = launch();
        idle(300);
        TextView notice = agreement(first.get()).getView().findViewById(R.id.tv_dw_notice);
        ((Spanned) notice.getText()).getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(notice);
        ActivityController<ActivityWeb> web = Robolectric.buildActivity(ActivityWeb.class, shadowOf(app).getNextStartedActivity()).setup();
        // Both screens go to the background before the agreement is accepted; returning to the web
        // page must start nothing.
        first.pause().stop();
        web.pause().stop();
        idle(1000);
        web.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        // The first start is torn down completely before the preference marks the agreement as
        // accepted.
        web.pause().stop().destroy();
        first.destroy();
        idle(1000);
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
        ActivityController<ActivityLaunch> launch = launch();
        // home and back during the splash: the launch screen shows no ad screen
        launch.pause().stop();
        idle(1000);
        launch.restart().resume();
        idle(300);
        launch.get().findViewById(com.zenvivel.switchmodel.R.id.skipText).performClick();
        idle(500);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainScreenTest.services(app);
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The launch screen is destroyed only after the main screen is up, as it would be after
        // its hand-over.
        launch.pause().stop().destroy();
        // home, then back to the app
        mainScreen.pause().stop();
        idle(1000);
        mainScreen.restart().resume();
        Intent ad = shadowOf(app).getNextStartedActivity();
        assertEquals(FetchADActivity.class.getName(), ad.getComponent().getClassName());
        // With no ad to show, FetchADActivity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(FetchADActivity.class, ad).setup().get().isFinishing());
    }
}
