// Stand-in for the Google Mobile Ads rewarded video; MobileAds hands out the only implementation.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * Lacks the real interface's isLoaded, pause, resume and destroy.
 */
public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void show();
}
