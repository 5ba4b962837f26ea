/*
 * Lets the user pick a calendar on the device, copies that calendar's upcoming events into the
 * holiday store, and shows the stored holidays in a list. onCreate applies the theme, logs a
 * screen event, inflates the layout and calls setupViews, which sets up the toolbar and fills the
 * list from HolidayDao. addHoliday passes a calendar permission request to PermissionHelper, and
 * showDisabledImportDialog and onNeverAskAgain handle the rationale and refused cases.
 * showImportDialog first fills the parallel calendarNames and calendarIds arrays through
 * loadCalendars. A tap then runs importEvents, reloads the rows through loadHolidays and redraws
 * listView.
 */
package net.norrorio.simple_wifi_timer.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.wifi.timer.list.HolidayItem;
import app.wifi.timer.list.adapter.HolidayListAdapter;
import app.schedule.store.Holiday;
import app.schedule.store.HolidayDao;
import app.ui.PermissionHelper;
import app.ui.ThemedBaseActivity;
import f.a.a.util.AnalyticsLogger;
import f.a.a.util.DebugLog;
import f.a.a.util.ThemeIds;
import f.a.a.util.TimeFormat;

import java.util.ArrayList;
import java.util.Calendar;

import permissions.dispatcher.PermissionRequest;

import net.norrorio.simple_wifi_timer.R;

/**
 * 休日設定画面. 
 */
public class HolidaySettingActivity extends ThemedBaseActivity {

	//カレンダー一覧を取得する
	public static final String[] CALENDAR_PROJECTION = new String[] {
		Calendars._ID,   						//インデックス:0
		Calendars.NAME,  				//インデックス:1
		Calendars.ACCOUNT_NAME,  					//インデックス:2
		Calendars.ACCOUNT_TYPE,  		//インデックス:3
		Calendars.CALENDAR_COLOR,  			//インデックス:4
		Calendars.CALENDAR_DISPLAY_NAME,  //インデックス:5
		Calendars.CALENDAR_ACCESS_LEVEL,  	//インデックス:6
		Calendars.CALENDAR_TIME_ZONE,  		//インデックス:7
		Calendars.VISIBLE,  				//インデックス:8
		Calendars.SYNC_EVENTS,  			//インデックス:9
		Calendars.OWNER_ACCOUNT,  			//インデックス:10
		};

	/**
	 * Column order matters: importEvents reads the cursor by position, so a reorder or insertion
	 * here must be matched in its index sequence.
	 */
	public static final String[] EVENT_PROJECTION = new String[] {  
		Events._ID,                            // 0
		Events.TITLE,                          // 1
		Events.DTSTART,                        // 2
		Events.DTEND,                          // 3
		Events.EVENT_TIMEZONE,                 // 4
		Events.EVENT_END_TIMEZONE,             // 5
		Events.ALL_DAY,                        // 6
	};

	/**
	 * Set in setupViews and passed to setSupportActionBar, so the home button reaches
	 * onOptionsItemSelected.
	 */
	public Toolbar toolBar;
	/**
	 * Reassigned by findViewById on every showEmptyList or showHolidayList call. The import click
	 * handler relies on it being set before it calls invalidateViews.
	 */
	public ListView listView;
	/**
	 * Parallel to calendarIds and rebuilt by each loadCalendars call. It is null until the first
	 * load.
	 */
	public String[] calendarNames;
	public long[] calendarIds;
	//選択したカレンダーから現在以降の予定を取得してDBに追加

