/*
 * Defines and creates the on-device SQLite database with two tables: one of timed schedule rows
 * with per-weekday flags, and one of holiday rows with start and end dates plus flag columns.
 * SQLiteOpenHelper calls onCreate on a fresh database and onUpgrade when the stored version is
 * below DATABASE_VERSION, so the holiday table definition appears twice and both copies must stay
 * identical. HolidayDao and ScheduleDao each build their own helper. They read and write these
 * tables by the column names declared here or written as literals in onCreate.
 */
package app.schedule.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import f.a.a.util.DebugLog;

public class DbHelper extends SQLiteOpenHelper {

    public final static String DATABASE_NAME = "simple_wifi";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing files. A fresh install
     * runs only onCreate, which therefore must already build the full version 2 schema.
     */
    public final static int DATABASE_VERSION = 2;
    public static final String TABLE_NAME_SCHEDULE = "schedule";
    public static final String TABLE_NAME_HOLIDAY = "holiday";

    public static final String COL_NAME_CALENDAR_EVENT_ID = "calendar_event_id";
    public static final String COL_NAME_START_YEAR = "start_year";
    public static final String COL_NAME_START_MONTH = "start_month";
    public static final String COL_NAME_START_DAY = "start_day";
    public static final String COL_NAME_END_YEAR = "end_year";
    public static final String COL_NAME_END_MONTH = "end_month";
    public static final String COL_NAME_END_DAY = "end_day";
    public static final String COL_NAME_NAME = "name";

    public static final String COL_NAME_IS_MANUAL = "is_manual";
    public static final String COL_NAME_IS_TERM = "is_term";
    public static final String COL_NAME_IS_ACTIVE = "is_active";
    public static final String COL_NAME_IS_DELETE = "is_delete";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.debug("MyDBHelper:OcCreate");
        // The schedule columns are written as literals rather than constants, and ScheduleDao uses
        // the same literal names, so renaming one here needs the same change there.
        db.execSQL("CREATE TABLE " + TABLE_NAME_SCHEDULE + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type int, "
                + "status int, "
                + "name TEXT, "
                + "hour int, "
                + "minute int, "
                + "sun int, "
                + "mon int, "
                + "tue int, "
                + "wed int, "
                + "thu int, "
                + "fri int, "
                + "sat int, "
                + "is_active int, "
                + "is_only_holiday int, "
                + "is_exc_holiday int )");

        // Holiday table for new installs; its definition must match the one in onUpgrade so that
        // upgraded and fresh databases end up with the same columns.
        db.execSQL("create table " + TABLE_NAME_HOLIDAY + " (" +
                BaseColumns._ID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                COL_NAME_CALENDAR_EVENT_ID + " int," +
                COL_NAME_START_YEAR + " int," +
                COL_NAME_START_MONTH + " int," +
                COL_NAME_START_DAY + " int," +
                COL_NAME_END_YEAR + " int," +
                COL_NAME_END_MONTH + " int," +
                COL_NAME_END_DAY + " int," +
                COL_NAME_NAME + " text," +

                COL_NAME_IS_MANUAL + " int," +
                COL_NAME_IS_TERM + " int," +

                COL_NAME_IS_ACTIVE + " int," +
                COL_NAME_IS_DELETE + " int" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only the step from 1 to 2 is handled; any other version pair leaves the schema
        // unchanged, so a later version needs its own branch here.
        if (oldVersion == 1 && newVersion == 2) {
            DebugLog.debug("MyDBHelper:onUpgrade v2");

            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME_SCHEDULE + " ADD COLUMN is_only_holiday int");
                db.execSQL("ALTER TABLE " + TABLE_NAME_SCHEDULE + " ADD COLUMN is_exc_holiday int");
                // Rows that existed before the upgrade would otherwise hold NULL in the two new
                // columns; this sets both to 0 so neither holiday option reads as set, since
                // Schedule treats only 1 as set.
                db.execSQL("UPDATE " + TABLE_NAME_SCHEDULE + " SET is_only_holiday = 0 , is_exc_holiday = 0");

                // Version 1 had no holiday table, so it is created here with the same definition
                // as in onCreate.
                db.execSQL("create table " + TABLE_NAME_HOLIDAY + " (" +
                        BaseColumns._ID + " integer PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        COL_NAME_CALENDAR_EVENT_ID + " int," +
                        COL_NAME_START_YEAR + " int," +
                        COL_NAME_START_MONTH + " int," +
                        COL_NAME_START_DAY + " int," +
                        COL_NAME_END_YEAR + " int," +
                        COL_NAME_END_MONTH + " int," +
                        COL_NAME_END_DAY + " int," +
                        COL_NAME_NAME + " text," +

                        COL_NAME_IS_MANUAL + " int," +
                        COL_NAME_IS_TERM + " int," +

                        COL_NAME_IS_ACTIVE + " int," +
                        COL_NAME_IS_DELETE + " int" +
                        ");");

            } catch (SQLiteException e) {
                e.printStackTrace();
                // Rethrown so the upgrade is rolled back and the file is not marked version 2.
                throw e;
            }
        }

    }
}
