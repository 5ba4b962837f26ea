/*
 * Backs the general settings screen, which keeps integer flags in the "setting" SharedPreferences
 * file. Its toggles cover forced alarms, notifications, silent mode and kaomoji toasts. Each
 * switch is set from the stored value, then given a listener that writes 0 or 1 back; the kaomoji
 * switch writes a random 1 to 9 when turned on. Turning forced mode on or off also hands every
 * stored schedule back to AlarmScheduler. The theme buttons store a theme number and relaunch
 * MainActivity. check_timer and check_wifi_on are test actions: one fires AlarmReceiver five
 * seconds later, the other turns Wi-Fi on and checks its state three seconds later.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;
import f.a.a.util.AlarmScheduler;
import f.a.a.util.DebugLog;
import f.a.a.util.KaomojiToast;
import f.a.a.util.ThemeIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.ui.ThemedActivity;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.receivers.AlarmReceiver;

public class GeneralSettingActivity extends ThemedActivity {

	/**
	 * Used as the type of the test alarm intent built in check_timer.
	 */
	public String intentType = "wifi_on";
	public Toolbar toolbar;
	public Animation slideInAnimation;

	/**
	 * Static so it can be called from the listeners with the application context. commit writes
	 * synchronously and returns only after the write, unlike apply.
	 */
	public static void saveSettingInt(Context c, String name, int value) {
		//Save Configs
		SharedPreferences pref = c.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	//強制設定かどうかを確認しAlarmをセットする
	public void rescheduleAlarms() {
		// A null or empty result from getAllSchedules leaves alarms untouched.
		Intent alarm_intent = new Intent(this, AlarmReceiver.class);
		ScheduleDao scheduleDao = new ScheduleDao(this);
		ArrayList<Schedule> schedules = scheduleDao.getAllSchedules();
		if(schedules != null && schedules.size() > 0) {
			this.applyAlarms(this, alarm_intent, schedules);
		}
	}

	/**
	 * Expects a non-null list; rescheduleAlarms only calls it with a list holding at least one
	 * schedule.
	 */
	public final void applyAlarms(Context context, Intent alarm_intent, ArrayList<Schedule> schedules) {
		int num = schedules.size();
		// One scheduleAlarm call per schedule, keyed by its id, always with replaceOldAlarm true.
		for (int i=0; i<num; i++) {
			Schedule schedule = schedules.get(i);
			boolean replaceOldAlarm = true;
			AlarmScheduler.scheduleAlarm(
					context,
					schedule.getId(),
					replaceOldAlarm);
		}
	}

	public final void setLinkText(int id, String linkText, String linkURL) {
		Map<String, String> linkList = new HashMap<String, String>();
		linkList.put(linkText, linkURL);
		SpannableString spannableString = addClickableLinks(linkText,linkList);
		TextView textView = (TextView) findViewById(id);
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The theme number is stored as "theme" before MainActivity starts, so the stored value is
	 * already written when that screen opens.
	 */
	public void changeTheme(String theme_name, int theme) {
		// Obtain the FirebaseAnalytics instance.
		this.analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "set_theme");
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, theme_name);
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		saveSettingInt(getApplicationContext(), "theme", theme);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// With CLEAR_TOP, if MainActivity is already in the task, every activity above it, this
		// one included, is finished. In standard launch mode that MainActivity instance is also
		// recreated rather than reused.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public final void initViews() {
		//Toolbarセットアップ
		toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setTitle(getString(R.string.title_activity_general_setting));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //Androidの戻るボタンを表示
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		//アニメーションのロード
		slideInAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_in);
		AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.animation_out);

		//リンクを埋め込む
		setLinkText(R.id.about_link_help,getString(R.string.about_link_help),getString(R.string.menu_help_link));

		//強制設定トグルボタン
		SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
		// A missing key reads as 0, so forced mode is off until first set. Any value above 0
		// checks the switch.
		int mode = pref.getInt("force_enable_mode", 0);

		CompoundButton forceEnableSwitch = (CompoundButton)findViewById(R.id.toggle_switch_force_enable);
		if(mode > 0){
			forceEnableSwitch.setChecked(true);
		}else{
			forceEnableSwitch.setChecked(false);
		}
		// Listeners are attached after each initial setChecked, so restoring saved state never
		// writes preferences or reschedules alarms.
		forceEnableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					saveSettingInt(getApplicationContext(), "force_enable_mode", 1);
					// Runs on both on and off, so existing alarms are scheduled again under the
					// new forced-mode value.
					rescheduleAlarms();
					KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_force_enable_on));
				}else{
					saveSettingInt(getApplicationContext(), "force_enable_mode", 0);
					rescheduleAlarms();
					KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_force_enable_off));
				}
			}
		});

		//通知表示トグルボタン
		final CompoundButton notificationSwitch = (CompoundButton)findViewById(R.id.toggle_switch_notification);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_is_silent);
		// The layout_is_silent row is shown only while notifications are on, matching the stored
		// notification_mode.
		int notification_mode = pref.getInt("notification_mode", 0);
		if(notification_mode > 0){
			notificationSwitch.setChecked(true);
			layout.setVisibility(View.VISIBLE);
		}else{
			notificationSwitch.setChecked(false);
			layout.setVisibility(View.GONE);
		}
		notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_is_silent);
				if(isChecked){
					// The row animates in only when shown; hiding it is immediate.
					layout.startAnimation(slideInAnimation);
					layout.setVisibility(View.VISIBLE);
					saveSettingInt(getApplicationContext(), "notification_mode", 1);
				}else{
					layout.setVisibility(View.GONE);
					saveSettingInt(getApplicationContext(), "notification_mode", 0);
				}
			}
		});

		//通知に合わせてONOFFする端末の設定
		CompoundButton silentSwitch = (CompoundButton)findViewById(R.id.toggle_switch_silent);
		// is_silent is stored independently of notification_mode, so it keeps its value while its
		// row is hidden.
		int is_silent = pref.getInt("is_silent", 0);
		if(is_silent > 0){
			silentSwitch.setChecked(true);
		}else{
			silentSwitch.setChecked(false);
		}
		silentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					saveSettingInt(getApplicationContext(), "is_silent", 1);
				}else{
					saveSettingInt(getApplicationContext(), "is_silent", 0);
				}
			}
		});

		//かおもじトグルボタン
		CompoundButton kaomojiSwitch = (CompoundButton)findViewById(R.id.toggle_switch);
		// Any mode above 0 counts as on.
		if(KaomojiToast.getKaomojiMode(getApplicationContext()) > 0){
			kaomojiSwitch.setChecked(true);
		}else{
			kaomojiSwitch.setChecked(false);
		}
		kaomojiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Random rnd = new Random();
					// nextInt(9) returns 0 to 8, so r is 1 to 9 and never the 0 that means off.
					int r = rnd.nextInt(9) + 1;
					KaomojiToast.setKaomojiMode(getApplicationContext(), r);
					KaomojiToast.showKaomojiToast(getApplicationContext(), "");
				}else{
					KaomojiToast.setKaomojiMode(getApplicationContext(), 0);
				}
			}
		});

	}

	/**
	 * Returns true and always opens HolidaySettingActivity; the View is not read.
	 */
	public boolean checkHolidaySetting(View v) {
		Intent i = new Intent(this, HolidaySettingActivity.class);
		startActivity(i);
		return true;
	}

	/**
	 * Each handler passes its ThemeIds number, 0 to 11, and that number is what is stored under
	 * "theme". Renumbering changes what saved values mean.
	 */
	public void set_main(View v) {changeTheme("main", ThemeIds.themeMain);}
	public void set_dark(View v) {changeTheme("dark", ThemeIds.themeDark);}
	public void set_gold(View v) {changeTheme("gold", ThemeIds.themeGold);}
	public void set_gray(View v) {changeTheme("gray", ThemeIds.themeGray);}
	public void set_green(View v) {changeTheme("green", ThemeIds.themeGreen);}
	public void set_pink(View v) {changeTheme("pink", ThemeIds.themePink);}
	public void set_purple(View v) {changeTheme("purple", ThemeIds.themePurple);}
	public void set_red(View v) {changeTheme("red", ThemeIds.themeRed);}
	public void set_turquoise(View v) {changeTheme("turquoise", ThemeIds.themeTurquoise);}
	public void set_yellow(View v) {changeTheme("yellow", ThemeIds.themeYellow);}
	public void set_darkpink(View v) {changeTheme("darkpink", ThemeIds.themeDarkPink);}
	public void set_darkneon(View v) {changeTheme("darkneon", ThemeIds.themeDarkNeon);}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.applyTheme(this.getApplicationContext());
		super.onCreate(savedInstanceState);
		// Obtain the FirebaseAnalytics instance.
		this.analytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "general_setting_activity");
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		setContentView(R.layout.activity_general_setting);
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		final int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				this.finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	// WiFiOFFテスト
	public WifiManager wifiManager;

	public void check_timer(View v){
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The test needs Wi-Fi off, so with Wi-Fi on it only shows a message.
		if(wifiManager.isWifiEnabled()){
			//wifiONの場合は無視
			KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_please_wifi_off));
		}else{
			int delay = 5;
			Intent alarm_intent = new Intent(this, AlarmReceiver.class);
			// The type is part of intent matching, so this intent matches only PendingIntents
			// built with the same type.
			alarm_intent.setType(intentType);	//ON OFF切り替え
			// Request code 0 and an identical intent give the same PendingIntent on each tap.
			// AlarmManager cancels an earlier alarm for the same PendingIntent, so repeated taps
			// keep a single pending test alarm.
			PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarm_intent, 0);
			// Get the AlarmManager service
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// For a current time of t milliseconds, alTime becomes t + 5000.
			calendar.add(Calendar.SECOND, delay);	//5秒後設定
			long alTime = calendar.getTimeInMillis();
			SharedPreferences pref = getSharedPreferences("setting", Context.MODE_PRIVATE);
			int forceEnableMode = pref.getInt("force_enable_mode", 0);
			// setAlarmClock is used only on API 21 and up, and only when force_enable_mode is
			// exactly 1. Otherwise set with RTC_WAKEUP is used, which wakes the device but may be
			// delivered inexactly on newer API levels.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && forceEnableMode == 1) {
				AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(alTime, sender);
				am.setAlarmClock(info, sender);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, alTime, sender);
			}
			KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_set_timer_after_5_second));
		}
	}

	public void check_wifi_on(View v){
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if(wifiManager.isWifiEnabled()){
			//wifiONの場合は無視
			KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_please_wifi_off));
		}else{
			KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_be_wifi_on));
			KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_be_wifi_on));
			wifiManager.setWifiEnabled(true);

			// 3000 [ms] 後に処理が始動される
			long delay = 3000L;
			// The handler posts to the main looper, so the check runs on the UI thread three
			// seconds later. It reads the wifiManager field at that time.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try{
						// Both ENABLING and ENABLED count as success. Any other state is logged
						// and reported to Crashlytics through the catch below.
						int wifiStatus = wifiManager.getWifiState();
						if(wifiStatus == WifiManager.WIFI_STATE_ENABLING){
							//有効化作業中
							KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_done_wifi_on));
						}else if(wifiStatus == WifiManager.WIFI_STATE_ENABLED){
							//有効化完了
							KaomojiToast.showKaomojiToast(getApplicationContext(),getResources().getString(R.string.msg_done_wifi_on));
						}else{
							//wifiONに変更されていない
							DebugLog.error("CHECK WIFI TURNED ON FAILER");
							Crashlytics.log("CHECK WIFI TURNED ON FAILER");
							// Thrown only to land in the catch below, which hands it to Crashlytics.logException.
							throw new Exception("CHECK WIFI TURNED ON FAILER");
						}
					}catch (Exception e){
						Crashlytics.logException(e);
					}
				}
			}, delay);
		}

	}



}
