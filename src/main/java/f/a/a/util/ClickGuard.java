/*
 * Blocks repeated taps by disabling a view or menu item at once, then posting a re-enable to the
 * main thread's queue GUARD_MILLIS later. Each call makes its own Handler.
 */
package f.a.a.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

/**
 * 連打防止: disables a view or menu item and enables it again a moment later.
 */
public class ClickGuard {

    /**
     * Delay in milliseconds before the target is enabled again: one second.
     */
    public static final long GUARD_MILLIS = 1000;

    public static void guardView(final View view) {
        view.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                view.setEnabled(true);
            }
        }, GUARD_MILLIS);
    }

    public static void guardMenuItem(final MenuItem item) {
        item.setEnabled(false);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                item.setEnabled(true);
            }
        }, GUARD_MILLIS);
    }
}
