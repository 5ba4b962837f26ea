/*
 * Maps the stored theme number to style resources. getThemeSetting reads the "theme" integer from
 * the "setting" preferences file, with 0 as the default. getThemeStyleRes turns that number into a
 * dialog style, and getThemeId turns any given number into the matching activity style. Both
 * mappings test the same constants in the same order and fall back to the Main style for an
 * unknown number.
 */
package f.a.a.util;

import android.content.Context;

import net.norrorio.simple_wifi_timer.R;

public class ThemeIds {

    /**
     * These ids are mutable statics, and the lookups compare against their current values. Stored
     * settings hold these numbers, so changing one remaps themes users have already picked.
     */
    public static int themeDark = 1;
    public static int themeGold = 2;
    public static int themeGray = 3;
    public static int themeGreen = 4;
    /**
     * Left without an initializer, so it holds 0, the same value getThemeSetting returns when
     * nothing is stored; a fresh install therefore resolves to the Main styles.
     */
    public static int themeMain;
    public static int themePink = 5;
    public static int themePurple = 6;
    public static int themeRed = 7;
    public static int themeTurquoise = 8;
    public static int themeYellow = 9;
    public static int themeDarkPink = 10;
    public static int themeDarkNeon = 11;

    public static int getThemeStyleRes(Context context) {
        int theme = getThemeSetting(context);

        // The first matching constant wins; with the given values 0 to 11, each number matches
        // exactly one branch.
        if (themeMain == theme) {
            return R.style.MainDialogTheme;
        } else if (themeDark == theme) {
            return R.style.DarkDialogTheme;
        } else if (themeGold == theme) {
            return R.style.GoldDialogTheme;
        } else if (themeGray == theme) {
            return R.style.GrayDialogTheme;
        } else if (themeGreen == theme) {
            return R.style.GreenDialogTheme;
        } else if (themePink == theme) {
            return R.style.PinkDialogTheme;
        } else if (themePurple == theme) {
            return R.style.PurpleDialogTheme;
        } else if (themeRed == theme) {
            return R.style.RedDialogTheme;
        } else if (themeTurquoise == theme) {
            return R.style.TurquoiseDialogTheme;
        } else if (themeYellow == theme) {
            return R.style.YellowDialogTheme;
        } else if (themeDarkPink == theme) {
            return R.style.DarkPinkDialogTheme;
        } else if (themeDarkNeon == theme) {
            return R.style.DarkNeonDialogTheme;
        }

        // A stored 12, for example, matches no constant and gets MainDialogTheme.
        return R.style.MainDialogTheme;
    }

    public static int getThemeSetting(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("theme", 0);
    }

    public static int getThemeId(int value) {
        DebugLog.debug("getThemeId");
        // Same order and set of constants as getThemeStyleRes, so a theme's activity and dialog
        // styles stay paired; a new theme needs a branch in both.
        if(themeMain == value) {
            return R.style.MainTheme;
        } else if (themeDark == value) {
            return R.style.DarkTheme;
        } else if (themeGold == value) {
            return R.style.GoldTheme;
        } else if (themeGray == value) {
            return R.style.GrayTheme;
        } else if (themeGreen == value) {
            return R.style.GreenTheme;
        } else if (themePink  == value) {
            return R.style.PinkTheme;
        } else if (themePurple == value) {
            return R.style.PurpleTheme;
        } else if (themeRed == value) {
            return R.style.RedTheme;
        } else if (themeTurquoise == value) {
            return R.style.TurquoiseTheme;
        } else if (themeYellow == value) {
            return R.style.YellowTheme;
        } else if (themeDarkPink == value) {
            return R.style.DarkPinkTheme;
        } else if (themeDarkNeon == value) {
            return R.style.DarkNeonTheme;
        }
        return R.style.MainTheme;
    }
}
