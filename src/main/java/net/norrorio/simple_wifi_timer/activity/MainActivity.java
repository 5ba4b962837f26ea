/*
 * Hosts the main screen: a ViewPager with three swipeable pages (timer, Wi-Fi schedule, Bluetooth
 * schedule, going by the toolbar titles) tied to a TabLayout and a shared toolbar. onCreate
 * resolves the tab icon resources, runs first-launch setup, starts the ad consent check, inflates
 * the layout and then calls setupViewPager, the rating prompt and the ad refresh, in that order.
 * Each page change goes through updatePage, which reads the stored timer state and shows or hides
 * the floating buttons for that page. onCreate and showRateDialog both use the "setting"
 * preferences, through the keys start_count and is_review_display.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.ThemedActivity;
import app.devicelist.TimerFragment;
import app.wifi.timer.ui.adapter.SectionsPagerAdapter;
import f.a.a.util.AdPersonalization;
import f.a.a.util.AdVisibility;
import f.a.a.util.ClickGuard;
import f.a.a.util.DebugLog;
import f.a.a.util.TimerPrefs;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.norrorio.simple_wifi_timer.R;

/**
 * MainActivityです。
 *
 * ViewPagerを使ってスワイプによるフラグメント(View)の切り替えを実装しています。
 */
public class MainActivity extends ThemedActivity {

    /** ツールバー */
    public Toolbar toolbar;

    public long timerLengthSeconds = 0;

    /**
     * Starts at 0. timerSetting saves whatever value it holds at that moment through TimerPrefs as
     * the previous timer length.
     */
    public long secondsRemaining = 0;

    /**
     * Saved by timerSetting as the first timer length, next to secondsRemaining.
     */
    public long firstTimerLengthSeconds = 0;

    /**
     * The tab icon fields hold drawable resource ids that onCreate sets. The "On" ids are fixed
     * drawables on API 26 and up, and theme attributes below that; the "Off" ids always come from
     * theme attributes. They must be set before setupViewPager reads them.
     */
    public int timerTabOn;
    public int timerTabOff;
    public int wifiTabOn;
    public int wifiTabOff;
    public int bluetoothTabOn;
    public int bluetoothTabOff;

    /**
     * Last page index passed to updatePage. 0 is the timer page, 1 the Wi-Fi page and 2 the
     * Bluetooth page, matching the titles set in onPageSelected.
     */
    public int position;

    /**
     * Wi-Fiスケジュール登録ボタンが押された時に実行されます。
     *
     * @param view View
     */
    public void addWifiSchedule(View view) {
        DebugLog.debug("Barrage prevention:addWifiSchedule");

        // The guard is applied to the Wi-Fi FAB looked up by id, not to the view argument.
        ClickGuard.guardView(findViewById(R.id.fabWifi));
        final Intent intent = new Intent(this, SettingActivityNew.class);
        // Type 1 marks a Wi-Fi schedule for SettingActivityNew; addBluetoothSchedule sends 2 to
        // the same screen.
        intent.putExtra("type", 1);

        // データを引き継ぐ
        startActivity(intent);
    }

    /**
     * Bluetoothスケジュール登録ボタンが押された時に実行されます。
     *
     * @param view View
     */
    public void addBluetoothSchedule(View view) {
        DebugLog.debug("Barrage prevention:addBluetoothSchedule");

        ClickGuard.guardView(findViewById(R.id.fabBluetooth));
        final Intent intent = new Intent(this, SettingActivityNew.class);
        // Type 2 tells SettingActivityNew that this is a Bluetooth schedule.
        intent.putExtra("type", 2);

        // データを引き継ぐ
        startActivity(intent);
    }

    /**
     * Set by requestConsentInfo just before load(). The builder's onConsentFormLoaded callback
     * calls show() on this field, so the field must already refer to the form when loading
     * completes.
     */
    public ConsentForm consentForm;

