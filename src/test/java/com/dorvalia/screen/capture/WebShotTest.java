/*
 * Drives the address screen, the page screen with its long capture, and the in-app web page opened
 * from settings, under Robolectric. The helpers chain like a user: preview builds the address
 * screen, go types an address and taps Go and returns the intent started, page builds the page
 * screen from that intent and fires the WebViewClient's start and finish by hand, and capture taps
 * the capture button and answers the consent screen. Choreographer frames are paused, so the
 * scroll animation moves only as idle lets time pass in 16 ms frames. The test object itself
 * subscribes to EventBus to record the float ball's show and hide events and to copy them into
 * AppConfig.
 */
package com.dorvalia.screen.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.SharedPreferenceUtil;
import com.dorvalia.common.view.ActivityWeb;
import com.dorvalia.screen.capture.bean.HistoryWebBean;
import com.dorvalia.screen.capture.event.EventFloatBall;
import com.dorvalia.screen.capture.util.PermissionUtil;
import com.dorvalia.screen.capture.util.screenshot.ScreenshotUtils;
import com.dorvalia.screen.capture.view.activity.ActivityCapturePermission;
import com.dorvalia.screen.capture.view.activity.ActivityPicResult;
import com.dorvalia.screen.capture.view.activity.ActivitySetting;
import com.dorvalia.screen.capture.view.activity.ActivityWebShot;
import com.dorvalia.screen.capture.view.activity.ActivityWebShotPreview;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Web long screenshot (job 14) and the in-app web page (job 15). */
@RunWith(RobolectricTestRunner.class)
public class WebShotTest {

    /**
     * The shadow application records every activity started, so the helpers read the next started
     * intent from it.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Each float-ball event's show flag, in the order the events arrive.
     */
    private final List<Boolean> ball = new ArrayList<>();

    @Before
    public void freshState() {
        // Clearing EventBus's static default instance gives each test a new bus, so a subscriber
        // from an earlier test cannot receive this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Each test starts with the ball marked hidden; the capture test sets it to showing
        // itself.
        AppConfig.setShowFloatWindow(false);
        // the scroll chain runs on frames: they come only as the test lets time pass
        ShadowChoreographer.setPaused(true);
    }

    /**
     * This subscriber is registered only by the test that checks the ball's events.
     */
    @Subscribe
    public void onEvent(EventFloatBall event) {
        ball.add(event.isShow());
        AppConfig.setShowFloatWindow(event.isShow()); // the ball's show/remove keep this flag
    }

    /** Lets ms pass frame by frame (one long jump of the clock gives no frames in between). */
    private static void idle(long ms) {
        // The steps are 16 ms, about one frame at 60 fps; for example idle(100) runs the steps t =
        // 0, 16, …, 96, seven in all, which is 112 ms.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private ActivityWebShotPreview preview() {
        // setup runs create, start and resume, so the address views exist and can be found.
        return Robolectric.buildActivity(ActivityWebShotPreview.class).setup().get();
    }

