/*
 * Drives the holiday screen through the UI: reaching it from MainActivity's menu via general
 * settings, importing events from the fake calendar provider, walking the READ_CALENDAR permission
 * paths, and checking that a schedule flagged to exclude holidays leaves Wi-Fi off on a day with
 * an imported holiday. setUp pins the default zone to UTC and registers a fresh provider before
 * every test; tearDown restores the zone. openHolidays builds each screen from the intent the one
 * before it started, and importHolidays picks the single listed calendar, then idles the looper so
 * the import finishes before any assertion.
 */
package app.schedule;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.schedule.store.ScheduleDao;
import app.ui.Ui;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.GeneralSettingActivity;
import net.norrorio.simple_wifi_timer.activity.HolidaySettingActivity;
import net.norrorio.simple_wifi_timer.activity.MainActivity;
import net.norrorio.simple_wifi_timer.receivers.AlarmReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HolidayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before setUp, restored in tearDown so later test classes don't inherit
     * UTC.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // Imports read dates in UTC and alarms in the default zone: keep both the same here.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // A new in-memory database each test, so events added by one test never reach another.
        FakeCalendarProvider.register();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private static void idle() {
        // Runs every main-thread task due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long utcMidnight(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the time fields, so the result is midnight UTC of the given day; the month
        // is zero-based, as in (year, Calendar.JANUARY, 1).
        c.clear();
        c.set(year, month, day);
        return c.getTimeInMillis();
    }

    /** MainActivity, its menu, general settings, holiday settings. */
    private HolidaySettingActivity openHolidays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // item04 opens general settings; each next screen is built from the intent the app
        // actually started, carrying its extras.
        shadowOf(main).clickMenuItem(R.id.item04);
        Intent general = shadowOf(main).getNextStartedActivity();
        GeneralSettingActivity settings = Robolectric.buildActivity(GeneralSettingActivity.class, general).setup().get();
        Ui.clickText(settings, R.string.setting_holiday);
        Intent holidays = shadowOf(settings).getNextStartedActivity();
        assertEquals(HolidaySettingActivity.class.getName(), holidays.getComponent().getClassName());
        return Robolectric.buildActivity(HolidaySettingActivity.class, holidays).setup().get();
    }

    private static void importHolidays(HolidaySettingActivity screen) {
        Ui.clickText(screen, R.string.holiday_import);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView calendars = dialog.getListView();
        // Row 0 shows the display name from the provider, "Holidays" as seeded by register.
        assertEquals("Holidays", calendars.getAdapter().getItem(0));
        // Taps row 0 with a real row view as a user would; idle afterwards lets the import's
        // posted work finish.
        calendars.performItemClick(calendars.getAdapter().getView(0, null, calendars), 0, 0);
        idle();
    }

    private static String rowText(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter, which works even when the list has not been
        // laid out.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listStartsEmptyAndTheUpArrowCloses() {
        HolidaySettingActivity screen = openHolidays();
        ListView list = screen.findViewById(R.id.listHoliday);
        assertEquals(0, list.getCount());
        // With no rows the list's empty view is shown.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        // android.R.id.home is the up arrow in the action bar.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void importListsTheCalendarsFutureEventsAndReplacesEarlierImports() {
        // Events fall in next year, so they are in the future whatever day the test runs.
        int next = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Calendar comingOfAge = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        comingOfAge.clear();
        comingOfAge.set(next, Calendar.JANUARY, 1);
        // Walks to the first Monday of January, then a week on to the second; if Jan 1 is a
        // Thursday, the first Monday is the 5th and the event falls on the 12th.
        while (comingOfAge.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            comingOfAge.add(Calendar.DAY_OF_MONTH, 1);
        }
        comingOfAge.add(Calendar.DAY_OF_MONTH, 7);
        FakeCalendarProvider.addEvent(1, "New Year's Day", utcMidnight(next, Calendar.JANUARY, 1), true);
        FakeCalendarProvider.addEvent(2, "Coming of Age Day", comingOfAge.getTimeInMillis(), true);
        // Two years back, so it is always past and must be left out of the import.
        FakeCalendarProvider.addEvent(3, "Past", utcMidnight(next - 2, Calendar.MAY, 3), true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        HolidaySettingActivity screen = openHolidays();

        importHolidays(screen);
        ListView list = screen.findViewById(R.id.listHoliday);
        assertEquals(2, list.getCount());
        assertEquals("New Year's Day", rowText(list, 0, R.id.holiday_title));
        // An all-day event ends at the next UTC midnight, so it shows as a range, "next/01/01 -
        // next/01/02".
        assertEquals(next + "/01/01 - " + next + "/01/02", rowText(list, 0, R.id.holiday_date));
        assertEquals("Coming of Age Day", rowText(list, 1, R.id.holiday_title));
        // Only the start of the range is checked; %02d pads the day, as in 01/12.
        assertTrue(rowText(list, 1, R.id.holiday_date).startsWith(String.format("%d/01/%02d", next,
                comingOfAge.get(Calendar.DAY_OF_MONTH))));

        // A second import replaces the first rather than appending, so the count stays 2.
        importHolidays(screen);
        assertEquals(2, ((ListView) screen.findViewById(R.id.listHoliday)).getCount());
    }

    @Test
    public void deniedWithRationaleExplainsAndAsksAgainOnOk() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        // With a rationale due, the screen must explain before it asks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CALENDAR, true);
        HolidaySettingActivity screen = openHolidays();

        Ui.clickText(screen, R.string.holiday_import);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.holiday_setting_disable_import_dialog_detail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Null proves no permission request went out before the user answered the explanation.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Request code 1 is the code passed back to onRequestPermissionsResult in the next test.
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.READ_CALENDAR, request.requestedPermissions[0]);
    }

    @Test
    public void answersToTheRequestImportOrStopForGood() {
        // No rationale is set here, so the import asks for the permission at once.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALENDAR);
        HolidaySettingActivity screen = openHolidays();
        Ui.clickText(screen, R.string.holiday_import);
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] calendar = {Manifest.permission.READ_CALENDAR};

        // Denied for good: the never-ask-again path shows nothing more.
        screen.onRequestPermissionsResult(1, calendar, new int[]{PackageManager.PERMISSION_DENIED});
        // No dialog at all, neither a chooser nor an explanation.
        assertNull(ShadowDialog.getLatestDialog());

        // Granted in the shadow as well as in the result, so any permission check the screen makes
        // sees it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        screen.onRequestPermissionsResult(1, calendar, new int[]{PackageManager.PERMISSION_GRANTED});
        // The latest dialog is the calendar chooser the import opens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scheduleThatExcludesHolidaysSkipsADayAHolidayStartsOn() {
        long now = System.currentTimeMillis();
        Calendar midnight = Calendar.getInstance();
        midnight.setTimeInMillis(now);
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // The event starts within a minute and before the next local midnight, so it falls today;
        // at 23:59:00 midnight is 60000 ms away, so it starts 30 s later. It is not all-day, so it
        // lasts one hour.
        FakeCalendarProvider.addEvent(9, "Today's holiday", now + Math.min(60000, (midnight.getTimeInMillis() - now) / 2), false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR);
        importHolidays(openHolidays());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so any switch-on shows.
        wifi.setWifiEnabled(false);
        ScheduleDao dao = new ScheduleDao(app);
        // Type 1 (Wi-Fi), status 1 (on), 7:00, all seven days, last argument 1 to exclude
        // holidays.
        int excluding = dao.insertSchedule(1, 1, 7, 0, 1, 1, 1, 1, 1, 1, 1, 0, 1);
        // AlarmReceiver reads the schedule id from the intent's type string.
        new AlarmReceiver().onReceive(app, new Intent().setType(Integer.toString(excluding)));
        // Stays off because today holds an imported holiday.
        assertFalse(wifi.isWifiEnabled());

        // The same schedule with the last flag 0 switches Wi-Fi on despite the holiday, so the
        // skip above came from the flag.
        int plain = dao.insertSchedule(1, 1, 7, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0);
        new AlarmReceiver().onReceive(app, new Intent().setType(Integer.toString(plain)));
        assertTrue(wifi.isWifiEnabled());
    }
}
