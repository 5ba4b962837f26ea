/*
 * Decides whether the banner ad is shown by checking two timed suppression windows, each kept as a
 * start timestamp in the "setting" preferences file. A "hide_ad" stamp suppresses ads for 5
 * minutes and a "remove_ad" stamp for 7 days; start methods stamp the current time and clear
 * methods write 0, meaning off. refreshAd asks shouldShowAd, which checks each window and resets a
 * lapsed stamp to 0. It then either loads and shows the view or destroys and hides it. Requests
 * come from AdPersonalization, so the personalization choice applies.
 */
package f.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class AdVisibility {

    public static void showAd(Context context, AdView adView) {
        DebugLog.debug("広告の表示");
        AdRequest adRequest = AdPersonalization.getNonPersonalizedAdRequest(context);
        adView.loadAd(adRequest);
        adView.setVisibility(View.VISIBLE);
    }

    public static void refreshAd(Context context, AdView adView) {
        if (AdVisibility.shouldShowAd(context)) {
            showAd(context, adView);
        } else {
            hideAd(context, adView);
        }
    }

    public static void hideAd(Context context, AdView adView) {
        DebugLog.debug("広告非表示");
        AdPersonalization.getNonPersonalizedAdRequest(context);
        adView.destroy();
        adView.setVisibility(View.GONE);
    }

    public static long getRemoveAdTime(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("remove_ad", 0);
    }

    public static long getHideAdTime(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("hide_ad", 0);
    }

    public static long getCurrentTimeMillis() {
        Date now = new Date();
        long nowTime = now.getTime();
        DebugLog.debug("nowTime:" + nowTime);
        return nowTime;
    }

    public static int getRemoveAdPeriodMinutes() {
        // 60 * 24 * 7 = 10,080 minutes, one week.
        int remove_ad_time_minute = 60 * 24 * 7;
        DebugLog.debug("remove_ad_time_minute:" + remove_ad_time_minute);
        return remove_ad_time_minute;
    }

    public static boolean isRemoveAdActive(Context context) {
        long removeAdTime = getRemoveAdTime(context);
        DebugLog.debug("現状設定されているremove_ad:" + removeAdTime);
        // A stored 0 means off. A negative value counts as active with no expiry check. A positive
        // value stays active until more than 10,080 minutes have passed since it: stamped at T, it
        // is still active at T + 604,800,000 ms and expires one millisecond later.
        if (removeAdTime != 0
                && (removeAdTime <= 0 || !isElapsedOver(removeAdTime, getRemoveAdPeriodMinutes()))) {
            return true;
        }
        // Reached for 0 and for lapsed stamps alike; writing 0 makes the next check take the 0
        // shortcut.
        DebugLog.debug("値が0なので設定値0にする");
        clearRemoveAd(context);
        return false;
    }

    public static boolean isHideAdActive(Context context) {
        long hideAdTime = getHideAdTime(context);
        DebugLog.debug("現状設定されているhide_ad:" + hideAdTime);
        if (hideAdTime != 0
                && (hideAdTime <= 0 || !isElapsedOver(hideAdTime, 5))) {
            return true;
        }
        DebugLog.debug("値が0なので設定値0にする");
        clearHideAd(context);
        return false;
    }

    public static boolean isElapsedOver(long targetTime, long minutes) {
        long nowTime = getCurrentTimeMillis();

        long elapsed = nowTime - targetTime;
        DebugLog.debug("" + elapsed);

        // The test is strictly greater, so elapsed time equal to the window still counts as not
        // over. A stamp in the future gives a negative elapsed time and is not over until the
        // clock passes it.
        if (elapsed > (minutes * 60 * 1000)) {
            return true;
        }
        return false;
    }

    public static boolean shouldShowAd(Context context) {
        // Short-circuit evaluation means the remove_ad check, and its reset of a lapsed stamp,
        // runs only when no hide window is active.
        if (isHideAdActive(context) || isRemoveAdActive(context)) {
            DebugLog.debug("広告削除が有効");
            return false;
        } else {
            DebugLog.debug("広告削除が無効");
            return true;
        }
    }

    public static void startHideAd(Context context) {
        DebugLog.debug("setHideAdON");
        putSettingLong(context, "hide_ad", getCurrentTimeMillis());
        DebugLog.debug("setHideAdON:" + getHideAdTime(context));
    }

    public static void clearHideAd(Context context) {
        DebugLog.debug("setHideAdOFF");
        putSettingLong(context, "hide_ad", 0);
    }

    public static void startRemoveAd(Context context) {
        DebugLog.debug("setRemoveAdON");
        putSettingLong(context, "remove_ad", getCurrentTimeMillis());
        DebugLog.debug("setRemoveAdON:" + getRemoveAdTime(context));
    }

    public static void clearRemoveAd(Context context) {
        DebugLog.debug("setRemoveAdOFF");
        putSettingLong(context, "remove_ad", 0);
    }

    public static void putSettingLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        // commit blocks until the value is written to disk; its boolean result is not checked.
        editor.commit();
    }

}
