/*
 * Converts timer lengths and timestamps into display strings. Seconds-based helpers split or build
 * durations with integer arithmetic. formatDuration uses shared formatters set to GMT, so a length
 * in milliseconds shows as elapsed time rather than as a local clock time. formatDate uses the
 * device's default zone.
 */
package f.a.a.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.norrorio.simple_wifi_timer.R;

public class TimeFormat {

    public static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss", Locale.US);
    public static final SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);

    public static int toHours(long timeInSeconds) {
        // 5400 seconds gives 5400 / 60 / 60 = 1 hour; the remainder is dropped.
        return (int) timeInSeconds / 60 / 60;
    }

    public static int toMinutesOfHour(long timeInSeconds) {
        // 5400 seconds gives 90 % 60 = 30, the minutes left over after whole hours.
        return ((int) timeInSeconds / 60) % 60;
    }

    public static String formatClock(boolean is24Hour, int hours, int minutes) {
        String amPmStr;
        String minutesStr = String.format("%02d", minutes);
        if (!is24Hour) {
            // In 12-hour mode, hours of 12 and above lose 12, so 13:05 becomes "1:05"; the AM/PM
            // text comes from getAmPmLabel instead.
            if (hours >= 12) {
                amPmStr = "";
                hours -= 12;
            } else {
                amPmStr = "";
            }
        } else {
            amPmStr = "";
        }
        return amPmStr + hours + ":" + minutesStr;
    }

    public static String getAmPmLabel(Context context, boolean is24Hour, int hours) {
        String label = "";
        if (!is24Hour) {
            if(hours >= 12) {
                label = context.getString(R.string.pm);
            } else {
                label = context.getString(R.string.am);
            }
        }
        return label;
    }

    /**
     * The value is read in UTC, so 90,000 ms gives HOUR_OF_DAY 0, MINUTE 1 and SECOND 30 in any
     * device zone.
     */
    public static Calendar getUtcCalendar(long duration) {
        //UTCで割り出したカレンダーを取得
        Calendar floatingTz = Calendar.getInstance();
        floatingTz.setTimeZone(TimeZone.getTimeZone("UTC"));
        floatingTz.setTimeInMillis(duration);
        return floatingTz;
    }

    public static String formatDuration(long millis) {
        SimpleDateFormat sdf;
        // 3,590,000 ms is 59 min 50 s; above that, the hour field is added. 3,600,000 gives
        // "01:00:00" and 3,000,000 gives "50:00". HH is an hour of day, so 25 hours shows as
        // "01:00:00".
        if (millis > 3590000) {
            sdf = hourMinuteSecondFormat;
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        } else {
            sdf = minuteSecondFormat;
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return sdf.format(millis);
    }

    public static long toSeconds(int hour, int minute) {
        // Hour 1 and minute 30 give 3600 + 1800 = 5400 seconds.
        return (long) (hour * 60 * 60) + minute * 60;
    }

    public static String formatDate(long dateMillis) {
        String text = "";
        // Zero or a negative time gives an empty string.
        if (dateMillis > 0) {
            Date date = new Date(dateMillis);
            text = dateFormat.format(date);
        }
        return text;
    }


}
