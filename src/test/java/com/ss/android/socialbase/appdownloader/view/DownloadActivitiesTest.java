/*
 * Tests that three activities started with an empty intent finish during startup: the delete-task
 * and unknown-source screens after a full setup, and JumpKllkActivity after create alone.
 */
package com.ss.android.socialbase.appdownloader.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.android.downloadlib.activity.JumpKllkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivitiesTest {
    /** Started without their task, prompt or ad target, the invisible screens close at once. */
    @Test
    public void screensWithoutTheirExtrasCloseAtOnce() {
        // buildActivity with no intent gives each screen an intent without extras.
        Activity delete = Robolectric.buildActivity(DownloadTaskDeleteActivity.class).setup().get();
        Activity unknownSource = Robolectric.buildActivity(JumpUnknownSourceActivity.class).setup().get();
        // Only create runs here, so this screen must already be finishing by the end of onCreate.
        Activity kllk = Robolectric.buildActivity(JumpKllkActivity.class).create().get();

        assertTrue(delete.isFinishing());
        assertTrue(unknownSource.isFinishing());
        assertTrue(kllk.isFinishing());
    }
}
