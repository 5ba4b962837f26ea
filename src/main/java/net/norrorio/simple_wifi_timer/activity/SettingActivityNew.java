/*
 * Lets the user compose one new Wi-Fi or Bluetooth on/off schedule and save it. onCreate reads the
 * type extra, fills the form with defaults (on, the current time, all seven days, holidays not
 * excluded) and wires listeners that keep the int fields in step with the radio group, time
 * picker, day toggles and every-day checkbox. The done menu item checks that at least one day is
 * set, inserts a row through ScheduleDao, then calls logNewSetting, which reads that row back,
 * sends an analytics event and schedules its alarm when the row is active. The fields are the
 * state shared by the listeners and the save step, so onCreate must run before editTime or the
 * menu handler.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.schedule.store.HolidayDao;
import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;
import app.ui.ThemedActivity;
import f.a.a.util.AlarmScheduler;
import f.a.a.util.ClickGuard;
import f.a.a.util.DebugLog;
import f.a.a.util.KaomojiToast;
import f.a.a.util.ThemeIds;
import f.a.a.util.TimeFormat;

import java.util.Calendar;

import net.norrorio.simple_wifi_timer.R;

/**
 * Keeps the draft schedule in fields rather than reading widgets at save time; the listeners write
 * these fields and onOptionsItemSelected reads them.
 */
public class SettingActivityNew extends ThemedActivity{

	/**
	 * The flags are 0/1 ints, the form in which they go straight to insertSchedule; type 1 means
	 * Wi-Fi and any other value is handled as Bluetooth, and settingId receives the id returned by
	 * the insert.
	 */
	public int on, hour, minute, type, settingId, sunday, monday, tuesday, wednesday, thursday, friday, saturday, excludeHolidays;
	/**
	 * Cached once in onCreate and used by the time-set listener for its labels, while editTime
	 * queries the system setting afresh for the dialog.
	 */
	public boolean is24Hour;
	/**
	 * Created in onCreate; editTime hands it to the dialog, so it is null until onCreate has run.
	 */
	public TimePickerDialog.OnTimeSetListener timeSetListener ;

