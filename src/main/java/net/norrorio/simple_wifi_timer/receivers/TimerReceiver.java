/*
 * Passes TimerService broadcasts, chosen by intent action, to the TimerFragment held in timer:
 * tick updates, finish and cancel. Each call happens only while the fragment's serviceBound flag
 * is set.
 */
package net.norrorio.simple_wifi_timer.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.devicelist.TimerFragment;
import f.a.a.util.DebugLog;

// TIMERのINTENT受け取り用のレシーバ
public class TimerReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before the receiver gets a broadcast, because onReceive dereferences it on
     * every matched action.
     */
    public TimerFragment timer;

    @Override
    public void onReceive(Context context, Intent intent) {
        long seconds_remaining;

        String action = intent.getAction();
        switch(action){
            case "TimerServiceOnTick":
                // A tick broadcast without the extra reports 0 seconds remaining.
                seconds_remaining = intent.getLongExtra("secondsRemaining", 0);
                if(this.timer.serviceBound)
                    this.timer.setRemainingSeconds(seconds_remaining);
                break;
            case "TimerServiceOnFinish":
                DebugLog.debug("TimerReceiver ACTION_ONFINISH");
                if(this.timer.serviceBound)
                    this.timer.onTimerFinished();
                break;
            case "TimerServiceCancel":
                DebugLog.debug("TimerReceiver ACTION_CANCEL");
                if(this.timer.serviceBound)
                    this.timer.stopTimerPostProcess();
            default:
                break;
        }
    }
}
