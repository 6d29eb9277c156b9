/*
 * Lists business entries for a picker, each row showing the name and a check image when its id
 * equals selectId. Items are kept in ArrayAdapter's own storage, and rows are built in getView
 * rather than from a resource id. setSelectId only changes which row is marked and does not
 * refresh the list by itself.
 */
package com.mirero.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;

import java.util.ArrayList;

public class BusinessListAdapter extends ArrayAdapter<GetBusinessAndDistinctList> {
  private Context context;
  private ArrayList<String> list;
  String selectId;

  public BusinessListAdapter(Context context, String selectId) {
    super(context, 0);
    this.context = context;
    this.selectId = selectId;
  }

  public void setSelectId(String selectId) {
    this.selectId = selectId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // This fresh holder is replaced by the tagged one whenever a row view is recycled.
    BusinessListAdapter.ViewHolder holder = new BusinessListAdapter.ViewHolder();
    if (convertView == null) {

      convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
      holder.textview = (TextView) convertView.findViewById(R.id.businessname);
      holder.checkBox = (ImageView) convertView.findViewById(R.id.check_box);
      convertView.setTag(holder);
    } else {
      holder = (BusinessListAdapter.ViewHolder) convertView.getTag();
    }

    GetBusinessAndDistinctList model = getItem(position);

    // A null selectId marks no row, because it is passed to equals as the argument.
    if (model.id.equals(selectId)) {
      holder.checkBox.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_done_blue));
    } else {
      // Recycled rows must have the check cleared explicitly, or a row that was once selected
      // would keep the image.
      holder.checkBox.setBackgroundColor(Color.TRANSPARENT);
    }


    holder.textview.setText(model.name);

    return convertView;
  }

  static class ViewHolder {
    TextView textview;
    ImageView checkBox;

  }
}
