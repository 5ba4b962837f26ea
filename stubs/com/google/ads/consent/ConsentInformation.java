// Stand-in for the Consent SDK: no server is asked. The user is outside the EEA unless a test's own
// call to setForTest puts them inside with a status.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final ConsentInformation instance = new ConsentInformation();

    private boolean inEea = false;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** For tests only. */
    public static void setForTest(boolean inEea, ConsentStatus status) {
        instance.inEea = inEea;
        instance.status = status;
    }

    /**
     * Publisher IDs are ignored and the failure callback never fires; the real call can fail on a
     * network error.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus current = status;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(current));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }
}
