/*
 * Offers two ways to drop ads, both kept by AdVisibility: a switch that hides them, and a button
 * that removes them after the user watches a rewarded video. initViews reads both states to set
 * the switch and the button. Turning the switch on is refused while removal is active. The button
 * only loads the video. onRewardedVideoAdLoaded shows it, and onRewardedVideoCompleted starts
 * removal, disables the button and unchecks the switch. rewardedVideoAd is created in onCreate
 * after initViews, so nothing may load an ad before onCreate finishes.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import f.a.a.util.AdVisibility;
import f.a.a.util.DebugLog;

import app.ui.ThemedActivity;

import net.norrorio.simple_wifi_timer.R;

public class AdSettingActivity extends ThemedActivity implements RewardedVideoAdListener{
    public Toolbar toolbar;
    public RewardedVideoAd rewardedVideoAd;

    /**
     * Only requests the ad; playback starts later in onRewardedVideoAdLoaded. If loading fails,
     * onRewardedVideoAdFailedToLoad does nothing, so no video plays and nothing changes.
     */
    public final void loadRewardedVideo() {
        DebugLog.debug("loadRewardedVideoAd");
        rewardedVideoAd.loadAd(getString(R.string.app_ad_movie_id),
                new AdRequest.Builder()
                        .build());
    }

    //広告削除が有効な場合はスイッチをオフ
    public final void initViews() {
        //Toolbarセットアップ
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.title_activity_ad_setting));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //Androidの戻るボタンを表示
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //広告非表示トグル
        final CompoundButton toggleSwitch = (CompoundButton)findViewById(R.id.toggle_switch_hide_ad_enable);
        boolean isHideTime = AdVisibility.isHideAdActive(this);
        boolean isRemoveTime = AdVisibility.isRemoveAdActive(this);
        DebugLog.debug("isHideTime:"+isHideTime);
        DebugLog.debug("isRemoveTime:"+isRemoveTime);
        // The switch is checked only when hiding is active and removal is not. For example, with
        // hide true and remove true it stays off, because removal takes precedence.
        if(isRemoveTime || !isHideTime){
            toggleSwitch.setChecked(false);
        }else{
            toggleSwitch.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so showing the saved state does
        // not log events or call startHideAd or clearHideAd.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    //広告削除が有効の場合はトグルの変更をinvalidate
                    boolean isRemoveTime = AdVisibility.isRemoveAdActive(getApplicationContext());
                    if(isRemoveTime){
                        DebugLog.debug("広告削除が有効なのでdisableに戻す");
                        // Unchecking here fires this listener again with isChecked false. That
                        // second pass logs setting_hide_ad_off and calls clearHideAd.
                        toggleSwitch.setChecked(false);
                        return;
                    }
                    //広告非表示にする
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "setting_hide_ad_on");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    AdVisibility.startHideAd(getApplicationContext());
                    DebugLog.debug("広告を非表示実行");
                }else{
                    //広告表示復帰
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "setting_hide_ad_off");
                    analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                    AdVisibility.clearHideAd(getApplicationContext());
                    DebugLog.debug("広告を表示実行");
                }
            }
        });

        //広告削除
        Button removeAdButton = (Button)findViewById(R.id.btnRemoveAd);
        // While removal is active the button is disabled, so it cannot start another video.
        if(isRemoveTime){
            removeAdButton.setEnabled(false);
        }else{
            removeAdButton.setEnabled(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.applyTheme(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        this.analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ad_setting_activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        setContentView(R.layout.activity_ad_setting);
        this.initViews();

        //リワード動画広告の準備
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /******************************************************
     * View操作
     ******************************************************/
    //広告削除ボタン
    public void remove_ad_button(View view){
        DebugLog.debug("remove_ad_button");

        //広告削除の状態を確認し、有効であれば無視する
        boolean isRemoveTime = AdVisibility.isRemoveAdActive(this);
        // A second check guards the handler: even if the button is somehow tapped while removal is
        // active, no video is loaded.
        if(isRemoveTime){
            //非表示実行中(終了時間を超えてない)場合
            DebugLog.debug("非表示実行中なので何もしない");
        }else{
            DebugLog.debug("動画広告読み終わったら再生開始する");
            this.loadRewardedVideo();
        }
    }

    /********************************************
     * RewardedVideo
     ********************************************/
    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoAdLoaded() {
        DebugLog.debug("onRewardedVideoAdLoaded");
        //ここで広告を開始する
        //広告削除状態を取得する（今はいらない）
        boolean isRemoveTime = AdVisibility.isRemoveAdActive(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "setting_remove_ad_on");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // Logs setting_remove_ad_on, then calls show on rewardedVideoAd.
        this.rewardedVideoAd.show();
    }

    /**
     * Left empty; removal is granted in onRewardedVideoCompleted instead.
     */
    @Override
    public void onRewarded(RewardItem reward) {}

    /**
     * A failed load is dropped silently, and the user can tap the button again.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}

    @Override
    public void onRewardedVideoCompleted() {
        //報酬が得られる
        DebugLog.debug("onRewardedVideoCompleted");
        //広告削除を開始する
        AdVisibility.startRemoveAd(getApplicationContext());
        //ボタンを無効に
        Button removeAdButton = (Button)findViewById(R.id.btnRemoveAd);
        // The button stays disabled until initViews runs again and finds removal inactive.
        removeAdButton.setEnabled(false);
        //トグルスイッチをオフにする
        CompoundButton toggleSwitch = (CompoundButton)findViewById(R.id.toggle_switch_hide_ad_enable);
        // If the switch was on, this change fires its listener, which logs setting_hide_ad_off and
        // calls clearHideAd.
        toggleSwitch.setChecked(false);
        //アナリティクス
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "setting_remove_ad_on_complete");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        DebugLog.debug("onRewardedVideoAdClosed");
    }
}
