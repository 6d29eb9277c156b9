/*
 * Menu adapter offering the four flight sort orders from array_flight_sort, each with an icon and
 * a radio button marking the current order. getView maps the current FlightSortEnum to a position
 * and checks that row's radio. A row tap runs sortFlights, which maps the position back to an
 * enum, stores it and reports it through OnItemSelectedListener. The position order must match in
 * three places: the string array, resIds and the enum mapping.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.enumtype.FlightSortEnum;
import com.mirero.android.widget.RadioButton;

public class SortTypeAdapter extends ArrayAdapter<String> {
    private String[] sortTypes;
    private Context context;
    private FlightSortEnum currentSortType;
    /**
     * Icons are indexed by position, so the string array must hold at most four entries or getView
     * reads past the end of this array.
     */
    private int[] resIds = new int[]{R.drawable.ic_take_off, R.drawable.ic_arrow_up, R.drawable.ic_arrow_down,
            R.drawable.ic_duration};
    OnItemSelectedListener onItemSelectedListener;
    public SortTypeAdapter(Context context) {
        super(context, 0);
        this.context = context;
        sortTypes = context.getResources().getStringArray(R.array.array_flight_sort);
        this.addAll(sortTypes);
        // Default order before any selection or setCurrentSortType call.
        currentSortType = FlightSortEnum.sortByTime;
    }

    /**
     * Only stores the type; the radio buttons show it once the rows are redrawn through getView.
     */
    public void setCurrentSortType(FlightSortEnum type) {
        currentSortType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sort_menu_item, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
            holder.content = convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String data = this.getItem(position);
        holder.text.setText(data);
        holder.text.setCompoundDrawablesWithIntrinsicBounds(resIds[position], 0, 0, 0);

        // At most one of the four pairs can match, and every other row falls through to unchecked,
        // which also clears a check left on a recycled view.
        if (currentSortType == FlightSortEnum.sortByTime && position == 0) {
            holder.radio.setChecked(true);
        }
        else if (currentSortType == FlightSortEnum.sortByPriceAsce && position == 1) {
            holder.radio.setChecked(true);
        }
        else if (currentSortType== FlightSortEnum.sortByPriceDsce && position == 2) {
            holder.radio.setChecked(true);
        }
        else if (currentSortType == FlightSortEnum.sortByDuration && position == 3) {
            holder.radio.setChecked(true);
        }
        else {
            holder.radio.setChecked(false);
        }
        // A new listener is set on each bind; position is final, so the listener uses the position
        // this view is bound to now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortFlights(position);
            }
        });

        return convertView;
    }
    private void sortFlights(int pos) {

        // Without a listener a tap changes nothing, not even currentSortType.
        if(onItemSelectedListener != null) {
            // Positions outside 0 to 3 leave currentSortType unchanged, and the listener then
            // receives the previous order.
            switch (pos){
                case 0:
                    currentSortType = FlightSortEnum.sortByTime;
                    break;
                case 1:
                    currentSortType = FlightSortEnum.sortByPriceAsce;
                    break;
                case 2:
                    currentSortType = FlightSortEnum.sortByPriceDsce;
                    break;
                case 3:
                    currentSortType = FlightSortEnum.sortByDuration;
                    break;
            }
            onItemSelectedListener.OnItemSelected(currentSortType);
        }
    }
    //interface
    public interface OnItemSelectedListener {
        void OnItemSelected(FlightSortEnum sortType);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        onItemSelectedListener=listener;
    }
    static class ViewHolder {
        TextView text;
        RadioButton radio;
        View content;
    }
}
