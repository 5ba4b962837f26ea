/*
 * Bundles what one schedule row shows: an icon, hour, time and day texts, plus an id and an active
 * flag. Every field is set once in the constructor and never changed.
 */
package app.wifi.timer.presets;

import android.graphics.Bitmap;

/**
 * One row of a schedule list.
 */
public class PresetListItem {

    private final int id;
    private final Bitmap icon;
    /**
     * hourText is shown in the view with id list_ampm by PresetListAdapter.
     */
    private final String hourText;
    private final String timeText;
    private final String daysText;
    private final boolean active;

    public PresetListItem(int id, Bitmap icon, String hourText, String timeText, String daysText, boolean active) {
        this.id = id;
        this.icon = icon;
        this.hourText = hourText;
        this.timeText = timeText;
        this.daysText = daysText;
        this.active = active;
    }

    public int getId() {
        return id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getHourText() {
        return hourText;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getDaysText() {
        return daysText;
    }
}
