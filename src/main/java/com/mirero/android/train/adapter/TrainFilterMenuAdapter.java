/*
 * Lists the filter choices from a string array as radio rows, with filterType holding the index of
 * the checked row. A click on a row stores that index in filterType and passes it to the
 * registered listener. Radio states are derived from filterType each time a row is bound, so they
 * show the new choice once the list redraws.
 */
package com.mirero.android.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.RadioButton;

public class TrainFilterMenuAdapter extends ArrayAdapter<String> {
    Context context;
    /**
     * Index, as passed in by the caller, of the checked row in the filter array; a value outside
     * the array's range leaves every row unchecked.
     */
    int filterType;
    OnItemSelectedListener onItemSelectedListener;
    public interface OnItemSelectedListener {
        public void OnItemSelected(int filterType);
    }

    public TrainFilterMenuAdapter(Context context, int filterType) {
        super(context, 0);
        this.context = context;
        this.filterType = filterType;
        String[] filters = context.getResources().getStringArray(R.array.array_train_filter);
        addAll(filters);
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
        if (filterType == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        // A new listener replaces the old one on every bind, so a recycled row reports the
        // position it currently shows rather than the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDone(position);
            }
        });
        return convertView;
    }

    /**
     * The listener is optional; without one, the choice is only recorded in filterType.
     */
    private void selectDone(int position) {
        filterType = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.OnItemSelected(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    static class ViewHolder {
        TextView text;
        RadioButton radio;
        View content;
    }
}
