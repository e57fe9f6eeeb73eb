/*
 * Formats, parses and compares dates and builds lists of days, weeks and months, using a new
 * SimpleDateFormat and Calendar (default zone and locale) on each call. Most patterns and weekday
 * labels come from decodeString, which reads slices of the shared encodedStrings table; the rest
 * come from the application's resources through BasicApplication.getContext(). The getDay
 * overloads and getDistanceCountOfTwoDate are the base that the list, count and compare helpers
 * build on. Failures do not throw from most methods: they give null, 0, -1, false, an empty string
 * or an empty list, depending on the method.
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
import java.util.Objects;

public class BasicTimeUtil {

    /**
     * The result is today's date, formatted with the resource pattern plus a decoded suffix,
     * followed by the weekday name from dateToWeek; if getDay fails, the text is "null" followed
     * by the weekday.
     */
    public static String getDayOfYear() {
        String week = dateToWeek(new Date());
        String pattern = BasicApplication.getContext().getString(R.string.pattern4) + decodeString(128, 129, 1310);
        String format = BasicTimeUtil.getDay(new Date(), pattern);
        String result = format + week;
        return result;
    }

    /**
     * Same as the no-argument form but for the given date, with its own decoded suffix slice.
     */
    public static String getDayOfYear(Date date) {
        String week = dateToWeek(date);
        String pattern = BasicApplication.getContext().getString(R.string.pattern4) + decodeString(129, 130, 1353);
        String format = BasicTimeUtil.getDay(date, pattern);
        String result = format + week;
        return result;
    }

    /**
     * The caller's pattern type replaces the resource pattern; the weekday name is still appended
     * after the formatted date.
     */
    public static String getDayOfYear(Date date, String type) {
        String week = dateToWeek(date);
        String pattern = type + decodeString(130, 131, 8237);
        String format = BasicTimeUtil.getDay(date, pattern);
        String result = format + week;
        return result;
    }

    /**
     * Formats the current time with a decoded pattern and returns null if the pattern is rejected.
     */
    public static String getDay() {
        String pattern = decodeString(34, 44, 10111);
        try {
            SimpleDateFormat sdfOne = new SimpleDateFormat(pattern);
            String format = sdfOne.format(new Date());
            return format;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getYear() {
        return BasicTimeUtil.getDay(new Date(), decodeString(187, 191, -4126));
    }

    /**
     * The format helper that most other methods use; any exception, such as an invalid pattern or
     * a null date, gives null rather than throwing.
     */
    public static String getDay(Date date, String pattern) {
        try {
            SimpleDateFormat sdfOne = new SimpleDateFormat(pattern);
            String format = sdfOne.format(date);
            return format;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses with the pattern; unparsable text or a bad pattern gives null, so callers that pass
     * the result on must handle null.
     */
    public static Date getDay(String time, String pattern) {
        try {
            SimpleDateFormat sdfOne = new SimpleDateFormat(pattern);
            Date d = sdfOne.parse(time);
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wraps millis in a Date so that day offsets added in milliseconds, as in
     * getDayListBetweenTwoDays, can be formatted directly.
     */
    public static String getDay(long millis, String pattern) {
        try {
            SimpleDateFormat sdfOne = new SimpleDateFormat(pattern);
            String format = sdfOne.format(new Date(millis));
            return format;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index runs from 0 to 6 and the resource array
     * needs Sunday first and at least seven entries. Example: a Wednesday gives 4 - 1 = 3.
     */
    public static String dateToWeek(Date datetime) {
        String[] weekDays = BasicApplication.getContext().getResources().getStringArray(R.array.week);
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * Same lookup as dateToWeek, using the second weekday resource array, which has the same
     * Sunday-first order and length needs.
     */
    public static String dateToWeek2(Date datetime) {
        String[] weekDays = BasicApplication.getContext().getResources().getStringArray(R.array.week2);
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    /**
     * 获取当前日期是星期几(文字)
     *
     * @param time 时间字符串
     */
    public static String getDayOfWeek(String time) {
        String Week = "";
        // This pattern is decoded apart from the other methods' patterns, so the time text must
        // match this slice.
        SimpleDateFormat format = new SimpleDateFormat(decodeString(76, 86, 7748));
        Calendar c = Calendar.getInstance();
        try {
            // A string that does not parse gives an empty name, not today's.
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return Week;
        }
        // Exactly one of the seven checks matches, so exactly one decoded label is appended to the
        // empty string.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += decodeString(86, 89, 1271);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += decodeString(89, 92, 5685);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += decodeString(92, 95, 6234);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += decodeString(95, 98, 4543);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += decodeString(98, 101, 15283);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += decodeString(101, 104, 7081);
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += decodeString(104, 107, 2086);
        }
        return Week;
    }

    /**
     * 获取当前日期是星期几(数字)
     */
    public static int getDayLoopNumOfWeek(Date time) {
        // Uses the default first day of week; the number is not shifted to make Monday the first
        // day.
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // 1 -- 7,  星期日为1.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 判断是否是周六日
     *
     * @param time 时间字符串
     */
    public static boolean isWeekend(String time) {
        // Parses with its own decoded pattern; getWorkDayCountBetweenTwoDays and
        // getFirstWorkDayOfMonth depend on this and count any text that does not parse as a
        // workday.
        SimpleDateFormat format = new SimpleDateFormat(decodeString(235, 245, -26427));
        Calendar c = Calendar.getInstance();
        try {
            // A string that does not parse is no weekend day; today is not asked instead.
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    // 此方法的时间判定 是从oldDate到当前时间 以24小时为基准
    public static String getDayOfWeek(Calendar c, Date oldDate) {
        String Week = null;
        // The cast drops any fraction, and the distance is counted from now, not from c's time, so
        // the date that c holds and oldDate are measured against different points.
        int distanceDays = (int) getDistanceCountOfTwoDate(oldDate, new Date());
        c.get(Calendar.DAY_OF_WEEK);
        // distanceDays is the whole-day distance in either direction, so earlier and later dates act
        // the same. The weekday distanceDays days before c's, wrapped into 1 to 7. Example:
        // DAY_OF_WEEK 3 and distance 1 give MONDAY; DAY_OF_WEEK 2 and distance 3 give FRIDAY, and
        // a distance of 7 gives c's own weekday.
        int temp = ((c.get(Calendar.DAY_OF_WEEK) - 1 - distanceDays) % 7 + 7) % 7;
        int day = temp + 1;

        // day is always 1 to 7 after the wrap, so one case always sets Week and the null start
        // value is never returned.
        switch (day) {
            case Calendar.SUNDAY:
                Week = decodeString(125, 128, 16309);
                break;
            case Calendar.MONDAY:
                Week = decodeString(122, 125, 1454);
                break;
            case Calendar.TUESDAY:
                Week = decodeString(119, 122, 3317);
                break;
            case Calendar.WEDNESDAY:
                Week = decodeString(116, 119, 14721);
                break;
            case Calendar.THURSDAY:
                Week = decodeString(113, 116, 2116);
                break;
            case Calendar.FRIDAY:
                Week = decodeString(110, 113, 7025);
                break;
            case Calendar.SATURDAY:
                Week = decodeString(107, 110, 1209);
                break;
        }
        return Week;
    }

    /**
     * 根据现在时间 获取问候
     */
    public static String getGreetingNowByDayTime(Context context) {
        Date nowdt = new Date();
        String nowHour;
        // The current hour is formatted with a decoded pattern and read as an int; text that is
        // not a number makes parseInt throw NumberFormatException.
        nowHour = new SimpleDateFormat(decodeString(161, 163, -23964)).format(nowdt);
        int nowHours = Integer.parseInt(nowHour);
        String nowday = null;
        // Ranges: 0–8, 9–11, 12–13, 14–18 and 19–24 pick greetings 1 to 5. Example: 12 gives
        // greeting 3. A value outside 0–24 leaves the result null.
        if (nowHours >= 0 && nowHours <= 8) {
            nowday = context.getResources().getString(R.string.diary_add_greeting1); //早上
        } else if (nowHours > 8 && nowHours <= 11) {
            nowday = context.getResources().getString(R.string.diary_add_greeting2); //上午
        } else if (nowHours > 11 && nowHours <= 13) {
            nowday = context.getResources().getString(R.string.diary_add_greeting3); //中午
        } else if (nowHours > 13 && nowHours <= 18) {
            nowday = context.getResources().getString(R.string.diary_add_greeting4); //下午
        } else if (nowHours > 18 && nowHours <= 24) {
            nowday = context.getResources().getString(R.string.diary_add_greeting5);//晚上
        }
        return nowday;
    }

    /**
     * 两个时间相差天数（按整24小时计算）
     *
     * @return 相差天数
     */
    public static double getDistanceCountOfTwoDate(Date date1, Date date2) {
        // Positive when date1 is later; the sign is removed at the end, so argument order does not
        // matter.
        long diff = date1.getTime() - date2.getTime();
        // The division is done on longs before the result widens to double, so the fraction is
        // dropped. Example: 36 hours apart gives 1.0, not 1.5. A null date makes getTime throw
        // NullPointerException.
        double distanceCount = diff / (1000 * 60 * 60 * 24);
        return Math.abs(distanceCount);
    }

    /**
     * 两个时间相差天数
     *
     * @return 相差天数
     */
    public static double getDistanceCountOfTwoDate(String date1, String date2) {
        // Both strings are parsed with this one pattern; if either fails, getDay returns null and
        // the Date overload throws NullPointerException.
        String pattern = decodeString(141, 151, -24782);
        Date d1 = getDay(date1, pattern);
        Date d2 = BasicTimeUtil.getDay(date2, pattern);
        double distanceDay = getDistanceCountOfTwoDate(d1, d2);
        return distanceDay;
    }

    /**
     * 获取两个时间区间的所有日期
     */
    public static List<String> getDayListBetweenTwoDays(String startTime, String endTime) {
        // Days are parsed and listed with this pattern, while the count below comes from
        // getDistanceCountOfTwoDate(String, String), which parses with its own pattern.
        String pattern = decodeString(44, 54, 10666);
        List<String> dayStrList = new ArrayList<String>();
        Date start = getDay(startTime, pattern);
        Date end = getDay(endTime, pattern);

        Calendar ca1 = Calendar.getInstance();
        // A null from getDay here, when the start does not parse, makes setTime throw. Zeroing the
        // time fields keeps each listed day at midnight, so formatting gives whole days.
        ca1.setTime(start);
        ca1.set(Calendar.HOUR_OF_DAY, 0);
        ca1.set(Calendar.MINUTE, 0);
        ca1.set(Calendar.SECOND, 0);
        ca1.set(Calendar.MILLISECOND, 0);

        Calendar ca2 = Calendar.getInstance();
        ca2.setTime(end);
        ca2.set(Calendar.HOUR_OF_DAY, 0);
        ca2.set(Calendar.MINUTE, 0);
        ca2.set(Calendar.SECOND, 0);
        ca2.set(Calendar.MILLISECOND, 0);

        int days = (int) getDistanceCountOfTwoDate(startTime, endTime);
        // The bound is inclusive, so both endpoints are listed. Three days apart gives four
        // entries. The walk goes forward from the earlier midnight, as the distance is an
        // absolute value.
        for (int i = 0; i <= days; i++) {
            // The long literal keeps the product in long arithmetic; i * 24 * 3600 * 1000 in int
            // would overflow after about 24 days.
            long addms = i * 24L * 3600 * 1000;
            long startMillis = Math.min(ca1.getTimeInMillis(), ca2.getTimeInMillis());
            long temp = startMillis + addms;
            String day = BasicTimeUtil.getDay(temp, pattern);
            dayStrList.add(day);
        }
        return dayStrList;
    }

    /**
     * 获取两个时间区间的所有月份
     */
    public static List<String> getMonthListBetweenTwoDays(String startTime, String endTime, boolean isYearAdd) {
        // Start and end are parsed with this pattern; Calendar.MONTH is zero-based, so m + 1 is
        // the month that is shown.
        String pattern = decodeString(163, 170, -1184);
        List<String> dayStrList = new ArrayList<String>();
        Date start;
        Date end;
        int startYear, startMonth, endYear, endMonth;
        try {
            // A failure to parse either string ends the method with null instead of a partial
            // list.
            start = new SimpleDateFormat(pattern).parse(startTime);
            end = new SimpleDateFormat(pattern).parse(endTime);
            Calendar ca1 = Calendar.getInstance();
            ca1.setTime(start);
            startYear = ca1.get(Calendar.YEAR);
            startMonth = ca1.get(Calendar.MONTH);

            ca1.setTime(end);
            endYear = ca1.get(Calendar.YEAR);
            endMonth = ca1.get(Calendar.MONTH);
        } catch (Exception e) {
            return null;
        }

        try {
            for (int year = startYear; year <= endYear; year++) {
                // Months 1 to 9 (m < 9) get one joiner and months 10 to 12 get another, so the
                // joiners set how the month part is written.
                String singleDigitJoiner = decodeString(170, 172, -14063);
                String doubleDigitJoiner = decodeString(172, 173, -12452);
                // If the start lies after the end in the same year, or in a later year, no loop
                // runs and the list is empty. Example: November 2022 to February 2024 gives 2 + 12
                // + 2 = 16 entries.
                if (startYear == endYear) {
                    for (int m = startMonth; m <= endMonth; m++) {
                        dayStrList.add(m < 9 ? year + singleDigitJoiner + (m + 1) : (year + doubleDigitJoiner + (m + 1)));
                    }
                } else {
                    if (year == startYear) {
                        int month2 = startMonth;
                        for (int m = month2; m < 12; m++) {
                            dayStrList.add(m < 9 ? year + singleDigitJoiner + (m + 1) : (year + doubleDigitJoiner + (m + 1)));
                        }
                    } else if (year == endYear) {
                        for (int m = 0; m <= endMonth; m++) {
                            dayStrList.add(m < 9 ? year + singleDigitJoiner + (m + 1) : (year + doubleDigitJoiner + (m + 1)));
                        }
                    } else {
                        for (int m = 0; m < 12; m++) {
                            dayStrList.add(m < 9 ? year + singleDigitJoiner + (m + 1) : (year + doubleDigitJoiner + (m + 1)));
                        }
                    }
                }
            }

        } catch (Exception e) {
            return null;
        }
        return dayStrList;
    }



    /**
     * 获取两个时间区间的有几个 工作日
     */
    public static int getWorkDayCountBetweenTwoDays(String startTime, String endTime) {
        int startTimeTOendTimeDays = 0;
        // The same-day case, where the whole-day distance is 0, skips the day list and checks only
        // the start date, so the result is 0 or 1.
        startTimeTOendTimeDays = (int) getDistanceCountOfTwoDate(startTime, endTime);
        int workDays = 0;
        if (startTimeTOendTimeDays > 0) {
            List<String> dayList = getDayListBetweenTwoDays(startTime, endTime);
            for (int i = 0; i < dayList.size(); i++) {
                String thisday = dayList.get(i);
                // isWeekend returns false for text it cannot parse, so such a day counts as a
                // workday.
                if (isWeekend(thisday) == false) {
                    workDays = workDays + 1;
                }
            }
        } else {
            if (isWeekend(startTime) == false) {
                workDays = 1;
            }
        }
        return workDays;
    }

    /**
     * 获取两个时间区间的有几个周末
     */
    public static int getWeekendCountsBetweenTwoDays(String startTime, String endTime) {
        int startTimeTOendTimeDays = 0;
        // Mirrors getWorkDayCountBetweenTwoDays; with a whole-day distance of 0 only startTime is
        // checked.
        startTimeTOendTimeDays = (int) getDistanceCountOfTwoDate(startTime, endTime);
        int weekendDays = 0;
        if (startTimeTOendTimeDays > 0) {
            List<String> dayList = getDayListBetweenTwoDays(startTime, endTime);
            for (int i = 0; i < dayList.size(); i++) {
                String thisday = dayList.get(i);
                // Days that isWeekend cannot parse are not counted, the opposite of the workday
                // count.
                if (isWeekend(thisday) == true) {
                    weekendDays = weekendDays + 1;
                }
            }
        } else {
            if (isWeekend(startTime) == true) {
                weekendDays = 1;
            }
        }
        return weekendDays;
    }

    /**
     * 获取当前时间与给定时间相差的天时分，使用默认的时间格式
     */
    public static String dateDiff(String endTime) {
        // Uses a decoded default pattern; endTime must be written in it.
        String pattern = decodeString(0, 16, -86);
        return dateDiff(endTime, pattern);
    }

    public static String dateDiff(String endTime, String pattern) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat(pattern);
        // Formatting now and parsing it back cuts the current time to the pattern's precision, so
        // both sides of the difference have the same resolution.
        String nowdt = simpleDateformat.format(new Date(System.currentTimeMillis()));// 获取系统当前时间

        try {
            long diff = simpleDateformat.parse(nowdt).getTime() - simpleDateformat.parse(endTime).getTime();
            // The divisors fit in int: 24 * 60 * 60 * 1000 = 86,400,000. Java remainders keep the
            // sign of diff, so for a future endTime every part is negative, and Math.abs below
            // shows only its size.
            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
            long min = ((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) / (60 * 1000));
            long sec = (((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000) / (1000));

            // Zero parts are left out; a difference under one minute gives an empty string.
            // Example: 90,061,000 ms gives day 1, hour 1 and min 1; the seconds are not shown.
            String dayStr = day == 0 ? "" : (Math.abs(day) + decodeString(16, 17, -14140));
            String hourStr = hour == 0 ? "" : (Math.abs(hour) + decodeString(17, 19, -5255));
            String minStr = min == 0 ? "" : (Math.abs(min) + decodeString(19, 21, -3417));

            return dayStr + hourStr + minStr;
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Reached only when a parse fails; the decoded fallback text is returned.
        return decodeString(21, 24, -7283);
    }

    /**
     * 将字符串型 的时间转换为long 类型输出
     */
    public static long stringToLong(String str, String pattern) {
        // 0 stands for a parse failure, which cannot be told apart from a date that is exactly at
        // the epoch.
        Date t = stringToDate(str, pattern);
        if (t == null) {
            return 0;
        }
        return dateToLong(t);
    }

    /**
     * 将字符串转换为date类型输出
     */
    public static Date stringToDate(String str, String pattern) {
        // Returns null when parsing fails; the stack trace is printed, not thrown.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        Date d = null;
        try {
            d = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 将Date类型的时间转为long类型
     */
    public static long dateToLong(Date dates) {
        // A null Date throws NullPointerException; stringToLong checks for null before calling
        // this.
        return dates.getTime();
    }
    /**
     * 将long 转成日期格式的string
     */
    public static String formatLong2yyyyMMdd(long str) {
        // The millis are read as an epoch time in the default time zone and formatted with a
        // decoded pattern.
        SimpleDateFormat formatter = new SimpleDateFormat(decodeString(24, 34, 32098));
        Date d = new Date(str);
        return formatter.format(d);
    }

    /**
     * 比较两个时间 1: str1大于str2，0: str1等于str2，-1: str2大于str1或解析失败
     */
    public static int isDateOneBigger(String str1, String str2, String pattern) {
        // One formatter parses both strings, so they must use the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);

        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        int result = 0;
        // Compares epoch millis, so two strings that write the same instant in different ways are
        // equal.
        if (dt1.getTime() > dt2.getTime()) {
            result = 1;
        } else if (dt1.getTime() < dt2.getTime()) {
            result = -1;
        } else {
            result = 0;
        }

        // After the result is set, both millis are logged through LogUtil.e under a decoded tag,
        // with decoded labels between them; logging does not change the result.
        String log = decodeString(201, 205, -11530);
        log += dt1.getTime();
        log += decodeString(205, 210, -11841);
        log += dt2.getTime();
        LogUtil.e(decodeString(210, 225, -5585), log);
        return result;
    }

    /**
     * 比较两个时间（使用默认的时间格式） 1: str1大于str2，0: str1等于str2，-1: str2大于str1或解析失败
     */
    public static int isDateOneBigger(String str1, String str2) {
        // Uses a decoded default pattern, then follows the three-argument form.
        String pattern = decodeString(191, 201, -4334);
        return isDateOneBigger(str1, str2, pattern);
    }

    /**
     * 得到本月的天数
     */
    public static int getCurrentMonthDayCount() {
        Calendar a = Calendar.getInstance();
        // roll changes only the day field without carrying into the month, so rolling day 1 back
        // wraps to the last day of the same month. Example: in February of a leap year the result
        // is 29.
        a.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        a.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        int maxDate = a.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * 计算指定月份有多少天 如果传入的时间非法时，返回0
     */
    public static int getDaysCountOfMonth(String dt) {
        try {
            // Any exception, including a null or unparsable dt, falls to the 0 below.
            SimpleDateFormat fmt = new SimpleDateFormat(decodeString(131, 141, -10598));
            Date date = fmt.parse(dt);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(date);
            // getActualMaximum reads the real length of the date's month, such as 28 or 29 for
            // February, depending on the year.
            int day = aCalendar.getActualMaximum(Calendar.DATE);
            return day;
        } catch (Exception e) {
        }
        return 0;
    }

    public static int getDaysCountOfMonth(Date date) {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.setTime(date);
        int day = aCalendar.getActualMaximum(Calendar.DATE);
        return day;
    }

    public static int getCurrentDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        int currentDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);// 获取天数;
        return currentDayOfMonth;
    }

    /**
     * 生成当年 所有的 12个月份
     *
     * @param dt 时间字符串，前四位为年份
     */
    public static List<String> getMonthListOfYear(String dt) {
        List<String> monthStrList = new ArrayList<String>();
        try {
            // The year is the first four characters; a null or shorter dt throws inside the try
            // and gives null.
            String year = dt.substring(0, 4);
            for (int i = 1; i < 13; i++) {
                // Months 1 to 9 get an extra decoded prefix before the number, and months 10 to 12
                // do not, so all twelve entries have the same layout.
                monthStrList.add(year + decodeString(173, 174, 16353) + (i < 10 ? (decodeString(174, 175, 8940) + i) : i));
            }
        } catch (Exception e) {
            return null;
        }
        return monthStrList;
    }

    /**
     * 生成当年 截至给定月份的所有月份
     *
     * @param dt 时间字符串，前四位为年份，第六、七位为月份
     */
    public static List<String> getMonthListOfYearBeForeNowDate(String dt) {
        List<String> monthStrList = new ArrayList<String>();
        try {
            String year = dt.substring(0, 4);
            // The month is read from characters 5 and 6. Example: month text 03 gives three
            // entries; text that is not a number gives null.
            String month = dt.substring(5, 7);
            for (int i = 1; i < (Integer.parseInt(month) + 1); i++) {
                monthStrList.add(year + decodeString(175, 176, -27322) + (i < 10 ? (decodeString(176, 177, -27205) + i) : i));
            }
        } catch (Exception e) {
            return null;
        }
        return monthStrList;
    }

    /**
     * 生成当月 所有的 几个日期
     */
    public static List<String> getDayListOfMonth(String dt) {
        List<String> dateStrList = new ArrayList<String>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(decodeString(54, 64, -31527));
            // Parsing only checks dt; the entries are built from its first seven characters.
            Date dtDate = sdf.parse(dt);
            int index = 0;

            int day = 0;
            String month = dt.substring(0, 7);
            Calendar aCalendar = Calendar.getInstance();
            aCalendar.setTime(dtDate);
            // The day count uses getDaysCountOfMonth's own pattern; if that returns 0 the list
            // stays empty.
            day = getDaysCountOfMonth(dt);
            while (index < day) {
                // The pre-increment makes the listed days run from 1 to day, with a decoded prefix
                // before days 1 to 9.
                dateStrList.add(month + decodeString(64, 65, -20843) + (++index < 10 ? (decodeString(65, 66, -23478) + index) : index));
            }
        } catch (Exception e) {

        }
        return dateStrList;
    }

    /**
     * 根据选择的日期 算出 那一周从周一到周日的所有日期。
     */
    public static List<String> getDayListOfWeek(String dt) {
        List<String> dateStrList = new ArrayList<String>();
        String currentDate = decodeString(66, 76, -2978);
        SimpleDateFormat sdf = new SimpleDateFormat(currentDate);

        try {

            Date dtDate = sdf.parse(dt);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dtDate);
            // A Sunday is moved back to Saturday so that it belongs to the Monday-first week that
            // ends on it, not to the next week.
            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // After the shift, DAY_OF_WEEK is 2 to 7, and adding MONDAY (2) minus it lands on that
            // week's Monday. Example: Thursday (5) moves back 3 days.
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
            dateStrList.add(getDay(calendar.getTime(), currentDate));
            // Six more single-day steps from Monday add Tuesday to Sunday, so a parsed date always
            // gives seven entries.
            for (int i = 1; i < 7; i++) {
                calendar.add(Calendar.DATE, 1);
                dateStrList.add(getDay(calendar.getTime(), currentDate));
            }
        } catch (Exception e) {
            return null;
        }
        return dateStrList;
    }

    /**
     * 获取 时间 的 附近的月份
     *
     * @param offset the difference in months between the going to get time and origin time
     */
    public static String getMonthNearBy(String originDay, String pattern, int offset, boolean ifAdd) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            Date datebefore = formatter.parse(originDay);

            Calendar cBefore = Calendar.getInstance();
            cBefore.setTime(datebefore);

            // Moving to day 1 first stops Calendar.add from clamping the day at a month end, and
            // it makes the result show day 1 if the pattern includes the day.
            cBefore.set(Calendar.DATE, 1);// 把日期设置为当月第一天
            // With ifAdd false the offset is negated, so a negative offset with ifAdd false moves
            // forward.
            if (ifAdd == true) {
                cBefore.add(Calendar.MONTH, offset);// 后推
            } else {
                cBefore.add(Calendar.MONTH, -offset);// 前推
            }
            return formatter.format(cBefore.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据日期和周偏移 返回那一周的周一和周日，nubWeek 为 0 时是当前日期所在的周
     */
    public static Date[] getWeekDateByDate(int nubWeek, String curDate) {

        Date[] resultDateArray = new Date[2];
        String currentDate = decodeString(177, 187, 11325);
        SimpleDateFormat sdf = new SimpleDateFormat(currentDate);
        try {
            Date dtDate = sdf.parse(curDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dtDate);
            // Uses the same Sunday shift and Monday alignment as getDayListOfWeek, with nubWeek
            // whole weeks added. Example: nubWeek -1 gives the previous week's Monday and Sunday.
            if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day + nubWeek * 7);
            Date monday = calendar.getTime();
            resultDateArray[0] = monday;
            // Sunday is six days after Monday; both keep the time of day that the parse set.
            calendar.add(Calendar.DATE, 6);
            Date sunday = calendar.getTime();
            resultDateArray[1] = sunday;
            return resultDateArray;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算两个时间之间相差几个月
     *
     * @return 两个时间之间相差月数
     */
    public static int getDifferMonth(Date start, Date end) {
        Calendar sC = Calendar.getInstance();
        Calendar eC = Calendar.getInstance();
        sC.setTime(start);
        eC.setTime(end);
        int startY = sC.get(Calendar.YEAR);
        int endY = eC.get(Calendar.YEAR);
        int differMonth = 0;
        int startM = 0;
        int endM = 0;
        // Within one year the size of the month difference is returned, so the order of start and
        // end does not matter there.
        if (startY == endY) {
            startM = sC.get(Calendar.MONTH);
            endM = eC.get(Calendar.MONTH);
            differMonth = Math.abs(startM - endM);
        } else {
            int yearDiffer = endY - startY;
            startM = sC.get(Calendar.MONTH);
            endM = eC.get(Calendar.MONTH);
            // For different years, this adds the months left after the start month, the months up
            // to the end month, and 12 for each full year in between. Example: March 2022 to
            // February 2024 gives 9 + 2 + 12 * 1 = 23. With the start in the later year the sum
            // is negative and its size is the difference, as in the same-year case.
            startM = 12 - (startM + 1);
            endM = endM + 1;

            differMonth = Math.abs(startM + endM + 12 * (yearDiffer - 1));
        }

        return differMonth;
    }

    /**
     * 获取前一个月份
     */
    public static String getLastYearMonth(Date d, String type) {

        // An offset of -1 with the caller's format gives the previous month.
        String lastMonth = getLastYearMonth(d, -1, type);

        return lastMonth;
    }

    /**
     * 获取相隔 n个月的月份
     *
     * @param offset 与d相隔的月数
     */
    public static String getLastYearMonth(Date d, int offset, String type) {
        String lastMonth = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.add clamps the day to the target month. Example: 31 March with offset -1 gives
        // the last day of February.
        c.add(Calendar.MONTH, offset);
        Date d2 = c.getTime();
        SimpleDateFormat ft = new SimpleDateFormat(type);
        lastMonth = ft.format(d2);
        return lastMonth;
    }

    /**
     * 获取相隔 n天的日期
     *
     * @param offset 与d相隔的天数
     * @param type
     *            时间字符串格式
     */
    public static String getNextDayOfDate(Date d, int offset, String type) {
        String lastMonth = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);

        // Adding days carries across month and year ends; negative offsets go back.
        c.add(Calendar.DAY_OF_MONTH, offset);
        d = c.getTime();
        SimpleDateFormat ft = new SimpleDateFormat(type);
        lastMonth = ft.format(d);
        return lastMonth;
    }

    /**
     * 获取相隔 n年的日期
     *
     * @param offset 与d相隔的年数
     */
    public static String getLastYear(Date d, String type, int offset) {
        String lastYear = "";
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Adding years clamps 29 February to 28 February in a year that is not a leap year.
        c.add(Calendar.YEAR, offset);
        Date d2 = c.getTime();
        SimpleDateFormat ft = new SimpleDateFormat(type);
        lastYear = ft.format(d2);

        return lastYear;
    }

    /**
     * 判断两个日期是否在同一个月
     */
    public static boolean isInSameMonth(String dt1, String dt2) {
        // Uses a decoded default pattern, then calls the three-argument form.
        String type = decodeString(225, 235, 29773);
        return isInSameMonth(dt1, dt2, type);
    }

    /**
     * 判断两个日期是否在同一个月
     */
    public static boolean isInSameMonth(String dt1, String dt2, String pattern) {
        Calendar cal1 = Calendar.getInstance();
        // requireNonNull throws NullPointerException when getDay cannot parse dt1, so bad input
        // fails rather than giving false.
        cal1.setTime(Objects.requireNonNull(getDay(dt1, pattern)));
        int m1 = cal1.get(Calendar.MONTH);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(Objects.requireNonNull(getDay(dt2, pattern)));
        int m2 = cal2.get(Calendar.MONTH);
        // The year counts too: January 2023 and January 2024 give false.
        return m1 == m2 && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * @return 返回从 time 开始最接近 time的一个工作日
     */
    public static String getFirstWorkDayOfMonth(String time) {
        String result = time;
        String dayName = result;
        // Each step builds its candidate from the original time plus offset days, not from the
        // last candidate. Example: a Saturday checks Sunday and then Monday, which is returned.
        for (int offset = 1; offset < Integer.MAX_VALUE; offset++) {
            // An unparsable date is not a weekend to isWeekend, so it is returned unchanged on the
            // first pass.
            boolean dtIsWeekend = BasicTimeUtil.isWeekend(dayName);
            if (!dtIsWeekend) {
                result = dayName;
                break;
            }
            String pattern = decodeString(151, 161, 6244);
            Date oldDt = BasicTimeUtil.getDay(time, pattern);
            dayName = BasicTimeUtil.getNextDayOfDate(oldDt, offset, pattern);
        }
        return result;
    }

    /**
     * Table shared by every decodeString call; each call reads its own slice by begin and end
     * index and decodes it with its own mask, so editing any value changes whatever string covers
     * that position.
     */
    private static short[] encodedStrings = {-45, -45, -45, -45, -121, -25, -25, -121, -50, -50, -118, -30, -30, -112, -57, -57,
            -28179, -18570, -29041, -24415, 26168, -16769, 27722, -31598, 32027, 32027, 32027, 32027, 32079, 32047,
            32047, 32079, 32006, 32006, 9990, 9990, 9990, 9990, 10066, 10034, 10034, 10066, 10011, 10011, 10707, 10707,
            10707, 10707, 10631, 10727, 10727, 10631, 10702, 10702, -31584, -31584, -31584, -31584, -31500, -31596,
            -31596, -31500, -31555, -31555, -20808, -23430, -3033, -3033, -3033, -3033, -2957, -3053, -3053, -2957,
            -3014, -3014, 7741, 7741, 7741, 7741, 7785, 7689, 7689, 7785, 7712, 7712, 25320, 25576, 24030, 28714, 28970,
            22581, 32325, 32581, 22230, 30624, 30368, 24502, 23980, 23724, 28008, 32182, 31926, 21821, 28217, 28473,
            22859, 25254, 25510, 21972, 32110, 31854, 21989, 28251, 28507, 24223, 24478, 24222, 30600, 27370, 27626,
            17017, 25521, 25265, 19374, 22954, 22698, 26268, 1342, 1385, 8205, -10525, -10525, -10525, -10525, -10569,
            -10537, -10537, -10569, -10498, -10498, -24757, -24757, -24757, -24757, -24801, -24705, -24705, -24801,
            -24746, -24746, 6173, 6173, 6173, 6173, 6217, 6185, 6185, 6217, 6144, 6144, -24020, -24020, -1255, -1255,
            -1255, -1255, -1203, -1235, -1235, -14020, -14047, -12431, 16332, 8924, -27285, -27253, 11332, 11332, 11332,
            11332, 11280, 11376, 11376, 11280, 11353, 11353, -4197, -4197, -4197, -4197, -4245, -4245, -4245, -4245,
            -4289, -4257, -4257, -4289, -4234, -4234, -11630, -11646, -11577, -11572, -11873, -11813, -11829, -11891,
            -11899, -5562, -5540, -5525, -5554, -5541, -5558, -5536, -5567, -5558, -5523, -5562, -5560, -5560, -5558,
            -5539, 29748, 29748, 29748, 29748, 29792, 29696, 29696, 29792, 29737, 29737, -26436, -26436, -26436, -26436,
            -26392, -26488, -26488, -26392, -26463, -26463};

    /**
     * Each short in encodedStrings[offsetBegin, offsetEnd) is XORed with mask, and the cast keeps
     * the low 16 bits as a char. Equal offsets give an empty string, and an end before the begin
     * throws NegativeArraySizeException.
     */
    private static String decodeString(int offsetBegin,int offsetEnd,int mask){
        char[] buf = new char[offsetEnd - offsetBegin];

        for(int i = 0; i < offsetEnd - offsetBegin; i ++) {
            buf[i] = (char)(encodedStrings[offsetBegin + i] ^ mask);
        }

        return new String(buf);
    }
}
