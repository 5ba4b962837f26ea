/*
 * Shows short toasts whose text can carry a face chosen by the "kaomoji_mode" integer in the
 * "setting" preferences file. appendKaomoji reads that mode on each call and appends the matching
 * face after a space. showKaomojiToast wraps the result in a Toast of LENGTH_SHORT.
 */
package f.a.a.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class KaomojiToast {

    public static void showKaomojiToast(Context context, String message) {
        Toast.makeText(context, appendKaomoji(context, message), Toast.LENGTH_SHORT).show();
    }

    public static int getKaomojiMode(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("kaomoji_mode", 0);
    }

    public static String appendKaomoji(Context context, String text) {

        int kaomojiMode = getKaomojiMode(context);
        String kaomoji = "";

        // Mode 0, the default, or any negative value returns the text unchanged. Modes 1 to 10
        // each pick one face. A mode above 10 leaves the face empty, so the text only gains a
        // trailing space: "Done" becomes "Done ".
        if (kaomojiMode > 0) {
            if (kaomojiMode == 1) {
                kaomoji = "(；´Д｀)";
            } else if (kaomojiMode == 2) {
                kaomoji = "( 'ω' )";
            } else if (kaomojiMode == 3) {
                kaomoji = "( '-' )";
            } else if (kaomojiMode == 4) {
                kaomoji = "（ ＾ω＾）";
            } else if (kaomojiMode == 5) {
                kaomoji = "\uD83D\uDE0F";
            } else if (kaomojiMode == 6) {
                kaomoji = "\uD83D\uDE2B";
            } else if (kaomojiMode == 7) {
                kaomoji = "\uD83C\uDF1F";
            } else if (kaomojiMode == 8) {
                kaomoji = "\uD83D\uDE06";
            } else if (kaomojiMode == 9) {
                kaomoji = "\uD83D\uDE10";
            } else if (kaomojiMode == 10) {
                kaomoji = "\uD83D\uDC24";
            }

            return text + " " + kaomoji;

        } else {
            return text;
        }
    }

    public static void setKaomojiMode(Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("kaomoji_mode", value);
        // commit writes to disk before returning; its boolean result is not checked.
        editor.commit();
    }

}
