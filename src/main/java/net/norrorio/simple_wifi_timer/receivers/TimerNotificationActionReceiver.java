/*
 * Sends notification button presses to TimerService, choosing the action by the intent's MIME
 * type. Cancel first writes the STOPPED state to TimerPrefs, then starts the service. Extend
 * starts the service without changing the stored state. Each of the two logs an analytics event.
 * Any other type is ignored.
 */
package net.norrorio.simple_wifi_timer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.devicelist.TimerFragment;
import f.a.a.util.AnalyticsLogger;
import f.a.a.util.DebugLog;
import f.a.a.util.TimerPrefs;

import net.norrorio.simple_wifi_timer.services.TimerService;

// TIMERの通知が来た場合にワンクリックで処理できるようにするやつ
// 実際の処理はTimerServiceに投げる
public class TimerNotificationActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service_intent;
        String type_string = intent.getType();
        switch(type_string){
            case "TimerServiceCancel":
                DebugLog.debug("TimerNotificationReceiver ACTION_CANCEL");
                // The state is stored before the service starts, so code reading TimerPrefs sees
                // STOPPED even before the service handles the cancel.
                TimerPrefs.setTimerState(TimerFragment.TimerState.STOPPED, context);
                service_intent = new Intent(context, TimerService.class);
                // The action travels as the "ACTION" string extra, not as the Intent's action.
                service_intent.putExtra("ACTION", "TimerServiceCancel");
                AnalyticsLogger.logSelectContent("timer_cancel_from_notification", context);
                context.startService(service_intent);
                break;
            case "TimerServiceExpand":
                DebugLog.debug("TimerNotificationReceiver ACTION_EXPAND");
                service_intent = new Intent(context, TimerService.class);
                service_intent.putExtra("ACTION", "TimerServiceExpand");
                AnalyticsLogger.logSelectContent("timer_extend_from_notification", context);
                context.startService(service_intent);
                break;
            default:
                break;
        }
    }
}
