/*
 * Shows search suggestions in a RecyclerView, each row being a hotel or a named place from
 * GetBusinessAndDistinctList. Callers fill the data with addAll and empty it with clearData.
 * Neither method notifies the RecyclerView, so the caller must call a notify method afterwards. A
 * tap on a row's container passes the bound model to the registered OnEditDoneListener, if one is
 * set.
 */
package com.mirero.android.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;

import java.util.ArrayList;

public class QuerySuggestionsAdapter extends
		RecyclerView.Adapter<QuerySuggestionsAdapter.ViewHolder> {
	/**
	 * The adapter owns this list; getData hands out the same instance.
	 */
	ArrayList<GetBusinessAndDistinctList> data = new ArrayList<>();
	Context context;
	/**
	 * May stay null; clicks are then ignored.
	 */
	OnEditDoneListener onEditDoneListener;

	public interface OnEditDoneListener {
		void onEditDone(GetBusinessAndDistinctList hotelOrDistinct);
	}

	public QuerySuggestionsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with a null root, so the row's root layout params are not applied.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.hotel_search_list_item, null);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final GetBusinessAndDistinctList model = data.get(position);
		// A non-null hotel selects the hotel name with the city icon; otherwise the entry's own
		// name is shown with the marker icon.
		if (model.hotel != null) {
			holder.text1.setText(model.hotel.hotelName);
			holder.text1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_city, 0, 0, 0);
		} else {
			holder.text1.setText(model.name);
			holder.text1.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_marker_grag2, 0, 0, 0);
		}
		// The tag holds the model for this position, so the click reads the entry bound most
		// recently.
		holder.layoutContainer.setTag(model);
		holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBusinessAndDistinctList model = (GetBusinessAndDistinctList) v
						.getTag();
				if (onEditDoneListener != null) {
					onEditDoneListener.onEditDone(model);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	public void addAll(ArrayList<GetBusinessAndDistinctList> otherData) {
		// Appends to the current entries without clearing them first.
		this.data.addAll(otherData);
	}

	public void clearData() {
		data.clear();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		TextView text1;
		View layoutContainer;

		public ViewHolder(View itemView) {
			super(itemView);
			text1 = (TextView) itemView.findViewById(R.id.text1);
			layoutContainer= itemView.findViewById(R.id.layout_container);
		}
	}

	public ArrayList<GetBusinessAndDistinctList> getData() {
		// Returns the live list, so changes made through it alter what the adapter shows.
		return data;
	}

	public void setOnEditDoneListener(OnEditDoneListener onEditDoneListener) {
		this.onEditDoneListener = onEditDoneListener;
	}
}
