/*
 * Fills the fragment's list view either with one row per schedule or with no rows, so that the
 * empty view shows. buildListItems resolves four theme attributes to drawable ids and turns each
 * into a bitmap once. For each Schedule it then picks an icon from its type and status, formats
 * hour, time and day text, and wraps them in a PresetListItem for a PresetListAdapter using the
 * listitem layout. Both builders expect a view containing android.R.id.list and R.id.emptyView and
 * return that same view. buildListItems also needs the fragment attached, since it calls
 * requireContext.
 */
package app.devicelist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.wifi.timer.presets.PresetListItem;
import app.wifi.timer.presets.adapter.PresetListAdapter;
import app.schedule.store.Schedule;
import f.a.a.util.DrawableBitmaps;

import java.util.ArrayList;

import net.norrorio.simple_wifi_timer.R;

public class DeviceListFragment extends ListFragment {

    /**
     * Returns the resource id that the current theme maps attrId to. The true argument makes
     * resolveAttribute follow references, so an attribute pointing at a drawable yields that
     * drawable's id. If the theme lacks the attribute, resourceId keeps the TypedValue's initial
     * 0.
     */
    public final int resolveAttrResource(int attrId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = requireContext().getTheme();
        theme.resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }

    public View buildListItems(View view, ArrayList<Schedule> schedules) {
        final int wifiOnId = resolveAttrResource(R.attr.wifi_on);
        final int wifiOffId = resolveAttrResource(R.attr.wifi_off);
        final int bluetoothOnId = resolveAttrResource(R.attr.bluetooth_on);
        final int bluetoothOffId = resolveAttrResource(R.attr.bluetooth_off);
        // The four bitmaps are built once before the loop and shared by every row that shows the
        // same icon, rather than decoded per schedule.
        final Bitmap wifiOnBitmap = DrawableBitmaps.getDrawableBitmap(requireContext(), wifiOnId);
        final Bitmap wifiOffBitmap = DrawableBitmaps.getDrawableBitmap(requireContext(), wifiOffId);
        final Bitmap bluetoothOnBitmap = DrawableBitmaps.getDrawableBitmap(requireContext(), bluetoothOnId);
        final Bitmap bluetoothOffBitmap = DrawableBitmaps.getDrawableBitmap(requireContext(), bluetoothOffId);
        int count = schedules.size();
        ListView deviceListView = (ListView) view.findViewById(android.R.id.list);
        PresetListAdapter adapter;
        ArrayList<PresetListItem> listData = new ArrayList<>();

        // Read once, so every row in this pass uses the same 12- or 24-hour setting.
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(getActivity());
        for (int i = 0; i < count; i++) {
            Schedule schedule = schedules.get(i);
            int schedule_id = schedule.getId();
            int type = schedule.getType();
            int status = schedule.getStatus();
            int active = schedule.getActive();
            String hourText = schedule.getHourText(getActivity(), is24Hour);
            String timeText = schedule.getTimeText(is24Hour);
            String daysText = schedule.getDaysText(requireContext());

            // Select Wifi or Bluetooth Picture.
            Bitmap iconBitmap = wifiOnBitmap;
            // The icon starts as wifi-on, and only type 1 with status 0, or type 2 with status 0
            // or 1, changes it. Any other combination keeps wifi-on, so type 2 with status 5 or
            // type 3 with any status still shows the wifi-on icon.
            if ((type == 1) && status == 0) {
                iconBitmap = wifiOffBitmap;
            }
            if ((type == 2) && status == 1) {
                iconBitmap = bluetoothOnBitmap;
            }
            if ((type == 2) && status == 0) {
                iconBitmap = bluetoothOffBitmap;
            }

            // Only the exact value 1 counts as active; 2 or -1 give false.
            boolean isActive = (active == 1);
            listData.add(new PresetListItem(schedule_id, iconBitmap, hourText, timeText, daysText, isActive));
        }


        adapter = new PresetListAdapter(getActivity(), R.layout.listitem, listData);
        // Rows are not tracked as checked or selected items.
        deviceListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        deviceListView.setAdapter(adapter);
        // When schedules is empty, listData has no rows, so the list hides and emptyView is shown
        // in its place.
        deviceListView.setEmptyView(view.findViewById(R.id.emptyView));
        return view;
    }

    /**
     * Attaches an adapter with no rows, so only the empty view shows. Unlike buildListItems, it
     * resolves no theme attributes and leaves the choice mode unchanged.
     */
    public View setupEmptyView(View view) {
        ListView deviceListView = (ListView) view.findViewById(android.R.id.list);
        PresetListAdapter adapter;
        ArrayList<PresetListItem> listData = new ArrayList<>();

        adapter = new PresetListAdapter(getActivity(), R.layout.listitem, listData);

        deviceListView.setAdapter(adapter);
        deviceListView.setEmptyView(view.findViewById(R.id.emptyView));

        return view;
    }
}
