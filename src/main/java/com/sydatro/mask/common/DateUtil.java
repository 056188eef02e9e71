/*
 * Formats and parses dates in the device's default time zone. Each method builds its own
 * SimpleDateFormat on every call, so no formatter is shared between threads.
 */
package com.sydatro.mask.common;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDate(long timestamp) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date(timestamp);

        Calendar cl = Calendar.getInstance();
        cl.setTime(date);

        return df.format(date);
    }

    public static long getTodayAsLong() {
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String monthString = String.valueOf(month);
        String dayString = String.valueOf(day);

        // Builds yyyyMMdd digits with zero padding and parses them as a number; month 3 and day 5
        // end in ...0305. Values built this way sort in date order.
        String timeStamp = String.valueOf(year) + (month < 10 ? '0' + monthString : monthString) + (day < 10 ? '0' + dayString : dayString);

        return Long.parseLong(timeStamp);
    }

    public static String formatRelativeTime(long timestamp) {

        DateFormat dfYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        DateFormat dfMD = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        DateFormat dfhm = new SimpleDateFormat("HH:mm", Locale.US);

        Date now = new Date();
        Calendar clNow = Calendar.getInstance();
        clNow.setTime(now);

        Date date = new Date(timestamp);
        Calendar clDate = Calendar.getInstance();
        clDate.setTime(date);

        // Year
        int cy = clNow.get(Calendar.YEAR);
        int dy = clDate.get(Calendar.YEAR);

        // Month
        int cm = clNow.get(Calendar.MONTH);
        int dm = clDate.get(Calendar.MONTH);

        // Day
        int cd = clNow.get(Calendar.DATE);
        int dd = clDate.get(Calendar.DATE);

        // diff comes from a fresh clock read. A future timestamp gives a negative diff and so also
        // returns 刚刚.
        long diff = System.currentTimeMillis() - timestamp;

        if (diff < 60 * 1000) {
            return "刚刚";
        }

        // Within the same year: the same month and day give HH:mm, and the same month with the day
        // one earlier gives 昨天 HH:mm. Anything else this year, including yesterday across a month
        // boundary, gives MM-dd HH:mm. Other years give yyyy-MM-dd HH:mm.
        if (cy - dy == 0) {
            if (cm - dm == 0) {
                if (cd - dd == 0) {
                    return dfhm.format(date);
                } else if (cd - dd == 1) {
                    return "昨天" + " " + dfhm.format(date);
                }
            }
            return dfMD.format(date);
        } else {
            return dfYMD.format(date);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static long parseDateToMillis(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a ParsePosition returns null on bad input instead of throwing, which maps
        // to 0 here. Text after a valid date is ignored.
        Date date = format.parse(str, new ParsePosition(0));
        if (date != null) {
            return date.getTime();
        }

        return 0;
    }

    public static String formatDateOrUnlimited(long updateTime) {
        String validDesc;
        if (updateTime > 0) {
            validDesc = formatDate(updateTime);
        } else {
            validDesc = "不限时间";
        }

        return validDesc;
    }
}
