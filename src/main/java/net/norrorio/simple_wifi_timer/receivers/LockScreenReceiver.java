/*
 * Mirrors the device-admin activation state into the TimerPrefs lock-screen flag: enabling stores
 * true and disabling stores false.
 */
package net.norrorio.simple_wifi_timer.receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import f.a.a.util.DebugLog;
import f.a.a.util.TimerPrefs;

public class LockScreenReceiver extends DeviceAdminReceiver
{
    @Override
    public void onDisabled(Context context, Intent intent) {
        DebugLog.debug("LockScreenReceiver false");
        TimerPrefs.setLockScreen(false, context);
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        DebugLog.debug("LockScreenReceiver enable");
        TimerPrefs.setLockScreen(true, context);
    }
}
