/*
 * Builds the flat city list for a sectioned, fast-scrolling ListView. The list holds an optional
 * history section read from the database, a hot-city section, and one section per first letter.
 * Each section starts with a title row. The constructor records each title row's index in
 * sectionPositions and builds sections in the same order, so section i maps to header position i.
 * getView styles title rows differently from city rows, and isEnabled makes title rows
 * unclickable.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.hotel.model.HotelCityModel;

import java.util.ArrayList;
import java.util.Collections;

public class HotelCityAdapter extends ArrayAdapter<HotelCityModel> implements SectionIndexer {

	private Context context;
	private ArrayList<HotelCityModel> data;
	private ArrayList<HotelCityModel> history;

	/**
	 * Adapter index of each section's title row, kept parallel to sections.
	 */
	ArrayList<Integer> sectionPositions;
	String[] sections;
	
	int padding;
	int blueColor;

	public HotelCityAdapter(Context context, ArrayList<HotelCityModel> data) {
		super(context, 0);
		sectionPositions = new ArrayList<Integer>();
		this.context = context;
		this.data = data;
		DBHelper dbHelper = new DBHelper(context);
		// History is loaded once, when the adapter is constructed.
		history = dbHelper.getHotelCityHistory();
		padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
		blueColor = context.getResources().getColor(R.color.blue);
		
		ArrayList<String> sectionTitles = new ArrayList<String>();

		//add history city
		if (history.size() > 0) {
			HotelCityModel header = new HotelCityModel(context.getString(R.string.city_history_title));
			add(header);
			sectionPositions.add(getCount() - 1);
			addAll(history);
			sectionTitles.add(context.getString(R.string.history));
		}

		//add hot city
		HotelCityModel hotHeader = new HotelCityModel(context.getString(R.string.hot_city_title));
		add(hotHeader);
		sectionPositions.add(getCount()-1); //mark hot city section position
		sectionTitles.add(context.getString(R.string.hot));
		// Hot cities are also added again below under their letter, so a hot city appears in both
		// sections.
		addAll(getHotCities());

		//add others
		sections = context.getResources().getStringArray(R.array.first_letter);
		for (String letter : sections) {
			HotelCityModel model = new HotelCityModel();
			model.name = letter;
			model.isTitle = true;
			add(model);
			sectionPositions.add(getCount()-1); //mark first letter position

			//add sub items
			for (HotelCityModel city : data) {
				// Letter matching ignores case; a city whose firstLetter matches no entry in the
				// array is not listed.
				if (city.firstLetter.equalsIgnoreCase(letter)) {
					add(city);
				}
			}
		}
		// The final order is history title (if any), hot title, then letters, which matches the
		// order of entries in sectionPositions.
		Collections.addAll(sectionTitles, sections);
		this.sections = sectionTitles.toArray(new String[sectionTitles.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and caches the TextView only for new rows. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_city_item, parent, false);
			holder = new ViewHolder();
			holder.mTextView = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		HotelCityModel model = getItem(position);
		// Both branches set every style property, so a recycled row never keeps the look of its
		// previous row type.
		if (model.isTitle) {
			holder.mTextView.setBackgroundColor(0xfff4f3f3);
			holder.mTextView.setTextColor(blueColor);
			holder.mTextView.getPaint().setFakeBoldText(true);
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			holder.mTextView.setPadding(padding, padding/3, 0, padding/3);
		} else {
			holder.mTextView.setBackgroundColor(0xffffff);
			holder.mTextView.setTextColor(0xff333333);
			holder.mTextView.setPadding(padding,padding,0,padding);
			holder.mTextView.getPaint().setFakeBoldText(false);
			holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		
		// Only rows whose model id is -1 get the ic_around icon; every other row has its icons
		// cleared.
		if (getItem(position).id == -1) {
			holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_around, 0, 0, 0);
		} else {
			holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		
		holder.mTextView.setText(model.name);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		HotelCityModel model = getItem(position);
		return !model.isTitle;
	}

	@Override
	public int getPositionForSection(int section) {
		// Throws IndexOutOfBoundsException if section is not below the number of section titles.
		return sectionPositions.get(section);
	}

    @Override
	public int getSectionForPosition(int i) {
		// Always reports section 0, whatever the position.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	static class ViewHolder {
		TextView mTextView;
	}
	
	/**
	 * Keeps the order of the source list and includes every city flagged isHot.
	 */
	private ArrayList<HotelCityModel> getHotCities() {
		ArrayList<HotelCityModel> hotData = new ArrayList<HotelCityModel>();
		for (HotelCityModel city : data) {
			if (city.isHot) {
				hotData.add(city);
			}
		}
		return hotData;
	}
	
	/**
	 * Returns at most 5 cities whose name starts with the lowercased prefix as-is, or whose
	 * lowercased spelling starts with it. An empty prefix leaves values null, so publishResults
	 * clears the list and adds nothing.
	 */
	private class ArrayFilter extends Filter {
		@Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            
            if (TextUtils.isEmpty(prefix)) {
                results.count = 0;
            } else {
            	String prefixString = prefix.toString().toLowerCase();
                
                final int count = data.size();
                final ArrayList<HotelCityModel> newValues = new ArrayList<HotelCityModel>(5);
                
                for (HotelCityModel value : data) {
                	String name = value.name;
                	String enName = value.spelling.toLowerCase();
                	if (name.startsWith(prefixString) || enName.startsWith(prefixString)) {
                		newValues.add(value);
                	}
                	if (newValues.size() == 5) {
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
			// Replaces the whole adapter contents, section headers included, with the filter
			// matches.
			clear();
			if (data != null) {
				addAll(data);
			}
		}
	}
}
