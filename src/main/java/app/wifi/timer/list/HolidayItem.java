/*
 * Builds a holiday row's single date text once, at construction; only that text and the title are
 * stored.
 */
package app.wifi.timer.list;

import java.util.Locale;

/**
 * One row of the holiday list.
 */
public class HolidayItem {

    private final String title;
    private final String dateText;

    public HolidayItem(int id, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay,
                       int calId, String title, boolean isEnable, boolean isAllday, boolean isRepeat, boolean isWeekly) {
        this.title = title;
        // Locale.US keeps ASCII digits, and months and days pad to two places, so month 1 day 5
        // prints as 01/05.
        this.dateText = String.format(Locale.US, "%d/%02d/%02d - %d/%02d/%02d",
                startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    public String getTitle() {
        return title;
    }

    public String getDateText() {
        return dateText;
    }
}
