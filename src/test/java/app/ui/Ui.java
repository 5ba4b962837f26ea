/*
 * Finds a view by the text it shows, walking depth-first from the window's decor view, and clicks
 * it; the test fails with that text if no view shows it. The first match in child order wins, so
 * with two views showing the same string the earlier one in the tree is clicked.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Taps a view of a screen by the text it shows, as a person would.
 */
public class Ui {

    public static void clickText(Activity activity, int stringId) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(stringId));
        if (view == null) {
            throw new AssertionError("no view shows " + activity.getString(stringId));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