    /** The address screen's Go: the intent it starts, or null. */
    private Intent go(ActivityWebShotPreview preview, String address) {
        ((EditText) preview.findViewById(R.id.edAddress)).setText(address);
        // Tapping the Go button starts the next screen, or refuses the address.
        preview.findViewById(R.id.tvBtn).performClick();
        // This is null when the address was refused and nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The page screen for the address the address screen opens, its page loaded. */
    private ActivityWebShot page(String address) {
        // The page screen is built from the intent Go started, so the address reaches it the way
        // the app passes it.
        ActivityWebShot shot = Robolectric.buildActivity(ActivityWebShot.class, go(preview(), address)).setup().get();
        WebView web = shot.findViewById(R.id.vWeb);
        // The shadow WebView loads nothing, so the client's start and finish callbacks are fired
        // by hand with the URL it was told to load; after them the address is in the web history,
        // as the tests read it.
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        return shot;
    }

    private List<HistoryWebBean> webHistory() {
        // The history is a JSON list under one preference key, read back into beans with Gson; the
        // newest entry is at index 0.
        return new Gson().fromJson((String) SharedPreferenceUtil.getParam(Constant.SharedPreferencesKey.sp_history_web, ""),
                new TypeToken<List<HistoryWebBean>>() { }.getType());
    }

    /** Capture button, then the consent screen it opens answered with resultCode. */
    private void capture(ActivityWebShot shot, int resultCode) {
        // Both permission groups are granted before the tap, so the tap goes on to open the
        // consent screen.
        shadowOf(app).grantPermissions(PermissionUtil.cardPermission);
        shadowOf(app).grantPermissions(PermissionUtil.locationPermission);
        shot.findViewById(R.id.llScroll).performClick();
        // Robolectric does not launch the started activity, so the consent screen is built from
        // the intent the tap started.
        Activity consent = Robolectric.buildActivity(ActivityCapturePermission.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The consent screen starts an activity for a result; receiveResult answers that request,
        // with an empty data Intent for RESULT_OK and null for a refusal.
        Intent request = shadowOf(consent).getNextStartedActivityForResult().intent;
        shadowOf(consent).receiveResult(request, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
    }

    @Test
    public void tagsFillTheAddressAndGoOpensThePage() {
        ActivityWebShotPreview preview = preview();
        ViewGroup tags = preview.findViewById(R.id.vTag);
        EditText address = preview.findViewById(R.id.edAddress);
        tags.getChildAt(1).performClick();
        address.append("example");
        address.setSelection(address.length());
        tags.getChildAt(3).performClick();
        address.setSelection(7);
        tags.getChildAt(2).performClick();
        assertEquals("http://www.example.com", address.getText().toString());
        // A non-empty address marks the Go button selected; clearing the address unselects it
        // again.
        assertTrue(preview.findViewById(R.id.tvBtn).isSelected());
        Intent next = go(preview, address.getText().toString());
        assertEquals(ActivityWebShot.class.getName(), next.getComponent().getClassName());
        // The address travels in a bundle extra under WEB_URL, not as a top-level extra.
        assertEquals("http://www.example.com", next.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.WEB_URL));
        preview.findViewById(R.id.ivClear).performClick();
        assertEquals("", address.getText().toString());
        assertFalse(preview.findViewById(R.id.tvBtn).isSelected());
    }

    @Test
    public void addressFailingTheCheckIsRefused() {
        // An address with no scheme fails the check, so nothing starts and a toast explains why.
        assertNull(go(preview(), "example"));
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void captureScrollsSavesTheTallPictureAndEntersTheHistories() {
        ActivityWebShot shot = page("https://example.com");
        // Loading the page alone is enough to put its address first in the web history.
        assertEquals("https://example.com", webHistory().get(0).getAddress());
        View rlAll = shot.findViewById(R.id.rlAll);
        View svWeb = shot.findViewById(R.id.svWeb);
        // the page's content: three thousand pixels high
        shot.findViewById(R.id.vWeb).getLayoutParams().height = 3000;
        // requestLayout plus a few frames let the 3000-pixel height be measured before the capture
        // starts.
        shot.findViewById(R.id.vWeb).requestLayout();
        idle(100);
        // With the ball marked showing and the test subscribed, the capture's hide and re-show
        // events are recorded.
        AppConfig.setShowFloatWindow(true);
        EventBus.getDefault().register(this);

        capture(shot, Activity.RESULT_OK);
        // The border marks a capture in progress.
        assertEquals(View.VISIBLE, shot.findViewById(R.id.vBorder).getVisibility());
        // Two scroll durations plus some slack, passed frame by frame, must move the view further
        // than one scroll step.
        idle(2 * Constant.SCROLL_HEIGHT_DURATION + 500);
        assertTrue(svWeb.getScrollY() > Constant.SCROLL_HEIGHT_PER_TIME);
        // A second tap on the capture button stops the capture.
        shot.findViewById(R.id.llScroll).performClick();
        idle(100);

        assertEquals(View.GONE, shot.findViewById(R.id.vBorder).getVisibility());
        // The ball hid (false) when the capture began and came back (true) when it ended, with no
        // other events.
        assertEquals(List.of(false, true), ball);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        String path = result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL);
        assertTrue(new File(path).exists());
        // The saved picture is also the newest entry in the screenshot history.
        assertEquals(path, ScreenshotUtils.getHistoryList().get(0).getResPathAbs());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // The picture is as tall as the distance scrolled plus the visible area; for example, a
        // scroll of 1200 with a 600-high rlAll gives 1800.
        assertEquals(svWeb.getScrollY() + rlAll.getMeasuredHeight(), size.outHeight);
    }

    @Test
    public void aNewPageDuringACaptureEndsItAndSavesThePicture() {
        ActivityWebShot shot = page("https://example.com");
        shot.findViewById(R.id.vWeb).getLayoutParams().height = 3000;
        shot.findViewById(R.id.vWeb).requestLayout();
        idle(100);
        capture(shot, Activity.RESULT_OK);
        // The capture is left partway, after one scroll duration.
        idle(Constant.SCROLL_HEIGHT_DURATION + 100);
        // a link on the page, or a redirect
        WebView web = shot.findViewById(R.id.vWeb);
        // A new page starting during the capture ends it just as a stop tap would, and the picture
        // so far is saved.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/next", null);
        idle(100);
        assertEquals(View.GONE, shot.findViewById(R.id.vBorder).getVisibility());
        assertFalse(shot.findViewById(R.id.llScroll).isSelected());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityPicResult.class.getName(), result.getComponent().getClassName());
        assertTrue(new File(result.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PIC_URL_LOCAL)).exists());
    }

