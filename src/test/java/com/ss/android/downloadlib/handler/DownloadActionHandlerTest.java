/*
 * Tests how an ad download click is handled once its package is already installed: the app is
 * opened instead of downloaded, and a download record is stored. A click whose package cannot be
 * launched returns false and leaves its id missing. The package manager shadow gets one activity
 * with a MAIN/LAUNCHER filter, which makes only com.example.game launchable.
 */
package com.ss.android.downloadlib.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdDownloadRecord;
import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.downloadlib.addownload.model.AdClickContext;
import com.ss.android.downloadlib.addownload.model.DownloadRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadActionHandlerTest {
    @Test
    public void clickOnAnInstalledAppOpensItAndSavesTheRecord() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is set up with the application before any handler call.
        AdDownloadManager.init(app);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        // Adding the activity and its launcher filter lets a launch intent for com.example.game
        // resolve, so the handler can open it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
        launcher.addCategory("android.intent.category.LAUNCHER");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // Id 11 serves as both the click's id and the model's id; before the click, no task exists
        // for it.
        AdClickContext installed = new AdClickContext(11, new AdDownloadModel(11, "com.example.game", null), null, null);
        assertTrue(DownloadActionHandler.isTaskMissing(11));
        // Opening succeeds, and the stored record for 11 has status 2, type 4 and source 2, after
        // which the id no longer counts as missing.
        assertTrue(DownloadActionHandler.sendOpenEventFor(installed, 1));

        AdDownloadRecord record = DownloadRecordManager.getInstance().getRecord(11);
        assertEquals(2, record.getStatus());
        assertEquals(4, record.getType());
        assertEquals(2, record.getSource());
        assertFalse(DownloadActionHandler.isTaskMissing(11));

        AdClickContext missing = new AdClickContext(12, new AdDownloadModel(12, "com.example.absent", null), null, null);
        // Nothing is registered for com.example.absent, so no app opens, false comes back, and id
        // 12 still counts as missing.
        assertFalse(DownloadActionHandler.sendOpenEventFor(missing, 1));
        assertTrue(DownloadActionHandler.isTaskMissing(12));
    }
}
