/*
 * Feeds a spinner from a list of MyListItem, each row showing only the item's name in the textview
 * of user_address_item. The count, the items and the positions all come straight from the list
 * given to the constructor, which is kept by reference. Item ids equal positions.
 */
package com.mirero.android.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.MyListItem;

import java.util.List;

public class LabelAddressSpinnerAdapter extends BaseAdapter
{

        private Context context;

        private String label;

        private List<MyListItem> mList;

        public LabelAddressSpinnerAdapter(Context context, String label, List<MyListItem> list) {
                this.context = context;
                this.label = label;
                // A null label is stored as an empty string.
                if (this.label == null) {
                        this.label = "";
                }
                mList = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflator = LayoutInflater.from(context);
                // A new row is inflated on every call; convertView is not reused.
                convertView = inflator.inflate(R.layout.user_address_item, null);
                if (null != convertView) {
                        TextView tv = (TextView)convertView.findViewById(R.id.textview);
                        tv.setText(mList.get(position).name);
                }

                return convertView;
        }

        @Override
        public int getCount() {
                return mList.size();
        }

        @Override
        public Object getItem(int position) {
                return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
                // Ids are positions, so they change if the list is reordered.
                return position;
        }
}
