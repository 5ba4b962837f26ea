/*
 * Reads and writes rows of the holiday table through a writable database opened once in the
 * constructor. Queries filter on the flag columns: is_delete 0 limits results to rows not marked
 * deleted, and the same-day check also requires is_manual 0, is_term 0 and is_active 1. Each query
 * fetches the columns from getColumnNames. readHoliday turns the cursor's current row into a
 * Holiday, and getHolidays walks every matching row that way.
 */
package app.schedule.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import f.a.a.util.DebugLog;

import java.util.ArrayList;

public class HolidayDao {

	public DbHelper dbHelper;
	public SQLiteDatabase database;

	public HolidayDao(Context context) {
		dbHelper = new DbHelper(context);
		// getWritableDatabase creates or upgrades the file as needed, so this call may run
		// DbHelper.onCreate or onUpgrade.
		database = dbHelper.getWritableDatabase();
	}

	public void deleteManualHolidays() {
		// Removes every row whose is_manual is 0, whatever its other flags, by deleting the rows
		// outright rather than setting is_delete.
		database.delete(DbHelper.TABLE_NAME_HOLIDAY, DbHelper.COL_NAME_IS_MANUAL + " = 0", null);
	}

	public int countHolidays() {
		// Counts rows not marked deleted, inactive ones included; the cursor is closed before
		// returning so it is not left open.
		final Cursor cursor = database.query(DbHelper.TABLE_NAME_HOLIDAY, getColumnNames(),
				DbHelper.COL_NAME_IS_DELETE + " = 0",
				null, null, null, null, null);
		final int count = cursor.getCount();
		DebugLog.debug("holiday count:" + count);
		cursor.close();
		return count;
	}

	public boolean isHolidayToday(final int y, final int m, final int d) {
		// Only the start date columns are compared, so an entry spanning several days matches only
		// on its first day. The arguments are ints, so concatenating them yields a plain numeric
		// filter.
		final String selection = " " + DbHelper.COL_NAME_START_YEAR + " = " + y
				+ " AND " + DbHelper.COL_NAME_START_MONTH + " = " + m
				+ " AND " + DbHelper.COL_NAME_START_DAY + " = " + d
				+ " AND " + DbHelper.COL_NAME_IS_MANUAL + " = 0"
				+ " AND " + DbHelper.COL_NAME_IS_TERM + " = 0"
				+ " AND " + DbHelper.COL_NAME_IS_ACTIVE + " = 1"
				+ " AND " + DbHelper.COL_NAME_IS_DELETE + " = 0"
				;
		DebugLog.debug("selection:" + selection);
		final Cursor cursor = database.query(DbHelper.TABLE_NAME_HOLIDAY, getColumnNames(),
				selection,
				null, null, null, null, null);
		final int count = cursor.getCount();
		cursor.close();

		DebugLog.debug("is_holiday_today count:" + count);
		// One matching row is enough; several rows for the same day still give true.
		return count > 0;
	}

	public final String[] getColumnNames() {
		// readHoliday looks columns up by name, so the order here does not matter. Every column it
		// reads must be listed, or getColumnIndex returns -1 for it.
		return new String[]{
				"_id",
				DbHelper.COL_NAME_CALENDAR_EVENT_ID,
				DbHelper.COL_NAME_START_YEAR,
				DbHelper.COL_NAME_START_MONTH,
				DbHelper.COL_NAME_START_DAY,
				DbHelper.COL_NAME_END_YEAR,
				DbHelper.COL_NAME_END_MONTH,
				DbHelper.COL_NAME_END_DAY,
				DbHelper.COL_NAME_NAME,
				DbHelper.COL_NAME_IS_MANUAL,
				DbHelper.COL_NAME_IS_TERM,
				DbHelper.COL_NAME_IS_ACTIVE,
				DbHelper.COL_NAME_IS_DELETE
		};
	}

