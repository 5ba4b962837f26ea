/*
 * Robolectric tests for the screens around the timers: onboarding paging and its two closing
 * choices, the menu routes, the about links and licences, and when the rate dialog appears. Most
 * checks read the intents a screen starts or the "setting" preferences it writes. openLink is
 * shared with GeneralSettingTest.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.ui.Ui;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import net.norrorio.simple_wifi_timer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume, and idling lets anything posted during startup
        // finish.
        idle();
        return main;
    }

    /** Taps the link span of a text view and returns the page it opens. */
    static String openLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        // Only the first ClickableSpan is tapped, and the view must hold at least one; the page is
        // the data string of the ACTION_VIEW intent it starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void onboardingPagesThroughToItsTwoChoices() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.container);
        TextView title = pager.getChildAt(0).findViewById(R.id.title);
        assertEquals(app.getString(R.string.page1_title), title.getText().toString());
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.active_1).getVisibility());

        onboarding.findViewById(R.id.intro_btn_next).performClick();
        onboarding.findViewById(R.id.intro_btn_next).performClick();
        // Two taps on next move to page index 2, the third page; idling runs pending tasks before
        // the position is read.
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.active_3).getVisibility());
        assertEquals(View.GONE, onboarding.findViewById(R.id.active_1).getVisibility());
        // On the third page active_3 shows, active_1 is hidden and the two final choices appear.
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.area_intro_btn_operate_sleep).getVisibility());

        onboarding.findViewById(R.id.intro_btn_after_setting).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        // Choosing to set up later opens MainActivity with force mode left at 0; the sleep choice
        // opens it with force mode on (1).
        assertEquals(0, setting.getInt("force_enable_mode", 0));

        onboarding.findViewById(R.id.intro_btn_operate_sleep).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, setting.getInt("force_enable_mode", 0));
    }

    @Test
    public void menuOpensHelpChooserWithoutTheAppAndTheOtherScreens() {
        // Two apps are registered to open the help link: an outside browser and this app itself.
        // The chooser must offer only the browser, so the app's own package is left out.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.menu_help_link)));
        for (String pkg : new String[]{"org.example.browser", app.getPackageName()}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Web";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, info);
        }
        MainActivity main = startMain();
        // Drains the onboarding start of a first run, so the next read is the chooser.
        shadowOf(main).getNextStartedActivity();

        shadowOf(main).clickMenuItem(R.id.item02);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] targets = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, targets.length);
        assertEquals("org.example.browser", ((Intent) targets[0]).getPackage());

        // Menu items and the screens they open are paired by index.
        int[] items = {R.id.item03, R.id.item04, R.id.item05};
        Class<?>[] screens = {AboutActivity.class, GeneralSettingActivity.class, AdSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            idle();
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutOpensItsSixLinksAndTheLicences() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Link views and their expected URL strings are paired by index.
        int[] links = {R.id.about_link_help, R.id.about_link_hope, R.id.about_link_review,
                R.id.about_link_intro, R.id.about_link_twitter, R.id.about_link_privacy};
        int[] urls = {R.string.menu_help_link, R.string.about_link_hope_url, R.string.about_link_review_url,
                R.string.about_link_intro_url, R.string.link_twitter_url, R.string.about_link_privacy_url};
        for (int i = 0; i < links.length; i++) {
            assertEquals(app.getString(urls[i]), openLink(about.findViewById(links[i])));
        }

        Ui.clickText(about, R.string.about_license);
        Intent licences = shadowOf(about).getNextStartedActivity();
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
        OssLicensesMenuActivity list = Robolectric.buildActivity(OssLicensesMenuActivity.class, licences).setup().get();
        // The stub licences screen shows one text, which must mention the Apache License.
        assertTrue(((TextView) list.findViewById(android.R.id.text1)).getText().toString().contains("Apache License"));

        shadowOf(about).clickMenuItem(android.R.id.home);
        // The home (up) button finishes the about screen.
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateDialogShowsFromTheTwelfthStartUntilAnyButtonTurnsItOff() {
        // With the count at 10 this start shows no dialog; the count goes up on each start, so the
        // loop's starts are the twelfth and later.
        setting.edit().putInt("start_count", 10).commit();
        startMain();
        assertNull(ShadowDialog.getLatestDialog());

        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        String[] pages = {app.getString(R.string.about_link_review_url), app.getString(R.string.about_link_hope_url), null};
        for (int i = 0; i < buttons.length; i++) {
            // Each button turns the dialog off, so it is switched back on before every start.
            setting.edit().putBoolean("is_review_display", true).commit();
            MainActivity main = startMain();
            // Drains what startup started, so the next read holds only what the button opened.
            shadowOf(main).getNextStartedActivity();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(buttons[i]).performClick();
            idle();
            assertFalse(setting.getBoolean("is_review_display", true));
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Positive opens the review page, neutral the hope page, and negative nothing, so null
            // is compared with null.
            assertEquals(pages[i], opened == null ? null : opened.getDataString());
            // Cleared so the next pass cannot see this pass's dialog.
            ShadowDialog.reset();
        }
        startMain();
        // With the flag off no dialog shows, though the count is past twelve.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
