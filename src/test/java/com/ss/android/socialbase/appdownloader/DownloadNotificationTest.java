/*
 * Tests the download handler service as a notification's action button drives it. The same saved
 * button intent pauses the task, resumes it, restarts it after a failure, and for a finished
 * download whose file exists opens it with ACTION_VIEW. An intent without the button's content
 * makes the service stop itself and start nothing. setUp adds one task and marks 50 of its 100
 * bytes as done.
 */
package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.socialbase.appdownloader.notification.DownloadNotification;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private Application app;
    private DownloadInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The component manager gets the context before the task is added; the id that
        // addDownloadTask returns is then used to fetch the task's DownloadInfo.
        DownloadComponentManager.setAppContext(app);
        int id = DownloadCoreHolder.getInstance().addDownloadTask(new DownloadTask(app, "https://example.com/demo.apk", "Demo", "application/vnd.android.package-archive"));
        info = Downloader.getInstance(app).getDownloadInfo(id);
        info.setBytes(50, 100);
    }

    /** The notification's action button, as its PendingIntent starts the service: pause, resume, restart, install. */
    @Test
    public void serviceActionsPauseResumeRestartAndInstallTheTask() throws Exception {
        DownloadHandlerService service = Robolectric.buildService(DownloadHandlerService.class).create().get();
        // The notification is built for the task's id, and the refreshStatus call makes it create
        // its PendingIntents.
        DownloadNotification item = new DownloadNotification(app, info.getId(), null, null, null, null);
        item.updateNotificationItem(info);
        item.refreshStatus(1, null, false, true);
        // Built last: the action button's PendingIntent (the content intent comes before it).
        List<PendingIntent> created = ReflectionHelpers.getStaticField(ShadowPendingIntent.class, "createdIntents");
        Intent button = shadowOf(created.get(created.size() - 1)).getSavedIntent();

        // Each press moves the status on: from the running task to -2, then back to 1, and from a
        // forced -1 back to 1 again.
        service.onStartCommand(button, 0, 1);
        assertEquals(-2, info.getStatus());
        service.onStartCommand(button, 0, 2);
        assertEquals(1, info.getStatus());
        info.setStatus(-1);
        service.onStartCommand(button, 0, 3);
        assertEquals(1, info.getStatus());

        // A bare Intent makes the service call stopSelf and start no activity.
        service.onStartCommand(new Intent(), 0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The file at the save path under the task's name must exist, and the status must be -3,
        // for the button to start ACTION_VIEW with that file's Uri.
        File apk = new File(info.getSavePath(), info.getName());
        apk.createNewFile();
        info.setStatus(-3);
        service.onStartCommand(button, 0, 5);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
    }
}
