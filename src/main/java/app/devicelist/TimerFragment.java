/*
 * Runs the main timer screen. The user picks a length in minutes on a circular seek bar, starts a
 * background TimerService and then watches its progress. The chosen length and the remaining
 * seconds are held in fields of the host MainActivity. The timer state is held here and saved
 * through TimerPrefs, so a recreated screen can tell whether a run is in progress. The fragment
 * both starts and binds the service: it calls the binder once connected and sends intent actions
 * before that. A TimerReceiver registered in onStart is given this fragment and filters the tick,
 * finish, cancel and extend actions.
 */
package app.devicelist;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import f.a.a.util.AnalyticsLogger;
import f.a.a.util.ClickGuard;
import f.a.a.util.DebugLog;
import f.a.a.util.NotificationHelper;
import f.a.a.util.TimeFormat;
import f.a.a.util.TimerPrefs;

import io.feeeei.circleseekbar.CircleSeekBar;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.MainActivity;
import net.norrorio.simple_wifi_timer.receivers.TimerReceiver;
import net.norrorio.simple_wifi_timer.services.TimerService;

/**
 * 概要説明：
 * メイン画面の処理を制御します。
 *
 */
public class TimerFragment extends Fragment {
    /**
     * Filled on the first mainActivity() call and returned unchanged by later calls.
     */
    private MainActivity cachedActivity;

    /**
     * Every timer value this fragment reads or writes (secondsRemaining, timerLengthSeconds,
     * firstTimerLengthSeconds, position) lives on the host activity, so the host must be a
     * MainActivity or this cast throws ClassCastException.
     */
    private MainActivity mainActivity() {
        if (cachedActivity == null) {
            cachedActivity = (MainActivity) getActivity();
        }
        return cachedActivity;
    }

    /**
     * This class only ever assigns STOPPED and RUNNING; PAUSED can still come back from
     * TimerPrefs, and then neither updateButtons nor updateCountdownUI changes any view, and the
     * start button does nothing.
     */
    public enum TimerState {
        STOPPED,
        PAUSED,
        RUNNING,
    }

    /**
     * In-memory state; onResume and initTimer replace it with the saved value, and startTimer and
     * stopTimerPostProcess save it.
     */
    private TimerState timerState = TimerState.STOPPED;

    /**
     * Assigned in setupViews, which onStart runs before onResume; updateCountdownUI uses it
     * without a null check, so that order must hold.
     */
    TextView countdownText;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; stopTimer, extendTimer
     * and sleepTimer check it before calling the binder.
     */
    private TimerService timerService;

    /**
     * Becomes true as soon as bindService is called, before any connection arrives, and false only
     * after an unbind that did not throw.
     */
    public boolean serviceBound = false;


    /**
     * initTimer already redraws from the saved state; the state is read again here so that a run
     * still in progress, for example when the screen is reopened mid-countdown, gets the service
     * bound again before the views are redrawn a second time.
     */
    @Override
    public void onResume() {

        DebugLog.debug("Fragment Resume");
        super.onResume();
        // Init timer
        initTimer();

        // タイマーがRUNNING状態の場合は、バインドを行うようにする。
        timerState = TimerPrefs.getTimerState(getActivity());
        if (timerState == TimerState.RUNNING) {
            DebugLog.debug("Fragment Resume\u3057\u305f\u6642\u306b\u30bf\u30a4\u30de\u30fc\u5b9f\u884c\u4e2d\u306e\u5834\u5408\u306f\u30d0\u30a4\u30f3\u30c9\u306e\u307f");
            // サービスバインドする
            bindTimerService();
        }

        // ボタンの状態更新
        updateButtons();

        // タイマーのカウントを更新
        updateCountdownUI();
    }

    /**
     * 概要説明:
     * メイン画面が表示される際に、各項目ごとの初期設定を行います。
     *
     */
    private void initTimer() {

        // Order matters: loadFirstTimerLength resets timerLengthSeconds from preferences before
        // updateButtons copies it into secondsRemaining in the STOPPED case.
        DebugLog.debug("Fragment initTimer");
        // Get the previous timer state
        timerState = TimerPrefs.getTimerState(getActivity());

        DebugLog.debug("Fragment timerState:" + timerState);

        DebugLog.debug("Fragment secondsRemaining" + mainActivity().secondsRemaining);

        // シークバーの値を更新
        loadFirstTimerLength();

        // ボタンの状態更新
        updateButtons();

        // タイマーのカウントを更新
        updateCountdownUI();
    }

