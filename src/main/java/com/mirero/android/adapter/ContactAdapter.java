package com.mirero.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.business.account.ContactModel;
import com.mirero.android.utils.StringUtils;

/**
 * Single-choice contact list: name over phone and email; the list's item click picks a contact.
 * (flight/adapter/FlightContactAdapter is the multi-select, check-box variant and needs an
 * Activity, which these callers don't pass.)
 */
public class ContactAdapter extends ArrayAdapter<ContactModel> {

    public ContactAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ContactModel model = getItem(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        name.setText(model.userName);
        String text = model.mobilephone == null ? "" : model.mobilephone;
        if (!StringUtils.isEmpty(model.email)) {
            text += "  " + model.email;
        }
        detail.setText(text);
        return convertView;
    }
}
