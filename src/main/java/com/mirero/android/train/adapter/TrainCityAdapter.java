/*
 * Builds one flat list for a city picker in which title rows and city rows are both TrainCityModel
 * items, with title rows marked by isTitle. The constructor fills the list in a fixed order: saved
 * history (only when the database returns any), then hot cities, then one group per letter from a
 * resource array. As it goes, it records the adapter index of each title row in sectionPositions
 * and the matching label in sections. The SectionIndexer methods read those two parallel lists, so
 * section i's label and title row share index i. getView styles rows by isTitle, and isEnabled
 * blocks taps on titles.
 */
package com.mirero.android.train.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.helper.DBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrainCityAdapter extends ArrayAdapter<TrainCityModel> implements SectionIndexer {
    private Context context;
    private List<TrainCityModel> data;
    private List<TrainCityModel> history;
    String[] sections;
    /**
     * Adapter index of each title row, in the same order as the labels in sections.
     */
    ArrayList<Integer> sectionPositions = new ArrayList<>();
    int padding;
    int blueColor;

    public TrainCityAdapter(Context context, boolean isFrom, List<TrainCityModel> datas) {
        super(context, 0);
        this.context = context;
        this.data = datas;

        DBHelper helper = new DBHelper(context);
        history = helper.getTrainCityHistory(isFrom);
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
        blueColor = context.getResources().getColor(R.color.blue);
        ArrayList<String> sectionWords = new ArrayList<>();
        // Example: two history cities put the history title at 0 and the cities at 1 and 2, so the
        // hot title lands at 3 and sectionPositions starts [0, 3]. With no history the hot title
        // lands at 0.
        if (history.size() > 0) {
            add(new TrainCityModel(context.getString(R.string.city_history_title)));
            sectionPositions.add(getCount() - 1);
            addAll(history);
            sectionWords.add(context.getString(R.string.history));
        }
        add(new TrainCityModel(context.getString(R.string.hot_city_title)));
        sectionPositions.add(getCount() - 1);
        sectionWords.add(context.getString(R.string.hot));
        addAll(getHotCities());

        // For now this holds only the letter labels; the full label list replaces it below.
        sections = context.getResources().getStringArray(R.array.first_letter);

        for (String title : sections) {
            TrainCityModel trainCity = new TrainCityModel();
            trainCity.siteName = title;
            trainCity.isTitle = true;
            add(trainCity);
            sectionPositions.add(getCount() - 1);
            // Every city is scanned once per letter, and a city whose firstChar matches no letter
            // appears in no letter group; a null firstChar throws. A hot or history city appears
            // again here under its letter.
            for (TrainCityModel city : datas) {
                if (city.firstChar.equalsIgnoreCase(title)) {
                    add(city);
                }
            }
        }
        // Appending the letters after the history and hot labels keeps sections aligned, index for
        // index, with sectionPositions.
        Collections.addAll(sectionWords, sections);
        sections = sectionWords.toArray(new String[sectionWords.size()]);
    }

    private ArrayList<TrainCityModel> getHotCities() {
        ArrayList<TrainCityModel> hotCities = new ArrayList<>();
        for (TrainCityModel city : data) {
            if (city.isHot) {
                hotCities.add(city);
            }
        }
        return hotCities;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.hotel_city_item, parent, false);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TrainCityModel data = getItem(position);
        // Both branches set every property because a recycled row may last have shown the other
        // style. Example: with a padding of 30 px, a title gets 30, 10, 0, 10 and a city gets 30,
        // 30, 0, 30.
        if (data.isTitle) {
            holder.mTextView.setBackgroundColor(0xfff3f3f3);
            holder.mTextView.setTextColor(blueColor);
            holder.mTextView.getPaint().setFakeBoldText(true);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.mTextView.setPadding(padding, padding/3, 0, padding/3);
        } else {
            holder.mTextView.setBackgroundColor(0x00ffffff);
            holder.mTextView.setTextColor(0xff333333);
            holder.mTextView.setPadding(padding, padding, 0, padding);
            holder.mTextView.getPaint().setFakeBoldText(false);
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        holder.mTextView.setText(data.siteName);
        return convertView;
    }

    static class ViewHolder {
        TextView mTextView;
    }

    @Override
    public boolean isEnabled(int position) {
        TrainCityModel city = getItem(position);
        if (city.isTitle) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getPositionForSection(int i) {
        return sectionPositions.get(i);
    }

    /**
     * Every position reports section 0; only the section-to-position direction is tracked.
     */
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }


}
