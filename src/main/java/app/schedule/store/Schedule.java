/*
 * Holds one schedule row in memory, as built by ScheduleDao.readSchedule, and turns its hour,
 * minute and weekday flags into display text. Weekday and option fields are ints where only the
 * value 1 counts as set. Clock and AM/PM formatting is delegated to TimeFormat.
 */
package app.schedule.store;

import android.content.Context;

import f.a.a.util.TimeFormat;

import net.norrorio.simple_wifi_timer.R;

public class Schedule {

	public int id;

	public int type;

	public int status;

	public int hour;

	public int minute;

	public int sun;

	public int mon;

	public int tue;

	public int wed;

	public int thu;

	public int fri;

	public int sat;

	public int excludeHoliday;

	public int active;

	// name と onlyHoliday は保持しない
	public Schedule(int id, int type, int status, String name, int hour, int minute, int sun, int mon, int tue, int wed, int thu, int fri, int sat, int onlyHoliday, int excludeHoliday, int active) {
		this.id = id;
		this.type = type;
		this.status = status;
		this.hour = hour;
		this.minute = minute;
		this.sun = sun;
		this.mon = mon;
		this.tue = tue;
		this.wed = wed;
		this.thu = thu;
		this.fri = fri;
		this.sat = sat;
		this.excludeHoliday = excludeHoliday;
		this.active = active;
	}

	public int getId() {
		return id;
	}

	public int getFriday() {
		return fri;
	}

	public int getHour() {
		return hour;
	}

	public int getActive() {
		return active;
	}

	public int getExcludeHoliday() {
		return excludeHoliday;
	}

	public int getMinute() {
		return minute;
	}

	public int getMon() {
		return mon;
	}

	public int getSat() {
		return sat;
	}

	public int getThu() {
		return thu;
	}

	public int getSun() {
		return sun;
	}

	public String getTimeText(final boolean is24) {
		return TimeFormat.formatClock(is24, hour, minute);
	}

	public int getTue() {
		return tue;
	}

	public int getWed() {
		return wed;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return this.type;
	}


	/**
	 * True only when all seven day flags equal exactly 1.
	 */
	public boolean isEveryDay() {
		return sun == 1 && mon == 1 && tue == 1 && wed == 1 && thu == 1 && fri == 1 && sat == 1;
	}

	public String getDaysText(Context context) {
		// When all seven days are set, the text collapses to the single every-day label, with the
		// holiday-exclusion label appended when excludeHoliday is 1.
		boolean isEveryDay = sun == 1 && mon == 1 && tue == 1 && wed == 1 && thu == 1 && fri == 1 && sat == 1;
		if (isEveryDay) {
			var txt = context.getString(R.string.every_day);
			if(excludeHoliday == 1) {
				txt += " " +
						context.getString(R.string.exc_holidays)
				;
			}
			return txt;
		}
		var txt = "";
		// Otherwise, day labels are appended in order from Sunday to Saturday, each but Saturday
		// followed by a space. For example, with only mon, wed and excludeHoliday set to 1, the
		// result is the mon label, a space, the wed label, a space, then one more space and the
		// exc_holidays label.
		if (sun == 1) txt += context.getString(R.string.sun) + " ";
		if (mon == 1) txt += context.getString(R.string.mon) + " ";
		if (tue == 1) txt += context.getString(R.string.tue) + " ";
		if (wed == 1) txt += context.getString(R.string.wed) + " ";
		if (thu == 1) txt += context.getString(R.string.thu) + " ";
		if (fri == 1) txt += context.getString(R.string.fri) + " ";
		if (sat == 1) txt += context.getString(R.string.sat);

		if(excludeHoliday == 1) {
			txt += " " +
					context.getString(R.string.exc_holidays)
			;
		}

		return txt;
	}

	public String getHourText(final Context context, final boolean is24) {
		// Returns only the label TimeFormat gives for the hour, whereas getTimeText formats hour
		// and minute together.
		return TimeFormat.getAmPmLabel(context, is24, hour);
	}
}
