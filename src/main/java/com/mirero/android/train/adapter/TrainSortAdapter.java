/*
 * Lists three sort choices from a string array, each with an icon from resIds and a radio that is
 * checked when its row matches currentSortType. Rows map by fixed position: 0 to departure time, 1
 * to arrival time and 2 to duration. A click converts the row position into that enum value,
 * stores it and passes it to the registered listener.
 */
package com.mirero.android.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.enumtype.TrainSortEnum;
import com.mirero.android.widget.RadioButton;

public class TrainSortAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * getView indexes this by row position, so the sort array must have no more than three entries
     * or binding throws ArrayIndexOutOfBoundsException.
     */
    private int[] resIds = new int[]{R.drawable.ic_take_off, R.drawable.ic_arrive, R.drawable.ic_duration};
    TrainSortEnum currentSortType;

    OnItemSelectedListener onItemSelectedListener;

    public TrainSortAdapter(Context context, TrainSortEnum currentSortType) {
        super(context, 0);
        this.context = context;
        this.currentSortType = currentSortType;
        String[] sorts = context.getResources().getStringArray(R.array.array_train_sort);
        addAll(sorts);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.sort_menu_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
            holder.content = convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String data = getItem(position);
        holder.text.setText(data);
        holder.text.setCompoundDrawablesWithIntrinsicBounds(resIds[position], 0, 0, 0);
        // The checked row is found by pairing each enum value with its fixed position; a null
        // currentSortType, or any value other than these three, leaves every row unchecked.
        if (currentSortType == TrainSortEnum.sortByDepartTime && position == 0) {
            holder.radio.setChecked(true);
        } else if (currentSortType == TrainSortEnum.sortByArriveTime && position == 1) {
            holder.radio.setChecked(true);
        } else if (currentSortType == TrainSortEnum.sortByDuration && position == 2) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDone(position);
            }
        });
        return convertView;
    }

    private void selectDone(int position) {
        // A position outside 0 to 2 keeps the previous sort type, and the listener is still called
        // with it.
        switch (position) {
            case 0:
                currentSortType = TrainSortEnum.sortByDepartTime;
                break;
            case 1:
                currentSortType = TrainSortEnum.sortByArriveTime;
                break;
            case 2:
                currentSortType = TrainSortEnum.sortByDuration;
                break;
        }

        if (onItemSelectedListener != null) {
            onItemSelectedListener.OnItemSelected(currentSortType);
        }
    }

    static class ViewHolder {
        TextView text;
        RadioButton radio;
        View content;
    }

    /**
     * Receives the sort chosen by a click, already converted from row position to its enum value.
     */
    public interface OnItemSelectedListener {
        public void OnItemSelected(TrainSortEnum sortType);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }
}
