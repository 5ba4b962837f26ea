/*
 * Handles every alarm broadcast for scheduled Wi-Fi and Bluetooth switching. onReceive first loads
 * the "setting" preferences into the mode fields and sets up Firebase Analytics and Crashlytics,
 * which the helper methods rely on. The intent's MIME type picks the path. "wifi_on" cancels its
 * own alarm and turns Wi-Fi on. Any other type is parsed as a schedule id, and the schedule is
 * checked against airplane mode, its weekday flags and holiday exclusion before Wi-Fi or Bluetooth
 * is switched. Each Wi-Fi change posts a 3000 ms recheck on the main looper, which logs the
 * outcome to analytics and Crashlytics.
 */
package net.norrorio.simple_wifi_timer.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import app.schedule.store.HolidayDao;
import app.schedule.store.ScheduleDao;
import app.schedule.store.Schedule;
import f.a.a.util.AlarmScheduler;
import f.a.a.util.DebugLog;
import f.a.a.util.KaomojiToast;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * Set by startWifi and stopWifi on each call; the delayed recheck reads the final local copy
     * rather than this field.
     */
    public WifiManager wifi_manager;
    public BluetoothAdapter bluetooth_adapter;
    /**
     * Loaded in onReceive with default 0. In showNotification, 1 posts a system notification and
     * any other value shows a toast.
     */
    public int notification_mode;
    /**
     * Loaded in onReceive with default 0 and read only on the pre-Oreo notification path.
     */
    public int is_silent;
    /**
     * Loaded in onReceive with default 0. When it is 1 on Lollipop or later, onReceive schedules
     * the alarm again through AlarmScheduler; it is also written to failure logs.
     */
    public int force_enable_mode;
    /**
     * Assigned at the start of onReceive; trackEvent dereferences it, so no path that tracks an
     * event may run before that assignment.
     */
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Values that trackEvent sends as the content type, so analytics reports can tell the outcomes
     * apart.
     */
    public String check_wifi_on_start_event = "check_wifi_on_start";
    public String wifi_on_success_event     = "wifi_on_success";
    public String wifi_on_failed_event      = "wifi_on_failed";
    public String wifi_off_success_event    = "wifi_off_success";
    public String wifi_off_failed_event     = "wifi_off_failed";

    public String bluetooth_on_success_event  = "bluetooth_on_success";
    public String bluetooth_off_success_event = "bluetooth_off_success";

    /**
     * MIME type that marks the start-up Wi-Fi alarm; onReceive treats every other type as a
     * numeric schedule id.
     */
    public String wifi_on_type = "wifi_on";

    /**
     * Notification id used by checkWifiOnStart. notify replaces any notification already posted
     * under the same id.
     */
    public int notification_id = 0;

    /**
     * Channel is created with this id each time a notification is shown on Oreo and later; the
     * platform accepts repeated creation with the same id.
     */
    public String channelId = "wifi_timer_notice";

    // 機内モードがオンかどうかを返す
    // API17以上ならSettings.Global、それ以外はSettings.Systemを参照する
    public static boolean isAirplaneModeOn(Context context)
    {
        int sdk = Build.VERSION.SDK_INT;
        if(sdk < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // A missing setting reads as 0, so the device counts as not in airplane mode.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
        }
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * Turns the 0/1 preference flags into log text, for example 1 gives "ON" and 2 gives
     * "UNKNOWN".
     */
    public final String modeToString(int mode)
    {
        if(mode == 1)
            return "ON";
        else if(mode == 0)
            return "OFF";
        else
            return "UNKNOWN";
    }

    /**
     * Names a WifiManager state constant for log lines; a value outside the five known states,
     * such as 9, gives "UNKNOWN CODE:9".
     */
    public String wifiStateName(int state){
        String result_value = "";
        switch(state){
            case WifiManager.WIFI_STATE_DISABLING:
                result_value = "DISABLING";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                result_value = "DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                result_value = "ENABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                result_value = "ENABLED";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                result_value = "UNKNOWN";
                break;
            default:
                result_value = "UNKNOWN CODE:" + String.valueOf(state);
                break;
        }
        return result_value;
    }

    /**
     * WifiテザリングがONかどうかを返す
     */
    public final boolean isWifiHotspotOn(Context context){
        // getWifiApState is reached by reflection. Any exception in the lookup or the call goes to
        // the empty catch and the method returns false, so an unreadable state lets startWifi go
        // ahead.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int state_code = 1;
        try {
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            if(method == null)
                throw new Exception("getWifiApState METHOD IS NULL");

            // invoke returns an Object, and the cast unboxes it to an int state code.
            state_code = (int) method.invoke(wifiManager);
            // 12 WIFI HOTSPOT STATE ENABLING
            // 13 WIFI HOTSPOT STATE ENABLED
            if(state_code == 13 || state_code == 12)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Every event is logged as SELECT_CONTENT with its name in the CONTENT_TYPE parameter, so
     * events differ only by that parameter.
     */
    public final void trackEvent(String event_name)
    {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event_name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * The schedule id is the notification id, so a second notice for the same schedule replaces
     * the first. Tapping the notice opens MainActivity in a fresh, cleared task. With request code
     * 0 and FLAG_CANCEL_CURRENT, each call replaces the PendingIntent made by the previous one.
     */
    public void showNotification(final Context context, int schedule_id, String text){
        DebugLog.debug("start_notification");
        DebugLog.debug("notification_mode = " + String.valueOf(this.notification_mode));
        DebugLog.debug("is_silent = " + String.valueOf(this.is_silent));
        if(this.notification_mode == 1){
            Intent notification_intent = new Intent(context, MainActivity.class);
            notification_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pending_notification_intent = PendingIntent.getActivity(context, 0, notification_intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification;
            // The large icon is decoded from resources on every call; every branch below uses it.
            Bitmap large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.wifi_on);
            // Oreo and later need a channel, so the channel is created before the platform builder
            // is given its id.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                String channel_name = context.getResources().getString(R.string.notice_channel_name);

                NotificationChannel channel = new NotificationChannel(channelId,
                        channel_name, NotificationManager.IMPORTANCE_DEFAULT);

                channel.enableLights(false);
                channel.enableVibration(false);

                notification_manager.createNotificationChannel(channel);
                notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.wifi_on)
                        .setTicker(KaomojiToast.appendKaomoji(context, text))
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(KaomojiToast.appendKaomoji(context, text))
                        .setLargeIcon(large_icon)
                        .setContentIntent(pending_notification_intent)
                        .setChannelId(channelId)
                        .build();
            }else{
                // The Lollipop and older branches differ only in the small icon resource.
                NotificationCompat.Builder notification_builder;
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    notification_builder = new NotificationCompat.Builder(context);
                    notification_builder.setSmallIcon(R.drawable.wifi_on);
                    notification_builder.setTicker(KaomojiToast.appendKaomoji(context, text));
                    notification_builder.setWhen(System.currentTimeMillis());
                    notification_builder.setContentTitle(context.getResources().getString(R.string.app_name));
                    notification_builder.setContentText(KaomojiToast.appendKaomoji(context, text));
                    notification_builder.setLargeIcon(large_icon);
                }
                else
                {
                    // for Android 4.x
                    notification_builder = new NotificationCompat.Builder(context);
                    notification_builder.setSmallIcon(R.drawable.icon_for_old_android);
                    notification_builder.setTicker(KaomojiToast.appendKaomoji(context, text));
                    notification_builder.setWhen(System.currentTimeMillis());
                    notification_builder.setContentTitle(context.getResources().getString(R.string.app_name));
                    notification_builder.setContentText(KaomojiToast.appendKaomoji(context, text));
                    notification_builder.setLargeIcon(large_icon);
                }
                // is_silentが0の場合のみ優先度を設定
                if(this.is_silent == 0)
                    notification_builder.setPriority(Notification.PRIORITY_LOW);
                // Both compat branches share the same tap action.
                notification_builder.setContentIntent(pending_notification_intent);
                notification = notification_builder.build();
            }
            notification_manager.notify(schedule_id, notification);
        }else
            showToast(context, KaomojiToast.appendKaomoji(context, text));
    }

    /**
     * Returns quietly on a device with no adapter or when Bluetooth is already on. The toast
     * appears before the request. The event and notification follow only when enable() returns
     * true, which means the switch was started, not finished. Unlike Wi-Fi, there is no delayed
     * recheck.
     */
    public void turnBluetoothOn(final Context context, int schedule_id){
        this.bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
        if(this.bluetooth_adapter == null)
            return;

        if (bluetooth_adapter.isEnabled())
            return;

        showToast(context, KaomojiToast.appendKaomoji(context, context.getResources().getString(R.string.msg_be_bluetooth_on)));
        if(this.bluetooth_adapter.enable()){
            trackEvent(this.bluetooth_on_success_event);
            showNotification(context, schedule_id, context.getResources().getString(R.string.msg_done_bluetooth_on));
        }
    }

    /**
     * Does nothing while the hotspot is on or while Wi-Fi is already enabled. The immediate
     * notification depends on the return value of setWifiEnabled. The analytics event depends only
     * on the recheck, which is posted whether the request succeeded or failed.
     */
    public void startWifi(final Context context, final int schedule_id){
        DebugLog.debug("START startWifi");
        if(isWifiHotspotOn(context))
            return;

        // The application context supplies the WifiManager, not the receiver's context.
        final WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifi_manager = wifi_manager;
        // The state is read before the enabled check only so that it can be logged.
        int wifi_state = this.wifi_manager.getWifiState();
        if(wifi_manager.isWifiEnabled())
            return;

        DebugLog.debug("WIFI STATE:" + wifiStateName(wifi_state));
        Crashlytics.log("WIFI STATE:" + wifiStateName(wifi_state));

        showToast(context, KaomojiToast.appendKaomoji(context, context.getResources().getString(R.string.msg_be_wifi_on)));
        if(this.wifi_manager.setWifiEnabled(true)){
            DebugLog.debug("WIFI TURNED ON:SUCCESS");
            showNotification(context, schedule_id, context.getResources().getString(R.string.msg_done_wifi_on));
        }else{
            DebugLog.error("WIFI TURNED ON:FAILED");
            Crashlytics.log("WIFI TURNED ON:FAILED");
        }

        // WIFIの場合だけ少し間をあけて2重チェック
        final Handler handler = new Handler(Looper.getMainLooper());
        // The recheck runs on the main looper 3000 ms later and counts ENABLING as success,
        // because the switch may still be in progress. The failure is thrown only to be caught
        // below and passed to Crashlytics.logException.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    // This reads a fresh state when the runnable runs and hides the outer value
                    // captured 3 seconds earlier.
                    final int wifi_state = wifi_manager.getWifiState();
                    if(wifi_state == WifiManager.WIFI_STATE_ENABLING ||
                            wifi_state == WifiManager.WIFI_STATE_ENABLED){
                        DebugLog.debug("WIFI TURNED ON RECHECK:SUCCESS");
                        trackEvent(wifi_on_success_event);
                    }else{
                        trackEvent(wifi_on_failed_event);
                        DebugLog.error("WIFI TURNED ON RECHECK:FAILED");
                        DebugLog.error("WIFI STATE:" + wifiStateName(wifi_state));
                        DebugLog.error("NOTIFICATIOIN MODE:" + modeToString(notification_mode));
                        DebugLog.error("FORCE ENABLE MODE:" + modeToString(force_enable_mode));
                        Crashlytics.log("WIFI TURNED ON RECHECK:FAILED");
                        Crashlytics.log("WIFI STATE:" + wifiStateName(wifi_state));
                        Crashlytics.log("NOTIFICATIOIN MODE:" + modeToString(notification_mode));
                        Crashlytics.log("FORCE ENABLE MODE:" + modeToString(force_enable_mode));
                        // The failure is thrown only to be caught below and passed to
                        // Crashlytics.logException.
                        throw new Exception("WIFI TURNED ON RECHECK:FAILED");
                    }
                }catch(Exception e)
                {
                    Crashlytics.logException(e);
                }
            }
        }, 3000);
    }

    /**
     * Mirrors turnBluetoothOn: it returns when there is no adapter or Bluetooth is already off,
     * and it notifies only when disable() returns true.
     */
    public void turnBluetoothOff(final Context context, int schedule_id){
        this.bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
        if(this.bluetooth_adapter == null)
            return;
        if(!this.bluetooth_adapter.isEnabled())
            return;

        showToast(context, KaomojiToast.appendKaomoji(context, context.getResources().getString(R.string.msg_be_bluetooth_off)));
        if(this.bluetooth_adapter.disable()){
            trackEvent(this.bluetooth_off_success_event);
            showNotification(context, schedule_id, context.getResources().getString(R.string.msg_done_bluetooth_off));
        }
    }

    /**
     * Same flow as startWifi with the target reversed, but without the hotspot check. It returns
     * at once when Wi-Fi is already off.
     */
    public void stopWifi(final Context context, final int schedule_id){
        DebugLog.debug("START stopWifi");

        final WifiManager wifi_manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.wifi_manager = wifi_manager;
        int wifi_state = this.wifi_manager.getWifiState();
        if(!this.wifi_manager.isWifiEnabled())
            return;

        DebugLog.debug("WIFI STATE:" + wifiStateName(wifi_state));
        Crashlytics.log("WIFI STATE:" + wifiStateName(wifi_state));

        showToast(context, KaomojiToast.appendKaomoji(context, context.getResources().getString(R.string.msg_be_wifi_off)));
        if(this.wifi_manager.setWifiEnabled(false)){
            DebugLog.debug("WIFI TURNED OFF:SUCCESS");
            showNotification(context, schedule_id, context.getResources().getString(R.string.msg_done_wifi_off));
        }else{
            DebugLog.error("WIFI TURNED OFF:FAILED");
            Crashlytics.log("WIFI TURNED OFF:FAILED");
        }

        // WIFIの場合だけ少し間をあけて2重チェック
        final Handler handler = new Handler(Looper.getMainLooper());
        // After 3000 ms, DISABLING counts as success as well as DISABLED, because the switch may
        // still be in progress.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    final int wifi_state = wifi_manager.getWifiState();
                    if(wifi_state == WifiManager.WIFI_STATE_DISABLING ||
                            wifi_state == WifiManager.WIFI_STATE_DISABLED){
                        DebugLog.debug("WIFI TURNED OFF RECHECK:SUCCESS");
                        trackEvent(wifi_off_success_event);
                    }else{
                        trackEvent(wifi_off_failed_event);
                        DebugLog.error("WIFI TURNED OFF RECHECK:FAILED");
                        DebugLog.error("WIFI STATE:" + wifiStateName(wifi_state));
                        DebugLog.error("NOTIFICATIOIN MODE:" + modeToString(notification_mode));
                        DebugLog.error("FORCE ENABLE MODE:" + modeToString(force_enable_mode));
                        Crashlytics.log("WIFI TURNED OFF RECHECK:FAILED");
                        Crashlytics.log("WIFI STATE:" + wifiStateName(wifi_state));
                        Crashlytics.log("NOTIFICATIOIN MODE:" + modeToString(notification_mode));
                        Crashlytics.log("FORCE ENABLE MODE:" + modeToString(force_enable_mode));
                        throw new Exception("WIFI TURNED OFF RECHECK:FAILED");
                    }
                }catch(Exception e)
                {
                    Crashlytics.logException(e);
                }
            }
        }, 3000);
    }

    /**
     * Builds an intent with the same class, type and request code 0 as the start-up alarm, so the
     * resulting PendingIntent matches it. It then cancels both the PendingIntent and any
     * AlarmManager alarm registered with it before turning Wi-Fi on under notification_id.
     */
    public void checkWifiOnStart(final Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent_wifi = new Intent(context, AlarmReceiver.class);
        intent_wifi.setType(this.wifi_on_type);

        PendingIntent pending_intent_wifi = PendingIntent.getBroadcast(context, 0, intent_wifi, 0);
        pending_intent_wifi.cancel();
        alarmManager.cancel(pending_intent_wifi);
        DebugLog.debug("CHECK TIMER WIFI ON START");
        trackEvent(this.check_wifi_on_start_event);
        Crashlytics.log("CHECK TIMER WIFI ON START");
        startWifi(context, notification_id);
    }

    /**
     * Short toast; used as the fallback when notification_mode is not 1 and as the notice before
     * each switch.
     */
    public void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // algorithm
        // 1.ALARM MANAGERからintentを取得
        // 2.intentのtypeから目的を判断
        // 3.目的，リストから取得しNULLかどうかチェック
        // 4.NULLはエラーで処理しない
        // 5.目的別に処理

        DebugLog.debug("START ALARM SERVICE");
        // Both SDKs are set up before anything else, because trackEvent and the Crashlytics calls
        // in the helpers run on every path below.
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Fabric.with(context, new Crashlytics());

        // 目的の確認
        String type_string = intent.getType();
        DebugLog.debug(type_string);
        // The modes are read before the type dispatch, so the start-up Wi-Fi path also sees the
        // user's notification settings.
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.notification_mode = pref.getInt("notification_mode", 0);
        this.is_silent = pref.getInt("is_silent", 0);
        this.force_enable_mode = pref.getInt("force_enable_mode", 0);
        // Wifi ONの場合はデータをとってこず処理
        // 他はデータベースからとってくる
        if(type_string.equals(this.wifi_on_type)){
            checkWifiOnStart(context);
            return;
        }
        // Any type other than wifi_on must be a decimal id, for example "12" gives 12; a
        // non-numeric type throws NumberFormatException and ends the broadcast.
        int schedule_id = Integer.parseInt(type_string);

        // データベースからとってくる
        ScheduleDao schedule_dao = new ScheduleDao(context);
        Schedule schedule = schedule_dao.getSchedule(schedule_id);

        // With no schedule, the method returns before the rescheduling steps, so no further alarm
        // is set for this id.
        if(schedule == null) {
            DebugLog.debug("データがありません");
            return;
        }

        // チェック事項
        // 1. WIFI等はONかどうか
        // 2. 曜日が一致しているかどうか
        // 3. 除外設定の条件に当てはまらないかどうか
        int type = schedule.getType();
        // A status of 1 means switch on; any other value means switch off.
        int on_off = schedule.getStatus();
        int wifi_on_sunday = schedule.getSun();
        int wifi_on_monday = schedule.getMon();
        int wifi_on_tuesday = schedule.getTue();
        int wifi_on_wednesday = schedule.getWed();
        int wifi_on_thursday = schedule.getThu();
        int wifi_on_friday = schedule.getFriday();
        int wifi_on_saturday = schedule.getSat();

        // 取得した曜日からその日がONかどうかを判断
        boolean day_of_week_wifi_on_flg = true;
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(tz);
        // The weekday comes from the default time zone. For example, on a Wednesday DAY_OF_WEEK is
        // 4, and the schedule runs only if getWed() returned 1.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        // 日-土
        // 1-7
        if(  (day_of_week == Calendar.SUNDAY && wifi_on_sunday == 1)
                || (day_of_week == Calendar.MONDAY && wifi_on_monday == 1)
                || (day_of_week == Calendar.TUESDAY && wifi_on_tuesday == 1)
                || (day_of_week == Calendar.WEDNESDAY && wifi_on_wednesday == 1)
                || (day_of_week == Calendar.THURSDAY && wifi_on_thursday == 1)
                || (day_of_week == Calendar.FRIDAY && wifi_on_friday == 1)
                || (day_of_week == Calendar.SATURDAY && wifi_on_saturday == 1)
           )
        {
            day_of_week_wifi_on_flg = true;
        }else
        {
            day_of_week_wifi_on_flg = false;
        }

        // 祝日を除外する場合に考慮する
        // また祝日データが格納されている場合のみ確認する
        boolean is_holiday_today = false;
        // The holiday table is checked only when the schedule excludes holidays. A day counts only
        // if it is listed and the table holds at least one row.
        int holiday_count = 0;
        int is_exc_holiday = schedule.getExcludeHoliday();
        boolean exc_holiday_and_holiday = false;
        if(is_exc_holiday == 1){
            DebugLog.debug("is_exc_holiday:true");
            HolidayDao holiday_dao = new HolidayDao(context);
            int year    = calendar.get(Calendar.YEAR);
            // month (add 1 because January 0)
            int month   = calendar.get(Calendar.MONTH) + 1;
            int day     = calendar.get(Calendar.DAY_OF_MONTH);
            is_holiday_today = holiday_dao.isHolidayToday(year, month, day);
            DebugLog.debug("is_holiday_today:" + String.valueOf(is_holiday_today));
            holiday_count = holiday_dao.countHolidays();
            DebugLog.debug("holiday_count:" + String.valueOf(holiday_count));
            if(holiday_count > 0 && is_holiday_today)
            {
                exc_holiday_and_holiday = true;
                DebugLog.debug("exc_holiday_and_holiday:true");
            }
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // その時の状態によって終了
        // 1.機内モード
        // 2.曜日と一致しない
        // 3.祝日設定がある場合
        if(  isAirplaneModeOn(context)
                || !day_of_week_wifi_on_flg
                || exc_holiday_and_holiday)
        {
            // 再度アラーム設定
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // 許可の場合だけアラームをセットする
                if(this.force_enable_mode == 1)
                    AlarmScheduler.scheduleAlarm(context, schedule_id, true);
            }
            return;
        }

        // TYPEがWIFI
        if(type == 1){
            if(on_off == 1)
                startWifi(context, schedule_id);
            else
                stopWifi(context, schedule_id);
        }
        // TYPEがBLUETOOTH
        if(type == 2){
            if(on_off == 1)
                turnBluetoothOn(context, schedule_id);
            else
                turnBluetoothOff(context, schedule_id);
        }

        // 再度アラーム設定
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            if(this.force_enable_mode == 1)
                AlarmScheduler.scheduleAlarm(context, schedule_id, true);

    }
}
