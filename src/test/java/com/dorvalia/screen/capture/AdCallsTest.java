/*
 * Runs the app's TX ad adapters, the banner helper, the ad screen, the launch-to-main path and the
 * analytics helper under Robolectric. EventRecorder shadows UMPostUtils and copies every event map
 * into a static list that is cleared before each test. The other tests collect listener answers,
 * in order, in answers. The launch test follows the app's own flow: it runs the launch screen,
 * takes the intent that screen starts, binds the main screen's services, then searches the log.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.screen.capture.service.FloatService;
import com.dorvalia.screen.capture.service.NotificationService;
import com.dorvalia.screen.capture.util.UMUtil;
import com.dorvalia.screen.capture.util.ad.AdUtil;
import com.dorvalia.screen.capture.view.activity.ActivityLaunch;
import com.dorvalia.screen.capture.view.activity.FetchADActivity;
import com.dorvalia.screen.capture.view.activity.MainActivity;
import com.zenvivel.umlibrary.UMPostUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.Interaction.Interaction_API_TX;
import api.reward.Reward_API_TX;
import api.splash.Splash_API_TX;
import lorvelio.txInterstitial.TX_Interstitial;
import lorvelio.txReward.TX_Reward;
import lorvelio.txSplash.TX_Splash;

/** Ads and analytics on their stand-ins: every load answers "no ad", events go to UMPostUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenvivel.umlibrary", shadows = AdCallsTest.EventRecorder.class)
public class AdCallsTest {

    /** Keeps the maps handed to the analytics stand-in. */
    @Implements(UMPostUtils.class)
    public static class EventRecorder {
        /**
         * Static because Robolectric creates shadow instances itself; the list therefore outlives
         * each test and is emptied in clear().
         */
        static final List<Map<String, String>> maps = new ArrayList<>();

        @Implementation
        public void onEventMap(Context context, String eventId, Map<String, String> map) {
            // Copied, so later changes to the caller's map do not alter what was recorded.
            maps.add(new HashMap<>(map));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void clear() {
        EventRecorder.maps.clear();
    }

    @Test
    public void txAdaptersPassNoAdOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TX_Splash().loadSplashTx(new FrameLayout(activity), "splash", new Splash_API_TX.TXSplashListener() {
            public void onLoaded() { answers.add("loaded"); }
            public void onPresent() { answers.add("present"); }
            public void onDismissed() { answers.add("dismissed"); }
            public void onFailed(String code, String msg) { answers.add("splash " + msg); }
            public void onClick() { answers.add("click"); }
        });
        new TX_Reward().LoadTXReward(activity, "reward", (code, msg) -> answers.add("reward " + msg));
        TX_Interstitial interstitial = new TX_Interstitial();
        Interaction_API_TX.TXInteractionListener l = new Interaction_API_TX.TXInteractionListener() {
            public void onFullScreenVideoCachedReady() { answers.add("ready"); }
            public void onError(int code, String msg) { answers.add("interstitial " + code + " " + msg); }
            public void onClicked() { answers.add("clicked"); }
            public void onClosed() { answers.add("closed"); }
            public void onShow() { answers.add("show"); }
        };
        interstitial.loadTxInteraction(activity, "inter", true, l);
        interstitial.loadTxInteraction(activity, "inter", false, l);
        // Each adapter fails with "no ad" before its load call returns. The interstitial gives
        // code -1 with either value of its third argument, and no success callback runs.
        assertEquals(List.of("splash no ad", "reward no ad", "interstitial -1 no ad", "interstitial -1 no ad"), answers);
    }

    @Test
    public void bannerLeavesItsContainerEmpty() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // One child and GONE beforehand, so the test can see whether the helper removes children
        // or changes visibility.
        container.addView(new View(activity));
        container.setVisibility(View.GONE);
        AdUtil.loadTTBannerFeedAd(activity, Constant.TT_BANNER_ID, container, 360, 240, new AdUtil.IAdUtil() {
            public void onLoadComplete() { answers.add("complete"); }
            public void onLoadError(String msg) { answers.add(msg); }
        });
        assertEquals(List.of("no ad"), answers);
        // The failed load leaves the container with no children.
        assertEquals(0, container.getChildCount());
        // the notice dialog's path: with banners switched off the container is handed back untouched
        assertTrue(AdUtil.AdShow.loadTTBanner(activity, container) == container);
        // Visibility is left as it was.
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void adScreenClosesWhenNoAdComes() {
        Intent intent = new Intent(app, FetchADActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no ad, the screen is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(FetchADActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void mainScreenFullVideoLogsNoAd() {
        SharedPreferenceUtil.setParam(Constant.SharedPreferencesKey.sp_first_launch, 1);
        Robolectric.buildActivity(ActivityLaunch.class).setup();
        // Advances the main looper's clock ten seconds, so the launch screen's delayed work,
        // including its start of the main screen, runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // the half-splash switch is off on the stand-in: the launch's flags are all turned on
        for (String key : toMain.getExtras().keySet()) {
            toMain.putExtra(key, true);
        }
        // the screen's services connect as on a device
        for (Class<? extends Service> cls : List.of(FloatService.class, NotificationService.class)) {
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls),
                    Robolectric.buildService(cls).create().get().onBind(null));
        }
        // Drops earlier logs, so only the main screen's output is searched.
        ShadowLog.clear();
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any error-level entry starting with "no ad" is enough; other entries are ignored.
            logged |= item.type == Log.ERROR && item.msg.startsWith("no ad");
        }
        assertTrue(logged);
    }

    @Test
    public void analyticsEventsCarryOnePairEach() {
        // pageAction("page", "tag") should record the single pair page=tag, and
        // functionAction("func", "from") the pair func=from.
        UMUtil.getInstance(app).pageAction("page", "tag");
        UMUtil.getInstance(app).functionAction("func", "from");
        HashMap<String, String> own = new HashMap<>(Map.of("a", "1", "b", "2"));
        UMUtil.getInstance(app).functionAction(own);
        // The passed map is recorded with both its pairs, and all three maps arrive in call order.
        // Equality is by content, since the recorder keeps copies.
        assertEquals(List.of(Map.of("page", "tag"), Map.of("func", "from"), own), EventRecorder.maps);
    }
}
