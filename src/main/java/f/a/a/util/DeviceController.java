/*
 * Performs device actions: locking the screen, returning to the home screen, turning off Bluetooth
 * and Wi-Fi, and fading media volume. Each method gets its own system service from the given
 * Context and keeps no state between calls. The volume methods lower STREAM_MUSIC step by step
 * with sleeps on the calling thread, so they block that thread for the whole fade.
 */
package f.a.a.util;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import net.norrorio.simple_wifi_timer.receivers.LockScreenReceiver;

public class DeviceController {

    public static void lockDevice(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(context, LockScreenReceiver.class);
        // lockNow needs this app's LockScreenReceiver to be an active device admin; without that,
        // the lock is skipped silently.
        boolean isActive = dpm.isAdminActive(cn);
        if (isActive) {
            dpm.lockNow();
        }
    }

    public static void goHome(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void disableBluetooth(Context context) {
        //BluetoothAdapterを取得
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, so there is nothing to turn
        // off.
        if (bluetoothAdapter == null) {
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        bluetoothAdapter.disable();
    }


    public static void disableWifi(Context context) {
        DebugLog.debug("START stopWifi");

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int wifiState = wifiManager.getWifiState();
        boolean isWifiEnabled = wifiManager.isWifiEnabled();

        // Wi-Fi that is already off returns early, so the state log and setWifiEnabled run only
        // while Wi-Fi is on.
        if (!isWifiEnabled) {
            return;
        }

        //WifiStateの状態確認
        DebugLog.debug("WIFI STATE:" + describeWifiState(wifiState));

        // The returned boolean reports whether the request was accepted, and the two log branches
        // record it.
        boolean isDisabled = wifiManager.setWifiEnabled(false);

        if (isDisabled) {
            DebugLog.debug("WIFI TURNED OFF:SUCCESS");
        } else {
            DebugLog.error("WIFI TURNED OFF:FAILED");
        }

    }

    /**
     * wifiの現在の状態を出力する
     *
     * @param wifiState getWifiStateの戻り値
     * @return wifiStateの状態
     * @see android.net.wifi.WifiManager#getWifiState()
     */
    public static String describeWifiState(int wifiState) {
        String currentWifiState;
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                currentWifiState = "DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                currentWifiState = "ENABLED";
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                currentWifiState = "DISABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                currentWifiState = "ENABLING";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                currentWifiState = "UNKNOWN";
                break;
            default:
                // Any code outside the five WifiManager constants is reported with its number; 9,
                // for example, gives "UNKNOWN CODE:9".
                currentWifiState = "UNKNOWN CODE:" + wifiState;
        }
        return currentWifiState;
    }

    public static void fadeOutMusic(Context context) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // When no music is playing, the volume is left untouched.
        if (audio.isMusicActive()) {
            int nowVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

            // One step every 300 ms, so a fade from volume 15 takes about 4.5 seconds. An
            // interrupt stops the loop and leaves the volume at the step it had reached.
            while (nowVol > 0) {
                try {
                    // 1個下げる
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, nowVol - 1, 0);
                    nowVol = nowVol - 1;
                    DebugLog.debug("fadeout:nowVol" + nowVol);
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Fades STREAM_MUSIC to 0, requests audio focus, then sets the volume back to the level saved
     * before the fade only when isSoundOff is false.
     */
    public static void fadeOutMusicWithRestore(Context context, boolean isSoundOff) {

        // AudioManagerの取得
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 再生中の場合
        if (audio.isMusicActive()) {
            // 最大音量の取得
            int maxVol = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 再生前の音量の取得
            int oldVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 現在の音量を取得
            int nowVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            DebugLog.debug("maxVol:" + maxVol);
            DebugLog.debug("nowVol:" + nowVol);


            // The same stepped fade as fadeOutMusic; oldVol keeps the level from before it
            // started.
            while (nowVol > 0) {
                try {
                    // 1個下げる
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, nowVol - 1, 0);
                    nowVol = nowVol - 1;
                    DebugLog.debug("fadeout:nowVol" + nowVol);
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Taking audio focus with no listener makes the app that was playing receive a focus
            // loss while the volume is at 0.
            audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            try {
                // An interrupt here is only printed; the restore below still runs.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The restore writes the level read before the fade, even if an interrupt stopped the
            // fade part-way.
            if (!isSoundOff) {
                // 音量を復帰する
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVol, 0);
            }
        }
    }
}
