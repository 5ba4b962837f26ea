/*
 * Drives the sleep timer end to end under Robolectric. MainActivity hosts the timer tab,
 * TimerSettingActivity sets the options, and a TimerHost's controller reaches the timer service.
 * Helpers fake dial touches, advance the main looper's clock, and read the countdown text and the
 * posted notification. Each test sets TimerPrefs, then acts through the UI, the notification
 * actions or the service directly, and checks prefs, views, the notification, started intents and
 * device state. host.deliverStarts() follows the actions that start the service, so their effects
 * arrive before the checks.
 */
package app.devicelist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import f.a.a.util.NotificationHelper;
import f.a.a.util.TimeFormat;
import f.a.a.util.TimerPrefs;

import io.feeeei.circleseekbar.CircleSeekBar;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.MainActivity;
import net.norrorio.simple_wifi_timer.activity.TimerSettingActivity;
import net.norrorio.simple_wifi_timer.receivers.LockScreenReceiver;
import net.norrorio.simple_wifi_timer.receivers.TimerReceiver;
import net.norrorio.simple_wifi_timer.receivers.TimerNotificationActionReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private TimerHost host;
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @Before
    public void setUp() {
        host = new TimerHost();
        // setup() runs the activity through create, start and resume; idle(0) then runs the work
        // already posted before a test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        idle(0);
    }

    private static void idle(long seconds) {
        // idleFor advances the main looper's clock and runs every task due within it, such as
        // countdown ticks and ClickGuard re-enables; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        // performClick runs the click listener synchronously, so any toast or started intent is
        // visible right after.
        activity.findViewById(id).performClick();
    }

    /** Turns the dial to the given minutes by a touch at that angle. */
    private void setDial(int minutes) {
        CircleSeekBar dial = activity.findViewById(R.id.seekbar);
        // The angle grows clockwise from the top with the fraction of the dial's maximum; with a
        // maximum of 120, 30 minutes gives 90 degrees.
        double angle = Math.toRadians(360.0 * minutes / dial.getMaxProcess());
        // The touch sits a third of the size out from the center, with sin moving right and minus
        // cos moving up. So 90 degrees lands at x = w/2 + w/3, y = h/2, and 0 minutes lands
        // straight above the center.
        float x = (float) (dial.getWidth() / 2.0 + dial.getWidth() / 3.0 * Math.sin(angle));
        float y = (float) (dial.getHeight() / 2.0 - dial.getHeight() / 3.0 * Math.cos(angle));
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap at that angle.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private long timerReceivers() {
        // Counts the TimerReceiver registrations still live on the application.
        return shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof TimerReceiver).count();
    }

    private String countdown() {
        return ((TextView) activity.findViewById(R.id.seekText)).getText().toString();
    }

    private Notification timerNotification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(NotificationHelper.NOTIFICATION_ID);
    }

    private static String text(Notification n) {
        // EXTRA_TEXT holds what setContentText set, which NotificationHelper fills with the
        // formatted time left.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Opens the timer settings from the timer tab, sets them, and comes back. */
    private void setOptions(int hours, int extendMinutes, int... switchIds) {
        click(R.id.btn_setting);
        // Robolectric records the launch instead of opening the screen, so the recorded intent is
        // checked and then used to build the settings activity by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimerSettingActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped as if covered by the settings screen, then restarted
        // afterwards so its resume path runs with the new prefs.
        main.pause().stop();
        ActivityController<TimerSettingActivity> settings = Robolectric.buildActivity(TimerSettingActivity.class, intent).setup();
        // Each click toggles a switch from its loaded state, so the ids passed should name
        // switches that start off.
        for (int id : switchIds) {
            settings.get().findViewById(id).performClick();
        }
        ((SeekBar) settings.get().findViewById(R.id.seek_bar_hour)).setProgress(hours - 1);
        ((SeekBar) settings.get().findViewById(R.id.seek_bar_extend_minute)).setProgress(extendMinutes - 1);
        // The bars above got hours and extendMinutes minus one, so their listeners saved exactly
        // the values passed; the settings screen is then destroyed.
        settings.pause().stop().destroy();
        main.restart().start().resume();
        idle(0);
    }

    private void start(int minutes) {
        setDial(minutes);
        click(R.id.fabStartTimer);
        // deliverStarts follows the start tap, so the service start is handled before the caller
        // checks anything.
        host.deliverStarts();
    }

    @Test
    public void settingsAreSavedAndShownOnTheTimerTab() {
        setOptions(2, 10, R.id.switch_wifi_off, R.id.switch_bluetooth_off);

        assertTrue(TimerPrefs.isWifiOff(activity));
        assertTrue(TimerPrefs.isBluetoothOff(activity));
        assertFalse(TimerPrefs.isMusicOff(activity));
        assertEquals(10, TimerPrefs.getExtendMinute(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_wifi_off).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_music_off).getVisibility());
        // The dial's maximum follows the hour setting: 2 hours is expected to give 120.
        assertEquals(120, ((CircleSeekBar) activity.findViewById(R.id.seekbar)).getMaxProcess());

        // Coming back from the settings screen keeps one timer receiver; closing the app releases it.
        assertEquals(1, timerReceivers());
        // Destroying main must drop the registration counted above.
        main.pause().stop().destroy();
        assertEquals(0, timerReceivers());
    }

    @Test
    public void lockScreenWaitsForTheDeviceAdmin() {
        TimerSettingActivity settings = Robolectric.buildActivity(TimerSettingActivity.class).setup().get();
        CompoundButton lock = settings.findViewById(R.id.switch_lock_screen);

        lock.performClick();
        // With no active admin, the click starts the add-admin request and the switch springs back
        // off, with nothing saved.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(settings).getNextStartedActivity().getAction());
        assertFalse(lock.isChecked());
        assertFalse(TimerPrefs.isLockScreen(settings));

        // Calling onEnabled directly plays the activation; onResume then reloads the switch from
        // prefs through showSwitches.
        new LockScreenReceiver().onEnabled(settings, new Intent());
        settings.onResume();
        assertTrue(lock.isChecked());
    }

    @Test
    public void startIsRefusedUnderOneMinuteOrWithNoAction() {
        // No end action is set yet, so a nonzero dial still gets the no-action message.
        setDial(5);
        click(R.id.fabStartTimer);
        assertEquals(activity.getString(R.string.msg_timer_no_action), ShadowToast.getTextOfLatestToast());

        TimerPrefs.setWifiOff(true, activity);
        // With an action set, a 0-minute dial gets the no-time message instead.
        setDial(0);
        click(R.id.fabStartTimer);
        assertEquals(activity.getString(R.string.msg_timer_no_time), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts a service or leaves the state anything but STOPPED.
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertEquals(TimerFragment.TimerState.STOPPED, TimerPrefs.getTimerState(activity));
    }

    @Test
    public void startCountsDownWithAnOngoingNotification() {
        TimerPrefs.setWifiOff(true, activity);
        setDial(3);
        // Setting the dial alone already shows the chosen length.
        assertEquals("03:00", countdown());

        start(3);
        assertEquals(TimerFragment.TimerState.RUNNING, TimerPrefs.getTimerState(activity));
        Notification n = timerNotification();
        long first = host.controller.get().secondsRemaining;
        // Within two seconds of 180, allowing for time spent before the check.
        assertEquals(180, first, 2);
        // A first tick may already have landed, so either 03:00 or 02:5x is accepted.
        assertTrue(text(n).matches("0(3:00|2:5\\d)"));
        assertEquals(2, n.actions.length);
        // The order and types of the actions match what NotificationHelper posts and
        // TimerNotificationActionReceiver dispatches on.
        assertEquals("TimerServiceCancel", shadowOf(n.actions[0].actionIntent).getSavedIntent().getType());
        assertEquals("TimerServiceExpand", shadowOf(n.actions[1].actionIntent).getSavedIntent().getType());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        idle(30);
        long later = host.controller.get().secondsRemaining;
        // Thirty idled seconds take about thirty off, within one; the tab text and the
        // notification show the same formatted value.
        assertEquals(first - 30, later, 1);
        assertEquals(TimeFormat.formatDuration(later * 1000), countdown());
        assertEquals(TimeFormat.formatDuration(later * 1000), text(timerNotification()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabStopTimer).getVisibility());
    }

    @Test
    public void extendAddsTheExtendMinutesFromButtonAndNotification() {
        setOptions(1, 10, R.id.switch_wifi_off, R.id.switch_bluetooth_off);
        start(3);
        idle(60);

        long left = host.controller.get().secondsRemaining;
        click(R.id.btn_extend);
        // An extend setting of 10 adds 600 seconds; no idle passes between reading left and this
        // check, so the sum is exact.
        assertEquals(TimeFormat.formatDuration((left + 600) * 1000), text(timerNotification()));

        new TimerNotificationActionReceiver().onReceive(activity.getApplication(), new Intent().setType("TimerServiceExpand"));
        host.deliverStarts();
        // The notification's Extend action adds another 600 through the receiver, making 1200
        // above the value read.
        assertEquals(TimeFormat.formatDuration((left + 1200) * 1000), text(timerNotification()));
    }

    @Test
    public void stopFromButtonOrNotificationShowsTheChosenLengthAgain() {
        TimerPrefs.setWifiOff(true, activity);
        start(3);
        idle(20);

        click(R.id.fabStopTimer);
        host.deliverStarts();
        // Stopping resets the tab to the dial's 3 minutes, not to the time that was left.
        assertEquals("03:00", countdown());
        assertEquals(TimerFragment.TimerState.STOPPED, TimerPrefs.getTimerState(activity));
        assertNull(timerNotification());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabStartTimer).getVisibility());

        // The same service runs a new countdown after the stop.
        start(3);
        idle(10);
        // Ten seconds into the new 180-second run, within one.
        assertEquals(170, host.controller.get().secondsRemaining, 1);
        new TimerNotificationActionReceiver().onReceive(activity.getApplication(), new Intent().setType("TimerServiceCancel"));
        host.deliverStarts();
        assertEquals("03:00", countdown());
        assertNull(timerNotification());
    }

    @Test
    public void stopTappedBeforeTheServiceConnectsStopsTheTimer() {
        TimerPrefs.setWifiOff(true, activity);
        setDial(3);
        click(R.id.fabStartTimer);
        // Stop is tapped before deliverStarts runs, and the timer must still end stopped with no
        // notification.
        click(R.id.fabStopTimer);
        host.deliverStarts();
        assertEquals(TimerFragment.TimerState.STOPPED, TimerPrefs.getTimerState(activity));
        assertNull(timerNotification());
        assertEquals("03:00", countdown());
    }

    @Test
    public void extendAndSleepTappedBeforeTheServiceConnectsKeepTheAppRunning() {
        TimerPrefs.setWifiOff(true, activity);
        TimerPrefs.setExtendMinute(10, activity);
        setDial(3);
        click(R.id.fabStartTimer);
        click(R.id.btn_extend);
        click(R.id.btn_sleep_now);
        host.deliverStarts();
        // 3 minutes plus 10 extend minutes is 13:00, or 12:5x if a tick passed; the sleep tap made
        // before delivery does not end the timer.
        assertTrue(text(timerNotification()).matches("1(3:00|2:5\\d)"));
    }

    @Test
    public void aServiceStoppedWhileCountingEndsItsCountdown() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        TimerPrefs.setWifiOff(true, activity);
        // The service takes a 60-second length from prefs, and the 70 idled seconds below pass its
        // end.
        TimerPrefs.setPreviousTimerLengthSeconds(60, activity);
        host.controller.startCommand(0, 1);
        host.controller.destroy();
        idle(70);
        // Wi-Fi is still on, so the destroyed service ran no end action.
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void timerEndingWhileTheBluetoothTabIsShownKeepsTheAppRunning() {
        TimerPrefs.setWifiOff(true, activity);
        start(1);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Tab 2 is shown while the timer runs out, so the timer tab is off screen when it ends.
        pager.setCurrentItem(2, false);
        idle(70);
        host.deliverStarts();

        assertEquals(TimerFragment.TimerState.STOPPED, TimerPrefs.getTimerState(activity));
        assertNull(timerNotification());
        pager.setCurrentItem(0, false);
        idle(0);
        // Back on the timer tab, the dial's 1 minute shows again.
        assertEquals("01:00", countdown());
    }

    @Test
    public void sleepNowRunsTheEndActionsAtOnce() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        TimerPrefs.setWifiOff(true, activity);
        TimerPrefs.setBluetoothOff(true, activity);
        TimerPrefs.setHomeBack(true, activity);
        start(3);

        click(R.id.btn_sleep_now);
        host.deliverStarts();

        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Home-back shows up as a started intent with the home category.
        assertTrue(shadowOf(activity.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(timerNotification());
        assertEquals(TimerFragment.TimerState.STOPPED, TimerPrefs.getTimerState(activity));
        assertEquals("03:00", countdown());
    }

    /** Music, sound and lock at the end of the service's countdown. */
    @Test(timeout = 20000)
    public void endActionsFadeMusicAndLockWhileTheAdminIsActive() throws Exception {
        Context app = activity.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Music is reported as playing, so the music-off action has something to fade.
        shadowOf(audio).setIsMusicActive(true);
        TimerPrefs.setPreviousTimerLengthSeconds(60, app);
        TimerPrefs.setMusicOff(true, app);
        TimerPrefs.setLockScreen(true, app);

        // Music off alone: faded, then the volume comes back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        host.controller.startCommand(0, 1);
        host.controller.get().sleepTimer();
        // Music off without sound off fades the music and then restores the volume of 2.
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Lock is on, but no admin is active yet, so the keyguard stays unlocked.
        assertFalse(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // Music and sound off: faded and left silent; the admin is active, so the screen locks.
        TimerPrefs.setSoundOff(true, app);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, LockScreenReceiver.class));
        // A fresh TimerHost runs the second ending, now with sound off and the admin active.
        TimerHost next = new TimerHost();
        next.controller.startCommand(0, 1);
        next.controller.get().sleepTimer();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // A volume that cannot go below 1: the fade ends there (the timeout interrupts a fade that
        // never ends, and the time check then fails).
        shadowOf(audio).setStreamMinVolume(1);
        // With a floor of 1, the fade must stop at 1 rather than keep waiting for 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        TimerHost last = new TimerHost();
        last.controller.startCommand(0, 1);
        long begin = System.nanoTime();
        last.controller.get().sleepTimer();
        // 10_000_000_000 nanoseconds is ten seconds.
        assertTrue(System.nanoTime() - begin < 10_000_000_000L);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
