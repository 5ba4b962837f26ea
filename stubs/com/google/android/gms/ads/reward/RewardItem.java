// Stand-in for the Google Mobile Ads reward; the app reads nothing from it.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the real interface.
 */
public interface RewardItem {
}
