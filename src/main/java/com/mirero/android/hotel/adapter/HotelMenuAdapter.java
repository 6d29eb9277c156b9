package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.widget.RadioButton;

/**
 * A one-choice menu of the hotel list, a radio row per title: row position i is values[i]; a null
 * current value checks no row. A tap checks its row and tells the listener, when one is set.
 */
public abstract class HotelMenuAdapter<E extends Enum<E>> extends ArrayAdapter<String> {

	/** What each menu's OnItemSelectedListener is. */
	public interface Listener<E> {
		void OnItemSelected(E value);
	}

	private Context context;
	private E[] values;
	private E current;
	private Listener<E> onItemSelectedListener;

	HotelMenuAdapter(Context context, String[] titles, E[] values, E current) {
		super(context, 0, titles);
		this.context = context;
		this.values = values;
		this.current = current;
	}

	public void setOnItemSelectedListener(Listener<E> listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_menu_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(getItem(position));
		holder.radio.setChecked(current != null && current.ordinal() == position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemSelectedListener != null) {
					current = values[position];
					notifyDataSetChanged();
					onItemSelectedListener.OnItemSelected(current);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView text;
		RadioButton radio;
	}
}