    /**
     * 概要説明:
     * セットした秒数を設定します。
     *
     * @param seconds 秒数
     */
    public void setRemainingSeconds(long seconds) {
        // In RUNNING the redraw turns this value into a percentage of timerLengthSeconds; in
        // STOPPED the text shows the saved length instead of this value.
        mainActivity().secondsRemaining = seconds;
        updateCountdownUI();
    }

    /**
     * タイマー終了後の後処理
     */
    public void onTimerFinished() {
        DebugLog.debug("Fragment onTimerFinished");
        // タイマーステータスをSTOPPEDにする。
        timerState = TimerState.STOPPED;
        // loadFirstTimerLength puts the length in seconds into the progress ring, so the next
        // statement sets the ring back to 0 afterwards.
        loadFirstTimerLength();
        ((CircleSeekBar) getActivity().findViewById(R.id.seekbarProgress))
                .setCurProcess(0);

        // タイマーの残り時間を選択したデフォルト時間にする。
        mainActivity().secondsRemaining = mainActivity().timerLengthSeconds;

        // メイン画面ボタンの更新
        updateButtons();

        // メイン画面の表示更新
        updateCountdownUI();

        // Remove the ongoing timer notification if it's active
        NotificationHelper.cancelTimerNotification(getActivity());

        // サービスを停止します。
        stopTimerService();
        // If the service has already disconnected, the connection is already unbound;
        // unbindTimerService absorbs the resulting exception.
        unbindTimerService();
    }

    /**
     * 概要説明：
     * タイマーの初期設定を行います。
     *
     */
    private void loadFirstTimerLength() {
        // Makes the saved first length the current length, both in seconds; the progress ring gets
        // the raw seconds, e.g. 1500 for a 25-minute timer.
        mainActivity().firstTimerLengthSeconds = TimerPrefs.getFirstTimerLengthSeconds(getActivity());
        mainActivity().timerLengthSeconds = mainActivity().firstTimerLengthSeconds;
        DebugLog.debug("FirstTimerLengthSeconds:" + mainActivity().firstTimerLengthSeconds);
        ((CircleSeekBar) getActivity().findViewById(R.id.seekbarProgress))
                .setCurProcess((int) mainActivity().timerLengthSeconds);


    }

    /**
     * タイマーの状態受け取り用のレシーバーを生成します。
     */
    private void registerTimerReceiver() {
        // Registered on the host activity, so it stays registered across onStop and onStart until
        // onDestroy unregisters it.
        timerReceiver = new TimerReceiver();
        timerReceiver.timer = this;
        // Create intent filter
        IntentFilter intentFilter = new IntentFilter();
        // These strings must match the actions the service broadcasts; TimerServiceCancel and
        // TimerServiceExpand are also the ACTION extras this fragment sends to the service.
        intentFilter.addAction("TimerServiceOnTick");
        intentFilter.addAction("TimerServiceOnFinish");
        intentFilter.addAction("TimerServiceCancel");
        intentFilter.addAction("TimerServiceExpand");

        getActivity().registerReceiver(timerReceiver, intentFilter);
    }

    /**
     * Non-null once registered; onStart relies on this to register only once per fragment
     * instance.
     */
    TimerReceiver timerReceiver;

    // メイン画面初期表示時に処理が実行されます。
    @Override
    public void onStart() {

        DebugLog.debug("Fragment onStart");
        super.onStart();

        // タイマーのステータスの状態受け処理を定義します。(一度だけ、onDestroyで解除)
        if (timerReceiver == null) {
            registerTimerReceiver();
        }

        // Setup views
        setupViews();
    }

