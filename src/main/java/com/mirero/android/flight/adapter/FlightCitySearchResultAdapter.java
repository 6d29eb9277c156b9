/*
 * Shows city search results in a ListView, filled by its own Filter rather than by the caller.
 * performFiltering runs on a Filter worker thread over the full data list and keeps at most ten
 * cities whose name or English name starts with the typed text. publishResults then clears the
 * adapter and adds that result. An empty query leaves the list empty. Each row is a TextView with
 * a marker drawable on its left.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.FlightCityModel;

import java.util.ArrayList;

/**
 * 机票城市搜索 ListView适配器
 */
public class FlightCitySearchResultAdapter extends ArrayAdapter<FlightCityModel> {
    private Context context;
    private ArrayList<FlightCityModel> data;
    /**
     * The scan stops as soon as this many matches are found, so with a broad prefix, later cities
     * in data never appear.
     */
    private static final int MAX_DISPLAY_COUNT = 10;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ArrayFilter mFilter;

    public FlightCitySearchResultAdapter(Context context, ArrayList<FlightCityModel> data) {
        super(context, 0);
        this.context = context;
        this.data = data;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse an old view if we can, otherwise create a new one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_city_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            // The background is set only when the view is created, since it never changes between
            // rows.
            holder.mTextView.setBackgroundColor(0xffffffff);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FlightCityModel city = getItem(position);
        // The same marker drawable is used for every result.
        int res = R.drawable.ic_marker_grag2;

        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        holder.mTextView.setText(city.name);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }


    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }


    private class ArrayFilter extends Filter {
        @SuppressWarnings({"UnnecessaryLocalVariable", "unchecked"})
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (!TextUtils.isEmpty(prefix)) {
                // The prefix and enName are lower-cased, while name is compared as stored. For
                // example, typing "BEI" becomes "bei" and matches an enName of "Beijing".
                String prefixString = prefix.toString().toLowerCase();
                final int count = data.size();
                String name, enName;
                final ArrayList<FlightCityModel> newValues = new ArrayList<>();

                for (FlightCityModel city : data) {
                    name = city.name;
                    enName = city.enName.toLowerCase();

                    if (name.startsWith(prefixString) || enName.startsWith(prefixString)) {
                        newValues.add(city);
                    }

                    // Checked after each add, so the list ends at exactly MAX_DISPLAY_COUNT
                    // entries when enough cities match.
                    if (newValues.size() == MAX_DISPLAY_COUNT) {
                        break;
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            } else {
                // values stays unset here, so publishResults receives null and only clears.
                results.count = 0;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<FlightCityModel> data = (ArrayList<FlightCityModel>) results.values;
            // Previous results are always removed first, so each query replaces the list instead
            // of adding to it.
            clear();
            // an empty query carries no values
            if (data != null) {
                addAll(data);
            }
        }
    }
}
