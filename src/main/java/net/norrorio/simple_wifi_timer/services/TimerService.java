/*
 * Runs a countdown in an Android service that ticks once a second. When the countdown ends, it
 * applies the device actions switched on in TimerPrefs and then stops. onStartCommand reads an
 * "ACTION" extra to cancel, extend or stop; any other intent starts a foreground countdown from
 * the stored previous length. One TickTimer, held in timer, is shared by the synchronized start,
 * extend, sleep, cancel and finish methods. isBound decides the ending: a bound client is told by
 * broadcast, while an unbound service clears its notification and stops itself.
 */
package net.norrorio.simple_wifi_timer.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;

import app.devicelist.TimerFragment;
import f.a.a.util.AnalyticsLogger;
import f.a.a.util.DeviceController;
import f.a.a.util.DebugLog;
import f.a.a.util.TimerPrefs;
import f.a.a.util.NotificationHelper;

public class TimerService extends Service {

    /**
     * Set true in onBind and onRebind and false in onUnbind; finish and cancel read it to choose
     * between broadcasting to the client and tearing the service down.
     */
    public boolean isBound = false;
    /**
     * Null when no countdown exists; cancelTimerService and finishTimerService reset it to null,
     * which lets startTimerService build a fresh one.
     */
    public CountDownTimer timer;

    /**
     * Static and assigned in onCreate, so it is null until the first instance is created;
     * broadcasts and device actions go through it.
     */
    public static Context appContext;

    // Binder given to clients
    public final IBinder binder = new LocalBinder();

    /**
     * After an extension this becomes the new remaining time, so it holds the length of the
     * current countdown rather than the first one.
     */
    public long totalSeconds = 0;
    public long secondsRemaining = 0;


    public static Context getAppContext() {
        return appContext;
    }

    /**
     * タイマーの延長
     */

    public void extendTimer() throws RemoteException {
        DebugLog.debug("TimerService:extendTimer: start");
        extendTimerService();
    }

    public final synchronized void extendTimerService() {
        DebugLog.debug("TimerService:extendTimerService: start");

        // Minutes are converted to seconds, for example 5 minutes gives 300.
        long extendTime = TimerPrefs.getExtendMinute(
                getApplication()
        ) * 60;

        // Example: 42 s left plus 300 gives 342; that figure is also saved as the previous length,
        // so a later startTimer starts from 342 s.
        secondsRemaining = secondsRemaining + extendTime;
        totalSeconds = secondsRemaining;

        TimerPrefs.setPreviousTimerLengthSeconds(totalSeconds, getApplication());

        // The old countdown must be cancelled before it is replaced, or both would keep ticking
        // and each would reach onFinish.
        if (timer != null) {
            timer.cancel();
        }

        // secondsRemaining was truncated on the last tick, so the restarted countdown drops any
        // fractional second that was left.
        timer = new TickTimer(totalSeconds * 1000, 1000);
        timer.start();

        // 残り時間の通知
        NotificationHelper.showTimerNotification(getApplication(), totalSeconds);
        // 残り時間の表示
        NotificationHelper.updateRemainingTime(getApplication(), secondsRemaining * 1000);

    }

    /**
     * タイマー終了
     */
    public final synchronized void finishTimerService() {
        DebugLog.debug("TimerService:stopTimerService: start");

        if (timer != null) {
            DebugLog.debug("TimerService:stopTimerService: timerexist:cancel");
            timer.cancel();
            timer = null;
        }

        DebugLog.debug("TimerService: isBind:" + isBound);
        // The STOPPED state is saved before the branch, so it is stored whether or not a client is
        // bound.
        TimerPrefs.setTimerState(TimerFragment.TimerState.STOPPED, getApplication());

        // When bound, only a "TimerServiceOnFinish" broadcast is sent and the notification and
        // service stay; when unbound, the notification is removed and the service stops.
        if (isBound) {
            DebugLog.debug("TimerService call Fragment onfinish");
            AnalyticsLogger.logSelectContent("timer_finished_with_app", appContext);
            Intent timerFinished = new Intent();
            timerFinished.setAction("TimerServiceOnFinish");
            appContext.sendBroadcast(timerFinished);
        } else {
            DebugLog.debug("TimerService stopself");
            AnalyticsLogger.logSelectContent("timer_finished_with_service", appContext);

            // 通知の消去：バインドされていないため
            NotificationHelper.cancelTimerNotification(getApplication());
            stopSelf();
        }

    }

