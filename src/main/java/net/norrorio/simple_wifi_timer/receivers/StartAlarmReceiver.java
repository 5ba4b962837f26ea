/*
 * On any broadcast it receives, loads every stored schedule and registers its alarm again through
 * AlarmScheduler. A null or empty list does nothing.
 */
package net.norrorio.simple_wifi_timer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.schedule.store.ScheduleDao;
import app.schedule.store.Schedule;
import f.a.a.util.AlarmScheduler;

import java.util.ArrayList;

public class StartAlarmReceiver extends BroadcastReceiver {

    /**
     * Each schedule in the list gets one scheduleAlarm call with its id and true, the same call
     * AlarmReceiver uses to reschedule.
     */
    public final void restartAlarms(final Context context, Intent intent, ArrayList<Schedule> result_list){
        for(int i = 0, count = result_list.size(); i < count; i++){
            Schedule schedule = result_list.get(i);
            AlarmScheduler.scheduleAlarm(context, schedule.getId(), true);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        ScheduleDao scheduleDao = new ScheduleDao(context);
        ArrayList<Schedule> result_list = scheduleDao.getAllSchedules();
        if(result_list != null && result_list.size() > 0) {
            restartAlarms(context, intent, result_list);
        }
    }
}
