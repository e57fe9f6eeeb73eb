/*
 * Tests that DeviceInfo.buildInfo contains the OS release and the build id, and that
 * DownloadException puts its own message, the error info's description and the cause's message
 * into getMessage. It also checks that code and subCode are copied, that all-null arguments give a
 * message without the text null, and that DownloadErrorInfo.messages has 11 entries.
 */
package com.ss.android.socialbase.appdownloader.environment.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.ss.android.socialbase.appdownloader.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadExceptionTest {
    @Test
    public void deviceInfoAndDownloadException() {
        assertTrue(DeviceInfo.buildInfo.contains(Build.VERSION.RELEASE));
        assertTrue(DeviceInfo.buildInfo.contains(Build.ID));

        // An anonymous error info with code 3 and sub code 7; the test only checks that these two
        // values are copied into the exception.
        DownloadErrorInfo info = new DownloadErrorInfo() {
            public int getCode() { return 3; }
            public int getSubCode() { return 7; }
            public String getDescription() { return "disk full"; }
        };
        DownloadException e = new DownloadException("save failed", info, new IllegalStateException("io"));
        assertTrue(e.getMessage().startsWith("save failed"));
        assertTrue(e.getMessage().contains("disk full"));
        assertTrue(e.getMessage().contains("io"));
        assertEquals(3, e.code);
        assertEquals(7, e.subCode);
        assertFalse(new DownloadException(null, null, null).getMessage().contains("null"));
        assertEquals(11, DownloadErrorInfo.messages.length);
    }
}
