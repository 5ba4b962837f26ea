/*
 * Reopens a saved schedule for editing. It loads the row named by the id extra and puts its type
 * into the intent before the parent screen is built. It then pushes the stored status, time, days
 * and holiday flag into the parent's controls so the parent's fields match. Done writes those
 * fields back and reschedules the alarm; delete cancels the alarm and removes the row.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;
import f.a.a.util.AlarmScheduler;
import f.a.a.util.ClickGuard;
import f.a.a.util.KaomojiToast;

import net.norrorio.simple_wifi_timer.R;

/**
 * 既存スケジュールの編集画面. The screen of SettingActivityNew, filled from the schedule whose id
 * comes in the "id" extra; Done updates it and delete removes it, each with its alarm.
 */
public class SettingActivity extends SettingActivityNew {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// settingId is the parent's field; deleteSetting and the Done handler both use it later.
		settingId = getIntent().getIntExtra("id", 0);
		Schedule schedule = new ScheduleDao(this).getSchedule(settingId);
		// SettingActivityNew reads the type from the intent.
		getIntent().putExtra("type", schedule.getType());
		super.onCreate(savedInstanceState);

		((RadioGroup) findViewById(R.id.RadioGroup)).check(schedule.getStatus() == 1 ? R.id.RadioButton1 : R.id.RadioButton2);
		// Going through the parent's own time listener sets the hour and minute fields the way a
		// picked time would; the picker view argument is null.
		timeSetListener.onTimeSet(null, schedule.getHour(), schedule.getMinute());

		// The day listeners of SettingActivityNew keep the day fields and the every-day box in step.
		int[] days = {schedule.getSun(), schedule.getMon(), schedule.getTue(), schedule.getWed(),
				schedule.getThu(), schedule.getFriday(), schedule.getSat()};
		int[] buttons = {R.id.setting_sun, R.id.setting_mon, R.id.setting_tue, R.id.setting_wed,
				R.id.setting_thu, R.id.setting_fri, R.id.setting_sat};
		// Both arrays run Sunday to Saturday, so index i pairs a stored flag with its button, and
		// a stored 1 checks it.
		for (int i = 0; i < days.length; i++) {
			((CompoundButton) findViewById(buttons[i])).setChecked(days[i] == 1);
		}
		((CompoundButton) findViewById(R.id.exc_holidays_checkbox)).setChecked(schedule.getExcludeHoliday() == 1);
	}

	@Override
	public void deleteSetting(View view) {
		// The alarm for this id is cancelled and the row deleted before the parent's delete
		// handler runs.
		AlarmScheduler.cancelAlarm(this, settingId);
		new ScheduleDao(this).deleteSchedule(settingId);
		super.deleteSetting(view);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.done) {
			return super.onOptionsItemSelected(item);
		}
		ClickGuard.guardMenuItem(item);
		// Each day field is 0 or 1, so a sum of 0 means no day was chosen: the toast shows,
		// nothing is saved and the screen stays open.
		if (sunday + monday + tuesday + wednesday + thursday + friday + saturday == 0) {
			KaomojiToast.showKaomojiToast(this, getString(R.string.msg_week_alert));
			return true;
		}
		new ScheduleDao(this).updateSchedule(settingId, on, hour, minute, sunday, monday, tuesday, wednesday, thursday, friday, saturday, 0, excludeHolidays);
		// The alarm is scheduled only after the row has been updated.
		AlarmScheduler.scheduleAlarm(this, settingId, true);
		KaomojiToast.showKaomojiToast(this, getString(R.string.msg_update));
		finish();
		return true;
	}
}
