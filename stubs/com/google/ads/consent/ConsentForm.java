// Stand-in for the Consent SDK's form: it shows nothing and answers what a test's own call to
// setAnswerForTest set (a status, or a load error); by default it fails to load.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private static ConsentStatus answer = null;
    private static String error = "no consent form";

    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    /** For tests only: the status the form answers with, or the error it fails to load with. */
    public static void setAnswerForTest(ConsentStatus status, String loadError) {
        answer = status;
        error = loadError;
    }

    public void load() {
        final String e = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e != null) {
                listener.onConsentFormError(e);
            } else {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        final ConsentStatus a = answer;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onConsentFormOpened();
            // No dialog opens and userPrefersAdFree is always false, while the real form reports
            // what the user picked.
            listener.onConsentFormClosed(a, false);
        });
    }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        /**
         * The context and privacy URL are ignored here, and the option methods below add nothing,
         * unlike the real builder, which builds its form from them.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
