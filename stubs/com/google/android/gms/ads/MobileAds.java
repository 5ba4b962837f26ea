// Stand-in for Google Mobile Ads: no ad service is reached. The rewarded video fails to load
// (unpaid) unless a test's own call to setRewardedVideoFillForTest lets it load.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private static boolean rewardedVideoFill = false;

    /**
     * Does nothing here, unlike the real call, which starts the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /** For tests only: whether the next rewarded videos load. */
    public static void setRewardedVideoFillForTest(boolean fill) {
        rewardedVideoFill = fill;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
                listener = l;
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
                final boolean fill = rewardedVideoFill;
                new Handler(Looper.getMainLooper()).post(() -> {
                    loaded = fill;
                    if (listener == null) {
                        return;
                    }
                    if (fill) {
                        listener.onRewardedVideoAdLoaded();
                    } else {
                        listener.onRewardedVideoAdFailedToLoad(3);
                    }
                });
            }

            @Override
            public void show() {
                if (!loaded || listener == null) {
                    return;
                }
                loaded = false;
                // Every callback fires in one posted task and always reaches onRewarded, while a
                // real viewer can close the video early and earn nothing.
                new Handler(Looper.getMainLooper()).post(() -> {
                    listener.onRewardedVideoAdOpened();
                    listener.onRewardedVideoStarted();
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem() {
                    });
                    listener.onRewardedVideoAdClosed();
                });
            }
        };
    }
}
