/*
 * Shows a list of HolidayItem rows by copying the title and date text of the item at each position
 * into that row's two views. ArrayAdapter owns the list, and this class only builds or reuses the
 * row view.
 */
package app.wifi.timer.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.wifi.timer.list.HolidayItem;

import java.util.List;

import net.norrorio.simple_wifi_timer.R;

/**
 * Binds HolidayItem rows to the given layout (R.layout.listitem_holiday_setting).
 */
public class HolidayListAdapter extends ArrayAdapter<HolidayItem> {

    private final int resource;
    private final LayoutInflater inflater;

    public HolidayListAdapter(Context context, int resource, List<HolidayItem> items) {
        super(context, resource, items);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its two texts are rewritten. Inflating with
        // attachToRoot false lets the list add the row itself while using the parent's layout
        // params.
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        HolidayItem item = getItem(position);
        ((TextView) view.findViewById(R.id.holiday_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.holiday_date)).setText(item.getDateText());
        return view;
    }
}
