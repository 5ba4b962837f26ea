/*
 * Robolectric tests for GeneralSettingActivity, reached through MainActivity's menu. Each test
 * flips a switch or taps a button and checks what it leaves behind: values in the "setting"
 * SharedPreferences, the latest toast, alarms recorded by the shadow AlarmManager, the Wi-Fi state
 * and, for the theme, the activity started after it.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.schedule.store.ScheduleDao;
import app.ui.Ui;

import f.a.a.util.KaomojiToast;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.receivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Robolectric records scheduled alarms on this shadow instead of firing them, so tests read
     * them back and deliver an alarm's intent by hand.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** MainActivity's menu opens the screen. */
    private GeneralSettingActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.item04);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(GeneralSettingActivity.class, intent).setup().get();
    }

    private static void idle(long seconds) {
        // Moves the main looper's clock forward by that many seconds, running tasks that were
        // delayed up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void forceModeSavesAndSetsEveryAlarmAgain() {
        // One stored schedule gives the force-mode switch an alarm to set again.
        new ScheduleDao(app).insertSchedule(1, 1, 7, 30, 1, 1, 1, 1, 1, 1, 1, 0, 0);
        GeneralSettingActivity screen = open();

        screen.findViewById(R.id.toggle_switch_force_enable).performClick();
        assertEquals(1, setting.getInt("force_enable_mode", 0));
        assertEquals(app.getString(R.string.msg_force_enable_on), ShadowToast.getTextOfLatestToast());
        // With force mode on, the alarm is set as an alarm clock, so it carries AlarmClockInfo.
        assertNotNull(alarms.getNextScheduledAlarm().getAlarmClockInfo());

        screen.findViewById(R.id.toggle_switch_force_enable).performClick();
        assertEquals(0, setting.getInt("force_enable_mode", 1));
        assertEquals(app.getString(R.string.msg_force_enable_off), ShadowToast.getTextOfLatestToast());
        // With force mode off, the alarm is set again as one that repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void notificationSwitchShowsTheSilentSwitch() {
        GeneralSettingActivity screen = open();
        View silentRow = screen.findViewById(R.id.layout_is_silent);
        // The silent row is hidden while notifications are off and appears only when they are
        // turned on.
        assertEquals(View.GONE, silentRow.getVisibility());

        screen.findViewById(R.id.toggle_switch_notification).performClick();
        assertEquals(1, setting.getInt("notification_mode", 0));
        assertEquals(View.VISIBLE, silentRow.getVisibility());
        screen.findViewById(R.id.toggle_switch_silent).performClick();
        assertEquals(1, setting.getInt("is_silent", 0));

        // Turning notifications off hides the row again; is_silent is not checked afterwards.
        screen.findViewById(R.id.toggle_switch_notification).performClick();
        assertEquals(0, setting.getInt("notification_mode", 1));
        assertEquals(View.GONE, silentRow.getVisibility());
    }

    @Test
    public void kaomojiOnStoresAFaceModeAndShowsASampleOffStoresZero() {
        GeneralSettingActivity screen = open();
        CompoundButton kaomoji = screen.findViewById(R.id.toggle_switch);

        kaomoji.performClick();
        // Switched on, it stores a face mode from 1 to 9 and toasts a sample, which equals
        // appendKaomoji of an empty string.
        int mode = KaomojiToast.getKaomojiMode(app);
        assertTrue(mode >= 1 && mode <= 9);
        assertEquals(KaomojiToast.appendKaomoji(app, ""), ShadowToast.getTextOfLatestToast());
        // Appending must add at least two characters to "Done", giving a length above 5.
        assertTrue(KaomojiToast.appendKaomoji(app, "Done").length() > "Done ".length());

        kaomoji.performClick();
        assertEquals(0, KaomojiToast.getKaomojiMode(app));
        // Mode 0 leaves text unchanged.
        assertEquals("Done", KaomojiToast.appendKaomoji(app, "Done"));
    }

    @Test
    public void themeButtonStoresTheThemeAndRestartsMainActivityInIt() {
        GeneralSettingActivity screen = open();
        Ui.clickText(screen, R.string.theme_red);

        // The red theme is stored as 7 under the theme key.
        assertEquals(7, setting.getInt("theme", 0));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent names MainActivity and carries FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Built from that intent, MainActivity resolves colorTab to red_primary, and a fresh
        // settings screen paints its status bar red_primary_dark, so both apply the stored theme
        // when created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        TypedValue tab = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorTab, tab, true);
        assertEquals(R.color.red_primary, tab.resourceId);
        GeneralSettingActivity again = Robolectric.buildActivity(GeneralSettingActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(app, R.color.red_primary_dark), again.getWindow().getStatusBarColor());
    }

    @Test
    public void wifiTestSetsAnAlarmThatTurnsWifiOnAndTheCheckReports() {
        GeneralSettingActivity screen = open();
        // With Wi-Fi on, the test is refused with a toast and no alarm is set.
        wifi.setWifiEnabled(true);
        Ui.clickText(screen, R.string.setting_check_timer);
        assertEquals(app.getString(R.string.msg_please_wifi_off), ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        wifi.setWifiEnabled(false);
        Ui.clickText(screen, R.string.setting_check_timer);
        assertEquals(app.getString(R.string.msg_set_timer_after_5_second), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The trigger is about five seconds after the alarm was set, and some time passes before
        // it is read: a trigger 5000 ms out, read 12 ms later, gives 4988, inside the window above
        // 3000 and up to 5000.
        assertTrue(delay > 3000 && delay <= 5000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The alarm's PendingIntent carries type "wifi_on"; Robolectric never fires alarms, so the
        // test delivers that saved intent to AlarmReceiver itself.
        assertEquals("wifi_on", fired.getType());
        new AlarmReceiver().onReceive(app, fired);
        assertTrue(wifi.isWifiEnabled());

        wifi.setWifiEnabled(false);
        Ui.clickText(screen, R.string.setting_check_wifi_on);
        // The check button turns Wi-Fi on at once, and the done toast follows within three seconds
        // of looper time.
        assertTrue(wifi.isWifiEnabled());
        idle(3);
        assertEquals(app.getString(R.string.msg_done_wifi_on), ShadowToast.getTextOfLatestToast());

        // The help link is read through ScreensTest.openLink.
        assertEquals(app.getString(R.string.menu_help_link), ScreensTest.openLink((TextView) screen.findViewById(R.id.about_link_help)));
    }
}
