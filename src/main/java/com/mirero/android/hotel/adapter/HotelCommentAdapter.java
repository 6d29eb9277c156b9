/*
 * Renders hotel comments as rows with a rating label, a relative creation time and the comment
 * text. Rows reuse their views through a ViewHolder stored in the view tag. The date string is
 * parsed with DateUtils and formatted by one PrettyTime instance that all rows share.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelCommentListModel;
import com.mirero.android.utils.DateUtils;

import org.ocpsoft.prettytime.PrettyTime;

public class HotelCommentAdapter extends ArrayAdapter<HotelCommentListModel> {

	Context context;
	/**
	 * Shared across all rows; PrettyTime formats a date relative to the current time.
	 */
	PrettyTime p = new PrettyTime();

	public HotelCommentAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hotel_comment_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.overall_rating);
			holder.date = (TextView)convertView.findViewById(R.id.comment_date);
			holder.content = (TextView)convertView.findViewById(R.id.comment_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		HotelCommentListModel model = getItem(position);

		// Ratings 1 to 3 map to good, general and bad. Any other value clears the label, so a recycled
		// row does not keep its earlier label.
		switch(model.overallRating) {
		case 1: holder.title.setText(R.string.comment_good); break;
		case 2: holder.title.setText(R.string.comment_general); break;
		case 3: holder.title.setText(R.string.comment_bad); break;
		default: holder.title.setText(""); break;
		}
		
		// Converts createDate to a relative phrase, then strips every space from it, e.g. "3 days
		// ago" becomes "3daysago".
		String dateStr = p.format(DateUtils.dateFromString(model.createDate));
		holder.date.setText(dateStr.replaceAll(" ", ""));
		holder.content.setText(model.content);
		return convertView;
	}

	static class ViewHolder {
		TextView title, date, content;
	}
}
