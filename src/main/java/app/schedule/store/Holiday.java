/*
 * Holds one holiday's date span, title and active flag as plain public fields with matching
 * getters. The constructor takes every column of the row but keeps only these. The all-day, repeat
 * and weekly getters answer fixed values.
 */
package app.schedule.store;

/**
 * In-memory copy of one holiday row, as HolidayDao.readHoliday reads it.
 */
public class Holiday {

	public int id;

	public int calId;

	/**
	 * Start and end dates are kept as separate year, month and day ints, with no check that they
	 * form a real date or that the end follows the start.
	 */
	public int startYear;

	public int startMonth;

	public int startDay;

	public int endYear;

	public int endMonth;

	public int endDay;

	public String title;

	public int enable;

	// is_manual, is_term と is_delete は保持しない
	public Holiday(int id, int calId, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay, String title, int isManual, int isTerm, int isActive, int isDelete) {
		this.id = id;
		this.calId = calId;
		this.startYear = startYear;
		this.startMonth = startMonth;
		this.startDay = startDay;
		this.endYear = endYear;
		this.endMonth = endMonth;
		this.endDay = endDay;
		this.title = title;
		// enable takes the isActive argument, so getEnable reports the active flag and none of the
		// other flags passed in.
		this.enable = isActive;
	}

	public int getId() {
		return id;
	}

	public int getCalId() {
		return calId;
	}

	public int getStartYear() {
		return startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public int getStartDay() {
		return startDay;
	}

	public int getEndYear() {
		return endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public int getEndDay() {
		return endDay;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * is_active.
	 */
	public int getEnable() {
		return enable;
	}

	/**
	 * The holiday table keeps no all-day, repeat or weekly column (is_term marks a span, not an
	 * all-day event), so these three are always 0.
	 */
	public int getAllDay() {
		return 0;
	}

	public int getRepeat() {
		return 0;
	}

	public int getWeekly() {
		return 0;
	}
}
