/*
 * Lets the user choose what happens when the sleep timer ends and set two numbers, writing every
 * change straight to TimerPrefs and keeping nothing in the activity. Two seek bars map progress to
 * 1-based hours and extend minutes. Six switches share one listener, which showSwitches attaches
 * after loading their states; onResume reruns it so the screen tracks values changed elsewhere.
 * The lock switch turns on only once LockScreenReceiver is an active device admin.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.ThemedActivity;
import f.a.a.util.TimerPrefs;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.receivers.LockScreenReceiver;

/**
 * タイマー設定画面: the actions run when the timer ends, the dial's maximum hours and the extend
 * minutes, all kept in TimerPrefs.
 */
public class TimerSettingActivity extends ThemedActivity {

	/**
	 * Top of the hour bar: progress 0 to 11 stands for 1 to 12 hours.
	 */
	public static final int MAX_HOURS = 12;
	/**
	 * Top of the extend bar: progress 0 to 59 stands for 1 to 60 minutes.
	 */
	public static final int MAX_EXTEND_MINUTES = 60;

	/**
	 * Assigned in onCreate, before onResume calls showSwitches, which uses every one of them.
	 */
	public CompoundButton musicOff, soundOff, wifiOff, bluetoothOff, homeBack, lockScreen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		applyTheme(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_setting);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		toolbar.setTitle(getString(R.string.title_activity_timer_setting));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		musicOff = (CompoundButton) findViewById(R.id.switch_music_off);
		soundOff = (CompoundButton) findViewById(R.id.switch_sound_off);
		wifiOff = (CompoundButton) findViewById(R.id.switch_wifi_off);
		bluetoothOff = (CompoundButton) findViewById(R.id.switch_bluetooth_off);
		homeBack = (CompoundButton) findViewById(R.id.switch_home_back);
		lockScreen = (CompoundButton) findViewById(R.id.switch_lock_screen);

		final TextView hourText = (TextView) findViewById(R.id.text_seek_bar_hour);
		SeekBar hourBar = (SeekBar) findViewById(R.id.seek_bar_hour);
		// Seek bars start at 0, so max is one below the top value and progress is the stored value
		// minus one; 3 saved hours sets progress 2.
		hourBar.setMax(MAX_HOURS - 1);
		hourBar.setProgress(TimerPrefs.getSeekBarHour(this) - 1);
		// The listener is attached only after setProgress, so loading the stored value does not
		// save it again; the label is set here by hand.
		hourText.setText(getString(R.string.timer_setting_hour_value, TimerPrefs.getSeekBarHour(this)));
		hourBar.setOnSeekBarChangeListener(new SeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is ignored, so any later progress change saves at once, including
				// setProgress from code.
				TimerPrefs.setSeekBarHour(progress + 1, TimerSettingActivity.this);
				hourText.setText(getString(R.string.timer_setting_hour_value, progress + 1));
			}
		});

		final TextView extendText = (TextView) findViewById(R.id.text_extend_minute);
		SeekBar extendBar = (SeekBar) findViewById(R.id.seek_bar_extend_minute);
		extendBar.setMax(MAX_EXTEND_MINUTES - 1);
		// The same minus-one mapping applies: 10 saved minutes sets progress 9.
		extendBar.setProgress(TimerPrefs.getExtendMinute(this) - 1);
		extendText.setText(getString(R.string.timer_setting_minute_value, TimerPrefs.getExtendMinute(this)));
		extendBar.setOnSeekBarChangeListener(new SeekBarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				TimerPrefs.setExtendMinute(progress + 1, TimerSettingActivity.this);
				extendText.setText(getString(R.string.timer_setting_minute_value, progress + 1));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The lock screen switch follows what LockScreenReceiver stored when the admin request
		// returns.
		showSwitches();
	}

	public final void showSwitches() {
		CompoundButton[] buttons = {musicOff, soundOff, wifiOff, bluetoothOff, homeBack, lockScreen};
		for (CompoundButton button : buttons) {
			// Listeners come off first, so the setChecked calls that load stored values neither
			// save them back nor start the device admin request.
			button.setOnCheckedChangeListener(null);
		}
		musicOff.setChecked(TimerPrefs.isMusicOff(this));
		soundOff.setChecked(TimerPrefs.isSoundOff(this));
		wifiOff.setChecked(TimerPrefs.isWifiOff(this));
		bluetoothOff.setChecked(TimerPrefs.isBluetoothOff(this));
		homeBack.setChecked(TimerPrefs.isHomeBack(this));
		lockScreen.setChecked(TimerPrefs.isLockScreen(this));

		// One listener serves all six switches and picks the setting by comparing the button's
		// identity with the fields.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				Context context = TimerSettingActivity.this;
				if (button == musicOff) {
					TimerPrefs.setMusicOff(isChecked, context);
				} else if (button == soundOff) {
					TimerPrefs.setSoundOff(isChecked, context);
				} else if (button == wifiOff) {
					TimerPrefs.setWifiOff(isChecked, context);
				} else if (button == bluetoothOff) {
					TimerPrefs.setBluetoothOff(isChecked, context);
				} else if (button == homeBack) {
					TimerPrefs.setHomeBack(isChecked, context);
				} else if (button == lockScreen) {
					// The lock switch goes through setLockScreen, because saving it depends on the
					// device admin state.
					setLockScreen(isChecked);
				}
			}
		};
		for (CompoundButton button : buttons) {
			button.setOnCheckedChangeListener(listener);
		}
	}

	/**
	 * Locking needs LockScreenReceiver as an active device admin. Until Android has activated it,
	 * the option stays off; LockScreenReceiver.onEnabled turns it on.
	 */
	public final void setLockScreen(boolean isChecked) {
		ComponentName admin = new ComponentName(this, LockScreenReceiver.class);
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Turning the option off, or turning it on while the admin is already active, just saves
		// the choice.
		if (!isChecked || dpm.isAdminActive(admin)) {
			TimerPrefs.setLockScreen(isChecked, this);
			return;
		}
		// The listener is still attached, so this uncheck calls setLockScreen(false), which saves
		// false and returns; the option stays off while the request is pending.
		lockScreen.setChecked(false);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.timer_setting_lock_screen_explanation));
		// Opens the system screen that asks the user to activate LockScreenReceiver; the outcome
		// arrives through onEnabled and the next onResume, not through this call.
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow just closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Only progress changes matter here. */
	public abstract static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
