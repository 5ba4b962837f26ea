/*
 * Runs the read-calendar permission flow for HolidaySettingActivity using the
 * PermissionsDispatcher utilities. requestCalendarPermission opens the import dialog when the
 * permission is already held. Otherwise it either hands a ShowRationale to the activity's
 * explanation dialog or requests the permission directly with request code 1. The activity must
 * pass its permission result to onPermissionResult to finish the flow. Code 1 opens the import
 * dialog on a grant or reports never-ask-again on a denial, while code 0 completes the shared
 * static pendingCallback and then clears it.
 */
package app.ui;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import net.norrorio.simple_wifi_timer.activity.HolidaySettingActivity;

public final class PermissionHelper {

    // ManifestPermissions
    public final static String[] calendarPermissionsCopy = {Manifest.permission.READ_CALENDAR};
    public final static String[] calendarPermissions = {Manifest.permission.READ_CALENDAR};

    /**
     * Given to the activity's explanation dialog. proceed issues the same request code 1 as a
     * direct request, so its result is handled by the case 1 branch of onPermissionResult.
     */
    public static final class ShowRationale implements PermissionRequest {
        /**
         * A weak reference keeps a pending rationale from holding the activity alive. Once it has
         * been collected, proceed() does nothing.
         */
        public final WeakReference<HolidaySettingActivity> activityRef;

        public ShowRationale(HolidaySettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            HolidaySettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // REQUEST Permission
            ActivityCompat.requestPermissions(activity, PermissionHelper.getCalendarPermissions(), 1);
        }

        // Cancel in the explaining dialog only closes it.
        @Override
        public void cancel() {
        }
    }

    /**
     * Read only in the request-code 0 branch, which grants it on success and sets it to null on
     * both outcomes, so each stored callback fires at most once.
     */
    public static GrantableRequest pendingCallback;

    public static String[] getCalendarPermissions() {
        return calendarPermissions;
    }

    public static void requestCalendarPermission(HolidaySettingActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, calendarPermissions)) {
            activity.showImportDialog();
        } else {
            // A rationale is due after an earlier denial that did not choose never-ask-again, so
            // the user sees the explanation before the system prompt.
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, calendarPermissions)) {
                ShowRationale showRationale = new ShowRationale(activity);
                activity.showDisabledImportDialog(showRationale);
            } else {
                ActivityCompat.requestPermissions(activity, calendarPermissions, 1);
            }
        }
    }

    public static void onPermissionResult(HolidaySettingActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else {
                    // After a denial, no rationale to show means the user chose not to be asked
                    // again, so the activity is told instead of prompting.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, calendarPermissionsCopy)) {
                        activity.onNeverAskAgain();
                    }
                }
                pendingCallback = null;
                return;
            }
            case 1: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.showImportDialog();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, calendarPermissions)) {
                    activity.onNeverAskAgain();
                }
            }
            default: {
            }
        }
    }
}