	public final void importEvents(long calendarId) {

		// Queries the event table directly, so recurring events show up only as their stored base
		// row with its own DTSTART.
		Uri uri = Events.CONTENT_URI;         

		DebugLog.debug("PRO IMPORT");
		// calendarId is the calendar _ID taken from calendarIds, not a list position. Only events of
		// that calendar starting at or after the current time match; the args fill the two ? in
		// order.
		String selectDateEventQuery = "(" + Events.CALENDAR_ID + " = ? AND "
			+ Events.DTSTART + " >= ?" + ")";
		// 配列の0の部分が，?に置き換わる
		String[] selectDateEventArgs = new String[] {
						String.valueOf(calendarId),
			String.valueOf(System.currentTimeMillis())};

		// The result is sorted by DTSTART ascending, so holidays are inserted in start order.
		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(uri, EVENT_PROJECTION, selectDateEventQuery, selectDateEventArgs, Events.DTSTART);

		StringBuilder sb_item = new StringBuilder();

		for (String item : EVENT_PROJECTION)
		{
			sb_item.append(item).append(',');
		}
		DebugLog.debug(sb_item.toString());
		//見出しを出力

		DebugLog.debug("" + System.currentTimeMillis());

		StringBuilder sb = new StringBuilder();

		//=============DB準備===================
		HolidayDao holidayDao = new HolidayDao(getApplication());
		// deleteManualHolidays() is called once, before any insertHoliday call in the loop.
		holidayDao.deleteManualHolidays();
		//=============DB準備終了===================

		while (cursor.moveToNext())
		{
			sb.setLength(0);  // clear the StringBuilder for reuse.
			// The i++ sequence walks EVENT_PROJECTION in order: for example, i is 2 when DTSTART
			// is read and 6 when ALL_DAY is read.
			int    i = 0;
			long   id    = cursor.getLong(i++);
			String title = cursor.getString(i++);
			long timeDtstart = cursor.getLong(i++);
			long timeDtend = cursor.getLong(i++);

			String timeZone = cursor.getString(i++);
			i++; // EVENT_END_TIMEZONE (5) is not read

			int allDay = cursor.getInt(i++);

			sb.append(id).append(',').append(title).append(',')
				.append(TimeFormat.formatDate(timeDtstart)).append(',')
				.append(TimeFormat.formatDate(timeDtend)).append(',')
				.append(timeZone).append(',')
				.append(allDay).append(',');

			// The start and end millis are turned into Calendar objects, and only their date and
			// time fields are pulled out below.
			Calendar calDtStart = TimeFormat.getUtcCalendar(timeDtstart);
			Calendar calDtEnd = TimeFormat.getUtcCalendar(timeDtend);

			// The event _ID, not the calendar id, is stored as calId. The narrowing cast keeps
			// only the low 32 bits of the long.
			int calId = (int)id;
			int startYear = calDtStart.get(Calendar.YEAR);
			int startMonth = calDtStart.get(Calendar.MONTH);
			startMonth = startMonth+1; //例) 6月は5が返るので+1する
			int startDay = calDtStart.get(Calendar.DAY_OF_MONTH);
			int endYear = calDtEnd.get(Calendar.YEAR);
			int endMonth = calDtEnd.get(Calendar.MONTH);
			endMonth = endMonth+1; //例) 6月は5が返るので+1する
			int endDay = calDtEnd.get(Calendar.DAY_OF_MONTH);

			// The hour, minute, second and millisecond values are only logged, and only the year,
			// month and day reach insertHoliday.
			int startTimeHour = calDtStart.get(Calendar.HOUR_OF_DAY);
			int startTimeMinute = calDtStart.get(Calendar.MINUTE);
			int startTimeSecond = calDtStart.get(Calendar.SECOND);
			int startTimeMilisecond = calDtStart.get(Calendar.MILLISECOND);

			int endTimeHour = calDtEnd.get(Calendar.HOUR_OF_DAY);
			int endTimeMinute = calDtEnd.get(Calendar.MINUTE);
			int endTimeSecond = calDtEnd.get(Calendar.SECOND);
			int endTimeMilisecond = calDtEnd.get(Calendar.MILLISECOND);

			DebugLog.debug(startYear+"/"+startMonth+"/"+startDay+" "+startTimeHour+":"+startTimeMinute+":"+startTimeSecond+":"+startTimeMilisecond);
			DebugLog.debug(endYear+"/"+endMonth+"/"+endDay+" "+endTimeHour+":"+endTimeMinute+":"+endTimeSecond+":"+endTimeMilisecond);

			// The returned count is only logged and never checked, so a failed insert does not
			// stop the loop.
			int insertCount = holidayDao.insertHoliday(
				calId,
				startYear,
				startMonth,
				startDay,
				endYear,
				endMonth,
				endDay,
				title,
				0,
				0);

			DebugLog.debug(sb.toString());
			DebugLog.debug("insert_holiday実行:"+insertCount);
		}
		// The cursor is closed only after the loop ends normally, and the loop has no try/finally.
		cursor.close();
	}

