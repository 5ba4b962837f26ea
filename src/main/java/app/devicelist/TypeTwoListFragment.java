/*
 * Loads the type 2 schedules into the list inherited from DeviceListFragment and opens
 * SettingActivity with the id of the tapped row. The list is built in onCreateView and built again
 * from a new ScheduleDao query on every resume. A null query result shows the empty view instead
 * of rows.
 */
package app.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.wifi.timer.presets.PresetListItem;
import f.a.a.util.ClickGuard;
import f.a.a.util.DebugLog;

import app.schedule.store.Schedule;
import app.schedule.store.ScheduleDao;

import java.util.ArrayList;

import net.norrorio.simple_wifi_timer.R;
import net.norrorio.simple_wifi_timer.activity.SettingActivity;

/**
 * 概要説明:
 * タイプ2のプリセットリスト項目を表示します。
 */
public class TypeTwoListFragment extends DeviceListFragment {

    /**
     * プリセットリスト生成のための子クラスを生成します。
     * @return fragment 子クラスを返却します。
     */

    public static TypeTwoListFragment newInstance() {
        return new TypeTwoListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment2, null);
        ScheduleDao scheduleDao = new ScheduleDao(getActivity());
        ArrayList<Schedule> schedules = scheduleDao.getSchedulesByType(2);
        // A null result means no rows; an empty list is still passed to buildListItems.
        if (schedules == null) {
            setupEmptyView(rootView);
            return rootView;
        }
        buildListItems(rootView, schedules);
        return rootView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        DebugLog.debug("Barrage prevention:Fragment2:onListItemClick");
        // 連打禁止
        ClickGuard.guardView(l);

        // Works only if the adapter holds PresetListItem entries; their id is passed as the id
        // extra.
        PresetListItem item = (PresetListItem) l.getItemAtPosition(position);
        // Create new intent for the detail view
        Intent detailIntent = new Intent(getActivity().getApplication(), SettingActivity.class);

        // Pass the ID associated with this list item
        detailIntent.putExtra("id", item.getId());
        // Start the detail activity
        startActivity(detailIntent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds into the view created in onCreateView, so edits saved in SettingActivity show
        // once this fragment resumes.
        View rootView = getView();
        ScheduleDao scheduleDao = new ScheduleDao(getActivity());
        ArrayList<Schedule> schedules = scheduleDao.getSchedulesByType(2);
        if (schedules == null) {
            setupEmptyView(rootView);
            return;
        }
        buildListItems(rootView, schedules);
    }
}
