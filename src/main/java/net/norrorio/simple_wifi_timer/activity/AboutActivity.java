/*
 * Shows the app's about screen. onCreate applies the theme, logs a screen-view analytics event,
 * inflates the layout and calls initViews. initViews sets up the toolbar with an up arrow and
 * turns six TextViews into tappable links through setLinkText. about_license opens the open-source
 * licenses list. onOptionsItemSelected closes the screen when the up arrow is tapped.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import app.ui.ThemedActivity;

import net.norrorio.simple_wifi_timer.R;

public class AboutActivity extends ThemedActivity {
    public Toolbar toolbar;

    /**
     * Builds a one-entry map from the shown text to its URL and hands it to addClickableLinks. The
     * resulting spannable is placed in the TextView whose id is passed in. The id must exist in
     * activity_about, or findViewById returns null and setText throws.
     */
    public final void setLinkText(int id, String linkText, String linkURL) {
        Map<String, String> linkList = new HashMap<String, String>();
        linkList.put(linkText, linkURL);
        SpannableString spannableString = addClickableLinks(linkText,linkList);
        TextView textView = (TextView) findViewById(id);
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not dispatch taps to clickable spans, so
        // the links would show but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void initViews() {
        //Toolbarセットアップ
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getString(R.string.title_activity_about));
        // setSupportActionBar must run first, since getSupportActionBar returns null until a
        // toolbar is installed.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //Androidの戻るボタンを表示
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //リンクを埋め込む
        setLinkText(R.id.about_link_help,getString(R.string.about_link_help),getString(R.string.menu_help_link));
        setLinkText(R.id.about_link_hope,getString(R.string.about_link_hope),getString(R.string.about_link_hope_url));
        setLinkText(R.id.about_link_review,getString(R.string.about_link_review),getString(R.string.about_link_review_url));
        setLinkText(R.id.about_link_intro,getString(R.string.about_link_intro),getString(R.string.about_link_intro_url));
        setLinkText(R.id.about_link_twitter,getString(R.string.link_twitter),getString(R.string.link_twitter_url));
        setLinkText(R.id.about_link_privacy,getString(R.string.about_link_privacy),getString(R.string.about_link_privacy_url));
    }

    /**
     * Takes a View so it matches the layout's onClick handler form; it only starts the licenses
     * activity.
     */
    public void about_license(View view){
        Intent intent = new Intent(this, OssLicensesMenuActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so whatever theme it sets is in place
        // before any view is created.
        this.applyTheme(this.getApplicationContext());
        super.onCreate(savedInstanceState);
        // Obtain the FirebaseAnalytics instance.
        this.analytics = FirebaseAnalytics.getInstance(this);
        // The analytics field must be assigned on the line above, or logEvent fails on a null
        // reference.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "about_activity");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        final int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow arrives as android.R.id.home; finishing returns to the previous
            // screen, and every other item goes to the superclass.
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
}
