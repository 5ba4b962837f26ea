/*
 * Exercises schedules from the add screen to the alarm. UI tests build MainActivity on a ViewPager
 * page, press that page's add button, fill SettingActivityNew through its views and menu, then
 * check the stored Schedule, the list rows and the AlarmManager alarms. Alarm tests skip the UI,
 * inserting rows through ScheduleDao and calling AlarmReceiver directly with the schedule id as
 * the intent type, then check Wi-Fi, Bluetooth, toasts and notifications. setUp fetches the shadow
 * alarm manager and the Wi-Fi manager before every test, and counts such as exactly one alarm
 * after one add assume each test starts with no schedules.
 */
package app.schedule;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import app.devicelist.TypeOneListFragment;
import app.devicelist.TypeTwoListFragment;

import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;
import app.wifi.timer.presets.PresetListItem;
import f.a.a.util.DrawableBitmaps;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.MainActivity;
import net.norrorio.simple_wifi_timer.activity.SettingActivity;
import net.norrorio.simple_wifi_timer.activity.SettingActivityNew;
import net.norrorio.simple_wifi_timer.receivers.AlarmReceiver;
import net.norrorio.simple_wifi_timer.receivers.StartAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Index 0 is Sunday through 6 for Saturday, the same order as Calendar.DAY_OF_WEEK minus one
     * used in onlyToday.
     */
    private static final int[] DAY_BUTTONS = {R.id.setting_sun, R.id.setting_mon, R.id.setting_tue,
            R.id.setting_wed, R.id.setting_thu, R.id.setting_fri, R.id.setting_sat};

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private WifiManager wifi;

    @Before
    public void setUp() {
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    private static void idle() {
        // Advances the clock by one second, so delayed tasks such as those from a page change also
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ActivityController<MainActivity> mainOnPage(int page) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewPager)).setCurrentItem(page);
        idle();
        return main;
    }

    /** Presses the add button of the page and returns the screen it opens. */
    private SettingActivityNew openAdd(MainActivity main, int fab) {
        main.findViewById(fab).performClick();
        // The button only starts an intent; building the screen from it gives it the extras the
        // app set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivityNew.class, intent).setup().get();
    }

    /** Picks the time in the time picker dialog. */
    private static void pickTime(SettingActivityNew screen, int hour, int minute) {
        screen.findViewById(R.id.setting_time_row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime then the positive button delivers the time to the screen's listener as a
        // user's choice would.
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    private static void clickDays(SettingActivityNew screen, int... days) {
        for (int day : days) {
            screen.findViewById(DAY_BUTTONS[day]).performClick();
        }
    }

    private static void done(SettingActivityNew screen) {
        shadowOf(screen).clickMenuItem(R.id.done);
    }

    private int addWifiOnWeekdays() {
        ActivityController<MainActivity> main = mainOnPage(1);
        SettingActivityNew screen = openAdd(main.get(), R.id.fabWifi);
        pickTime(screen, 7, 30);
        // The add screen starts with every day on, so tapping Sunday and Saturday leaves Monday to
        // Friday.
        clickDays(screen, 0, 6);
        done(screen);
        assertTrue(screen.isFinishing());
        // settingId holds the id the screen saved the schedule under.
        return screen.settingId;
    }

    private int addBluetoothOffEveryDay() {
        ActivityController<MainActivity> main = mainOnPage(2);
        SettingActivityNew screen = openAdd(main.get(), R.id.fabBluetooth);
        ((RadioButton) screen.findViewById(R.id.RadioButton2)).performClick();
        pickTime(screen, 22, 0);
        // No days are tapped, so all seven stay on and the row reads "Every day".
        done(screen);
        return screen.settingId;
    }

    private static ListView list(MainActivity main, Class<?> type) {
        // Pages are found by fragment type, since ViewPager pages have no fixed view id; the test
        // fails if none matches.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((ListFragment) f).getListView();
            }
        }
        throw new AssertionError("no " + type);
    }

    private static String rowText(ListView list, int row, int id) {
        View view = list.getAdapter().getView(row, null, list);
        // Collapses runs of whitespace so padded or wrapped day text compares with single spaces;
        // "Mon\n Tue" becomes "Mon Tue".
        return ((TextView) view.findViewById(id)).getText().toString().trim().replaceAll("\\s+", " ");
    }

    private boolean hasIcon(ListView list, int row, int drawable) {
        PresetListItem item = (PresetListItem) list.getAdapter().getItem(row);
        // sameAs compares the icon's pixels with the drawable's bitmap.
        return item.getIcon().sameAs(DrawableBitmaps.getDrawableBitmap(app, drawable));
    }

    /** A schedule stored as the add screen stores it; days run from Sunday. */
    private int insert(int type, int status, int excludeHolidays, int... days) {
        // days needs seven entries, Sunday first; fewer throw ArrayIndexOutOfBoundsException. The
        // time is always 7:30.
        return new ScheduleDao(app).insertSchedule(type, status, 7, 30,
                days[0], days[1], days[2], days[3], days[4], days[5], days[6], 0, excludeHolidays);
    }

    private static int[] onlyToday(boolean today) {
        int[] days = new int[7];
        // DAY_OF_WEEK runs 1 (Sunday) to 7, so Tuesday's 3 gives index 2; today true sets only
        // that index, false sets every other one.
        int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            days[i] = (i == index) == today ? 1 : 0;
        }
        return days;
    }

    private void fire(int id) {
        // The schedule id travels as the intent's type string.
        new AlarmReceiver().onReceive(app, new Intent().setType(Integer.toString(id)));
    }

    @Test
    public void addStoresTheScheduleAndSetsItsAlarm() {
        int id = addWifiOnWeekdays();

        assertEquals(app.getString(R.string.msg_new), ShadowToast.getTextOfLatestToast());
        Schedule s = new ScheduleDao(app).getSchedule(id);
        assertEquals(1, s.getType());
        assertEquals(1, s.getStatus());
        assertEquals(7, s.getHour());
        assertEquals(30, s.getMinute());
        assertEquals(0, s.getSun());
        assertEquals(1, s.getMon());
        assertEquals(0, s.getSat());
        // Exactly one alarm, for the new schedule.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }

    @Test
    public void doneWithNoDayIsRefusedAndDeleteDiscards() {
        SettingActivityNew screen = openAdd(mainOnPage(1).get(), R.id.fabWifi);
        // Tapping the every-day box turns all days off, leaving none selected.
        screen.findViewById(R.id.every_day_checkbox).performClick();
        done(screen);
        assertEquals(app.getString(R.string.msg_week_alert), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Deleting a screen that never saved still toasts and finishes, and stores and schedules
        // nothing.
        screen.deleteSetting(screen.findViewById(R.id.setting_delete));
        assertEquals(app.getString(R.string.msg_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(new ScheduleDao(app).getAllSchedules().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void listsShowSortedRowsWithIconsAndTextAndRefreshOnReturn() {
        ActivityController<MainActivity> main = mainOnPage(1);
        ListView wifiList = list(main.get(), TypeOneListFragment.class);
        assertEquals(0, wifiList.getCount());
        assertEquals(View.VISIBLE, wifiList.getEmptyView().getVisibility());

        addWifiOnWeekdays();
        // Wi-Fi off at 6:05 on Sundays only, excluding holidays; stored after the 7:30 one yet
        // listed first, so rows are sorted by time.
        new ScheduleDao(app).insertSchedule(1, 0, 6, 5, 1, 0, 0, 0, 0, 0, 0, 0, 1);
        addBluetoothOffEveryDay();
        // Pausing and resuming stands for coming back from the add screens; the lists must refresh
        // then.
        main.pause().resume();
        idle();

        assertEquals(2, wifiList.getCount());
        assertEquals("6:05", rowText(wifiList, 0, R.id.list_time));
        assertEquals("Sun (except holidays)", rowText(wifiList, 0, R.id.list_days));
        assertTrue(hasIcon(wifiList, 0, R.drawable.wifi_off));
        assertEquals("AM", rowText(wifiList, 1, R.id.list_ampm));
        assertEquals("7:30", rowText(wifiList, 1, R.id.list_time));
        assertEquals("Mon Tue Wed Thu Fri", rowText(wifiList, 1, R.id.list_days));
        assertTrue(hasIcon(wifiList, 1, R.drawable.wifi_on));

        ListView btList = list(main.get(), TypeTwoListFragment.class);
        assertEquals(1, btList.getCount());
        assertEquals("PM", rowText(btList, 0, R.id.list_ampm));
        assertEquals("10:00", rowText(btList, 0, R.id.list_time));
        assertEquals("Every day", rowText(btList, 0, R.id.list_days));
        assertTrue(hasIcon(btList, 0, R.drawable.bluetooth_off));
    }

    @Test
    public void editShowsTheScheduleUpdatesItAndDeleteRemovesIt() {
        int wifiId = addWifiOnWeekdays();
        int btId = addBluetoothOffEveryDay();
        MainActivity main = mainOnPage(1).get();
        ListView wifiList = list(main, TypeOneListFragment.class);

        // Taps the only Wi-Fi row.
        wifiList.performItemClick(wifiList.getAdapter().getView(0, null, wifiList), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The edit screen receives the schedule id in the "id" extra.
        assertEquals(wifiId, intent.getIntExtra("id", 0));
        SettingActivity edit = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("7:30", ((TextView) edit.findViewById(R.id.setting_time)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.RadioButton1)).isChecked());
        assertTrue(((CompoundButton) edit.findViewById(R.id.setting_mon)).isChecked());
        assertFalse(((CompoundButton) edit.findViewById(R.id.setting_sat)).isChecked());
        assertFalse(((CompoundButton) edit.findViewById(R.id.every_day_checkbox)).isChecked());

        pickTime(edit, 8, 15);
        done(edit);
        assertEquals(app.getString(R.string.msg_update), ShadowToast.getTextOfLatestToast());
        Schedule s = new ScheduleDao(app).getSchedule(wifiId);
        assertEquals(8, s.getHour());
        assertEquals(15, s.getMinute());
        assertEquals(0, s.getSat());
        // Two alarms, the edited Wi-Fi one and the Bluetooth one; the update replaced its alarm
        // rather than adding one.
        assertEquals(2, alarms.getScheduledAlarms().size());

        Intent btEdit = new Intent(app, SettingActivity.class).putExtra("id", btId);
        SettingActivity bt = Robolectric.buildActivity(SettingActivity.class, btEdit).setup().get();
        assertTrue(((RadioButton) bt.findViewById(R.id.RadioButton2)).isChecked());
        bt.deleteSetting(bt.findViewById(R.id.setting_delete));
        assertNull(new ScheduleDao(app).getSchedule(btId));
        // Deleting cancels its alarm, leaving only the edited one at 8.
        assertEquals(1, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void alarmSwitchesOnItsDaysOnlyAndTellsByToastOrNotification() {
        wifi.setWifiEnabled(false);
        // A schedule not set for today does nothing.
        fire(insert(1, 1, 0, onlyToday(false)));
        assertFalse(wifi.isWifiEnabled());

        fire(insert(1, 1, 0, onlyToday(true)));
        assertTrue(wifi.isWifiEnabled());
        // By default the result is reported by toast.
        assertEquals(app.getString(R.string.msg_done_wifi_on), ShadowToast.getTextOfLatestToast());

        BluetoothAdapter.getDefaultAdapter().enable();
        // notification_mode 1 reports by notification instead, posted under the schedule's id.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("notification_mode", 1).commit();
        // Type 2 (Bluetooth), status 0 (off), today only.
        int btOff = insert(2, 0, 0, onlyToday(true));
        fire(btOff);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.msg_done_bluetooth_off),
                shadowOf(nm).getNotification(btOff).extras.getCharSequence("android.text").toString());
    }

    @Test
    public void alarmDoesNothingInAirplaneModeOrForAMissingScheduleAndRearmsInForceMode() {
        wifi.setWifiEnabled(false);
        int id = insert(1, 1, 0, onlyToday(true));
        // In airplane mode nothing switches and no alarm is set.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        fire(id);
        assertFalse(wifi.isWifiEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // An id with no stored schedule sets no alarm.
        fire(id + 100);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        // With force_enable_mode 1 the receiver re-arms with an alarm-clock alarm, which is why
        // AlarmClockInfo is present.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("force_enable_mode", 1).commit();
        fire(id);
        assertTrue(wifi.isWifiEnabled());
        assertNotNull(alarms.getNextScheduledAlarm().getAlarmClockInfo());
    }

    @Test
    public void bootSetsTheAlarmOfEverySchedule() {
        insert(1, 1, 0, onlyToday(true));
        insert(2, 0, 0, onlyToday(false));
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest routes BOOT_COMPLETED to StartAlarmReceiver.
        assertEquals(StartAlarmReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

        new StartAlarmReceiver().onReceive(app, boot);
        // One alarm per stored schedule, whether or not today is among its days.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }
}
