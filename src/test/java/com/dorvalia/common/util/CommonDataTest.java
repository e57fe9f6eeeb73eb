package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorvalia.common.R;
import com.dorvalia.common.util.sys.BasicSystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/** Preferences, cache, time helpers, resource lookups and system info of the common library. */
@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTime();
    }

    @Test
    public void preferencesKeepEachTypeAndIgnoreOthers() {
        SharedPreferenceUtil.setParam("s", "shot");
        SharedPreferenceUtil.setParam("i", 7);
        SharedPreferenceUtil.setParam("l", 9L);
        SharedPreferenceUtil.setParam("f", 1.5f);
        SharedPreferenceUtil.setParam("b", true);
        SharedPreferenceUtil.setParam("d", 2.0);
        assertEquals("shot", SharedPreferenceUtil.getParam("s", ""));
        assertEquals(7, SharedPreferenceUtil.getParam("i", 0));
        assertEquals(9L, SharedPreferenceUtil.getParam("l", 0L));
        assertEquals(1.5f, SharedPreferenceUtil.getParam("f", 0f));
        assertEquals(true, SharedPreferenceUtil.getParam("b", false));
        assertNull(SharedPreferenceUtil.getParam("d", 0.0));
        SharedPreferenceUtil.clear(new String[]{"s"});
        assertEquals("", SharedPreferenceUtil.getParam("s", ""));
    }

    @Test
    public void cacheIsCountedThenCleared() throws Exception {
        File f = new File(app.getCacheDir(), "part");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        assertTrue(MyDataCleanManager.getTotalCacheSize(app).startsWith("2.00"));
        MyDataCleanManager.clearAllCache(app);
        assertEquals(0, MyDataCleanManager.getFolderSize(app.getCacheDir()));
    }

    @Test
    public void timeHelpersOnFixedDates() {
        Date sunday = date(2024, 1, 7);
        assertEquals("Sunday", TimeUtil.dateToWeek(sunday));
        assertEquals("Sat", BasicTimeUtil.dateToWeek2(date(2024, 1, 13)));
        String day = TimeUtil.getDayOfYear(sunday, "yyyy-MM-dd");
        assertTrue(day.startsWith("2024-01-07") && day.endsWith("Sunday"));
        assertTrue(BasicTimeUtil.getDayOfYear(sunday).startsWith("2024-01-07"));
        assertEquals(29, BasicTimeUtil.getDaysCountOfMonth(date(2024, 2, 10)));
        assertEquals("2024-03-01", TimeUtil.getNextDayOfDate(date(2024, 2, 29), 1, "yyyy-MM-dd"));
        assertEquals("2024-02-29", BasicTimeUtil.getLastYearMonth(date(2024, 3, 31), "yyyy-MM-dd"));
        assertEquals(15, TimeUtil.getDifferMonth(date(2022, 11, 5), date(2024, 2, 1)));
        assertNull(BasicTimeUtil.getDay(sunday, "not a pattern q"));
    }

    @Test
    public void resourceLookupsAndSystemInfo() {
        assertEquals(R.drawable.default_img_9, BasicResourceUtil.getDrawableResourceIdByName("default_img_9"));
        assertEquals(R.color.gray_dark, BasicResourceUtil.getColorResourceIdByName("gray_dark"));
        assertEquals(0, BasicResourceUtil.getDrawableResourceIdByName("no_such_image"));
        assertEquals("default_img_9", BasicResourceUtil.getDrawableResourceNameById(R.drawable.default_img_9));
        assertEquals("com.dorvalia.screen.capture", BasicSystemUtil.getPackageName(app));
        assertEquals(10001, BasicSystemUtil.getVersionCode(app));
        assertEquals("1.0.1", BasicSystemUtil.getVerName(app));
        assertEquals("Screen Capture", BasicSystemUtil.getAppName(app));
    }

    @Test
    public void imeiWithoutThePhoneRightIsNull() {
        // Android 10 and later let no ordinary app read it
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertNull(BasicSystemUtil.getIMEI(app));
    }
}
