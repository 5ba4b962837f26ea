/*
 * Base activity that applies a stored theme choice, colours the status bar, and turns matching
 * text into tappable links. applyTheme has to run before views are inflated, because setTheme only
 * affects inflation done afterwards. Both the link colour and the status bar colour are read
 * through resolveThemeAttr, so they follow whichever theme is active.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.a.a.util.ThemeIds;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norrorio.simple_wifi_timer.R;

public class ThemedActivity extends AppCompatActivity {
    public FirebaseAnalytics analytics;

    /**
     * Each map key is compiled as a regular expression, so characters like '.' or '(' act as regex
     * syntax, and only its first match becomes a link to the value's URI. For example, "See terms
     * here" with key "terms" links characters 4 to 9. A key with no match leaves start and end at
     * 0, giving a zero-length span.
     */
    public SpannableString addClickableLinks(String str, Map<String, String> links) {
        SpannableString spannableString = new SpannableString(str);
        for (final Map.Entry<String, String> entry : links.entrySet()) {
            Pattern pattern = Pattern.compile(entry.getKey());
            Matcher matcher = pattern.matcher(str);
            int start = 0;
            int end = 0;
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(entry.getValue());
                    Intent linkIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(linkIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Resolved on every draw, so the colour follows the theme at draw time, and
                    // the link is drawn without an underline.
                    int linkColor = resolveThemeAttr(R.attr.colorLink);
                    Context appContext = getApplicationContext();
                    ds.setColor(ContextCompat.getColor(appContext, linkColor));

                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        }
        return spannableString;
    }

    public int resolveThemeAttr(int attrId) {
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }

    public void applyTheme(Context context) {
        int themeId = ThemeIds.getThemeId(ThemeIds.getThemeSetting(context));
        setTheme(themeId);

        // Status bar colouring needs API 21 or later, and setStatusBarColor only takes effect when
        // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(context, resolveThemeAttr(R.attr.colorStatusBar)));
        }
    }
}
