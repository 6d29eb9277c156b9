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
 * Sort menu of the hotel list searched by city (no distance sort there).
 * Row position i is HotelCiytSortEnum.values()[i]; a null current type checks no row.
 */
public class HotelSortCityTypeAdapter extends ArrayAdapter<String> {

	public enum HotelCiytSortEnum {
		sortByRecommend, sortByPriceAsce, sortByPriceDsce
	}

	public interface OnItemSelectedListener {
		void OnItemSelected(HotelCiytSortEnum sortType);
	}

	private static final String[] TITLES = {"推荐排序", "价格从低到高", "价格从高到低"};
	private Context context;
	private HotelCiytSortEnum currentSortType;
	private OnItemSelectedListener onItemSelectedListener;

	public HotelSortCityTypeAdapter(Context context, HotelCiytSortEnum currentSortType) {
		super(context, 0, TITLES);
		this.context = context;
		this.currentSortType = currentSortType;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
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
		holder.radio.setChecked(currentSortType != null && currentSortType.ordinal() == position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onItemSelectedListener != null) {
					currentSortType = HotelCiytSortEnum.values()[position];
					notifyDataSetChanged();
					onItemSelectedListener.OnItemSelected(currentSortType);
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
