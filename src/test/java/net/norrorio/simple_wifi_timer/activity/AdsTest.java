/*
 * Robolectric tests that drive the ad features of MainActivity and AdSettingActivity: a
 * five-minute banner hide, a seven-day removal earned by a completed rewarded video, and the
 * consent form that sets ad personalization. The ad and consent SDKs here are stubs steered by
 * static test hooks. The stubs deliver every callback by posting to the main looper, so each
 * action is followed by idle() before its effect is checked. The hooks outlive a single test, so
 * tearDown puts back the values the stubs start with.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import f.a.a.util.AdPersonalization;
import f.a.a.util.AdVisibility;

import net.norrorio.simple_wifi_timer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // Back to the stubs' starting values: no rewarded-video fill, a user outside the EEA with
        // UNKNOWN status, and a consent form that fails to load.
        MobileAds.setRewardedVideoFillForTest(false);
        ConsentInformation.setForTest(false, ConsentStatus.UNKNOWN);
        ConsentForm.setAnswerForTest(null, "no consent form");
    }

    /**
     * Runs every task waiting on the main looper, which is where the stubs post their load, show
     * and consent callbacks; without it those callbacks never fire.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs create, start and resume; idling afterwards lets the consent callbacks
        // posted during that startup finish.
        idle();
        return main;
    }

    private static AdView banner(ActivityController<MainActivity> main) {
        return main.get().findViewById(R.id.adView);
    }

    private AdSettingActivity openAdSettings(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.item05);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // MainActivity may already have started other screens, so started intents are drained
        // until the settings one turns up; this relies on item05 starting AdSettingActivity.
        while (!AdSettingActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return Robolectric.buildActivity(AdSettingActivity.class, intent).setup().get();
    }

    private static String npa(AdView banner) {
        Bundle extras = banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        // No AdMob extras bundle gives null, which the tests read as a personalized request; a
        // non-personalized request carries npa "1".
        return extras == null ? null : extras.getString("npa");
    }

    @Test
    public void hideSwitchHidesTheBannerForFiveMinutes() {
        ActivityController<MainActivity> main = startMain();
        assertEquals(View.VISIBLE, banner(main).getVisibility());
        AdSettingActivity ads = openAdSettings(main.get());

        ads.findViewById(R.id.toggle_switch_hide_ad_enable).performClick();
        assertTrue(AdVisibility.isHideAdActive(app));
        // The banner's visibility changes only after pause().resume(), so the hide state is read
        // again when the activity resumes.
        main.pause().resume();
        assertEquals(View.GONE, banner(main).getVisibility());

        // Dating the hide six minutes back puts it past the five-minute window; the next resume
        // shows the banner and clears hide_ad to 0.
        setting.edit().putLong("hide_ad", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        main.pause().resume();
        assertEquals(View.VISIBLE, banner(main).getVisibility());
        assertEquals(0, setting.getLong("hide_ad", -1));
    }

    @Test
    public void removeAdsNeedsTheRewardedVideoToComplete() {
        ActivityController<MainActivity> main = startMain();
        AdSettingActivity ads = openAdSettings(main.get());
        CompoundButton hide = ads.findViewById(R.id.toggle_switch_hide_ad_enable);
        // The hide switch is turned on first so the test can see a completed reward switch it off.
        hide.performClick();

        // With no fill the stub video fails to load, so removal stays inactive and the button
        // stays enabled for another try.
        ads.findViewById(R.id.btnRemoveAd).performClick();
        idle();
        assertFalse(AdVisibility.isRemoveAdActive(app));
        assertTrue(ads.findViewById(R.id.btnRemoveAd).isEnabled());
        assertTrue(hide.isChecked());

        // Now the load succeeds and the stub plays the whole video through to the reward in posted
        // tasks, which idle() runs.
        MobileAds.setRewardedVideoFillForTest(true);
        ads.findViewById(R.id.btnRemoveAd).performClick();
        idle();
        assertTrue(AdVisibility.isRemoveAdActive(app));
        assertFalse(ads.findViewById(R.id.btnRemoveAd).isEnabled());
        assertFalse(hide.isChecked());
        main.pause().resume();
        assertEquals(View.GONE, banner(main).getVisibility());

        // The removal lasts seven days.
        setting.edit().putLong("remove_ad", System.currentTimeMillis() - 6 * 24 * 3600 * 1000L).commit();
        // Six days into the seven-day window ads stay off; eight days back the removal has run
        // out.
        assertFalse(AdVisibility.shouldShowAd(app));
        setting.edit().putLong("remove_ad", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        assertTrue(AdVisibility.shouldShowAd(app));
    }

    @Test
    public void consentFormShowsOnlyInsideTheEeaAndSetsPersonalization() {
        // By default the stub user is outside the EEA, so no form is built and the banner request
        // has no npa extra.
        ActivityController<MainActivity> outside = startMain();
        assertNull(outside.get().consentForm);
        assertNull(npa(banner(outside)));

        // Inside the EEA with an UNKNOWN status the form is shown; its NON_PERSONALIZED answer is
        // stored and, after a resume, the banner request carries npa "1".
        ConsentInformation.setForTest(true, ConsentStatus.UNKNOWN);
        ConsentForm.setAnswerForTest(ConsentStatus.NON_PERSONALIZED, null);
        ActivityController<MainActivity> main = startMain();
        assertFalse(AdPersonalization.isPersonalizedAd(app));
        main.pause().resume();
        assertEquals("1", npa(banner(main)));

        ConsentForm.setAnswerForTest(ConsentStatus.PERSONALIZED, null);
        main = startMain();
        assertTrue(AdPersonalization.isPersonalizedAd(app));
        main.pause().resume();
        assertNull(npa(banner(main)));

        // A status that is already known needs no form.
        ConsentInformation.setForTest(true, ConsentStatus.PERSONALIZED);
        assertNull(startMain().get().consentForm);
    }

    @Test
    public void anyOtherConsentAnswerOrAFormErrorClosesTheApp() {
        // Neither an UNKNOWN answer nor a load error gives a choice to store; either way
        // MainActivity finishes.
        ConsentInformation.setForTest(true, ConsentStatus.UNKNOWN);
        ConsentForm.setAnswerForTest(ConsentStatus.UNKNOWN, null);
        assertTrue(startMain().get().isFinishing());

        ConsentForm.setAnswerForTest(null, "network error");
        assertTrue(startMain().get().isFinishing());
    }
}
