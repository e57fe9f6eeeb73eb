package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private Application app;
    private DownloadInfo info;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DownloadComponentManager.setAppContext(app);
        int id = DownloadCoreHolder.getInstance().addDownloadTask(new DownloadTask(app, "https://example.com/demo.apk", "Demo", "application/vnd.android.package-archive"));
        info = Downloader.getInstance(app).getDownloadInfo(id);
        info.setBytes(50, 100);
    }

    /** The texts are looked up by names this app does not have: the item is dropped, not shown. */
    @Test
    public void notificationWithoutItsStringsIsDropped() {
        DownloadNotification item = new DownloadNotification(app, info.getId(), null, null, null, null);
        item.updateNotificationItem(info);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int status : new int[]{1, -2, -1, -3, 0}) {
            item.refreshStatus(status, null, false, true);
        }
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals("sdk_download", ApkInstallHelper.getDefaultChannelId(app));
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("sdk_download").getImportance());
    }

    @Test
    public void serviceActionsPauseResumeAndRestartTheTask() {
        DownloadHandlerService service = Robolectric.buildService(DownloadHandlerService.class).create().get();

        DownloadHandlerService.dispatchStatusAction(service, info, null, null);
        assertEquals(-2, info.getStatus());
        DownloadHandlerService.dispatchStatusAction(service, info, null, null);
        assertEquals(1, info.getStatus());
        info.setStatus(-1);
        DownloadHandlerService.dispatchStatusAction(service, info, null, null);
        assertEquals(1, info.getStatus());

        service.onStartCommand(new Intent(), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
