/*
 * Reads and writes rows of the schedule table through one writable database opened in the
 * constructor. Read methods query with the column list from getColumnNames and convert each cursor
 * row with readSchedule. Write methods build ContentValues keyed by literal column names that must
 * match DbHelper.onCreate. Rows are addressed by _id: setActive changes only the is_active flag,
 * while deleteSchedule removes the row outright.
 */
package app.schedule.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ScheduleDao {

	public DbHelper dbHelper;
	public SQLiteDatabase database;

	public ScheduleDao(Context context) {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}


	public ArrayList<Schedule> getAllSchedules() {
		ArrayList<Schedule> schedules = new ArrayList<>();

		// No selection and no order, so every row comes back in whatever order SQLite returns.
		final Cursor cursor = database.query(
				DbHelper.TABLE_NAME_SCHEDULE,
				getColumnNames(),
				null,
				null, null, null, null, null);

		// An empty table gives an empty list, never null.
		if (cursor.getCount() == 0) {
			cursor.close();
			return schedules;
		}

		final int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			schedules.add(readSchedule(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return schedules;
	}

	public ArrayList<Schedule> getSchedulesByType(final int type) {
		ArrayList<Schedule> schedules = new ArrayList<>();

		// Filters by type and sorts by hour, then minute; for example, 7:05 comes before 7:30, and
		// both come before 13:00.
		final Cursor cursor = database.query(
				DbHelper.TABLE_NAME_SCHEDULE,
				getColumnNames(),
				"type = " + type,
				null, null, null, "hour ASC,minute ASC", null);

		if (cursor.getCount() == 0) {
			cursor.close();
			return schedules;
		}

		final int count = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			schedules.add(readSchedule(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		return schedules;
	}

	public Schedule getSchedule(final int id) {
		final Cursor cursor = database.query(
				DbHelper.TABLE_NAME_SCHEDULE,
				getColumnNames(),
				"_id = " + id,
				null, null, null, null, null
		);

		// Returns null when no row has this id; since _id is the primary key, at most one row can
		// match.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		final Schedule schedule = readSchedule(cursor);
		cursor.close();

		return schedule;
	}

	public final String[] getColumnNames() {
		// readSchedule looks each column up by name, so all sixteen listed here must be present in
		// any query it reads from.
		return new String[]{
				"_id",
				"type",
				"status",
				"name",
				"hour",
				"minute",
				"sun",
				"mon",
				"tue",
				"wed",
				"thu",
				"fri",
				"sat",
				"is_only_holiday",
				"is_exc_holiday",
				"is_active"
		};
	}

	public final Schedule readSchedule(Cursor cursor) {
		final int indexID = cursor.getColumnIndex("_id");
		final int indexTYPE = cursor.getColumnIndex("type");
		final int indexSTATUS = cursor.getColumnIndex("status");
		final int indexNAME = cursor.getColumnIndex("name");
		final int indexHOUR = cursor.getColumnIndex("hour");
		final int indexMINUTE = cursor.getColumnIndex("minute");
		final int indexSUN = cursor.getColumnIndex("sun");
		final int indexMON = cursor.getColumnIndex("mon");
		final int indexTUE = cursor.getColumnIndex("tue");
		final int indexWED = cursor.getColumnIndex("wed");
		final int indexTHU = cursor.getColumnIndex("thu");
		final int indexFRI = cursor.getColumnIndex("fri");
		final int indexSAT = cursor.getColumnIndex("sat");
		final int indexIsOnlyHoliday = cursor.getColumnIndex("is_only_holiday");
		final int indexIsExcHoliday = cursor.getColumnIndex("is_exc_holiday");
		final int indexIsActive = cursor.getColumnIndex("is_active");
		// Reads only the cursor's current row; the caller positions it first, as getAllSchedules
		// and getSchedulesByType do with moveToFirst and moveToNext.
		final int id = cursor.getInt(indexID);
		final int type = cursor.getInt(indexTYPE);
		final int status = cursor.getInt(indexSTATUS);
		final String name = cursor.getString(indexNAME);
		final int hour = cursor.getInt(indexHOUR);
		final int minute = cursor.getInt(indexMINUTE);
		final int sun = cursor.getInt(indexSUN);
		final int mon = cursor.getInt(indexMON);
		final int tue = cursor.getInt(indexTUE);
		final int wed = cursor.getInt(indexWED);
		final int thu = cursor.getInt(indexTHU);
		final int fri = cursor.getInt(indexFRI);
		final int sat = cursor.getInt(indexSAT);
		final int isOnlyHoliday = cursor.getInt(indexIsOnlyHoliday);
		final int isExcHoliday = cursor.getInt(indexIsExcHoliday);
		final int isActive = cursor.getInt(indexIsActive);


		return new Schedule(
				id,
				type,
				status,
				name,
				hour,
				minute,
				sun,
				mon, tue, wed, thu, fri, sat,
				isOnlyHoliday,
				isExcHoliday,
				isActive);
	}

	public int insertSchedule(
			final int type,
			final int status,
			final int hour,
			final int minute,
			final int sun,
			final int mon,
			final int tue,
			final int wed,
			final int thu,
			final int fri,
			final int sat,
			final int isOnlyHoliday,
			final int isExcHoliday
	) {
		ContentValues cv = new ContentValues();

		cv.put("type", type);
		cv.put("status", status);
		// New rows get an empty name and always start active. The id SQLite assigns is returned,
		// or -1 if the insert fails.
		cv.put("name", "");
		cv.put("hour", hour);
		cv.put("minute", minute);
		cv.put("sun", sun);
		cv.put("mon", mon);
		cv.put("tue", tue);
		cv.put("wed", wed);
		cv.put("thu", thu);
		cv.put("fri", fri);
		cv.put("sat", sat);
		cv.put("is_only_holiday", isOnlyHoliday);
		cv.put("is_exc_holiday", isExcHoliday);
		cv.put("is_active", 1);

		return (int) database.insert(DbHelper.TABLE_NAME_SCHEDULE, null, cv);
	}

	public void updateSchedule(
			final int id,
			final int status,
			final int hour,
			final int minute,
			final int sun,
			final int mon,
			final int tue,
			final int wed,
			final int thu,
			final int fri,
			final int sat,
			final int isOnlyHoliday,
			final int isExcHoliday

	) {
		// Leaves type, name and is_active unchanged. An id with no row updates nothing, and the
		// affected-row count from update is not checked.
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		cv.put("hour", hour);
		cv.put("minute", minute);
		cv.put("sun", sun);
		cv.put("mon", mon);
		cv.put("tue", tue);
		cv.put("wed", wed);
		cv.put("thu", thu);
		cv.put("fri", fri);
		cv.put("sat", sat);
		cv.put("is_only_holiday", isOnlyHoliday);
		cv.put("is_exc_holiday", isExcHoliday);

		String where = "_id = " + id;
		database.update(DbHelper.TABLE_NAME_SCHEDULE, cv, where, null);
	}

	public void setActive(
			final int id,
			final int active
	) {
		ContentValues cv = new ContentValues();
		// Changes only is_active, writing the given value as passed with no check that it is 0 or
		// 1.
		cv.put("is_active", active);

		String where = "_id = " + id;
		database.update(DbHelper.TABLE_NAME_SCHEDULE, cv, where, null);
	}

	public void deleteSchedule(
			final int id
	) {
		String where = "_id = " + id;
		// Removes the row itself rather than flagging it; an id with no row deletes nothing.
		database.delete(DbHelper.TABLE_NAME_SCHEDULE, where, null);
	}
}
