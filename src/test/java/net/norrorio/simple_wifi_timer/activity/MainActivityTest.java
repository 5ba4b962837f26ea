/*
 * Checks a first launcher start of MainActivity: it starts OnboardingActivity and still builds the
 * main screen with the timer title and three tabs.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import net.norrorio.simple_wifi_timer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartOpensOnboardingAndShowsTimerTabs() {
        // Started with the same action and category a home-screen tap sends.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling runs work posted during setup before the started intents and views are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.getString(R.string.timer_title), ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabCount());
    }
}