    /**
     * Pages 1 and 2 first hide the timer controls, then show only their own add button. Any other
     * position, including 0, hides both add buttons and restores the timer buttons for the current
     * state. Example: swiping to 2 hides the Wi-Fi FAB and shows the Bluetooth FAB.
     */
    public final void updatePage(final int position){
        this.position = position;

        final FloatingActionButton fabWifi = (FloatingActionButton) findViewById(R.id.fabWifi);
        final FloatingActionButton fabBluetooth = (FloatingActionButton) findViewById(R.id.fabBluetooth);

        DebugLog.debug("position:" + position);
        // The state is read again from TimerPrefs on every page change, so the buttons follow
        // changes made elsewhere.
        final TimerFragment.TimerState timerState = TimerPrefs.getTimerState(this);
        DebugLog.debug(timerState+"");
        if(position == 1){
            hideTimerButtons(timerState);
            fabWifi.show();
            fabBluetooth.hide();
        }else if(position == 2){
            hideTimerButtons(timerState);
            fabWifi.hide();
            fabBluetooth.show();
        }else{
            fabWifi.hide();
            fabBluetooth.hide();
            showActionButtons(timerState);
        }
    }

    /**
     * Asks the consent SDK for the user's status. A form is built only when the request location
     * is in the EEA or unknown and the status is neither PERSONALIZED nor NON_PERSONALIZED.
     * Outside that case, or when the update fails, nothing is shown.
     */
    public final void requestConsentInfo() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
        final String[] publisherIds = {"pub-0000000000000000"};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    // UNKNOWN and any unlisted status fall through to the default branch and load
                    // the form.
                    switch (consentStatus) {
                        case PERSONALIZED:
                        case NON_PERSONALIZED:
                            break;
                        case UNKNOWN:
                        default:
                            // show consent dialog
                            consentForm = buildConsentForm(MainActivity.this);
                            // load() is called only after the field is assigned, because the
                            // loaded callback reads consentForm rather than a local.
                            consentForm.load();
                            break;
                    }
                }
            }

            // A failed update is ignored, so startup continues without a form.
            @Override
            public void onFailedToUpdateConsentInfo(final String error) {
                // User's consent status failed to update.
            }
        });
    }

    /** 表示アプリの終了 */
    public void exitApp(){

        // On Lollipop and later, finishAndRemoveTask also drops the task from the recents list. On
        // older versions, finish() is followed by System.exit(0), which ends the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Builds a form that offers both the personalized and the non-personalized ad choice. When the
     * form closes, the chosen status is stored through AdPersonalization. Any other outcome, and
     * any load error, ends the app through exitApp. The form is not shown here; requestConsentInfo
     * loads it, and the loaded callback shows it.
     */
    public final ConsentForm buildConsentForm(final Context context) {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL("https://www.app-vendor.example/en/privacy");
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        }

        final ConsentForm.Builder builder = new ConsentForm.Builder(context, privacyUrl);

        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormOpened() {
                // Consent form is opened
            }

            @Override
            public void onConsentFormLoaded() {
                // Consent form is loaded
                consentForm.show();
            }

            @Override
            public void onConsentFormClosed(final ConsentStatus consentStatus, final Boolean userPrefersAdFree) {
                // User selected an option
                final AdPersonalization ap = new AdPersonalization(getApplicationContext());

                // Only the two explicit choices keep the app running; every other status reaches
                // the default branch.
                switch (consentStatus) {
                    case PERSONALIZED:
                        ap.enablePersonalizedAd();
                        break;
                    case NON_PERSONALIZED:
                        ap.disablePersonalizedAd();
                        break;
                    default:
                        exitApp();
                        break;
                }
            }

            @Override
            public void onConsentFormError(final String errorDescription) {
                // load form failed
                exitApp();
            }
        });

        // These two calls enable the only choices the form offers.
        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        return builder.build();
    }

    /**
     * ヘルプ画面を開きます
     */
    public final boolean openHelpChooser() {
        // Finds every activity that can VIEW the help URL and skips this app's own package. Each
        // remaining package gets a copy of the intent pinned to it, and these are offered in a
        // chooser. It always returns true, so onOptionsItemSelected can return its result directly
        // as "handled".
        String helpUrl = getString(R.string.menu_help_link);
        Uri uri = Uri.parse(helpUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        List<Intent> intentList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            Intent helpIntent = new Intent(intent);
            String name = resolveInfo.activityInfo.packageName;
            // Leaving out this app's own package keeps the chooser from sending the link back into
            // this app.
            if (this.getPackageName().equals(name)) {
                continue;
            }
            helpIntent.setPackage(name);
            intentList.add(helpIntent);
        }
        // The chooser wraps an empty Intent; the real choices come only from
        // EXTRA_INITIAL_INTENTS. If no other app matched, the list is empty.
        Intent shareIntent = Intent.createChooser(new Intent(), getString(R.string.menu_help_dialog));
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
        startActivity(shareIntent);
        return true;
    }

    /**
     * タイマーを動作しているときに表示されるボタンを消すメソッド
     *
     * @param timerState TimerState
     */
    public final void hideTimerButtons(TimerFragment.TimerState timerState) {
        // Acts only for RUNNING or STOPPED. In any other state the timer buttons keep their
        // current visibility.
        final FloatingActionButton fabStartTimer = (FloatingActionButton) findViewById(R.id.fabStartTimer);
        final FloatingActionButton fabStopTimer = (FloatingActionButton) findViewById(R.id.fabStopTimer);
        final Button btnExtend = (AppCompatButton) findViewById(R.id.btn_extend);
        final Button btnSetting = (AppCompatButton) findViewById(R.id.btn_setting);
        final Button btnSleep = (AppCompatButton) findViewById(R.id.btn_sleep_now);

        if (timerState == TimerFragment.TimerState.RUNNING ||
                timerState == TimerFragment.TimerState.STOPPED) {
            btnExtend.setVisibility(View.GONE);
            btnSetting.setVisibility(View.GONE);
            btnSleep.setVisibility(View.GONE);
            fabStartTimer.hide();
            fabStopTimer.hide();
        }
    }

    /**
     * レビューを促すダイアログを表示するメソッド
     */
    public final void showRateDialog() {
        // Adds one to start_count on every call and commits it synchronously. The dialog appears
        // once the count is above 11 and is_review_display is still true. Trace: on the first
        // creation, onCreate stores 1 and this raises it to 2; each later creation adds one, so
        // the count first reaches 12, and the dialog first appears, on the eleventh creation.
        final SharedPreferences data = getSharedPreferences("setting", Activity.MODE_PRIVATE);
        // 起動回数を取得
        int count = data.getInt("start_count", 0);
        // 再表示フラグを取得
        boolean flag = data.getBoolean("is_review_display", true);
        // 起動回数を加算して保存
        count++;
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("start_count", count);
        editor.commit();
        // 起動回数が11回を超え、かつ再表示フラグが立っていればレビュー依頼ダイアログを表示
        if (count > 11 && flag) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            dialog.setTitle(getString(R.string.rate_dialog_title));
            dialog.setMessage(getString(R.string.rate_dialog_message));
            // All three buttons set is_review_display to false, so any button press stops the
            // prompt for good. Dismissing with back or outside the dialog (setCancelable true)
            // leaves the flag set, so the prompt returns on the next creation.
            dialog.setPositiveButton(getString(R.string.rate_dialog_ok),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences data = getSharedPreferences("setting", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = data.edit();
                            editor.putBoolean("is_review_display", false);
                            editor.commit();
                            // The positive button opens the review link; the neutral button opens
                            // the hope link in the same way.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_review_url)));
                            startActivity(intent);
                        }
                    });
            dialog.setNeutralButton(getString(R.string.rate_dialog_hope),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences data = getSharedPreferences("setting", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = data.edit();
                            editor.putBoolean("is_review_display", false);
                            editor.commit();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_link_hope_url)));
                            startActivity(intent);
                        }
                    });
            dialog.setNegativeButton(getString(R.string.rate_dialog_no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            SharedPreferences data = getSharedPreferences("setting", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = data.edit();
                            editor.putBoolean("is_review_display", false);
                            editor.commit();
                        }
                    });
            // Cancelable, so the user can close it without a choice, and the flag stays true.
            dialog.setCancelable(true);
            dialog.create().show();
        }
    }

    /**
     * タイマー画面のボタンをタイマーの状態に合わせて表示するメソッド
     *
     * @param timerState TimerState
     */
    public final void showActionButtons(TimerFragment.TimerState timerState) {
        // Sets the button set for the timer page. RUNNING shows stop, extend and sleep; STOPPED
        // shows start and setting. Any other state changes nothing. On API 26 and up, each button
        // made visible also plays the scale-up animation; older versions only toggle visibility.
        final FloatingActionButton fabStartTimer = (FloatingActionButton) findViewById(R.id.fabStartTimer);
        final FloatingActionButton fabStopTimer = (FloatingActionButton) findViewById(R.id.fabStopTimer);
        final Button btnExtend = (AppCompatButton) findViewById(R.id.btn_extend);
        final Button btnSetting = (AppCompatButton) findViewById(R.id.btn_setting);
        final Button btnSleep = (AppCompatButton) findViewById(R.id.btn_sleep_now);
        Animation scaleUp = AnimationUtils.loadAnimation(this, R.anim.animation_scale_up);

        // The two branches set the same visibility; only the newer one animates.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (timerState == TimerFragment.TimerState.RUNNING) {
                fabStartTimer.hide();
                fabStopTimer.show();
                btnExtend.setVisibility(View.VISIBLE);
                btnExtend.startAnimation(scaleUp);
                btnSleep.setVisibility(View.VISIBLE);
                btnSleep.startAnimation(scaleUp);
                btnSetting.setVisibility(View.GONE);
            } else if (timerState == TimerFragment.TimerState.STOPPED) {
                fabStartTimer.show();
                fabStopTimer.hide();
                btnExtend.setVisibility(View.GONE);
                btnSleep.setVisibility(View.GONE);
                btnSetting.setVisibility(View.VISIBLE);
                btnSetting.startAnimation(scaleUp);
            }
        } else {
            if (timerState == TimerFragment.TimerState.RUNNING) {
                fabStartTimer.hide();
                fabStopTimer.show();
                btnExtend.setVisibility(View.VISIBLE);
                btnSetting.setVisibility(View.GONE);
                btnSleep.setVisibility(View.VISIBLE);
            } else if (timerState == TimerFragment.TimerState.STOPPED) {
                fabStartTimer.show();
                fabStopTimer.hide();
                btnExtend.setVisibility(View.GONE);
                btnSetting.setVisibility(View.VISIBLE);
                btnSleep.setVisibility(View.GONE);
            }
        }

    }

    /** ページャーの設定 */
    public final void setupViewPager(){
        // ツールバーの設定
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        // タイトル表示
        this.toolbar.setTitle(getString(R.string.timer_title));
        // The title is set on the toolbar before it becomes the support action bar.
        setSupportActionBar(this.toolbar);

        // Sets the floating buttons for page 0 ahead of time, because the listener added below is
        // not invoked for the page the pager starts on.
        updatePage(0);


        // ViewPagerを取得
        FragmentManager manager = getSupportFragmentManager();
        // The page listener keeps the toolbar title, the tab icons and the floating buttons in
        // step with the selected page.
        final ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        // ページ切替の処理を設定
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(final int state) {

            }

            // ページを選択したときの処理
            @Override
            public void onPageSelected(final int position) {
                // updatePage runs for every position, even one outside 0–2. After it, the method
                // returns without changing the title or the icons.
                updatePage(position);
                // Looks the toolbar up again and stores it in the field before setting the title.
                toolbar = (Toolbar) findViewById(R.id.toolBar);

                final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
                final TabLayout.Tab firstTab = tabLayout.getTabAt(0);
                final TabLayout.Tab secondTab = tabLayout.getTabAt(1);
                final TabLayout.Tab thirdTab = tabLayout.getTabAt(2);

                final Drawable d;
                // Example: selecting position 1 sets the Wi-Fi title, turns only the second tab's
                // icon "on", and picks that icon for animation.
                if (position == 0) {
                    toolbar.setTitle(getString(R.string.timer_title));
                    firstTab.setIcon(timerTabOn);
                    secondTab.setIcon(wifiTabOff);
                    thirdTab.setIcon(bluetoothTabOff);
                    d = firstTab.getIcon();
                } else if (position == 1) {
                    toolbar.setTitle(getString(R.string.wifi_schedule_title));
                    firstTab.setIcon(timerTabOff);
                    secondTab.setIcon(wifiTabOn);
                    thirdTab.setIcon(bluetoothTabOff);
                    d = secondTab.getIcon();
                } else if (position == 2) {
                    toolbar.setTitle(getString(R.string.bluetooth_schedule_title));
                    firstTab.setIcon(timerTabOff);
                    secondTab.setIcon(wifiTabOff);
                    thirdTab.setIcon(bluetoothTabOn);
                    d = thirdTab.getIcon();
                } else {
                    return;
                }

                // 選択されたタブのアイコンをアニメーションさせる
                if (d instanceof Animatable) {
                    final Animatable animatable = (Animatable) d;
                    // Stopping a running animation first makes start() replay it from the
                    // beginning when a tab is selected again.
                    if (animatable.isRunning()) {
                        animatable.stop();
                    }
                    animatable.start();
                }
            }
        });
        // ViewPagerにSectionsPagerAdapterを設定
        pager.setAdapter(new SectionsPagerAdapter(manager));
        // The timer page's views must outlive a visit to the Bluetooth page: its receiver updates them.
        pager.setOffscreenPageLimit(2);

        // TabLayout をインスタンス化
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // TabLayout にViewPager をセット
        tabLayout.setupWithViewPager(pager);
        // TabLayout のアンダーラインの色を変更
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, resolveThemeAttr(R.attr.colorIndicator)));
        // TabLayout のアンダーラインの太さを設定
        tabLayout.setSelectedTabIndicatorHeight((int) (3 * getResources().getDisplayMetrics().density));
        // TabLayout の背景色を変更
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, resolveThemeAttr(R.attr.colorTab)));

        // The tabs exist only after setupWithViewPager has filled them from the adapter, so these
        // lookups must come after it.
        TabLayout.Tab firstTab = tabLayout.getTabAt(0);
        TabLayout.Tab secondTab = tabLayout.getTabAt(1);
        TabLayout.Tab thirdTab = tabLayout.getTabAt(2);

        // Initial icons match page 0, because onPageSelected does not run for the starting page.
        firstTab.setIcon(timerTabOn);
        secondTab.setIcon(wifiTabOff);
        thirdTab.setIcon(bluetoothTabOff);

        // Animation
        Drawable d = firstTab.getIcon();
        // Same restart-then-start sequence as in onPageSelected, so the timer tab's icon animates
        // on first display.
        if (d instanceof Animatable) {
            final Animatable animatable = (Animatable) d;
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    /** 初期化処理 */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs first, before the icon ids are resolved and before super.onCreate and
        // setContentView.
        applyTheme(getApplicationContext());

        // API 26 and up use the named drawables directly, since the Wi-Fi and Bluetooth "on" icons
        // there are animated resources; older versions take every "on" icon from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Set tab icon
            timerTabOn = R.drawable.tabs_timer_on;
            wifiTabOn = R.drawable.tabs_wifi_on_anim;
            bluetoothTabOn = R.drawable.tabs_bluetooth_on_anim;
        } else {
            timerTabOn = resolveThemeAttr(R.attr.tabs_timer_on);
            wifiTabOn = resolveThemeAttr(R.attr.tabs_wifi_on);
            bluetoothTabOn = resolveThemeAttr(R.attr.tabs_bluetooth_on);
        }

        timerTabOff = resolveThemeAttr(R.attr.tabs_timer_off);
        wifiTabOff = resolveThemeAttr(R.attr.tabs_wifi_off);
        bluetoothTabOff = resolveThemeAttr(R.attr.tabs_bluetooth_off);

        // ベクター画像のリソースを有効にする
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // A start_count of 0 marks the first creation. It stores 1 and notification_mode 0, then
        // opens OnboardingActivity above this screen. From then on the count is above 0, so
        // onboarding does not repeat.
        final SharedPreferences data = getSharedPreferences("setting", Activity.MODE_PRIVATE);
        // 起動回数を取得
        final int count = data.getInt("start_count", 0);

        if (count == 0) {
            // 再表示フラグを取得
            final boolean flag = data.getBoolean("is_review_display", true);
            // 起動回数を加算して保存
            final SharedPreferences.Editor editor = data.edit();
            editor.putInt("start_count", count + 1);
            editor.putInt("notification_mode",0);
            editor.commit();

            // OnboardingActivity
            final Intent onBoardingIntent = new Intent(this, OnboardingActivity.class);
            startActivity(onBoardingIntent);
        }

        // GDPR対応
        DebugLog.debug("GDPR FORM SHOW");
        // Starts the consent request before the layout exists; the form appears later, through the
        // listener callbacks.
        requestConsentInfo();


        // super.onCreate comes after the icon and preference setup and before setContentView,
        // which setupViewPager needs for its view lookups.
        super.onCreate(savedInstanceState);

        // ビューの指定
        setContentView(R.layout.activity_main);

        // ViewPagerの設定
        setupViewPager();
        //レビュー促すダイアログの処理
        showRateDialog();

        // Admob初期化
        MobileAds.initialize(this, getString(R.string.app_ad_id));

        // The ad is refreshed here and again in onResume, so it is refreshed each time the screen
        // comes back to the front.
        AdVisibility.refreshAd(this, (AdView) findViewById(R.id.adView));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // メニューを表示します
        final MenuInflater inflater = getMenuInflater();
        // Returning true shows the inflated toolbar menu.
        inflater.inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        DebugLog.debug("Barrage prevention:Menu click");
        // The selected item is passed to ClickGuard before any action is taken.
        ClickGuard.guardMenuItem(item);

        // Stays null only on paths that return before startActivity.
        Intent intent = null;

        switch (item.getItemId()) {
            case R.id.item02: // ヘルプ
                return openHelpChooser();
            case R.id.item03: // このアプリについて
                intent = new Intent(this, AboutActivity.class);
                break;
            case R.id.item04: // 詳細設定
                intent = new Intent(this, GeneralSettingActivity.class);
                break;
            case R.id.item05: // 広告パーソナライズ設定
                intent = new Intent(this, AdSettingActivity.class);
                break;
            // Unknown ids are reported as handled without starting anything.
            default:
                return true;
        }

        startActivity(intent);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the same ad view that onCreate refreshed.
        AdVisibility.refreshAd(this, (AdView) findViewById(R.id.adView));
    }

    /**
     * Timerを起動する際のメソッドです。
     *
     * @param view View
     */
    @SuppressWarnings("unused")
    public boolean timerSetting(final View view) {
        // Stores secondsRemaining and firstTimerLengthSeconds through TimerPrefs before opening
        // TimerSettingActivity, so both values are saved before that screen opens. Always returns
        // true.
        DebugLog.debug("Barrage prevention:timerSetting");
        ClickGuard.guardView(view);

        // タイマーの長さを保存
        TimerPrefs.setPreviousTimerLengthSeconds(secondsRemaining, this);
        // タイマーの長さを保存
        TimerPrefs.setFirstTimerLengthSeconds(firstTimerLengthSeconds, this);

        final Intent timerIntent = new Intent(this, TimerSettingActivity.class);
        startActivity(timerIntent);
        return true;
    }

}
