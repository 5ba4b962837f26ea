package app.ui;

import android.Manifest;

import java.lang.ref.WeakReference;

import net.norrorio.simple_wifi_timer.activity.HolidaySettingActivity;

public final class PermissionHelper {

    // ManifestPermissions
    public final static String[] calendarPermissionsCopy = {Manifest.permission.READ_CALENDAR};
    public final static String[] calendarPermissions = {Manifest.permission.READ_CALENDAR};

    public static final class ShowRationale implements g.a.b_2 {
        /**
         * A weak reference keeps a pending rationale from holding the activity alive. Once it has
         * been collected, a() does nothing.
         */
        public final WeakReference<HolidaySettingActivity> activityRef;

        public ShowRationale(HolidaySettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            HolidaySettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // REQUEST Permission
            c.i.e.a.m(activity, PermissionHelper.getCalendarPermissions(), 1);
        }
    }

    public static g.a.a pendingCallback;

    public static String[] getCalendarPermissions() {
        return calendarPermissions;
    }

    /**
     * The three branches lead to the import dialog, the disabled dialog with a rationale that
     * re-requests on demand, or a direct request with code 1.
     */
    public static void requestCalendarPermission(HolidaySettingActivity activity) {
        if (g.a.c_2.b(activity, calendarPermissions)) {
            activity.showImportDialog();
        } else {
            if (g.a.c_2.d(activity, calendarPermissions)) {
                ShowRationale showRationale = new ShowRationale(activity);
                activity.showDisabledImportDialog(showRationale);
            } else {
                c.i.e.a.m(activity, calendarPermissions, 1);
            }
        }
    }

    public static void onPermissionResult(HolidaySettingActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (g.a.c_2.e(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.b();
                    }
                } else {
                    if (!g.a.c_2.d(activity, calendarPermissionsCopy)) {
                        activity.onCalendarPermissionNeverAskAgain();
                    }
                }
                // The callback is cleared whether or not permission was granted, so it runs at
                // most once per request.
                pendingCallback = null;
                return;
            }
            case 1: {
                if (g.a.c_2.e(grantResults)) {
                    activity.showImportDialog();
                } else if (!g.a.c_2.d(activity, calendarPermissions)) {
                    activity.onCalendarPermissionNeverAskAgain();
                }
            }
            // Request codes other than 0 and 1 are ignored.
            default: {
            }
        }
    }
}