    /**
     * タイマーの早送り
     */
    public void sleepTimer() throws RemoteException {
        DebugLog.debug("TimerService:sleepTimer: start");
        sleepTimerService();
    }

    public final synchronized void sleepTimerService() {
        DebugLog.debug("TimerService:sleepTimerService: start");
        // Calls onFinish directly, so the device actions and finishTimerService run at once and
        // the countdown is cancelled there; with no timer it does nothing.
        if (timer != null) {
            timer.onFinish();
        }
    }

    /**
     * タイマーの開始
     */
    public void startTimer() {
        DebugLog.debug("TimerService:startTimer: start");
        // A stored length of 0 gives a countdown of zero length.
        long previousTimerLengthSeconds = TimerPrefs.getPreviousTimerLengthSeconds(getApplication());
        DebugLog.debug("TimerService:previousTimerLength:" + previousTimerLengthSeconds);

        // A stored length of 30 s gives 30000.
        long startMillis = previousTimerLengthSeconds * 1000;
        long intervalTime = 1000;

        // If a countdown is already running it is kept, but the notification below is still
        // rebuilt from the stored length.
        startTimerService(startMillis, intervalTime);

        // 通知
        Notification notification = NotificationHelper.showTimerNotification(getApplication(), previousTimerLengthSeconds);
        startForeground(NotificationHelper.NOTIFICATION_ID, notification);
    }

    public final synchronized void startTimerService(long startMillis, long intervalTime) {
        DebugLog.debug("TimerService:startTimerService: start:" + startMillis);

        // A new countdown is built only when no timer is running (cancel and finish drop theirs);
        // otherwise this call leaves the running timer as it is.
        if (timer == null) {
            DebugLog.debug("TimerService:timer未定義");
            timer = new TickTimer(startMillis, intervalTime);
            timer.start();
        }
    }

    /**
     * タイマーの停止
     */
    public void cancelTimer() throws RemoteException {
        DebugLog.debug("TimerService:stopTimer: start");
        cancelTimerService();
    }

    /**
     * Unlike finish, this runs no device actions and saves no TimerState; the unbound path also
     * leaves the foreground state.
     */
    public final synchronized void cancelTimerService() {
        DebugLog.debug("TimerService:stopTimerService: start");

        if (timer != null) {
            DebugLog.debug("TimerService:stopTimerService: timerexist:cancel");
            timer.cancel();
            timer = null;
        }

        DebugLog.debug("TimerService: isBind:" + isBound);

        // A bound client gets a "TimerServiceCancel" broadcast, and the service and its
        // notification are left in place.
        if (isBound) {
            Intent timerCanceled = new Intent();
            timerCanceled.setAction("TimerServiceCancel");
            appContext.sendBroadcast(timerCanceled);
        } else {
            NotificationHelper.cancelTimerNotification(getApplication());
            stopForeground(true);
            stopSelf();
        }
    }

    // IBinderを返すため
    public class LocalBinder extends Binder {
        /**
         * Returns the running instance itself, so a bound client in the same process calls its
         * methods directly.
         */
        public TimerService getService() {
            return TimerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.debug("TimerService:onBind");
        isBound = true;
        return binder;
    }

