// Stand-in for the Google Mobile Ads banner: a plain view that shows the word "Ad". It loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdRequest request;

    /**
     * The ad size and unit ID in the layout attributes are not read here, unlike the real banner.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
        request = adRequest;
    }

    /** The request of the last loadAd call, or null after destroy. */
    public AdRequest getAdRequest() {
        return request;
    }

    public void destroy() {
        request = null;
    }
}