	public final Holiday readHoliday(Cursor cursor) {
		final int indexID = cursor.getColumnIndex("_id");
		final int indexCeId = cursor.getColumnIndex(DbHelper.COL_NAME_CALENDAR_EVENT_ID);
		final int indexSY = cursor.getColumnIndex(DbHelper.COL_NAME_START_YEAR);
		final int indexSM = cursor.getColumnIndex(DbHelper.COL_NAME_START_MONTH);
		final int indexSD = cursor.getColumnIndex(DbHelper.COL_NAME_START_DAY);
		final int indexEY = cursor.getColumnIndex(DbHelper.COL_NAME_END_YEAR);
		final int indexEM = cursor.getColumnIndex(DbHelper.COL_NAME_END_MONTH);
		final int indexED = cursor.getColumnIndex(DbHelper.COL_NAME_END_DAY);
		final int indexName = cursor.getColumnIndex(DbHelper.COL_NAME_NAME);
		final int indexIsManual = cursor.getColumnIndex(DbHelper.COL_NAME_IS_MANUAL);
		final int indexIsTerm = cursor.getColumnIndex(DbHelper.COL_NAME_IS_TERM);
		final int indexIsActive = cursor.getColumnIndex(DbHelper.COL_NAME_IS_ACTIVE);
		final int indexIsDelete = cursor.getColumnIndex(DbHelper.COL_NAME_IS_DELETE);
		// Reads the row the cursor is currently on; callers must position it first, as getHolidays
		// does with moveToFirst and moveToNext.
		final int id = cursor.getInt(indexID);
		final int ceId = cursor.getInt(indexCeId);
		final int sy = cursor.getInt(indexSY);
		final int sm = cursor.getInt(indexSM);
		final int sd = cursor.getInt(indexSD);
		final int ey = cursor.getInt(indexEY);
		final int em = cursor.getInt(indexEM);
		final int ed = cursor.getInt(indexED);
		final String name = cursor.getString(indexName);
		final int isManual = cursor.getInt(indexIsManual);
		final int isTerm = cursor.getInt(indexIsTerm);
		final int isActive = cursor.getInt(indexIsActive);
		final int isDelete = cursor.getInt(indexIsDelete);


		return new Holiday(
				id, ceId,
				sy, sm, sd,
				ey, em, ed,
				name, isManual, isTerm,
				isActive, isDelete
		);
	}

	public ArrayList<Holiday> getHolidays() {
		ArrayList<Holiday> list = new ArrayList<>();

		final Cursor cursor = database.query(DbHelper.TABLE_NAME_HOLIDAY, getColumnNames(),
				DbHelper.COL_NAME_IS_DELETE + " = 0",
				null, null, null, null, null);

		// An empty result gives an empty list, never null.
		if (cursor.getCount() == 0) {
			cursor.close();
			return list;
		}

		final int count = cursor.getCount();
		cursor.moveToFirst();
		// Loops by the row count taken up front, advancing after each read so each row is read
		// once.
		for (int i = 0; i < count; i++) {
			list.add(readHoliday(cursor));
			cursor.moveToNext();
		}
		cursor.close();

		return list;
	}

	/**
	 * 休日を登録し、登録した行のIDを返す。
	 */
	public int insertHoliday(
			final int ceId,
			final int sy,
			final int sm,
			final int sd,
			final int ey,
			final int em,
			final int ed,
			final String name,
			final int isManual,
			final int isTerm
	) {
		ContentValues cv = new ContentValues();

		cv.put(DbHelper.COL_NAME_CALENDAR_EVENT_ID, ceId);
		cv.put(DbHelper.COL_NAME_START_YEAR, sy);
		cv.put(DbHelper.COL_NAME_START_MONTH, sm);
		cv.put(DbHelper.COL_NAME_START_DAY, sd);
		cv.put(DbHelper.COL_NAME_END_YEAR, ey);
		cv.put(DbHelper.COL_NAME_END_MONTH, em);
		cv.put(DbHelper.COL_NAME_END_DAY, ed);
		cv.put(DbHelper.COL_NAME_NAME, name);
		cv.put(DbHelper.COL_NAME_IS_MANUAL, isManual);
		cv.put(DbHelper.COL_NAME_IS_TERM, isTerm);
		// New rows always start active and not deleted, so they pass the filters in countHolidays
		// and getHolidays at once.
		cv.put(DbHelper.COL_NAME_IS_ACTIVE, 1);
		cv.put(DbHelper.COL_NAME_IS_DELETE, 0);

		// SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; after the cast
		// to int, -1 still signals failure.
		return (int) database.insert(DbHelper.TABLE_NAME_HOLIDAY, null, cv);
	}


}
