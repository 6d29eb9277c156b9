/*
 * Backs a city search box: the adapter starts empty and is filled only through its Filter.
 * getFilter creates one ArrayFilter lazily and reuses it. The filter scans the full city list
 * passed to the constructor and publishes up to MAX_DISPLAY_COUNT prefix matches. publishResults
 * then replaces the adapter contents. Each match is shown as a single marker-icon row.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.hotel.model.HotelCityModel;

import java.util.ArrayList;

public class HotelCitySearchResultAdapter extends ArrayAdapter<HotelCityModel> {

	private Context context;
	/**
	 * Full search source; it is never modified, since results go into the ArrayAdapter's own list.
	 */
	private ArrayList<HotelCityModel> data;
	private ArrayFilter mFilter;
	
	private static final int MAX_DISPLAY_COUNT = 10;

	public HotelCitySearchResultAdapter(Context context, ArrayList<HotelCityModel> data) {
		// No items are passed to super, so nothing shows until the filter publishes results.
		super(context, 0);
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_city_item, parent, false);
			holder = new ViewHolder();
			holder.mTextView = (TextView)convertView.findViewById(R.id.text);
			// The background is set only at inflation, since it is the same for every row.
			holder.mTextView.setBackgroundColor(0xffffffff);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		HotelCityModel model = getItem(position);
		holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_marker_grag2, 0, 0, 0);
		holder.mTextView.setText(model.name);
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	static class ViewHolder {
		TextView mTextView;
	}
	
	private class ArrayFilter extends Filter {
		@Override
	    protected FilterResults performFiltering(CharSequence prefix) {
	        FilterResults results = new FilterResults();
	        
	        // An empty prefix leaves values null, which makes publishResults clear the list.
	        if (TextUtils.isEmpty(prefix)) {
	            results.count = 0;
	        } else {
	        	String prefixString = prefix.toString().toLowerCase();
	            
	            final int count = data.size();
	            final ArrayList<HotelCityModel> newValues = new ArrayList<HotelCityModel>();
	            
	            for (HotelCityModel value : data) {
	            	String name = value.name;
	            	String enName = value.spelling.toLowerCase();
	            	if (name.startsWith(prefixString) || enName.startsWith(prefixString)) {
	            		newValues.add(value);
	            	}
	            	
	            	// Stops scanning after the 10th match, so later cities in data are never
	            	// considered.
	            	if (newValues.size() == MAX_DISPLAY_COUNT) {
	            		break;
	            	}
	            }
	            
	            results.values = newValues;
	            results.count = newValues.size();
	        }
	        
	        return results;
	    }

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<HotelCityModel> data = (ArrayList<HotelCityModel>)results.values;
			// Runs on the UI thread and replaces all rows; ArrayAdapter's clear and addAll notify
			// the list by default.
			clear();
			if (data != null) {
				addAll(data);
			}
		}
	}
}
