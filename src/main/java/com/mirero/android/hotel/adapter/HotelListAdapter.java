/*
 * RecyclerView adapter for the hotel list, with an optional loading footer row. addAll appends a
 * batch and, if hasMoreItems is set at that time, adds a footer model whose isLoading is 1.
 * getItemViewType returns isLoading, so 1 selects the footer layout and any other value selects
 * the hotel row. Clicks on a hotel row's contact layout go to the registered
 * OnEditFinishedListener. removePosition, addAll and clearData only change the list and do not
 * notify the RecyclerView.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.ViewHolder> {

	Context context;
	boolean showDistance;

	ArrayList<HotelListModel> hotels = new ArrayList<HotelListModel>();
	
	/**
	 * Read only inside addAll, so it must be set before the batch it applies to is added.
	 */
	boolean hasMoreItems = false; 

	OnEditFinishedListener onEditFinishedListener;
	
	public HotelListAdapter(Context context) {
		this.context = context;
	}

	public void showDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}
	
	public void setHasMoreItems(boolean b) {
		hasMoreItems = b;
	}
	
	@Override
	public int getItemViewType(int position) {
		HotelListModel model = hotels.get(position);
		// The model's isLoading value is used directly as the view type: 1 means footer, and any
		// other value means a hotel row.
		return model.isLoading;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder;
		
		if (viewType == 1) {
			View convertView = LayoutInflater.from(context).inflate(R.layout.loading_footer_view, parent, false);
			holder = new ViewHolder(convertView);
			// The holder is also stored as the view's tag for code that reads it from the view.
			convertView.setTag(holder);
		} else {
			View convertView = LayoutInflater.from(context).inflate(R.layout.hotel_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Footer rows bind nothing; their layout is shown as inflated.
		if (getItemViewType(position) != 1) {
			final HotelListModel model = hotels.get(position);
			// The image is loaded only when a URL is present, with place_holder used while loading
			// and on error.
			if (!StringUtils.isEmpty(model.img)) {
				Picasso.with(context).load(model.img).placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(holder.mHotelImage);
			}
			holder.mHotelName.setText(model.hotelName);
			holder.mAddress.setText(model.starRatedName);

			String bStr = "";

			// The score is skipped when empty or "-"; otherwise the comment_good text is appended
			// to it.
			if (!StringUtils.isEmpty(model.score) && !"-".equals(model.score)) {
				bStr += model.score + context.getString(R.string.comment_good);
			}

			// The distance follows after two spaces, only when enabled through showDistance and
			// present on the model.
			if (showDistance && model.distance != null ) {
				bStr += "  " + model.distance;
			}
			
			holder.mRate.setText(bStr);
			// The price is truncated by the int cast, e.g. 299.9 becomes the sign followed by 299.
			String s = "\uffe5" + ((int)model.lowestPrice);

			SpannableString ss = new SpannableString(s);
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);  
			// Only the first character, the currency sign, gets the 14dp size; the digits keep the
			// view's text size.
			ss.setSpan(ass, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mPrice.setText(ss);
			
			holder.contactLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is checked at click time, so it may be set after binding.
					if (onEditFinishedListener!=null) 
						onEditFinishedListener.setOnEditFinished(model);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return hotels.size();
	}

	public void removePosition(int position) {
		// Used to drop an item, e.g. the loading footer, by index.
		hotels.remove(position);
	}

	public void addAll(ArrayList<HotelListModel> data) {
		// E.g. with hasMoreItems true, adding 10 hotels to an empty list gives 11 items, the last
		// one a footer.
		this.hotels.addAll(data);
		if (hasMoreItems) {
			HotelListModel footer = new HotelListModel();
			footer.isLoading = 1;
			hotels.add(footer);
		}
	}

	public void clearData() {
		hotels.clear();
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mHotelImage;
		TextView mHotelName;
		TextView mAddress;
		TextView mRate;
		TextView mPrice;
		View contactLayout;

		public ViewHolder(View convertView) {
			super(convertView);
			mHotelImage = (ImageView)convertView.findViewById(R.id.image);
			mHotelName = (TextView)convertView.findViewById(R.id.hotel_name);
			mAddress = (TextView)convertView.findViewById(R.id.canton);
			mRate = (TextView)convertView.findViewById(R.id.rate);
			mPrice = (TextView)convertView.findViewById(R.id.price);
			contactLayout = convertView.findViewById(R.id.contact_item_layout);
		}
	}

	public HotelListModel getItem(int position) {
		return hotels.get(position);
	}


	public interface OnEditFinishedListener {
		public void setOnEditFinished(HotelListModel model);
	}
	public void setOnEditFinishedListener(OnEditFinishedListener callBack){   
		this.onEditFinishedListener = callBack;
	}
}
