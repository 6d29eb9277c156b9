/*
 * Lists people with their name and one travel policy description, chosen by the selectType given
 * to the constructor: 0 for flight, 1 for hotel, any other value for train. Rows reuse a view
 * holder stored as the view's tag, and items are kept in ArrayAdapter's own storage.
 */
package com.mirero.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;

public class ExecutorAdapter extends ArrayAdapter<PersonModel> {
  private Context context;
  private int selectType = 0;

  public ExecutorAdapter(Context context, int selectType) {
    super(context, 0);
    this.context = context;
    this.selectType = selectType;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.executor_item, null);
      holder = new ViewHolder();
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.policy = (TextView) convertView.findViewById(R.id.policy);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    PersonModel model = getItem(position);

    holder.name.setText(model.userName);
    // Descriptions are shown as stored on the model, and nothing is computed here; for example,
    // selectType 2 or -1 both show trainPolicyDesc.
    if (selectType == 0) {
      holder.policy.setText(model.flightPolicyDesc);
    } else if (selectType == 1) {
      holder.policy.setText(model.hotelPolicyDesc);
    } else {
      holder.policy.setText(model.trainPolicyDesc);
    }
    return convertView;
  }


  static class ViewHolder {
    TextView name;

    TextView policy;
  }
}
