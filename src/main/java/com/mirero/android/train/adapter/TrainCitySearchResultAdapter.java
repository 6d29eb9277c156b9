/*
 * Shows up to ten cities whose name or spelling starts with the typed text. The adapter starts
 * empty, and data keeps the full source list. Each query runs through ArrayFilter:
 * performFiltering builds the matches off the main thread, and publishResults replaces the
 * adapter's items with them on the main thread. getView draws each match as one text row with a
 * marker icon.
 */
package com.mirero.android.train.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.train.TrainCityModel;

import java.util.ArrayList;
import java.util.List;

public class TrainCitySearchResultAdapter extends ArrayAdapter<TrainCityModel> {
    private Context context;
    private List<TrainCityModel> data;
    /**
     * Created on the first getFilter call and reused afterwards, so every query goes through the
     * same filter instance.
     */
    private ArrayFilter mFilter;

    private static final int MAX_DISPLAY_COUNT = 10;

    public TrainCitySearchResultAdapter(Context context, List<TrainCityModel> datas) {
        super(context, 0);
        this.context = context;
        this.data = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.hotel_city_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            // All rows share a white background, so it is set only when a row is first inflated.
            holder.mTextView.setBackgroundColor(0xffffffff);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrainCityModel data = getItem(position);
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_marker_grag2, 0, 0, 0);
        holder.mTextView.setText(data.siteName);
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
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The query is lowercased once; siteName is compared against it as is, and siteSpell
            // only after lowercasing. Example: typing "Ab" gives "ab", which matches a siteSpell
            // of "Abcd" but a siteName only if that name literally begins with "ab".
            if (!TextUtils.isEmpty(prefix)) {
                String prefixString = prefix.toString().toLowerCase();
                final int count = data.size();
                final ArrayList<TrainCityModel> newValues = new ArrayList<>(MAX_DISPLAY_COUNT);
                for (int i = 0; i < count; i++) {
                    final TrainCityModel model = data.get(i);
                    final String value = model.siteName;
                    final String valueText = model.siteSpell.toLowerCase();
                    if (value.startsWith(prefixString) || valueText.startsWith(prefixString)) {
                        newValues.add(model);
                    }
                    // This check runs after every city, so scanning stops as soon as the tenth
                    // match is found and later cities are never looked at.
                    if (newValues.size() == MAX_DISPLAY_COUNT) {
                        break;
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
                return results;
            } else {
                // values stays null here, which publishResults treats as no matches.
                results.count = 0;
                return results;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            @SuppressWarnings("unchecked")
            ArrayList<TrainCityModel> data = (ArrayList<TrainCityModel>) results.values;
            // Old rows are cleared first, so an empty query leaves the list empty rather than
            // showing the previous matches.
            clear();
            // An empty query yields no values
            if (data != null) {
                addAll(data);
            }

        }
    }
}
