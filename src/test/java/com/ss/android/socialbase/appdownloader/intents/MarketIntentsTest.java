/*
 * Tests the market intent builders with empty global settings. MarketIntent points at the app's
 * own package and starts a new task. PlainExtrasIntent, OppoSimpleIntent and OppoPriorityIntent
 * put the package into some extra and set clear-task. ActionIntent still sets clear-task with no
 * extra keys configured, and OppoSimpleIntent's action begins with oppo. UrlDataIntent and
 * JsonExtrasIntent return null without their settings.
 */
package com.ss.android.socialbase.appdownloader.intents;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketIntentsTest {
    private static final String PKG = "com.example.game";

    /**
     * Looks through every extra value for PKG, since the key that holds the package differs from
     * one builder to another.
     */
    private static boolean carriesPackage(Intent intent) {
        for (String key : intent.getExtras().keySet()) {
            if (PKG.equals(intent.getExtras().get(key))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachBuilderMakesItsIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Global settings with nothing configured, passed to every builder below.
        DownloadSetting empty = DownloadSetting.obtainGlobal();

        Intent market = new MarketIntent(app).createIntent();
        // The market link's data ends with the app's own package name, and the intent has
        // FLAG_ACTIVITY_NEW_TASK set.
        assertTrue(market.getData().toString().endsWith(app.getPackageName()));
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        for (BaseIntentBuilder builder : new BaseIntentBuilder[]{new PlainExtrasIntent(app, empty, PKG),
                new OppoSimpleIntent(app, empty, PKG), new OppoPriorityIntent(app, empty, PKG)}) {
            Intent intent = builder.createIntent();
            assertTrue(carriesPackage(intent));
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
        // its extra keys come from settings: without them only the action and flags are set
        assertTrue((new ActionIntent(app, empty, PKG).createIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(new OppoSimpleIntent(app, empty, PKG).createIntent().getAction().startsWith("oppo"));

        // without their settings these two give no intent
        assertNull(new UrlDataIntent(app, empty, PKG).createIntent());
        assertNull(new JsonExtrasIntent(app, empty, PKG, new JSONObject()).createIntent());
    }
}
