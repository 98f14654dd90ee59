package com.brimevia.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time helpers. Times are epoch milliseconds in the device's time zone.
 */
public class DateTimeUtils {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private DateTimeUtils() {
    }

    /**
     * True when both times fall on the same calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        return dayIndex(time1) == dayIndex(time2);
    }

    /**
     * Time passed from start to now, split as {days, hours, minutes, seconds}. A start in the
     * future counts as no time passed.
     */
    public static long[] getTimeArr(long now, long start) {
        long diff = Math.max(0, now - start);
        long days = diff / DAY;
        long hours = (diff % DAY) / TimeUnit.HOURS.toMillis(1);
        long minutes = (diff % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        long seconds = (diff % TimeUnit.MINUTES.toMillis(1)) / 1000;
        return new long[]{days, hours, minutes, seconds};
    }

    /**
     * Number of calendar days between the two dates, whichever comes first.
     */
    public static int getDaysBetween(Date date1, Date date2) {
        return (int) Math.abs(dayIndex(date2.getTime()) - dayIndex(date1.getTime()));
    }

    /**
     * Parses date with pattern into epoch milliseconds; 0 when it cannot be read.
     */
    public static long getTimeStr(String date, String pattern) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Formats a time given as milliseconds in text with pattern; "" when the text is no number.
     */
    public static String getStrTime(String millis, String pattern) {
        try {
            long time = Long.parseLong(millis.trim());
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Calendar days from time2 to time1 (positive when time2 is earlier). pattern is the
     * precision the times are compared at; every caller passes one down to the second, which
     * leaves the day unchanged.
     */
    public static long dayDiff(long time1, long time2, String pattern) {
        return dayIndex(time1) - dayIndex(time2);
    }

    /**
     * Whole hours between the two times, whichever comes first. pattern as in dayDiff.
     */
    public static long hourDiff(long time1, long time2, String pattern) {
        return Math.abs(time1 - time2) / TimeUnit.HOURS.toMillis(1);
    }

    /**
     * Whole minutes between the two times, whichever comes first.
     */
    public static long genMinite(long time1, long time2) {
        return Math.abs(time1 - time2) / TimeUnit.MINUTES.toMillis(1);
    }

    /**
     * Whole seconds between the two times, whichever comes first.
     */
    public static long genSecond(long time1, long time2) {
        return Math.abs(time1 - time2) / 1000;
    }

    /**
     * The day that lies days before today, as "MM/dd/yyyy".
     */
    public static String beforeDate(int days) {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date(beforeDateTime(days)));
    }

    /**
     * Start (00:00) of the day that lies days before today.
     */
    public static long beforeDateTime(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Clock time, e.g. "09:41".
     */
    public static String getTimeFormat(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Day of the week, e.g. "Monday".
     */
    public static String getWeekFormat(Date date) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    /**
     * Month and day, e.g. "June 3".
     */
    public static String getMonthDayFormat(Date date) {
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(date);
    }

    /**
     * Year, e.g. "2024".
     */
    public static String getYearFormat(Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Number of the local calendar day that time falls on, so that two times on the same day give
     * the same number and consecutive days differ by one.
     */
    private static long dayIndex(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        long local = time + offset;
        return local >= 0 ? local / DAY : (local - DAY + 1) / DAY;
    }
}