	/**
	 * load calendars in this device into calendarNames and calendarIds. note CALENDAR
	 * permission must be granted.
	 */
	public final void loadCalendars() {

		Uri uri = Calendars.CONTENT_URI;
		ContentResolver contentResolver = getContentResolver();
		// No selection or sort order is given, so every calendar the provider returns is listed in
		// provider order.
		Cursor cursor = contentResolver.query(uri, CALENDAR_PROJECTION, null, null, null);

		StringBuilder sb = new StringBuilder();

		for (String item : CALENDAR_PROJECTION)
		{
			sb.append(item).append(',');
		}

		DebugLog.debug(sb.toString());

		// This count is the row total used below to size both arrays.
		DebugLog.debug("" + cursor.getCount());

		// Both arrays are sized to the row count and filled in cursor order, so calendarNames[k]
		// and calendarIds[k] always describe the same calendar.
		int arraySize=cursor.getCount();

		calendarNames= new String[arraySize];
		calendarIds= new long[arraySize];

		int nDataCount=0;

		// nDataCount rises by one per row, so it equals the cursor position and never goes past
		// arraySize.
		while (cursor.moveToNext())
		{
			sb.setLength(0);  // clear the StringBuilder for reuse.
			int    i = 0;
			long   id    = cursor.getLong(i++);
			String name  = cursor.getString(i++);
			String accountName = cursor.getString(i++);

			String accountType = cursor.getString(i++);
			// Only the name and id reach the arrays, and the other columns feed only the debug
			// line.
			int    calendarColor = cursor.getInt(i++);
			String calendarDisplayName = cursor.getString(i++);
			int    calendarAccessLevel = cursor.getInt(i++);
			String timeZone = cursor.getString(i++);
			int    visible = cursor.getInt(i++);
			int    syncEvents = cursor.getInt(i++);

			String ownerAccount = cursor.getString(i++);

			sb.append(id).append(',').append(name).append(',')
				.append(accountName).append(',')
				.append(accountType).append(',')
				.append(String.format("0x%08X", calendarColor)).append(',')
				.append(calendarDisplayName).append(',')
				.append(calendarAccessLevel).append(',')
				.append(timeZone).append(',')
				.append(visible).append(',')
				.append(syncEvents).append(',')
				.append(ownerAccount).append(',');

			DebugLog.debug(sb.toString());

			DebugLog.debug(nDataCount+":"+name+":"+id+"");

			calendarNames[nDataCount]=name;
			calendarIds[nDataCount]=id;

			nDataCount++;
		}
		cursor.close();
	}

	/**
	 *カレンダのIDから入力
	 */
	public void showImportDialog(){
		// Calling loadCalendars here rebuilds the arrays on every dialog, so a click indexes the
		// arrays of the list it showed.
		DebugLog.debug("addHolidayLogic");
		//配列作成→選択リスト→選択→
		loadCalendars();

		AlertDialog.Builder builder = new AlertDialog.Builder(this,ThemeIds.getThemeStyleRes(getApplicationContext()));
		builder.setTitle(getString(R.string.holiday_setting_import_dialog_title)); //R.string.holiday_setting_import_dialog_title

		// which is a position in calendarNames and is used directly as an index into the parallel
		// calendarIds.
		builder.setItems(calendarNames, new DialogInterface.OnClickListener() {
			// For example, if calendarIds is {4, 9} and the second row is tapped, which is 1 and
			// importEvents(9) runs.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsLogger.logSelectContent("import_holiday_from_screen",getApplicationContext());
				DebugLog.debug("選択したアイテム: " + which);
				DebugLog.debug(which+"番目は"+calendarIds[which]);
				importEvents(calendarIds[which]);
				// Reloading after the import sets a fresh adapter built from the rewritten table,
				// and invalidateViews forces the visible rows to redraw.
				loadHolidays();
				listView.invalidateViews();
			}
		});