	/**
	 * Click handler for the delete row: nothing has been stored on this screen yet, so it only
	 * shows the delete message and closes, dropping the form.
	 */
	public void deleteSetting(View view) {
		DebugLog.debug("Barrage prevention:deleteSetting Nothing");

		// 削除ボタンを一時的に無効化（連打防止）
		final LinearLayout settingDelete = findViewById(R.id.setting_delete);
		final TextView textDelete = findViewById(R.id.text_delete);
		final ImageView imageDelete = findViewById(R.id.image_delete);

		// The row, its label and its icon are disabled together so a repeated tap is ignored; the
		// Handler turns them back on after 1000 ms, even though finish() has already been called.
		settingDelete.setEnabled(false);
		textDelete.setEnabled(false);
		imageDelete.setEnabled(false);

		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						settingDelete.setEnabled(true);
						textDelete.setEnabled(true);
						imageDelete.setEnabled(true);
					}
				},
				1000
		);

	    KaomojiToast.showKaomojiToast(this, getString(R.string.msg_delete));
		finish();
	}

	/**
	 * Opens the picker at the current hour and minute fields with the app theme; the chosen values
	 * come back through timeSetListener, which updates the fields and the labels.
	 */
	public void editTime(View view) {
		new TimePickerDialog(this, ThemeIds.getThemeStyleRes(getApplicationContext()), timeSetListener, hour, minute, android.text.format.DateFormat.is24HourFormat(this)).show();
	}

	/**
	 * 新規設定が登録されたときのイベントログを送信
	 */
	public final void logNewSetting(Context context, int newSettingId) {
		// DBから取得
		ScheduleDao scheduleDao = new ScheduleDao(this);
		// The saved row is read back by id, so the logged hour and the alarm follow what the
		// database stored; this also overwrites the hour and minute fields with the stored values.
		Schedule setting = scheduleDao.getSchedule(newSettingId);

		// 必要な項目のみ抽出
		int active = setting.getActive();
		hour = setting.getHour();
		minute = setting.getMinute();

		// アラームに登録
		if( active == 1 ){

			// タイプを取得
			String strOn, strType;
			// on and type come from the form fields, not from the row, so they must already hold
			// the saved values; e.g. type 1 with on 0 gives content type wifi_create_off. A row
			// whose active value is not 1 is neither logged nor scheduled.
			if(on == 1) { strOn = "on"; } else { strOn = "off"; }
			if(type == 1) { strType = "wifi"; } else { strType = "bluetooth"; }

			// ログを送信
			analytics = FirebaseAnalytics.getInstance(this);
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strType+"_create_"+strOn);
			// The hour is sent as text, e.g. hour 7 gives item id "7".
			params.putString(FirebaseAnalytics.Param.ITEM_ID, ""+hour);
			analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

			// アラートを登録
			AlarmScheduler.scheduleAlarm( context, newSettingId, false );
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// テーマ（Preferencesから取得）
		applyTheme(getApplicationContext());
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		super.onCreate(savedInstanceState);
		// 画面の設定
		setContentView(R.layout.activity_setting);
		// 前画面を取得
		Intent intent = getIntent();
		// A missing extra gives 0, which every type check in this class treats as Bluetooth.
		type = intent.getIntExtra("type", 0);

		/**
		 * 新規作成に進んだイベントを送信
		 */
		// タイプを取得
		String strType;
		analytics = FirebaseAnalytics.getInstance(this);
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "setting_activity_new");
		if(type == 1) { strType = "setting_wifi_create"; } else { strType = "setting_bluetooth_create"; }
		// This put replaces the value stored under the same key two lines above, so the event
		// carries only setting_wifi_create or setting_bluetooth_create.
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strType);
		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

		// タイトルを設定
		String title;
		if(type == 1) { title = getString(R.string.wifi_setting_title); } else { title = getString(R.string.bluetooth_setting_title); }

		// 新規作成時はデフォルトON状態
		on = 1;

		// ラジオボタンを設定
		final RadioGroup radioGroup = (RadioGroup)findViewById(R.id.RadioGroup);
		// on was set to 1 just above, so the first button is the one checked.
		if(on == 1){
			radioGroup.check(R.id.RadioButton1);
		} else {
			radioGroup.check(R.id.RadioButton2);
		}
		// The labels are applied by child index, so they rely on the on button being the group's
		// first child and the off button its second.
		if(type == 1) {
			((RadioButton) radioGroup.getChildAt(0)).setText(getString(R.string.setting_wifi_on));
			((RadioButton) radioGroup.getChildAt(1)).setText(getString(R.string.setting_wifi_off));
		} else {
			((RadioButton) radioGroup.getChildAt(0)).setText(getString(R.string.setting_bluetooth_on));
			((RadioButton) radioGroup.getChildAt(1)).setText(getString(R.string.setting_bluetooth_off));
		}
		// 時刻を設定
		Calendar current = Calendar.getInstance();
		String ampmText;
		String timeText;
		// Hour and minute default to the current local time in 24-hour form; is24Hour only decides
		// how TimeFormat renders it, e.g. 13:05 may show as a PM label with 1:05.
		is24Hour = DateFormat.is24HourFormat(this);
		hour = current.get(Calendar.HOUR_OF_DAY);
		minute = current.get(Calendar.MINUTE);

		// 時刻を表示
		ampmText = TimeFormat.getAmPmLabel(this, is24Hour, hour);
		timeText = TimeFormat.formatClock( is24Hour, hour, minute );

		TextView ampmTextView = (TextView)findViewById(R.id.setting_ampm);
		ampmTextView.setText(ampmText);

		TextView timeTextView = (TextView)findViewById(R.id.setting_time);
		timeTextView.setText(timeText);

		//ツールバーのセットアップ
		Toolbar toolBar = (Toolbar)findViewById(R.id.tool_bar);
		toolBar.setTitle(title);
		setSupportActionBar(toolBar);

		// ラジオグループのリスナー
		radioGroup.setOnCheckedChangeListener(
		    new RadioGroup.OnCheckedChangeListener(){
				// Only the two known ids change on; any other id leaves it as it was.
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
		                case R.id.RadioButton1:
		                    on = 1;
		                    break;
		                case R.id.RadioButton2:
		                    on = 0;
		                    break;
		            }
		    	}
    		}
    	);

		// Runs when the picker is confirmed; it stores the picked time and redraws both labels the
		// same way onCreate did.
		timeSetListener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
				hour = hourOfDay;
				minute = minuteOfHour;

				// 表示を変更
				String ampmText = TimeFormat.getAmPmLabel(SettingActivityNew.this, is24Hour, hour);
				String timeText = TimeFormat.formatClock( is24Hour, hour, minute );

				TextView ampmTextView = (TextView)findViewById(R.id.setting_ampm);
				ampmTextView.setText(ampmText);

				TextView timeTextView = (TextView)findViewById(R.id.setting_time);
				timeTextView.setText(timeText);
			}

		};
		// 曜日の集計を初期化
		sunday = 1;
		// All seven days start selected, matching the every-day box being checked below.
		monday = 1;
		tuesday = 1;
		wednesday = 1;
		thursday = 1;
		friday = 1;
		saturday = 1;
		// 初期設定
		final AppCompatCheckBox everyDayCheckBox = findViewById(R.id.every_day_checkbox);
		final ToggleButton sunButton = (ToggleButton)findViewById(R.id.setting_sun);
		final ToggleButton monButton = (ToggleButton)findViewById(R.id.setting_mon);
		final ToggleButton tueButton = (ToggleButton)findViewById(R.id.setting_tue);
		final ToggleButton wedButton = (ToggleButton)findViewById(R.id.setting_wed);
		final ToggleButton thuButton = (ToggleButton)findViewById(R.id.setting_thu);
		final ToggleButton friButton = (ToggleButton)findViewById(R.id.setting_fri);
		final ToggleButton satButton = (ToggleButton)findViewById(R.id.setting_sat);
		// 全曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener everyDayLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each setChecked that changes a toggle fires that day's listener, which updates
				// its day field and re-syncs this checkbox; e.g. unchecking the box sets all seven
				// fields to 0.
				sunButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				monButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				tueButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				wedButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				thuButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				friButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
				satButton.setChecked(isChecked); // アクティブUI変更のためリスナーの設定は解除しない
			}
		};
		// 日曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener sunLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each day listener records its own flag, then recomputes the every-day box from
				// all seven fields.
				if(isChecked){
					sunday = 1;
				} else {
					sunday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					// The every-day listener is detached while the box is set; otherwise
					// unchecking Monday with all days on would uncheck the box, fire everyDayLis
					// with false and clear the other six days too.
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				// Re-attached on both paths, so the box always ends with everyDayLis installed.
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 月曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener monLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					monday = 1;
				} else {
					monday = 0;
				}
				// Same sync as the Sunday listener, driven by the monday field.
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 火曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener tueLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					tuesday = 1;
				} else {
					tuesday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 水曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener wedLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					wednesday = 1;
				} else {
					wednesday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 木曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener thuLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					thursday = 1;
				} else {
					thursday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 金曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener friLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					friday = 1;
				} else {
					friday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 土曜日のリスナーを設定
		final CompoundButton.OnCheckedChangeListener satLis = new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					saturday = 1;
				} else {
					saturday = 0;
				}
				if(sunday == 1 && monday == 1 && tuesday == 1 && wednesday == 1 && thursday == 1 && friday == 1 && saturday == 1) {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(true);
				} else {
					everyDayCheckBox.setOnCheckedChangeListener(null); // 一時的にリスナーの設定を解除
					everyDayCheckBox.setChecked(false);
				}
				everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
			}
		};
		// 全曜日のリスナーを設定
		everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
		// The attach above is undone at once: the box is checked with no listener so the initial
		// state is not pushed to the toggles, then everyDayLis is attached for good.
		everyDayCheckBox.setOnCheckedChangeListener(null);
		everyDayCheckBox.setChecked(true);
		everyDayCheckBox.setOnCheckedChangeListener(everyDayLis);
		// 「日」ボタンを初期化
		sunButton.setText(getString(R.string.sun));
		sunButton.setTextOn(getString(R.string.sun));
		sunButton.setTextOff(getString(R.string.sun));
		sunButton.setContentDescription(getString(R.string.sun));
		// The toggle is set before its listener is attached, so this initial state writes no field
		// and leaves the every-day box alone; sunday is 1 here, so it starts checked.
		if(sunday == 1){
			sunButton.setChecked(true);
		} else {
			sunButton.setChecked(false);
		}
		sunButton.setOnCheckedChangeListener(sunLis);
		// 「月」ボタンを初期化
		monButton.setText(getString(R.string.mon));
		monButton.setTextOn(getString(R.string.mon));
		monButton.setTextOff(getString(R.string.mon));
		monButton.setContentDescription(getString(R.string.mon));
		// Same order as Sunday: state first, listener after, for this and the remaining days.
		if(monday == 1){
			monButton.setChecked(true);
		} else {
			monButton.setChecked(false);
		}
		monButton.setOnCheckedChangeListener(monLis);
		// 「火」ボタンを初期化
		tueButton.setText(getString(R.string.tue));
		tueButton.setTextOn(getString(R.string.tue));
		tueButton.setTextOff(getString(R.string.tue));
		tueButton.setContentDescription(getString(R.string.tue));
		if(tuesday == 1){
			tueButton.setChecked(true);
		} else {
			tueButton.setChecked(false);
		}
		tueButton.setOnCheckedChangeListener(tueLis);
		// 「水」ボタンを初期化
		wedButton.setText(getString(R.string.wed));
		wedButton.setTextOn(getString(R.string.wed));
		wedButton.setTextOff(getString(R.string.wed));
		wedButton.setContentDescription(getString(R.string.wed));
		if(wednesday == 1){
			wedButton.setChecked(true);
		} else {
			wedButton.setChecked(false);
		}
		wedButton.setOnCheckedChangeListener(wedLis);
		// 「木」ボタンを初期化
		thuButton.setText(getString(R.string.thu));
		thuButton.setTextOn(getString(R.string.thu));
		thuButton.setTextOff(getString(R.string.thu));
		thuButton.setContentDescription(getString(R.string.thu));
		if(thursday == 1){
			thuButton.setChecked(true);
		} else {
			thuButton.setChecked(false);
		}
		thuButton.setOnCheckedChangeListener(thuLis);
		// 「金」ボタンを初期化
		friButton.setText(getString(R.string.fri));
		friButton.setTextOn(getString(R.string.fri));
		friButton.setTextOff(getString(R.string.fri));
		friButton.setContentDescription(getString(R.string.fri));
		if(friday == 1){
			friButton.setChecked(true);
		} else {
			friButton.setChecked(false);
		}
		friButton.setOnCheckedChangeListener(friLis);
		// 「土」ボタンを初期化
		satButton.setText(getString(R.string.sat));
		satButton.setTextOn(getString(R.string.sat));
		satButton.setTextOff(getString(R.string.sat));
		satButton.setContentDescription(getString(R.string.sat));
		if(saturday == 1){
			satButton.setChecked(true);
		} else {
			satButton.setChecked(false);
		}
		satButton.setOnCheckedChangeListener(satLis);

	    // 休日
	    final CheckBox excHolidayCheckBox = (AppCompatCheckBox)findViewById(R.id.exc_holidays_checkbox);
	    excHolidayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box sets excludeHolidays to 1 even when no holidays are stored; the
				// toast only warns about it.
				if(isChecked) {
					excludeHolidays = 1;
					// 登録されている休日が無い場合はToast
					 if( (new HolidayDao(getApplication())).countHolidays() == 0 ){
						 KaomojiToast.showKaomojiToast(getApplication(), getString(R.string.msg_holiday_setting_nothing));
					 }
				} else {
					excludeHolidays = 0;
				}
			}
	    });
	    // Forces the box off after its listener is attached; if this changes the state, the
	    // listener sets excludeHolidays to 0, otherwise the field keeps its default of 0.
	    excHolidayCheckBox.setChecked(false);
	}
		// MenuをInflateする。
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu, with its done item, appear in the toolbar.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.toolbar_menu_setting, menu);
        return true;
    }
	// Toolbar_menuのクリックイベントを受け取る。
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        //関数の引数itemより、押下されたMenuItemを識別する。
        switch(item.getItemId()){
        case R.id.done:
            DebugLog.debug("Barrage prevention:Done");
            ClickGuard.guardMenuItem(item);
            // [登録する]
            boolean enableRegister = false;
            // Saving needs at least one day; e.g. with all seven fields at 0 enableRegister stays
            // false and the week alert is shown instead.
            if(sunday == 1){enableRegister = true;}
            if(monday == 1){enableRegister = true;}
            if(tuesday == 1){enableRegister = true;}
            if(wednesday == 1){enableRegister = true;}
            if(thursday == 1){enableRegister = true;}
            if(friday == 1){enableRegister = true;}
            if(saturday == 1){enableRegister = true;}

            if(enableRegister) {
        		//データベースに登録
        		ScheduleDao scheduleDao = new ScheduleDao(this);
        		// The twelfth argument is a fixed 0 and excludeHolidays goes last; the returned id
        		// is kept in settingId for the steps below.
        		settingId = scheduleDao.insertSchedule(type, on, hour, minute, sunday, monday, tuesday, wednesday, thursday, friday, saturday, 0, excludeHolidays);

        		// A returned id of 1 also logs first_reg_complete before the usual creation event.
        		if(settingId == 1) {
					analytics = FirebaseAnalytics.getInstance(this);
					Bundle params = new Bundle();
					DebugLog.debug("first_reg_complete");
					params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "first_reg_complete");
					analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
				}

				// Must follow the insert: it loads the row by this id and schedules its alarm when
				// the row is active.
				logNewSetting( this, settingId );

	       	    // フィードバック
	            KaomojiToast.showKaomojiToast(this, getString(R.string.msg_new));
                // The screen closes only after a successful save; on the alert path the form stays
                // open so the days can be changed.
                finish();
            } else {
	       	    // フィードバック
	    		KaomojiToast.showKaomojiToast(this, getString(R.string.msg_week_alert));
            }
            // Both branches fall through to the superclass handler, whose result is returned for
            // every item.
            break;
        default:
            break;
        }
        //親クラスのメソッドを呼び出す。
        return super.onOptionsItemSelected(item);
	}
}
