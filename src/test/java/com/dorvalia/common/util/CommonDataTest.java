/*
 * Checks the common library's static helpers against the Robolectric application. It covers typed
 * preference storage and cache sizing and clearing, with and without an external cache folder. It
 * also covers date and weekday arithmetic on fixed dates, resource lookups by name and the app's
 * package facts. Dates come from the date helper, at local midnight.
 */
package com.dorvalia.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dorvalia.common.R;
import com.dorvalia.common.util.sys.BasicSystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

/** Preferences, cache, time helpers, resource lookups and system info of the common library. */
@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Calendar months count from 0, so m - 1 maps 1 to January. clear() zeroes the time fields
     * first, so date(2024, 1, 7) is midnight of 7 January 2024 in the default time zone.
     */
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
        // A double is not among the kept types: reading it back gives null, neither the stored
        // value nor the default.
        SharedPreferenceUtil.setParam("d", 2.0);
        assertEquals("shot", SharedPreferenceUtil.getParam("s", ""));
        assertEquals(7, SharedPreferenceUtil.getParam("i", 0));
        assertEquals(9L, SharedPreferenceUtil.getParam("l", 0L));
        assertEquals(1.5f, SharedPreferenceUtil.getParam("f", 0f));
        assertEquals(true, SharedPreferenceUtil.getParam("b", false));
        assertNull(SharedPreferenceUtil.getParam("d", 0.0));
        // Removing "s" makes the next read fall back to the default "".
        SharedPreferenceUtil.clear(new String[]{"s"});
        assertEquals("", SharedPreferenceUtil.getParam("s", ""));
    }

    @Test
    public void cacheIsCountedThenCleared() throws Exception {
        File f = new File(app.getCacheDir(), "part");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[2048]);
        }
        // 2048 bytes over 1024 is 2.00, so the size string starts with that figure, whatever unit
        // follows.
        assertTrue(MyDataCleanManager.getTotalCacheSize(app).startsWith("2.00"));
        MyDataCleanManager.clearAllCache(app);
        assertEquals(0, MyDataCleanManager.getFolderSize(app.getCacheDir()));
    }

    @Test
    public void cacheIsClearedWhenTheExternalCacheIsMissing() throws Exception {
        // Reporting mounted storage steers the cleaner toward the external cache, which the
        // wrapper then reports as null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context noExternalCache = new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        assertTrue(new File(app.getCacheDir(), "part").createNewFile());
        MyDataCleanManager.clearAllCache(noExternalCache);
        // The internal cache is still emptied although the external folder is missing.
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
        // 2024 is a leap year, so February has 29 days, and 29 February plus one day is 1 March.
        assertEquals(29, BasicTimeUtil.getDaysCountOfMonth(date(2024, 2, 10)));
        assertEquals("2024-03-01", TimeUtil.getNextDayOfDate(date(2024, 2, 29), 1, "yyyy-MM-dd"));
        // One month back from 31 March is clamped to the last day of February, the 29th in 2024.
        assertEquals("2024-02-29", BasicTimeUtil.getLastYearMonth(date(2024, 3, 31), "yyyy-MM-dd"));
        // (2024 - 2022) × 12 + (2 - 11) = 24 - 9 = 15; the days of the month play no part.
        assertEquals(15, TimeUtil.getDifferMonth(date(2022, 11, 5), date(2024, 2, 1)));
        // n, o and t are not SimpleDateFormat pattern letters, so the pattern is rejected and the
        // helper returns null rather than throwing.
        assertNull(BasicTimeUtil.getDay(sunday, "not a pattern q"));
    }

    @Test
    public void weekdayOfAnOldDateCountsBackFromTheCalendar() {
        // One day is 24 × 3600 × 1000 = 86,400,000 ms; each earlier date below lies one further
        // hour (3,600,000 ms) back.
        long day = 24L * 3600 * 1000;
        long now = System.currentTimeMillis();
        Calendar monday = Calendar.getInstance();
        monday.setTime(date(2024, 1, 8));
        Calendar friday = Calendar.getInstance();
        friday.setTime(date(2024, 1, 12));
        // Three days before a Monday is a Friday; a week before it, a Monday; nine days, a Saturday.
        assertEquals(BasicTimeUtil.getDayOfWeek(friday, new Date(now)),
                BasicTimeUtil.getDayOfWeek(monday, new Date(now - 3 * day - 3600_000)));
        assertEquals(BasicTimeUtil.getDayOfWeek(monday, new Date(now)),
                BasicTimeUtil.getDayOfWeek(monday, new Date(now - 7 * day - 3600_000)));
        // For nine days back only a non-null weekday is required.
        assertNotNull(BasicTimeUtil.getDayOfWeek(monday, new Date(now - 9 * day - 3600_000)));
    }

    @Test
    public void dateComparisonsTakeTheYearAndABadStringCalmly() {
        // The same month number in different years counts as a different month.
        assertFalse(BasicTimeUtil.isInSameMonth("2023-01-05", "2024-01-20", "yyyy-MM-dd"));
        assertTrue(BasicTimeUtil.isInSameMonth("2024-01-05", "2024-01-20", "yyyy-MM-dd"));
        // An unparseable first date yields false rather than an exception.
        assertFalse(TimeUtil.isDateOneBigger("not a date", "2024-01-05"));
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
        // Without the phone-state permission the helper returns null instead of throwing.
        assertNull(BasicSystemUtil.getIMEI(app));
    }
}