    /** A page's file input whose accept attribute gives these types. */
    private static WebChromeClient.FileChooserParams accepting(String... types) {
        // Only the accept types vary between tests; the other members give plain values for a
        // single-file open.
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return types;
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /** The type of files that the picker opened for the page's file input asks for. */
    private static String pickerType(ActivityWebShot shot, WebChromeClient.FileChooserParams params) {
        WebView web = shot.findViewById(R.id.vWeb);
        // A callback that does nothing, since only the intent that gets started is checked.
        ValueCallback<Uri[]> upload = uris -> { };
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, upload, params);
        // The picker is a chooser that wraps the real pick intent in EXTRA_INTENT, whose type is
        // the MIME type asked for.
        Intent chooser = shadowOf(shot).getNextStartedActivityForResult().intent;
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType();
    }

    @Test
    public void fileInputWithoutAcceptGetsTheDefaultType() {
        ActivityWebShot shot = page("https://example.com");
        // No accept types, and a single empty type, both get the same non-empty fallback, while a
        // given type is passed through unchanged.
        String fallback = pickerType(shot, accepting());
        assertFalse(fallback.isEmpty());
        assertEquals(fallback, pickerType(shot, accepting("")));
        assertEquals("image/*", pickerType(shot, accepting("image/*")));
    }

    @Test
    public void refusedConsentStartsNoCapture() {
        ActivityWebShot shot = page("https://example.com");
        // With RESULT_CANCELED the consent is refused.
        capture(shot, Activity.RESULT_CANCELED);
        // A full scroll duration passes, yet the border stays hidden, the button is not selected
        // and nothing has scrolled.
        idle(Constant.SCROLL_HEIGHT_DURATION);
        assertEquals(View.GONE, shot.findViewById(R.id.vBorder).getVisibility());
        assertFalse(shot.findViewById(R.id.llScroll).isSelected());
        assertEquals(0, shot.findViewById(R.id.svWeb).getScrollY());
    }

    @Test
    public void repeatedAddressMovesToTheTopOfTheWebHistory() {
        page("https://example.com");
        page("https://example.org");
        // Three loads of two distinct addresses leave two rows, and the repeated address has moved
        // to the top instead of adding a row.
        page("https://example.com");
        List<HistoryWebBean> history = webHistory();
        assertEquals(2, history.size());
        assertEquals("https://example.com", history.get(0).getAddress());
        assertEquals("https://example.org", history.get(1).getAddress());
        ActivityWebShotPreview preview = preview();
        // Once the history holds entries, the address screen shows its history section.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.llHistory).getVisibility());
    }

    @Test
    public void aboutRowOpensTheWebPageWithItsTitleAndAddress() {
        Activity setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.llAbout).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The About row may start other activities first; the loop skips to the first one for
        // ActivityWeb, and if none comes the null makes the next line fail.
        while (intent != null && !ActivityWeb.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        Bundle bundle = intent.getBundleExtra(BasicConstant.IntentKeysBase.BUNDLE);
        Activity web = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        // The web screen shows the title and loads the address that the settings screen put in the
        // bundle.
        assertEquals(bundle.getString(BasicConstant.IntentKeysBase.TITLE),
                ((TextView) web.findViewById(com.dorvalia.common.R.id.common_web_title)).getText().toString());
        assertEquals(bundle.getString(BasicConstant.IntentKeysBase.WEB_URL),
                shadowOf((WebView) web.findViewById(com.dorvalia.common.R.id.common_web_view)).getLastLoadedUrl());
        // The back button finishes the web screen.
        web.findViewById(com.dorvalia.common.R.id.common_web_back).performClick();
        assertTrue(web.isFinishing());
    }
}
