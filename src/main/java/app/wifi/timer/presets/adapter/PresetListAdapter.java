/*
 * Renders PresetListItem rows: for each position, getView writes the item's icon and its three
 * texts into the row. Because the list recycles rows, every view is rewritten on each bind.
 */
package app.wifi.timer.presets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.wifi.timer.presets.PresetListItem;

import java.util.List;

import net.norrorio.simple_wifi_timer.R;

/**
 * Binds PresetListItem rows to the given layout (R.layout.listitem).
 */
public class PresetListAdapter extends ArrayAdapter<PresetListItem> {

    private final int resource;
    private final LayoutInflater inflater;

    public PresetListAdapter(Context context, int resource, List<PresetListItem> items) {
        super(context, resource, items);
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView avoids inflating a view per row. Every child is set below, so no
        // stale icon or text from an earlier item survives.
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        PresetListItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.list_icon)).setImageBitmap(item.getIcon());
        ((TextView) view.findViewById(R.id.list_ampm)).setText(item.getHourText());
        ((TextView) view.findViewById(R.id.list_time)).setText(item.getTimeText());
        ((TextView) view.findViewById(R.id.list_days)).setText(item.getDaysText());
        return view;
    }
}
