// Stand-in for Crashlytics: log and logException write to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    /**
     * Nothing is kept for a crash report, unlike Crashlytics, which attaches logged messages to
     * the next report.
     */
    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
