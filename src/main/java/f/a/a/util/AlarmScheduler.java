/*
 * Schedules and cancels the broadcast that fires AlarmReceiver for a stored schedule. A schedule's
 * PendingIntent is told apart only by an Intent whose MIME type is the schedule id, with request
 * code 0. cancelAlarm and scheduleAlarm must therefore build the Intent the same way to refer to
 * the same alarm. scheduleAlarm reads the schedule through ScheduleDao, finds the next occurrence
 * of its hour and minute, and registers it either as an alarm clock or as a daily repeating alarm,
 * depending on a stored mode.
 */
package f.a.a.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;
import java.util.TimeZone;

import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;
import net.norrorio.simple_wifi_timer.receivers.AlarmReceiver;

public class AlarmScheduler {

    public static void cancelAlarm(Context context, int scheduleId) {
        String scheduleIdString = Integer.toString(scheduleId);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //設定したアラームを削除する
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Intent matching compares the type but not extras, so the id placed in the type is what
        // keeps one schedule's alarm apart from another's.
        intent.setType(scheduleIdString);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, 0);
        // Both the PendingIntent token and any AlarmManager entry matching it are dropped, so a
        // later getBroadcast creates a fresh token.
        pendingIntent.cancel();

        alarmMgr.cancel(pendingIntent);
    }

    /**
     * Sets a daily alarm at the schedule's hour and minute. It does nothing unless
     * getActive() is 1.
     */
    @SuppressWarnings("SameParameterValue")
    public static void scheduleAlarm(Context context, int scheduleId, boolean replaceOldAlarm) {
        //アラームの種類を決める
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setType(Integer.toString(scheduleId));
        ScheduleDao dao = new ScheduleDao(context);
        Schedule schedule = dao.getSchedule(scheduleId);
        // Unless the schedule's active value is 1, nothing is cancelled or set here, so an alarm
        // already registered for this id stays until cancelAlarm is called.
        int active = schedule.getActive();
        int hour = schedule.getHour();
        int minute = schedule.getMinute();

        if (active == 1) {
            if (replaceOldAlarm) {
                cancelAlarm(context, scheduleId);
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            //カレンダーの取得
            TimeZone timeZone = TimeZone.getDefault();
            Calendar alarmCal = Calendar.getInstance();
            alarmCal.setTimeZone(timeZone);
            alarmCal.set(Calendar.HOUR_OF_DAY, hour);
            alarmCal.set(Calendar.MINUTE, minute);
            alarmCal.set(Calendar.SECOND, 0);
            Calendar currentTimeCal = Calendar.getInstance();
            currentTimeCal.setTimeZone(timeZone);
            long timeToInvokeAlarm = alarmCal.getTimeInMillis();
            // The calendar starts from now with only hour, minute and second replaced, so a time
            // that has already passed today moves to tomorrow. At 22:00 a 07:30 schedule fires
            // tomorrow at 07:30; at 06:00 it fires today.
            if (timeToInvokeAlarm < currentTimeCal.getTimeInMillis()) {
                alarmCal.add(Calendar.DAY_OF_MONTH, 1);
                timeToInvokeAlarm = alarmCal.getTimeInMillis();
            }

            //SharedReferenceから強制的に設定を復帰するように保存されている場合に対応
            SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            int forceEnableMode = pref.getInt("force_enable_mode", 0);
            // setAlarmClock needs API 21 and fires once, so in that mode the alarm does not repeat
            // by itself. Otherwise setRepeating fires again every INTERVAL_DAY after the first
            // trigger.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && forceEnableMode == 1) {
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(
                        timeToInvokeAlarm, pendingIntent
                ), pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timeToInvokeAlarm, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
    }
}
