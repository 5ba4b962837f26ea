/*
 * Reads and writes the timer screen's settings in the "timer" preferences file. Each option has a
 * set/get pair keyed by a public static string field. The boolean flags default to false, the seek
 * bar hour to 1, the extension to 15 minutes and the stored lengths to 0. Setters use apply, so
 * writes reach disk in the background while later reads in the same process already see them. The
 * timer state is kept as the ordinal of TimerFragment.TimerState.
 */
package f.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.devicelist.TimerFragment;

public class TimerPrefs {

    public static void setSoundOff (boolean soundOff, Context context) {
        // Each setter opens its own editor for one key, so changing several options issues one
        // apply per option.
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.soundOff, soundOff);
        editor.apply();
    }

    public static boolean isSoundOff (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.soundOff, false);
    }

    public static void setBluetoothOff (boolean bluetoothOff, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.bluetoothOff, bluetoothOff);
        editor.apply();
    }

    public static boolean isBluetoothOff (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.bluetoothOff, false);
    }

    public static void setWifiOff (boolean wifiOff, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.wifiOff, wifiOff);
        editor.apply();
    }

    public static boolean isWifiOff (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.wifiOff, false);
    }

    public static void setMusicOff (boolean musicOff, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.musicOff, musicOff);
        editor.apply();
    }

    public static boolean isMusicOff (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.musicOff, false);
    }

    public static void setHomeBack (boolean homeBack, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.homeBack, homeBack);
        editor.apply();
    }

    public static boolean isHomeBack (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.homeBack, false);
    }

    public static void setLockScreen (boolean lockScreen, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putBoolean(TimerPrefs.lockScreen, lockScreen);
        editor.apply();
    }

    public static boolean isLockScreen (Context context) {
        return context.getSharedPreferences("timer",Context.MODE_PRIVATE).getBoolean(TimerPrefs.lockScreen, false);
    }

    public static void setTimerState(TimerFragment.TimerState state, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        // Stored as an ordinal, so reordering or inserting TimerState constants changes the
        // meaning of values already saved.
        editor.putInt(timerState, state.ordinal());
        editor.apply();
    }

    public static void setSecondsRemaining(long startLength, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer",Context.MODE_PRIVATE).edit();
        editor.putLong(secondsRemaining, startLength);
        editor.apply();
    }

    public static TimerFragment.TimerState getTimerState (Context context) {
        int state = context.getSharedPreferences("timer",Context.MODE_PRIVATE).getInt(timerState, 0);
        // An unset key gives ordinal 0, the first TimerState constant; the saved number is used
        // directly as an index into values().
        return TimerFragment.TimerState.values()[state];
    }

    public static String seekBarHour = "seek_bar_hour";

    public static void setSeekBarHour(int length, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit();
        editor.putInt(seekBarHour, length);
        editor.apply();
    }

    public static int getSeekBarHour(Context context) {
        // Defaults to 1 when the seek bar value has never been saved.
        return context.getSharedPreferences("timer", Context.MODE_PRIVATE).getInt(seekBarHour, 1);
    }

    public static String extendMinute = "extend_minute";

    public static void setExtendMinute(int length, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit();
        editor.putInt(extendMinute, length);
        editor.apply();
    }

    public static int getExtendMinute(Context context) {
        // Defaults to 15 when nothing has been saved.
        return context.getSharedPreferences("timer", Context.MODE_PRIVATE).getInt(extendMinute, 15);
    }

    public static String firstTimerLengthSeconds = "first_timer_length_seconds";
    public static String previousTimerLengthSeconds = "previous_timer_length_seconds";

    public static void setFirstTimerLengthSeconds(long seconds, Context context) {
        // Lengths are capped at 12 h 59 min: 12 * 3600 + 59 * 60 = 46,740 seconds, so 50,000 is
        // stored as 46,740. Smaller values, negatives included, are stored unchanged.
        if(seconds >= (12 * 60 * 60 + 59 * 60)) {
            seconds = 12 * 60 * 60 + 59 * 60;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit();
        editor.putLong(firstTimerLengthSeconds, seconds);
        editor.apply();
    }

    public static long getFirstTimerLengthSeconds(Context context) {
        // 0 means no length has been saved yet.
        return context.getSharedPreferences("timer", Context.MODE_PRIVATE).getLong(firstTimerLengthSeconds, 0);
    }

    public static void setPreviousTimerLengthSeconds(long seconds, Context context) {
        // Same 46,740-second cap as the first timer length.
        if(seconds >= (12 * 60 * 60 + 59 * 60)) {
            seconds = 12 * 60 * 60 + 59 * 60;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("timer", Context.MODE_PRIVATE).edit();
        editor.putLong(previousTimerLengthSeconds, seconds);
        editor.apply();
    }

    public static long getPreviousTimerLengthSeconds(Context context) {
        return context.getSharedPreferences("timer", Context.MODE_PRIVATE).getLong(previousTimerLengthSeconds, 0);
    }


    /**
     * These keys sit after the methods but are set when the class loads, before any method can
     * run. Changing a key's text leaves data saved under the old key unread.
     */
    public static String timerState = "timer_state";
    public static String secondsRemaining = "seconds_remaining";
    public static String soundOff = "sound_off";
    public static String bluetoothOff = "bluetooth_off";
    public static String wifiOff = "wifi_off";
    public static String musicOff = "music_off";
    public static String homeBack = "home_back";
    public static String lockScreen = "lock_screen";
}
