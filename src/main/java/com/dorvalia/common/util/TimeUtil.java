/*
 * Date and time helpers built on SimpleDateFormat and Calendar: they format and parse dates, look
 * up weekday names and greetings in app resources, list the months, days or Monday-to-Sunday week
 * around a given day as strings, and shift dates by days, months or years. Fixed patterns,
 * separators and labels are not written as literals; each call decodes them from the shared
 * encodedChars table through decodeString. Every method makes its own formatter and Calendar, so
 * the only shared state is that read-only table. Several methods read resources through
 * BasicApplication.getContext(), which must be set before they are called.
 */
package com.dorvalia.common.util;

import android.content.Context;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * Puts today's formatted date in front of its weekday name; the pattern is the pattern4
     * resource string plus a one-character decoded suffix.
     */
    public static String getDayOfYear() {
        String weekStr = dateToWeek(new Date());
        weekStr = getDay(new Date(), BasicApplication.getContext().getString(R.string.pattern4) + decodeString(63, 64, 5719)) + weekStr;
        return weekStr;
    }

    /**
     * Same as the no-argument form, but for the given date.
     */
    public static String getDayOfYear(Date date) {
        String weekStr = dateToWeek(date);
        weekStr = getDay(date, BasicApplication.getContext().getString(R.string.pattern4) + decodeString(64, 65, 1314)) + weekStr;
        return weekStr;
    }


    /**
     * The caller supplies the base pattern in place of the pattern4 resource, and a decoded suffix
     * is still appended to it.
     */
    public static String getDayOfYear(Date date, String pattern4) {
        String weekStr = dateToWeek(date);
        weekStr = getDay(date, pattern4 + decodeString(65, 66, 5317)) + weekStr;
        return weekStr;
    }


    /**
     * 返回字符串格式的日期
     */
    public static String getDay() {
        // Formats the current time with a fixed decoded pattern; any exception gives null rather
        // than propagating.
        String day = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(decodeString(10, 20, 5474));
            day = sd.format(new Date());
        } catch (Exception ex) {
            day = null;
        }

        return day;
    }

    /**
     * 返回字符串格式的日期
     */
    public static String getDay(Date date, String pattern) {
        // A null or malformed pattern, or a null date, lands in the catch and gives null.
        String day = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(pattern);
            day = sd.format(date);
        } catch (Exception ex) {
            day = null;
        }

        return day;
    }

    /**
     * 将字符串解析为日期
     */
    public static Date getDay(String date, String pattern) {
        // Unparseable text, null input or a bad pattern gives null; DateFormat.parse reads from
        // the start of the text, so trailing characters after a match are ignored.
        Date day = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(pattern);
            day = sd.parse(date);
        } catch (Exception ex) {
            day = null;
        }

        return day;
    }

    /**
     * 返回字符串格式的日期
     */
    public static String getDay(long date, String pattern) {
        // The long is taken as milliseconds since the epoch.
        String day = null;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(pattern);
            Date dateTime = new Date(date);
            day = sd.format(dateTime);
        } catch (Exception ex) {
            day = null;
        }

        return day;
    }

    /**
     * @描述：将日期格式化为星期
     */
    public static String dateToWeek(Date currentDate) {
        String week[] = null;
        week = BasicApplication.getContext().getResources().getStringArray(R.array.week);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes a
        // Sunday-first array of seven names; a Wednesday gives 4 - 1 = 3, which is week[3].
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return week[w];
    }

    /**
     * @描述：将日期格式化为星期
     */
    public static String dateToWeek2(Date currentDate) {
        String week[] = null;
        week = BasicApplication.getContext().getResources().getStringArray(R.array.week2);
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Same Sunday-first indexing as dateToWeek, but against the week2 array.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return week[w];
    }

    /**
     * 根据指定日期，显示在此日之前还是之后的日期
     */
    private static String getDayOfWeek(Calendar cal, Date date) {
        String desp = null;
        // Whole days between the date and now, in either direction.
        int distanceDays = (int) getDistanceOfTwoDate(date, new Date());
        cal.get(Calendar.DAY_OF_WEEK);
        // For example, a Friday (6) with a distance of 2 gives |4 % 7| = 4, which is case 4; a
        // remainder of 0 from a nonzero multiple of 7 matches no case, so the result stays null.
        int dp = Math.abs((cal.get(Calendar.DAY_OF_WEEK) - distanceDays) % 7);
        if (cal.get(Calendar.DAY_OF_WEEK) - distanceDays == 0) {
            dp = 7;
        }

        switch (dp) {
            case 1:
                desp = decodeString(60, 63, 5430);
                break;
            case 2:
                desp = decodeString(57, 60, 5956);
                break;
            case 3:
                desp = decodeString(54, 57, 14852);
                break;
            case 4:
                desp = decodeString(51, 54, 3965);
                break;
            case 5:
                desp = decodeString(48, 51, 15344);
                break;
            case 6:
                desp = decodeString(45, 48, 1175);
                break;
            case 7:
                desp = decodeString(42, 45, 3652);
                break;
        }
        return desp;
    }

    /**
     * Formats now with a decoded pattern and parses the result as an integer; the bands 0–8, 9–11,
     * 12–13, 14–18 and 19–24 each pick one of five greeting resources from the given context. A
     * value outside them gives null, and non-numeric output throws NumberFormatException, which is
     * not caught here.
     */
    public static String getGreetingNowByDayTime(Context mContext) {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(76, 78, -23375));
        int hourOfDay = Integer.parseInt(dateFormat.format(now)); // 当前时间的小时数
        String initName = null;
        if (hourOfDay >= 0 && hourOfDay <= 8) {
            initName = mContext.getResources().getString(R.string.diary_add_greeting1);
        } else if (hourOfDay > 8 && hourOfDay <= 11) {
            initName = mContext.getResources().getString(R.string.diary_add_greeting2);
        } else if (hourOfDay > 11 && hourOfDay <= 13) {
            initName = mContext.getResources().getString(R.string.diary_add_greeting3);
        } else if (hourOfDay > 13 && hourOfDay <= 18) {
            initName = mContext.getResources().getString(R.string.diary_add_greeting4);
        } else if (hourOfDay > 18 && hourOfDay <= 24) {
            initName = mContext.getResources().getString(R.string.diary_add_greeting5);
        }
        return initName;
    }

    /**
     * @param starTime
     * @param endTime
     * @return 两个日期之间相差多少天
     * @描述：获得两个日期之间的时间差
     */
    public static double getDistanceOfTwoDate(Date starTime, Date endTime) {
        long starTimes = starTime.getTime();
        long endTimes = endTime.getTime();
        // Integer division by 86,400,000 ms truncates toward zero, so 36 hours apart gives 1;
        // after abs the argument order does not matter, and the double always holds a whole
        // number.
        long betweenDays = (endTimes - starTimes) / (1000 * 60 * 60 * 24);
        return Math.abs(betweenDays);
    }

    /**
     * 字符串转化为时间戳毫秒数
     */
    public static long stringToLong(String time, String formate) {
        Date date = stringToDate(time, formate); // 根据时间格式把字符串转换为时间
        // A failed parse returns 0, which cannot be told apart from the epoch itself.
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // 把date类型的时间转换为毫秒数
            return currentTime;
        }
    }

    /**
     * 字符串转化为日期
     */
    public static Date stringToDate(String strTime, String formatType) {
        // Only ParseException is caught, so a null text or pattern still throws.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期转化为毫秒数
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 将long转换成日期字符串
     */
    public static String formatLong2yyyyMMdd(long time) {
        // Formats epoch milliseconds with a fixed decoded pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(0, 10, 29531));
        String mDate = sdf.format(new Date(time));
        return mDate;
    }

    /**
     * 比较第一个时间和第二个时间前后
     */
    public static boolean isDateOneBigger(String one, String two) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(96, 106, -2604));
        Date dt1 = null;
        Date dt2 = null;
        try {
            // Both strings must match the pattern; a failed parse returns false. Equal times
            // return false, so true means strictly later.
            dt1 = sdf.parse(one);
            dt2 = sdf.parse(two);
        } catch (ParseException e) {
            e.printStackTrace();
            return isBigger;
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = true;

        } else if (dt1.getTime() < dt2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    /**
     * 获取当前月的天数
     */
    public static int getCurrentMonthDayCount() {
        Calendar calendar = Calendar.getInstance();
        // After moving to the 1st, roll changes only the day field without carrying into the
        // month, so -1 wraps to the last day of the same month; February in a leap year gives 29.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);


        return maxDate;
    }

    /**
     * 获取指定日期所在月的天数
     */
    public static int getDaysCountOfMonth(String nowDate) {
        int daycount = 0;
        // The string is parsed with a decoded pattern, and getActualMaximum then yields 28 to 31;
        // any failure, including null, returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(66, 76, -9061));
        Date date;
        try {
            date = sdf.parse(nowDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            daycount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            return 0;
        }
        return daycount;
    }

    /**
     * 判断改日期这个月有几天
     */
    public static int getDaysCountOfMonth(Date date) {

        // A null date throws here.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取这个月的当前天，如2016年  12 月 03  就返回 3
     */
    public static int getCurrentDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Holds today's day of month despite the variable name.
        int maxDate = calendar.get(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    /**
     * 获取今年的每个月
     */
    public static List<String> getMonthListOfYear(String todayTime) {
        List<String> days = new ArrayList<String>();
        try {
            // The first four characters are taken as the year; shorter or null input throws inside
            // the try and gives null.
            String year = todayTime.substring(0, 4);
            for (int i = 1; i < 13; i++) {
                // Months 1 to 9 get a decoded padding character in front, so the list always holds
                // exactly twelve entries, each being the year, a separator and the month.
                String day = year + decodeString(82, 83, 14714) + (i < 10 ? (decodeString(83, 84, 14538) + i) : i);
                days.add(day);
            }
        } catch (Exception e) {
            return null;
        }
        return days;
    }

    /**
     * 获取今年指定月份及之前的每个月
     */
    public static List<String> getMonthListOfYearBeForeNowDate(String todayTime) {
        List<String> days = new ArrayList<String>();
        try {
            String year = todayTime.substring(0, 4);
            // Characters 5 and 6 are read as the month, so the input needs a one-character
            // separator after a four-digit year; a month of 03 yields three entries, 00 yields an
            // empty list, and non-numeric text gives null.
            String month = todayTime.substring(5, 7);
            for (int i = 1; i < Integer.parseInt(month) + 1; i++) {
                String day = year + decodeString(84, 85, -27245) + (i < 10 ? (decodeString(85, 86, -23691) + i) : i);
                days.add(day);
            }
        } catch (Exception e) {
            return null;
        }
        return days;
    }

    /**
     * 获取当前月的所有天数
     */
    public static List<String> getDayListOfMonth(String nowDate) {
        List<String> days = new ArrayList<String>();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(20, 30, -24021));
            // This parse only validates the input; the prefix is the first seven characters, and
            // the day count comes from a second parse inside getDaysCountOfMonth.
            Date date = sdf.parse(nowDate);
            String yearMonth = nowDate.substring(0, 7);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int daycount = getDaysCountOfMonth(nowDate);
            // If getDaysCountOfMonth returns 0 the loop adds nothing; exceptions are swallowed, so
            // the method returns a list that may be empty but is never null.
            for (int i = 0; i < daycount; i++) {
                int dayNumber = i + 1;
                String day = yearMonth + decodeString(30, 31, -16509) + (dayNumber < 10 ? (decodeString(31, 32, -20839) + dayNumber) : dayNumber);
                days.add(day);
            }

        } catch (Exception e) {

        }
        return days;
    }

    /**
     * 获取本周的天数
     */
    public static List<String> getDayListOfWeek(String currentDay) {
        List<String> days = new ArrayList<String>();
        String datePattern = decodeString(32, 42, -13656);
        SimpleDateFormat standard = new SimpleDateFormat(datePattern);
        try {
            Date date = standard.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Sunday (1) is first moved back to Saturday so that the later offset lands on the
            // Monday before it; without this shift, 2 - 1 = +1 would jump to the next Monday.
            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // getFirstDayOfWeek is now MONDAY (2), so a Wednesday (4) moves by 2 - 4 = -2 and a
            // shifted Saturday by 2 - 7 = -5, both reaching Monday; six one-day steps then
            // complete the seven strings.
            calendar.add(Calendar.DATE,
                    calendar.getFirstDayOfWeek() - day);
            String theMonday = getDay(calendar.getTime(),
                    datePattern);
            days.add(theMonday);
            for (int i = 1; i < 7; i++) {
                calendar.add(Calendar.DATE, 1);
                days.add(getDay(calendar.getTime(), datePattern));
            }
        } catch (Exception e) {
            return null;
        }
        return days;
    }

    /**
     * 获取上一个月或下一个月的第一天,isLast为true时获取下一个月
     */
    public static String getMonthNearBy(String nowTime, String pattern, boolean isLast) {
        SimpleDateFormat standard = new SimpleDateFormat(pattern);
        try {
            Date date = standard.parse(nowTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Moving to the 1st before adding a month keeps the result on the first day of the
            // neighbouring month, whatever day the input had; the result is formatted with the
            // same pattern that parsed the input, and a parse failure returns null.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            if (isLast) {
                calendar.add(Calendar.MONTH, 1);
            } else {
                calendar.add(Calendar.MONTH, -1);
            }
            return standard.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取出当前日期的一周,weeks 正数就是今天一周以后的时间,负数就是一周之前的时间
     */
    public static Date[] getWeekDateByDate(int weeks, String currentDay) {
        Date[] days = new Date[2];
        String datePattern = decodeString(86, 96, 10139);
        SimpleDateFormat standard = new SimpleDateFormat(datePattern);
        try {
            Date date = standard.parse(currentDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                calendar.add(Calendar.DATE, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // Uses the same Monday alignment as getDayListOfWeek, then moves weeks * 7 days; a
            // Wednesday with weeks = -1 moves 2 - 4 - 7 = -9 days, to the previous week's Monday.
            calendar.add(Calendar.DATE,
                    calendar.getFirstDayOfWeek() - day + weeks * 7);
            days[0] = calendar.getTime();
            // The second element is the Sunday six days after that Monday; a parse failure returns
            // null instead of the array.
            calendar.add(Calendar.DATE, 6);
            days[1] = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return days;
    }

    /**
     * @param earlierDate 较小的时间
     * @param laterDate   较大的时间
     * @return 相差月数
     */
    public static int getDifferMonth(Date earlierDate, Date laterDate) {
        Calendar earlierC = Calendar.getInstance();
        Calendar laterC = Calendar.getInstance();
        earlierC.setTime(earlierDate);
        laterC.setTime(laterDate);
        int earlierYear = earlierC.get(Calendar.YEAR);
        int laterYear = laterC.get(Calendar.YEAR);
        // Only the year and month fields are compared, so the day of the month never affects the
        // count.
        if (earlierYear == laterYear) {
            int earlierMonth = earlierC.get(Calendar.MONTH);//月从0开始
            int laterMonth = laterC.get(Calendar.MONTH);//月从0开始
            return Math.abs(earlierMonth - laterMonth);
        } else {
            int earlierMonth = earlierC.get(Calendar.MONTH);//月从0开始
            int laterMonth = laterC.get(Calendar.MONTH);//月从0开始
            int earlierTotalMonth = 12 - (earlierMonth + 1);//获取较小日期距离今年12月份还有多少个月
            int monthOfLaterYear = laterMonth + 1;//获取较大日期至今年1月份有多少个月
            // Months left after the earlier month, plus months up to and including the later
            // month, plus twelve for each full year between; November of year Y to February of
            // year Y+2 gives 1 + 2 + 12 = 15.
            return Math.abs(laterYear - earlierYear - 1) * 12 + earlierTotalMonth + monthOfLaterYear;
        }
    }

    /**
     * 获取一个月之前的时间字符串
     */
    public static String getLastYearMonth(Date nowDate, String simpleDateFormat) {
        // Delegates with an amount of -1, one month back.
        return getLastYearMonth(nowDate, -1, simpleDateFormat);
    }

    /**
     * 获取改日期x月之前或者之后的时间字符串
     */
    public static String getLastYearMonth(Date nowDate, int amount, String simpleDateFormat) {
        Calendar c = Calendar.getInstance();
        c.setTime(nowDate);
        // Calendar.add clamps the day when the target month is shorter, so the 31st minus one
        // month into a 30-day month gives the 30th.
        c.add(Calendar.MONTH, amount);
        Date m = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        String showTime = sdf.format(m);
        return showTime;
    }

    /**
     * 获取改日期x天之前或者之后的时间字符串
     */
    public static String getNextDayOfDate(Date nowDate, int amount, String simpleDateFormat) {
        Calendar c = Calendar.getInstance();
        c.setTime(nowDate);
        // Adding to DATE carries over into the month and year, and negative amounts go back.
        c.add(Calendar.DATE, amount);
        Date m = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
        String showTime = sdf.format(m);
        return showTime;
    }

    /**
     * 获取改日期x年之前或者之后的时间字符串
     */
    public static String getLastYear(Date nowDate, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(nowDate);
        // February 29 shifted by a year becomes February 28, and the result uses a fixed decoded
        // pattern rather than one from the caller.
        c.add(Calendar.YEAR, amount);
        Date m = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(decodeString(78, 82, -20400));
        String showTime = sdf.format(m);
        return showTime;
    }


    /**
     * Shared lookup table for every fixed pattern, separator and label in this class; each caller
     * picks a slice with start and end indexes and its own mask.
     */
    private static short[] encodedChars = {29474, 29474, 29474, 29474, 29558, 29462,
            29462, 29558, 29503, 29503, 5403, 5403, 5403, 5403, 5455, 5423, 5423,
            5455, 5382, 5382, -23982, -23982, -23982, -23982, -24058, -23962,
            -23962, -24058, -23985, -23985, -16466, -20823, -13615, -13615, -13615,
            -13615, -13691, -13595, -13595, -13691, -13620, -13620, 26715, 26971,
            24361, 25224, 25480, 18947, 24047, 23791, 27947, 26978, 26722, 16756,
            23579, 23835, 29832, 29019, 28763, 22852, 29481, 29225, 19487,
            5751, 1282, 5349, -8990, -8990, -8990, -8990, -9034, -9002,
            -9002, -9034, -8961, -8961, -23303, -23303, -20439, -20439,
            -20439, -20439, 14679, 14586, -27202, -23739, 10210,
            10210, 10210, 10210, 10166, 10198, 10198, 10166, 10239, 10239,
            -2643, -2643, -2643, -2643, -2567, -2663, -2663, -2567,
            -2640, -2640};

    // XOR-decodes the range [delta, maxLen) of encodedChars with mask
    private static String decodeString(int delta, int maxLen, int mask) {
        // The result length is maxLen - delta, and the range must lie inside the table, otherwise
        // an array exception is thrown.
        char[] dst = new char[maxLen - delta];
        for (int i = 0; i < maxLen - delta; i++) {
            // The short is sign-extended before the XOR, and the char cast keeps the low 16 bits,
            // so negative entries and masks decode the same way as positive ones.
            dst[i] = (char) (encodedChars[delta + i] ^ mask);
        }
        return new String(dst);
    }

}
