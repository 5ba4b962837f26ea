/*
 * Shows a three-page swipeable tutorial and then opens MainActivity. The pager adapter builds one
 * fragment per page and passes it a 1-based page number, which picks that page's title, text and
 * image. A page-change listener swaps the bottom button area and the three indicator icons as the
 * user moves between pages. Both finishing buttons log tutorial_complete through the analytics
 * field and start MainActivity. Only the sleep button also stores force_enable_mode = 1 in the
 * "setting" preferences. setupPager looks views up by id, so it must run after setContentView.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.ThemedActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.norrorio.simple_wifi_timer.R;

public class OnboardingActivity extends ThemedActivity {
    public ViewPager viewPager;
    public OnboardingPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs on every creation, including recreation after a configuration change, so
        // tutorial_begin can be logged more than once per visit.
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.logEvent("tutorial_begin", null);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Must follow setContentView: before it, findViewById returns null and the listener and
        // button setup would fail.
        setupPager();
    }

    /**
     * Fills one tutorial page from a page number kept in its arguments.
     */
    public static class OnboardingPageFragment extends Fragment {
        /**
         * The page number goes into the arguments Bundle rather than a field, because the
         * framework restores arguments when it recreates the fragment.
         */
        public static OnboardingPageFragment newInstance(int page) {
            OnboardingPageFragment fragment = new OnboardingPageFragment();
            Bundle args = new Bundle();
            args.putInt("position", page);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The page is 1-based (1 to 3). Any other value leaves the inflated layout's own text
            // and image untouched.
            int page = this.getArguments().getInt("position");
            // attachToRoot is false because the ViewPager adds the returned view to its container
            // itself.
            View rootView = inflater.inflate(R.layout.fragment_onboarding, container, false);
            TextView title = (TextView) rootView.findViewById(R.id.title);
            TextView detail = (TextView) rootView.findViewById(R.id.detail);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.main_image);

            if (page == 1) {
                title.setText(this.getString(R.string.page1_title));
                detail.setText(this.getString(R.string.page1_detail));
                imageView.setImageResource(R.drawable.slide_1);
            } else if (page == 2) {
                title.setText(this.getString(R.string.page2_title));
                detail.setText(this.getString(R.string.page2_detail));
                imageView.setImageResource(R.drawable.slide_2);
            } else if (page == 3) {
                title.setText(this.getString(R.string.page3_title));
                detail.setText(this.getString(R.string.page3_detail));
                imageView.setImageResource(R.drawable.slide_3);
            }
            return rootView;
        }
    }

    /**
     * Writes one int into the private "setting" preferences file. commit() writes to disk before
     * returning, and its success flag is ignored.
     */
    public static void saveIntSetting(Context context, String name, int value) {
        // The same "setting" file opened in the sleep button handler.
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.commit();
    }


    /**
     * Inner, non-static class, so it holds a reference to the enclosing activity.
     */
    public class OnboardingPagerAdapter extends FragmentPagerAdapter {
        public OnboardingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            // Converts the pager's 0-based index to the fragment's 1-based page, e.g. index 0
            // gives page 1 and index 2 gives page 3.
            return OnboardingPageFragment.newInstance(index + 1);
        }

        @Override
        public int getCount() {
            // Must match the three page branches in onCreateView. A larger count would add pages
            // showing only the layout's defaults.
            return 3;
        }
    }

    /**
     * Gives the pager index offset from the current one, e.g. current 1 with offset 1 gives 2.
     * ViewPager clamps setCurrentItem to its valid range, so pressing past the last page stays
     * there.
     */
    public final int relativePage(int relPage) {
        return viewPager.getCurrentItem() + relPage;
    }

    public final void setupPager() {
        pagerAdapter = new OnboardingPagerAdapter(this.getSupportFragmentManager());
        viewPager = (ViewPager) this.findViewById(R.id.container);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // pageNum is the 0-based pager index, unlike the fragment's 1-based page number.
            @Override
            public void onPageSelected(int pageNum) {
                //表示・非表示の変更
                LinearLayout area_intro_btn_next = (LinearLayout) findViewById(R.id.area_intro_btn_next);
                LinearLayout area_intro_btn_operate_sleep = (LinearLayout) findViewById(R.id.area_intro_btn_operate_sleep);

                ImageView active_1 = (ImageView) findViewById(R.id.active_1);
                ImageView active_2 = (ImageView) findViewById(R.id.active_2);
                ImageView active_3 = (ImageView) findViewById(R.id.active_3);

                ImageView unavailable_1 = (ImageView) findViewById(R.id.unavailable_1);
                ImageView unavailable_2 = (ImageView) findViewById(R.id.unavailable_2);
                ImageView unavailable_3 = (ImageView) findViewById(R.id.unavailable_3);

                // Each indicator slot has an active and an unavailable image, and every branch
                // shows exactly one of the pair. Index 0 and any unmatched value fall into the
                // first branch. Index 1 highlights the second dot. Index 2 highlights the third
                // dot and replaces the next-button area with the sleep-button area.
                switch (pageNum) {
                    case 0:
                    default: {
                        area_intro_btn_next.setVisibility(View.VISIBLE);
                        area_intro_btn_operate_sleep.setVisibility(View.GONE);

                        active_1.setVisibility(View.VISIBLE);
                        active_2.setVisibility(View.GONE);
                        active_3.setVisibility(View.GONE);

                        unavailable_1.setVisibility(View.GONE);
                        unavailable_2.setVisibility(View.VISIBLE);
                        unavailable_3.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        area_intro_btn_next.setVisibility(View.VISIBLE);
                        area_intro_btn_operate_sleep.setVisibility(View.GONE);

                        active_1.setVisibility(View.GONE);
                        active_2.setVisibility(View.VISIBLE);
                        active_3.setVisibility(View.GONE);

                        unavailable_1.setVisibility(View.VISIBLE);
                        unavailable_2.setVisibility(View.GONE);
                        unavailable_3.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2:
                    case 3: {
                        area_intro_btn_next.setVisibility(View.GONE);
                        area_intro_btn_operate_sleep.setVisibility(View.VISIBLE);

                        active_1.setVisibility(View.GONE);
                        active_2.setVisibility(View.GONE);
                        active_3.setVisibility(View.VISIBLE);

                        unavailable_1.setVisibility(View.VISIBLE);
                        unavailable_2.setVisibility(View.VISIBLE);
                        unavailable_3.setVisibility(View.GONE);
                        break;
                    }
                }

            }

        });

        // The adapter is attached after the listener is registered, so any page selection the
        // pager reports is already handled.
        viewPager.setAdapter(pagerAdapter);

        AppCompatButton intro_btn_next = (AppCompatButton) findViewById(R.id.intro_btn_next);

        intro_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates one page forward from wherever the pager currently is.
                viewPager.setCurrentItem((relativePage(1)), true);
            }
        });

        //スリープ使用ボタン
        AppCompatButton intro_btn_operate_sleep = (AppCompatButton) findViewById(R.id.intro_btn_operate_sleep);

        intro_btn_operate_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences settings = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

                // Stored before MainActivity starts, so the flag is already on disk when the next
                // screen reads the "setting" file.
                saveIntSetting(getApplicationContext(), "force_enable_mode", 1);

                //tutorial_completeイベント送信
                analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                // The analytics instance is fetched again with the application context before
                // logging, and the inherited field is overwritten.
                analytics.logEvent("tutorial_complete", null);

                Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);

                startActivity(intent);
            }
        });

        // Finishes the tutorial the same way as the sleep button but without writing
        // force_enable_mode, leaving that setting as it was.
        AppCompatButton intro_btn_after_setting = (AppCompatButton) findViewById(R.id.intro_btn_after_setting);

        intro_btn_after_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //tutorial_completeイベント送信
                analytics = FirebaseAnalytics.getInstance(getApplicationContext());
                analytics.logEvent("tutorial_complete", null);

                Intent intent = new Intent(OnboardingActivity.this, MainActivity.class);

                startActivity(intent);
            }
        });

        // setStatusBarColor exists only from API 21. It takes effect only when the window draws
        // system bar backgrounds and the status bar is not translucent, hence the two flag changes
        // first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(OnboardingActivity.this, R.color.colorPrimaryDark));
        }
    }

}