		builder.show();
	}

	/**
	 * 二度と表示しない状態でカレンダー権限が拒否されたときに呼ばれる
	 */
	public void onNeverAskAgain() {
		// Only logs. No dialog or settings prompt is shown when the permission can no longer be
		// requested.
		DebugLog.debug("絶対に表示しない状態で呼ばれる");
		return;
	}
	/**
	 *権限が必要な理由を表示し，OKで権限の要求を続ける
	 */
	public void showDisabledImportDialog(final PermissionRequest request) {

		DebugLog.debug("許可しないとき動かすメソッド");

		AlertDialog.Builder builder = new AlertDialog.Builder(this,ThemeIds.getThemeStyleRes(getApplicationContext()));
		builder.setTitle(getString(R.string.holiday_setting_disable_import_dialog_title));
		builder.setMessage(getString(R.string.holiday_setting_disable_import_dialog_detail));
		
		// OK resumes the pending permission request through request.proceed().
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					request.proceed();
				}
			});
		
		// Cancel has no listener, so the dialog just closes and the request is neither resumed nor
		// cancelled here.
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.show();

	}

	public void loadHolidays() {

		ArrayList<Holiday> holidays;
		HolidayDao holidayDao = new HolidayDao(getApplication());

		holidays = holidayDao.getHolidays();

		// A null result leads to an empty adapter, and an empty non-null list gives a zero-item
		// adapter, so the empty view appears in both cases.
		if (holidays == null)
		{ 
			showEmptyList();
		}
		else {
			showHolidayList(holidays);
		}

	}
	/**
	 * Sets an adapter with no items, so the ListView shows the registered emptyView instead of
	 * rows.
	 */
	public void showEmptyList() {

		listView = (ListView) findViewById(R.id.listHoliday);

		ArrayList<HolidayItem> list = new ArrayList<HolidayItem>();

		//表示するレイアウト(layout/listitem_holiday_setting.xml)と1対1のAdapterを作成
		HolidayListAdapter adapter = new HolidayListAdapter(this, R.layout.listitem_holiday_setting, list);
		//一覧リストに上記で作成したadapterをセット
		listView.setAdapter(adapter);

		// The empty view is registered after the adapter is set, and the ListView shows it while
		// the adapter has no items.
		listView.setEmptyView(findViewById(R.id.emptyView));
	}

	public void addHoliday(View view) {
		// Requests the permission through PermissionHelper with this activity. The debug line runs
		// as soon as the request call returns.
		PermissionHelper.requestCalendarPermission(this);
		DebugLog.debug("clickAddHoliday");
	}
	//=====================DB取得==============================================
	/**
	 *休日があった場合だけ色々する
	 */
	public void showHolidayList(ArrayList<Holiday> holidays) {

		int listSize = holidays.size();

		listView = (ListView) findViewById(R.id.listHoliday);

		ArrayList<HolidayItem> list = new ArrayList<HolidayItem>();
		for (int i = 0; i < listSize; i++) {

			Holiday data = holidays.get(i);

			int id = data.getId();
			int startYear = data.getStartYear();
			int startMonth = data.getStartMonth();
			int startDay = data.getStartDay();
			int endYear = data.getEndYear();
			int endMonth = data.getEndMonth();
			int endDay = data.getEndDay();
			int calId = data.getCalId();
			String title= data.getTitle();
			// Each stored int flag becomes true only when it equals 1, so 0 or any other value
			// such as 2 gives false.
			boolean isEnable = (data.getEnable() == 1);  
			boolean isAllday= (data.getAllDay() == 1);
			boolean isRepeat= (data.getRepeat() == 1);
			boolean isWeekly= (data.getWeekly() == 1);

			list.add(new HolidayItem(id,startYear,startMonth,startDay,endYear,endMonth,endDay,calId,title,isEnable,isAllday,isRepeat,isWeekly));
		}
		//表示するレイアウト(layout/listitem_holiday_setting.xml)と1対1のAdapterを作成
		HolidayListAdapter adapter = new HolidayListAdapter(this, R.layout.listitem_holiday_setting, list);
		// With CHOICE_MODE_NONE, rows keep no checked state between taps.
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		//一覧リストに上記で作成したadapterをセット
		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.emptyView));

	}
	//=====================DB取得終わり==============================================

	//=====================View関係の初期化まとめ==============================================

	public final void setupViews() {
		toolBar = (Toolbar) findViewById(R.id.tool_bar);
		toolBar.setTitle(getString(R.string.title_activity_holiday_setting));
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// This is the same fetch-and-branch as loadHolidays, done inline during setup.
		ArrayList<Holiday> holidays;
		HolidayDao holidayDao = new HolidayDao(getApplication());
		holidays = holidayDao.getHolidays();
		if (holidays == null)
		{ 
			showEmptyList();
		}
		else {
			showHolidayList(holidays);
		}

	}

	//=====================View関係の初期化まとめおわり==============================================

	@Override
		public void onCreate(Bundle savedInstanceState) {

		//テーマ設定を読み込む
		applyTheme(getApplicationContext());

		// applyTheme runs before super.onCreate so that the theme is in place before the
		// activity's views are built.
		super.onCreate(savedInstanceState);

		//===Firebaseのロギング実装===
		analytics = FirebaseAnalytics.getInstance(this);
		String MY_SCREEN_ID = "holiday_setting_activity";
		Bundle bundle = new Bundle();

		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, MY_SCREEN_ID);

		analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

		// The layout must be set before setupViews, because every findViewById there needs the
		// inflated views.
		setContentView(R.layout.activity_holiday_setting);

		setupViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		// The toolbar's up arrow closes this screen.
		case android.R.id.home:
			finish();
			break;
		default:
			// Other items go to the superclass, and its return value is passed back unchanged.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result is forwarded to PermissionHelper with the request code and grant results,
		// after the superclass has handled it.
		PermissionHelper.onPermissionResult(this, requestCode, grantResults);
		DebugLog.debug("許可しない状態の時に呼ばれる");
	}

}