    @Override
    public void onCreate() {
        DebugLog.debug("TimerService:onCreate");
        super.onCreate();
        // Contect取得
        appContext = getBaseContext();
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("TimerService:onDestroy");
        // Cancelling here stops further tick and finish callbacks once the service is being
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        DebugLog.debug("TimerService:onRebind");
        isBound = true;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        DebugLog.debug("TimerService:onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug("TimerService:onStartCommand");
        DebugLog.debug("TimerService:secondsRemaining:" + secondsRemaining);

        // After a START_STICKY restart the system may deliver a null intent; that case falls
        // through to startTimer and rebuilds the countdown from the stored length.
        if (intent != null) {
            String action = intent.getStringExtra("ACTION");
            DebugLog.debug("TimerService:action:" + action);

            // キャンセルアクション
            if (action != null && action.equals("TimerServiceCancel")) {
                DebugLog.debug("TimerService:ACTION_CANCEL");
                cancelTimerService();
                return START_NOT_STICKY;
            }

            // タイマー延長アクション
            if (action != null && action.equals("TimerServiceExpand")) {
                DebugLog.debug("TimerService:ACTION_EXPAND");
                extendTimerService();
                return START_NOT_STICKY;
            }

            // タイマー終了アクション
            if (action != null && action.equals("TimerServiceStop")) {
                // The countdown is not cancelled here; only onDestroy cancels it.
                DebugLog.debug("TimerService:ACTION_SERVICE_STOP");
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
        } else {
            DebugLog.debug("TimerService:intent isNull");

        }

        // Any intent without a recognised action, or a null intent, starts the timer, and
        // START_STICKY asks the system to recreate the service if it is killed.
        startTimer();

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.debug("TimerService:onUnbind");
        isBound = false;
        // Returning true makes the system call onRebind, which sets isBound again, when a client
        // binds later.
        return true;
    }

    /**
     * 1秒間隔のTimer
     */
    public class TickTimer extends CountDownTimer {
        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            DebugLog.debug("TimerService:onFinish:");
            // Each preference is checked on its own, in this order: Wi-Fi, Bluetooth, audio, home,
            // lock, and then the timer is finished.
            if (TimerPrefs.isWifiOff(getApplication())) {
                DeviceController.disableWifi(
                        TimerService.getAppContext()
                );
            }

            if (TimerPrefs.isBluetoothOff(getApplication())) {
                DeviceController.disableBluetooth(
                        TimerService.getAppContext()
                );
            }

            boolean isMusicOff = TimerPrefs.isMusicOff(getApplication());
            boolean isSoundOff = TimerPrefs.isSoundOff(getApplication());

            // If music is off, the restoring fade runs and receives the sound flag; the plain fade
            // runs only when sound alone is off, so at most one fade is started.
            if (isMusicOff) {
                DeviceController.fadeOutMusicWithRestore(
                        TimerService.getAppContext(),
                        isSoundOff
                );
            }

            if (!isMusicOff && isSoundOff) {
                DeviceController.fadeOutMusic(
                        TimerService.getAppContext()
                );
            }

            if (TimerPrefs.isHomeBack(getApplication())) {
                DeviceController.goHome(
                        TimerService.getAppContext()
                );
            }

            if (TimerPrefs.isLockScreen(getApplication())) {
                DeviceController.lockDevice(
                        TimerService.getAppContext()
                );
            }

            // タイマー停止
            finishTimerService();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 1000ms = 1s
            secondsRemaining = millisUntilFinished / 1000;


            Intent timerTick = new Intent();
            timerTick.putExtra("secondsRemaining", secondsRemaining);
            timerTick.setAction("TimerServiceOnTick");
            // Clients receive the "TimerServiceOnTick" action with secondsRemaining as a long
            // extra.
            TimerService.getAppContext().sendBroadcast(timerTick);

            // 残り時間の通知コントロール
            NotificationHelper.updateRemainingTime(getApplication(), secondsRemaining * 1000);
        }
    }

    public enum TimerState {
        STOPPED,
        RUNNING
    }


}
