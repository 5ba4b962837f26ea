/*
 * Hosts TimerService for Robolectric tests so app code can bind to it and start it as on a device.
 * The constructor creates one service instance, sets unbind behaviour, and makes bindService
 * return the binder from that instance's onBind. deliverStarts then drains every queued
 * startService intent into onStartCommand, idling the main looper after each so that work the
 * service posts runs before the next start.
 */
package app.devicelist;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import net.norrorio.simple_wifi_timer.services.TimerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for TimerService in tests: creates it, answers bindService with its binder and
 * delivers each startService call to it, one main-thread turn each.
 */
public class TimerHost {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created once per host; bound clients and delivered starts both reach this same service
     * instance.
     */
    public final ServiceController<TimerService> controller = Robolectric.buildService(TimerService.class).create();

    public TimerHost() {
        // As on a device: unbinding calls no onServiceDisconnected, and a second unbind throws.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true);
        Intent bind = new Intent(app, TimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TimerService.class),
                controller.get().onBind(bind));
    }

    public void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Flags 0 and start id 1 are passed for every intent.
            controller.withIntent(intent).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs pending main-thread work even when no start was queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