    /**
     * 縮減モードボタン、ストップボタンの初期表示
     */
    private void setupViews() {
        // ボタンが押下された際の処理を定義します。
        final FloatingActionButton fabStartButton = (FloatingActionButton) getActivity().findViewById(R.id.fabStartTimer);
        // Views are found through the activity, not the fragment's own view, so the fragment
        // layout must be attached by the time onStart runs.
        final FloatingActionButton fabStopButton = (FloatingActionButton) getActivity().findViewById(R.id.fabStopTimer);

        final CircleSeekBar seekbar = (CircleSeekBar) getActivity().findViewById(R.id.seekbar);

        final Button btnExtend = (AppCompatButton) getActivity().findViewById(R.id.btn_extend);
        final Button btnSleep = (AppCompatButton) getActivity().findViewById(R.id.btn_sleep_now);
        countdownText = (TextView) getActivity().findViewById(R.id.seekText);
        final ImageView imgMusicOff = (ImageView) getActivity().findViewById(R.id.img_music_off);
        final ImageView imgWifiOff = (ImageView) getActivity().findViewById(R.id.img_wifi_off);
        final ImageView imgBluetoothOff = (ImageView) getActivity().findViewById(R.id.img_bluetooth_off);
        final ImageView imgHomeOff = (ImageView) getActivity().findViewById(R.id.img_home_off);
        final ImageView imgScreenOff = (ImageView) getActivity().findViewById(R.id.img_screen_off);
        final ImageView imgVolumeOff = (ImageView) getActivity().findViewById(R.id.img_volume_mute_off);

        // Check if music option on
        if (TimerPrefs.isMusicOff(getActivity())) {
            imgMusicOff.setVisibility(View.VISIBLE);
        } else {
            imgMusicOff.setVisibility(View.GONE);
        }
        // Check if WiFi option on
        if (TimerPrefs.isWifiOff(getActivity())) {
            imgWifiOff.setVisibility(View.VISIBLE);
        } else {
            imgWifiOff.setVisibility(View.GONE);
        }
        // Check if Bluetooth option on
        if (TimerPrefs.isBluetoothOff(getActivity())) {
            imgBluetoothOff.setVisibility(View.VISIBLE);
        } else {
            imgBluetoothOff.setVisibility(View.GONE);
        }
        // Check if Sound option on
        if (TimerPrefs.isSoundOff(getActivity())) {
            imgVolumeOff.setVisibility(View.VISIBLE);
        } else {
            imgVolumeOff.setVisibility(View.GONE);
        }

        // The home-back and lock-screen indicators follow the same rule as the four above: shown
        // while the matching option is on, removed from layout otherwise.
        if (TimerPrefs.isHomeBack(getActivity())) {
            imgHomeOff.setVisibility(View.VISIBLE);
        } else {
            imgHomeOff.setVisibility(View.GONE);
        }

        if (TimerPrefs.isLockScreen(getActivity())) {
            imgScreenOff.setVisibility(View.VISIBLE);
        } else {
            imgScreenOff.setVisibility(View.GONE);
        }


        // A start needs the STOPPED state, at least 60 seconds and at least one of the six options
        // on. For example, 45 seconds shows msg_timer_no_time, and 120 seconds with every option
        // off shows msg_timer_no_action.
        fabStartButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 概要説明：
             * 縮減モードが表示されている状態で、縮減モードが押下された時の処理を定義します。
             *
             */
            public void onClick(View v) {
                DebugLog.debug("Barrage prevention:fabStartButton");
                // 連打禁止
                ClickGuard.guardView(v);

                // The timer has to be stopped to start it
                if (timerState == TimerState.STOPPED) {

                    // Get the time remaining
                    long timerLength = mainActivity().secondsRemaining;

                    // The timer has to be at least 60 seconds to start
                    // メイン画面のカウントダウンが60秒より少ないか、少なくとも１つの縮減モードの設定が
                    // ON にされていなければ実行できません。
                    if (timerLength < 60
                            || (!TimerPrefs.isMusicOff(getActivity()) && !TimerPrefs.isWifiOff(getActivity())
                            && !TimerPrefs.isBluetoothOff(getActivity()) && !TimerPrefs.isSoundOff(getActivity())
                            && !TimerPrefs.isHomeBack(getActivity()) && !TimerPrefs.isLockScreen(getActivity()))) {
                        if (timerLength < 60) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.msg_timer_no_time), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.msg_timer_no_action), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // 開始ボタンをタップした後に、縮減モードが有効になる。
                        AnalyticsLogger.logSelectContent("timer_start_from_screen", getActivity());
                        // Set before startTimer, which sets RUNNING again and saves it.
                        timerState = TimerState.RUNNING;
                        startTimer();

                    }
                }


            }

        });

        // Only the in-memory state changes here; TimerPrefs keeps RUNNING until
        // stopTimerPostProcess saves STOPPED.
        fabStopButton.setOnClickListener(new View.OnClickListener() {

            /**
             * 概要説明：
             * 縮減モードが表示されている状態で、ストップボタンが押下された時の処理を定義します。
             *
             */
            public void onClick(View v) {
                DebugLog.debug("Barrage prevention:fabStopButton");
                // 連打禁止
                ClickGuard.guardView(v);
                AnalyticsLogger.logSelectContent("timer_cancel_from_screen", getActivity());
                // タイマーのステータスを停止に変更
                timerState = TimerState.STOPPED;
                // タイマーを停止します。
                stopTimer();
            }
        });

        btnExtend.setOnClickListener(new View.OnClickListener() {

            /**
             * 概要説明：
             * 延長ボタンが押下された時の処理を定義します。
             *
             */
            public void onClick(View v) {
                DebugLog.debug("Barrage prevention:btnExtend");
                // 連打禁止
                ClickGuard.guardView(v);
                AnalyticsLogger.logSelectContent("timer_extend_from_screen", getActivity());
                // タイマーを延長します。
                extendTimer();
            }
        });

        // sleepTimer drops the tap when no binder is connected, while stop and extend fall back to
        // intents.
        btnSleep.setOnClickListener(new View.OnClickListener() {

            /**
             * 概要説明：
             * 就寝ボタンが押下された時の処理を定義します。
             *
             */
            @Override
            public void onClick(View v) {
                DebugLog.debug("Barrage prevention:btnSleep");
                // 連打禁止
                ClickGuard.guardView(v);
                AnalyticsLogger.logSelectContent("timer_sleep_from_screen", getActivity());
                sleepTimer();

            }
        });

        // The seek bar counts minutes: its maximum is the configured hours times 60, e.g. 3 hours
        // gives 180 steps.
        int maxProcess = TimerPrefs.getSeekBarHour(getActivity()) * 60;
        seekbar.setMaxProcess(maxProcess);
        seekbar.setOnSeekBarChangeListener(new CircleSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onChanged(CircleSeekBar seekBar, int curValue) {
                // A minute step becomes seconds, e.g. 25 gives 1500. The value is also copied into
                // firstTimerLengthSeconds, which onPause saves while STOPPED. The text receives
                // 1,500,000 ms.
                mainActivity().secondsRemaining = curValue * 60;
                mainActivity().firstTimerLengthSeconds = mainActivity().secondsRemaining;
                countdownText.setText(TimeFormat.formatDuration(mainActivity().secondsRemaining * 1000));
            }
        });
    }

    /**
     * 概要説明：
     * 縮減モードが押下された時、シークバーからの設定時間を元にバックグラウンドでタイマーを処理できるようにサービスの起動を行います。
     *
     */
    private void startTimer() {

        // RUNNING is saved first, so that a screen recreated during the run binds to the service
        // again in onResume.
        DebugLog.debug("Fragment startTimer");
        // タイマーのステータスを実行に変更端定義、後で状態復元された時に状態判断のフラグとして使います。
        timerState = TimerState.RUNNING;

        // Save the state
        TimerPrefs.setTimerState(timerState, getActivity());

        // The picked seconds become the run's full length, which updateCountdownUI divides by:
        // picking 1500 and later having 750 left shows 50.
        mainActivity().timerLengthSeconds = mainActivity().secondsRemaining;

        // Save the timer length
        TimerPrefs.setPreviousTimerLengthSeconds(mainActivity().timerLengthSeconds, getActivity());

        // Save the initial length before the timer is started
        TimerPrefs.setFirstTimerLengthSeconds(mainActivity().timerLengthSeconds, getActivity());

        // Start the background timer service
        Intent in = new Intent(getActivity(), TimerService.class);
        // The service is started as well as bound, so it keeps running after this fragment
        // unbinds; a service that is only bound is destroyed when its last client unbinds.
        getActivity().startService(in);
        // The binder arrives later in onServiceConnected; until then stop and extend go through
        // intents.
        bindTimerService();

        // Update fap buttons
        updateButtons();

    }

    /**
     * 概要説明：
     * サービスを終了します。
     *
     */
    public void stopTimer() {
        // This only asks the service to cancel; state, preferences and unbinding are handled in
        // stopTimerPostProcess. Before onServiceConnected the request goes as the notification's
        // cancel action.
        DebugLog.debug("Fragment stopTimer");
        if (timerService == null) {
            getActivity().startService(new Intent(getActivity(), TimerService.class).putExtra("ACTION", "TimerServiceCancel"));
            return;
        }
        try {
            timerService.cancelTimer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void stopTimerPostProcess() {
        DebugLog.debug("Fragment stopTimerPostProcess");
        //Change state to stopped
        timerState = TimerState.STOPPED;

        // Order matters: the remaining seconds are saved before secondsRemaining is overwritten
        // with the chosen length.
        TimerPrefs.setTimerState(timerState, getActivity());

        // 続きから再生を行う場合に備えて、時間を保持するようにする。シークバーのテキストには影響を与えないようにする。
        TimerPrefs.setSecondsRemaining(mainActivity().secondsRemaining, getActivity());

        // メイン画面にはデフォルトのシークバーの数値をセットする様にする。
        mainActivity().secondsRemaining = mainActivity().timerLengthSeconds;

        // In STOPPED this redraw reads the first length back from TimerPrefs. For a 1500-second
        // timer stopped with 600 left, 600 is saved above, yet the text shows 1500 seconds.
        updateCountdownUI();

        // Update FABs
        updateButtons();

        // Remove the ongoing timer notification if it's active
        NotificationHelper.cancelTimerNotification(getActivity());

        // サービスを停止します。
        stopTimerService();
        // サービスのバインドを解除します。
        unbindTimerService();

    }

    /**
     * 概要説明：
     * タイマーサービスに停止を要求します。
     *
     */
    private void stopTimerService() {
        // The stop goes as a start command carrying ACTION TimerServiceStop, leaving shutdown to
        // the service's own command handling; startService also creates the service if it is not
        // running.
        DebugLog.debug("Fragment stopTimerService:");
        Intent stopMyService = new Intent(getActivity(), TimerService.class);
        stopMyService.putExtra("ACTION", "TimerServiceStop");
        getActivity().startService(stopMyService);
    }

    /**
     * 概要説明：
     * 縮減モード実行時に、表示されるストップボタン、縮減モードボタン、シャトルランモードボタンの表示をコントロールします。
     *
     */
    private void updateButtons() {

        // Views are fetched on every call. The STOPPED branch tolerates missing seek bars and
        // text. Both branches change the buttons only while the activity's position is 0.
        final CircleSeekBar seekBar = (CircleSeekBar) getActivity().findViewById(R.id.seekbar);
        final CircleSeekBar seekBarProgress = (CircleSeekBar) getActivity().findViewById(R.id.seekbarProgress);

        final FloatingActionButton fabStartButton = (FloatingActionButton) getActivity().findViewById(R.id.fabStartTimer);
        final FloatingActionButton fabStopButton = (FloatingActionButton) getActivity().findViewById(R.id.fabStopTimer);

        final TextView seekText = (TextView) getActivity().findViewById(R.id.seekText);
        final Button btnExtend = (AppCompatButton) getActivity().findViewById(R.id.btn_extend);
        final Button btnSetting = (AppCompatButton) getActivity().findViewById(R.id.btn_setting);
        final Button btnSleep = (AppCompatButton) getActivity().findViewById(R.id.btn_sleep_now);


        switch (timerState) {
            case STOPPED:
                // Whenever STOPPED is shown, the remaining count goes back to the chosen length,
                // e.g. 1500 even if 600 were left at the stop.
                mainActivity().secondsRemaining = mainActivity().timerLengthSeconds;
                if (seekText != null) {
                    seekText.setText(TimeFormat.formatDuration(mainActivity().timerLengthSeconds * 1000));
                }

                if (seekBar != null) {
                    seekBar.setVisibility(View.VISIBLE);
                }

                if (seekBarProgress != null) {
                    seekBarProgress.setVisibility(View.GONE);
                }

                if (seekBarProgress != null) {
                    seekBarProgress.setCurProcess(100);
                }

                if (mainActivity().position == 0) {
                    fabStartButton.show();
                    fabStopButton.hide();
                    btnSetting.setVisibility(View.VISIBLE);
                    btnExtend.setVisibility(View.GONE);
                    btnSleep.setVisibility(View.GONE);
                }

                break;

            case RUNNING:
                // The minute picker is swapped for the progress ring, whose value
                // updateCountdownUI sets as a percentage.
                seekBar.setVisibility(View.GONE);
                seekBarProgress.setVisibility(View.VISIBLE);
                if (mainActivity().position == 0) {
                    fabStartButton.hide();
                    fabStopButton.show();
                    btnSetting.setVisibility(View.GONE);
                    btnExtend.setVisibility(View.VISIBLE);
                    btnSleep.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    /**
     * 概要説明：
     * タイマーを延長します。
     *
     */
    public void extendTimer() {
        // With no binder it returns before the redraw and leaves the expand request to the
        // service.
        DebugLog.debug("Fragment extendTimer");
        // Before onServiceConnected the request goes as the notification's extend action.
        if (timerService == null) {
            getActivity().startService(new Intent(getActivity(), TimerService.class).putExtra("ACTION", "TimerServiceExpand"));
            return;
        }

        try {
            timerService.extendTimer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }


        // The redraw uses secondsRemaining as the activity holds it at this moment.
        updateCountdownUI();
    }

    public void sleepTimer() {
        DebugLog.debug("Fragment sleepTimer");
        // Not connected yet: the tap is dropped and can be repeated.
        if (timerService == null) {
            return;
        }
        try {
            timerService.sleepTimer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * タイマーの状態に応じて、残り時間とシークバーの表示を更新します。
     */
    public void updateCountdownUI() {

        // Percentage of the chosen length still left, for example 1800 of 3600 seconds gives 50.
        // When timerLengthSeconds is 0 the double division gives a non-finite value rather than
        // throwing.
        long secondsRemaining = 0;
        if (timerState == TimerState.RUNNING) {

            long totalSeconds = 0;
            secondsRemaining = mainActivity().secondsRemaining;
            totalSeconds = mainActivity().timerLengthSeconds;

            long result = Math.round((double) secondsRemaining / (double) totalSeconds * 100);

            CircleSeekBar seekBarProgress = ((CircleSeekBar) getActivity()
                    .findViewById(R.id.seekbarProgress));

            if (seekBarProgress != null) {
                seekBarProgress.setCurProcess((int) result);
            }
            countdownText.setText(TimeFormat.formatDuration(mainActivity().secondsRemaining * 1000));

        } else if (timerState == TimerState.STOPPED) {
            DebugLog.debug("Fragment updateCountdownUI:STOPPED");
            // Each STOPPED redraw reads the first length back from TimerPrefs, so a length picked
            // on the seek bar but not yet saved by onPause is replaced by the saved one.
            mainActivity().firstTimerLengthSeconds = TimerPrefs.getFirstTimerLengthSeconds(getActivity());
            mainActivity().timerLengthSeconds = mainActivity().firstTimerLengthSeconds;
            // 停止している場合のテキストは、常にデフォルト値をセットするようにする。
            countdownText.setText(TimeFormat.formatDuration(mainActivity().timerLengthSeconds * 1000));


            CircleSeekBar seekBar = ((CircleSeekBar) getActivity()
                    .findViewById(R.id.seekbar));

            if (seekBar != null) {
                // Seconds go back to minute steps by integer division, e.g. 1500 gives 25 and 90
                // gives 1.
                seekBar.setCurProcess((int) (mainActivity().timerLengthSeconds / 60));
            }
        }
    }


    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.debug("Fragment onServiceConnected:");
            // The cast to TimerService.LocalBinder works only when the service runs in this app's
            // process and returns that binder type.
            timerService = ((TimerService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.debug("Fragment onServiceDisconnected:");
            timerService = null;
            // The connection is unbound here too, so a later unbindTimerService takes the
            // IllegalArgumentException path; serviceBound keeps its value.
            getActivity().unbindService(serviceConnection);
        }
    };

    Intent serviceIntent;

    private void bindTimerService() {
        DebugLog.debug("Fragment bindTImerService:");
        serviceIntent = new Intent(getActivity(), TimerService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so binding from onResume does
        // not depend on a start command.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    private void unbindTimerService() {
        DebugLog.debug("Fragment unbindTImerService:");
        try {
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // e.g. when onTimerFinished and then onDestroy both unbind; the exception is swallowed
            // and serviceBound keeps its value.
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
        } catch (IllegalArgumentException e) {
            // ignore.
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.debug("Fragment Destroy");
        super.onDestroy();
        // Unbinding does not by itself stop a service that was also started, so a running timer
        // outlives this screen.
        unbindTimerService();
        if (timerReceiver != null) {
            getActivity().unregisterReceiver(timerReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("Fragment Pause");

        // メイン画面でタイマーがStopの場合のみ保存するようにする。
        if (timerState == TimerState.STOPPED) {

            // Save timer length
            TimerPrefs.setPreviousTimerLengthSeconds(mainActivity().secondsRemaining, getActivity());
            // Saved only while STOPPED, since startTimer already saved both lengths for a run.
            // Both values come from the seek bar, e.g. 1500 each after picking 25 minutes.
            TimerPrefs.setFirstTimerLengthSeconds(mainActivity().firstTimerLengthSeconds, getActivity());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("Fragment onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, the root element's layout_ attributes have nothing to apply
        // against.
        return inflater.inflate(
                R.layout.fragment_fragment0, null);
    }

    public static TimerFragment newInstance() {
        return new TimerFragment();
    }

}
