/*
 * Builds a flat, sectioned city list for a ListView with a fast-scroll index. The constructor
 * fills the adapter in a fixed order: an optional history title and the history cities, then a
 * hot-city title and the cities flagged isHot, then one title row per entry of the first_letter
 * array, each followed by the cities whose first letter matches it. Each title's position is
 * recorded in sectionPositions, and the section labels are rebuilt in the same order, so section i
 * maps to the i-th title row. Title rows are drawn as headers and cannot be selected.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.FlightCityModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 飞机城市ListView适配器
 */
public class FlightCityAdapter extends ArrayAdapter<FlightCityModel> implements SectionIndexer {
    private Context context;
    private ArrayList<FlightCityModel> data;
    String[] sections;
    ArrayList<Integer> sectionPositions = new ArrayList<>();
    int padding;
    int blueColor;

    public FlightCityAdapter(Context context, ArrayList<FlightCityModel> data, ArrayList<FlightCityModel> historyList) {
        super(context, 0);
        this.context = context;
        this.data = data;
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
        blueColor = context.getResources().getColor(R.color.blue);

        // Collects the section labels in the same order as the title rows are added.
        ArrayList<String> sectionString = new ArrayList<>();

        // 新增历史
        if (historyList.size() > 0) {
            add(new FlightCityModel(context.getString(R.string.city_history_title)));
            // getCount() - 1 is the index of the row just added. For example, with three history
            // cities the history title is at 0 and the hot title lands at 4.
            sectionPositions.add(getCount() - 1);
            addAll(historyList);
            sectionString.add(context.getString(R.string.history));
        }

        // 新增热门城市
        add(new FlightCityModel(context.getString(R.string.hot_city_title)));
        sectionPositions.add(getCount() - 1);
        sectionString.add(context.getString(R.string.hot));
        // Hot cities appear here and again under their letter, since the letter loop scans all of
        // data.
        addAll(getHotCities());

        sections = context.getResources().getStringArray(R.array.first_letter);
        for (String letter : sections) {
            FlightCityModel titleModel = new FlightCityModel();
            titleModel.name = letter;
            titleModel.isTitle = true;
            add(titleModel);
            sectionPositions.add(getCount() - 1);
            // data is scanned once per letter, so a city whose first letter matches no entry of
            // first_letter gets no letter row.
            for (FlightCityModel city: data) {
                if (city.getFirstLetter().equalsIgnoreCase(letter)) {
                    add(city);
                }
            }
        }

        // The letters go after the history and hot labels, so getSections lines up index for index
        // with sectionPositions.
        Collections.addAll(sectionString, sections);
        sections = sectionString.toArray(new String[sectionString.size()]);
    }

    private ArrayList<FlightCityModel> getHotCities() {
        ArrayList<FlightCityModel> hotCities = new ArrayList<>();
        for (FlightCityModel city: data) {
            if (city.isHot) {
                hotCities.add(city);
            }
        }
        return hotCities;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse an old view if we can, otherwise create a new one.
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hotel_city_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FlightCityModel city = getItem(position);

        // Each branch sets background, color, weight, size and padding, because a recycled view
        // may have been styled as the other kind of row.
        if (city.isTitle) {
            holder.mTextView.setBackgroundColor(0xfff3f3f3);
            holder.mTextView.setTextColor(blueColor);
            holder.mTextView.getPaint().setFakeBoldText(true);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.mTextView.setPadding(padding, padding / 3, 0, padding / 3);

        } else if (city.isHistory) {
            holder.mTextView.setBackgroundColor(0x00ffffff);
            holder.mTextView.setTextColor(0xff333333);
            holder.mTextView.setPadding(padding, padding, 0, padding);
            holder.mTextView.getPaint().setFakeBoldText(false);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            holder.mTextView.setBackgroundColor(0x00ffffff);
            holder.mTextView.setTextColor(0xff333333);
            holder.mTextView.setPadding(padding, padding, 0, padding);
            holder.mTextView.getPaint().setFakeBoldText(false);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        holder.mTextView.setText(city.name);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows are not clickable; only cities can be chosen.
        FlightCityModel city = getItem(position);
        return !city.isTitle;
    }

    @Override
    public int getPositionForSection(int i) {
        // Section i maps directly to the i-th recorded title position; sections and
        // sectionPositions have the same length.
        return sectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
