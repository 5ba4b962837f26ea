/*
 * Stands in for the platform calendar provider. register builds an in-memory SQLite database whose
 * calendars and events tables use CalendarContract's column names, seeds calendar 1, and attaches
 * an instance under CalendarContract.AUTHORITY so content resolver queries reach it. addEvent
 * writes rows into that same database, and query sends each URI to one table by its path. register
 * must run before addEvent, since it replaces the database, and each call starts with no events.
 */
package app.schedule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;

/**
 * The host's calendar provider in tests: one calendar, "Holidays" (id 1), and the events a test
 * adds, kept in SQLite as the device keeps them. It answers the queries the app makes.
 */
public class FakeCalendarProvider extends ContentProvider {

    /**
     * Static so the static addEvent and the instance Robolectric builds share one database; it
     * stays null until register runs.
     */
    private static SQLiteDatabase db;

    /** Registers the provider with one calendar, "Holidays" (id 1), and no events. */
    public static void register() {
        // A null path gives an in-memory database, so each register discards events added by an
        // earlier test.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, account_type TEXT,"
                + " calendar_color INTEGER, calendar_displayName TEXT, calendar_access_level INTEGER,"
                + " calendar_timezone TEXT, visible INTEGER, sync_events INTEGER, ownerAccount TEXT)");
        db.execSQL("INSERT INTO calendars (_id, name, calendar_displayName) VALUES (1, 'Holidays', 'Holidays')");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, dtstart INTEGER,"
                + " dtend INTEGER, eventTimezone TEXT, eventEndTimezone TEXT, allDay INTEGER)");
        ProviderInfo info = new ProviderInfo();
        info.authority = CalendarContract.AUTHORITY;
        Robolectric.buildContentProvider(FakeCalendarProvider.class).create(info);
    }

    /** An event of calendar 1; an all-day one runs from UTC midnight to the next. */
    public static void addEvent(long id, String title, long start, boolean allDay) {
        // The end is start plus one day (86400000 ms) for an all-day event, otherwise one hour
        // (3600000 ms); start 0 all-day gives dtend 86400000. Both time zones are stored as UTC.
        db.execSQL("INSERT INTO events VALUES (?, 1, ?, ?, ?, 'UTC', 'UTC', ?)",
                new Object[]{id, title, start, start + (allDay ? 86400000L : 3600000L), allDay ? 1 : 0});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Any path not starting with /calendars, such as /events, reads the events table;
        // selection and arguments go straight to SQLite, so they must name these columns.
        String table = uri.getPath().startsWith("/calendars") ? "calendars" : "events";
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: any insert, delete or update the app makes fails the test with
        // this exception.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
