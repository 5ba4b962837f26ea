/*
 * Posts and updates one ongoing notification that shows the timer's time left, with Cancel and
 * Extend actions that broadcast to TimerNotificationActionReceiver. Starting and updating share
 * notifyRemaining, which always posts under NOTIFICATION_ID, so each update replaces the previous
 * notification in place. cancelTimerNotification removes it by the same id.
 */
package f.a.a.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.MainActivity;
import net.norrorio.simple_wifi_timer.receivers.TimerNotificationActionReceiver;

/**
 * タイマー実行中の通知. The Cancel and Extend actions reach TimerNotificationActionReceiver with
 * the intent types it dispatches on.
 */
public class NotificationHelper {

    public static final int NOTIFICATION_ID = 1000;
    public static final String CHANNEL_ID = "timer";

    public static Notification showTimerNotification(Context context, long seconds) {
        // Seconds become milliseconds before formatting, so 180 is shown as TimeFormat's text for
        // 180000 ms; the built notification is also returned.
        return notifyRemaining(context, seconds * 1000);
    }

    public static void updateRemainingTime(Context context, long millis) {
        notifyRemaining(context, millis);
    }

    public static void cancelTimerNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    private static Notification notifyRemaining(Context context, long millis) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. Creating one whose id already exists
        // is allowed, so this runs on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.timer_channel_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        Intent main = new Intent(context, MainActivity.class);
        PendingIntent content = PendingIntent.getActivity(context, 0, main, 0);
        // Ongoing keeps the user from swiping the notification away, low importance keeps it
        // quiet, and alert-once stops the repeated updates from alerting again.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.wifi_on)
                .setContentTitle(context.getString(R.string.timer_title))
                .setContentText(TimeFormat.formatDuration(millis))
                .setContentIntent(content)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .addAction(0, context.getString(R.string.notification_cancel), actionIntent(context, "TimerServiceCancel"))
                .addAction(0, context.getString(R.string.notification_extend), actionIntent(context, "TimerServiceExpand"))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    private static PendingIntent actionIntent(Context context, String type) {
        Intent intent = new Intent(context, TimerNotificationActionReceiver.class);
        // The type is what the receiver tells apart. Intent.filterEquals compares type, so the two
        // actions get separate PendingIntents even though both use request code 0.
        intent.setType(type);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
