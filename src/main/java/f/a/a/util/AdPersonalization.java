/*
 * Stores whether ads may be personalized and builds AdMob requests that follow that choice. The
 * flag lives under one key in the "ad_setting" preferences file. The static reader serves callers
 * that only hold a Context, while the instance methods write the flag through the Context given to
 * the constructor. A missing value counts as consent, so requests stay personalized until
 * disablePersonalizedAd has run.
 */
package f.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdPersonalization {

    public Context context;

    public AdPersonalization(Context context) {
        this.context = context;
    }

    private static final String PREFS_NAME = "ad_setting";
    private static final String PERSONALIZED_AD_KEY = "PERSONALIZED_AD_KEY";

    public static boolean isPersonalizedAd(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PERSONALIZED_AD_KEY, true);
    }

    public static AdRequest getNonPersonalizedAdRequest(Context context) {
        AdRequest adRequest;
        // Only a stored false adds the "npa"="1" extra for the AdMob adapter, which asks for
        // non-personalized ads; otherwise a plain request is built.
        if (!isPersonalizedAd(context)) {
            Bundle bundle = new Bundle();

            bundle.putString("npa", "1");

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public final SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public void disablePersonalizedAd() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(PERSONALIZED_AD_KEY, false);
        // apply writes to disk in the background, but reads through the same preferences object
        // see the new value at once.
        editor.apply();
    }

    public void enablePersonalizedAd() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(PERSONALIZED_AD_KEY, true);
        editor.apply();
    }
}
