/*
 * Lists contact rows for a flight booking, each with a checkbox, and keeps the ticked contacts in
 * selectedContacts. getView builds each row and reads the selection through
 * checkContactIsSelected. The checkbox listener toggles membership with hasContained, removePerson
 * and add, so the list decides the tick, not the box's own state. hasContained, removePerson and
 * checkContactIsSelected share one matching rule: the same object, or an equal non-empty uId.
 * checkValue checks the username, userPhone and userEmail fields in a fixed order and reports only
 * the first failure.
 */
package com.mirero.android.flight.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class FlightContactAdapter extends ArrayAdapter<ContactModel> {

    Activity activity;
    /**
     * Public, and also returned by getSelectedContacts; setSelectedContacts refills this same
     * instance, so anyone holding the reference keeps seeing the current selection.
     */
    public ArrayList<ContactModel> selectedContacts;
    int padding;
    EditText username, userPhone, userEmail;

    static class ViewHolder {
        View tips;
        CheckBox mCheckBox;
        TextView name;
        TextView phone;
        TextView email;
    }

    public FlightContactAdapter(Activity activity) {
        super(activity.getApplicationContext(), 0);

        this.activity = activity;
        // Left padding applied to the name, phone and email texts of every row.
        this.padding = activity.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.default_margin);

        selectedContacts = new ArrayList<ContactModel>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no view state
        // carries over between rows; that is why hiding the email below needs no matching VISIBLE
        // branch.
        convertView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.flight_contact_item, parent, false);
        if (convertView != null) {
            ViewHolder holder = new ViewHolder();
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.phone = (TextView) convertView.findViewById(R.id.contact_phone);
            holder.email = (TextView) convertView.findViewById(R.id.contact_email);
            holder.tips = convertView.findViewById(R.id.tips);

            holder.name.setTextColor(0xff333333);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setPadding(padding, 0, 0, 0);
            holder.name.setGravity(Gravity.CENTER_VERTICAL);

            holder.phone.setTextColor(0xff333333);
            holder.phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.phone.setPadding(padding, 0, 0, 0);
            holder.phone.setGravity(Gravity.CENTER_VERTICAL);

            holder.email.setTextColor(0xff333333);
            holder.email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.email.setPadding(padding, 0, 0, 0);
            holder.email.setGravity(Gravity.CENTER_VERTICAL);
            final ContactModel model = getItem(position);
            // Only the first row shows the tips view.
            if (position == 0) {
                holder.tips.setVisibility(View.VISIBLE);
            } else {
                holder.tips.setVisibility(View.GONE);
            }

            if (checkContactIsSelected(model)) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }
            holder.name.setText(model.userName);

            holder.phone.setText(model.mobilephone);
            holder.email.setText(model.email);
            // An empty email hides its line; a null email also leaves the TextView empty, so it is
            // hidden too.
            if(holder.email.getText().toString().equals("")){
                holder.email.setVisibility(View.GONE);
            }
            holder.mCheckBox.setTag(position);
            final ViewHolder fv=holder;
            fv.mCheckBox.setOncheckListener(new com.gc.materialdesign.views.CheckBox.OnCheckListener() {
                @Override
                public void onCheck(boolean b) {
                    if (hasContained(model)) {
                        removePerson(model);
                        fv.mCheckBox.setChecked(false);
                    }else{
                        selectedContacts.add(model);
                        fv.mCheckBox.setChecked(true);
                    }
                }
            });
        }
        return convertView;
    }

    public ArrayList<ContactModel> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Copies into the existing list instead of swapping the reference; null is ignored and leaves
     * the selection as it was.
     */
    public void setSelectedContacts(ArrayList<ContactModel> selectedContacts) {
        if (selectedContacts != null) {
            this.selectedContacts.clear();
            this.selectedContacts.addAll(selectedContacts);
        }
    }

    /**
     * Returns true when no character of the name is in the special set, so true means the name is
     * acceptable; an empty name returns true.
     */
    private boolean checkSpeical(String name) {
        for (int i =0 ; i < name.length(); i++){
            String c = String.valueOf(name.charAt(i));
            if (isCheckSpeicalSucess(c)){
                return false;
            }
        }
        return true;
    }

    private boolean isCheckSpeicalSucess(String str){
        String reg = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        // matches needs the whole string to match, so this is true only for a one-character string
        // from the bracketed set, which holds ASCII and full-width punctuation.
        return str.matches(reg);
    }

    /**
     * Checks run in order and stop at the first failure, whose field gets the error: empty name,
     * empty phone, bad phone format, a non-empty but bad email, then special characters in the
     * name. An empty email passes. The emptiness checks use trimmed text, while the phone format
     * check gets the raw text.
     */
    public boolean checkValue() {
        boolean ret = true;
        if (username.getText().toString().trim().equals("")) {
            username.setError(activity.getApplication().getString(R.string.input_name));
            ret = false;
        } else if (userPhone.getText().toString().trim().equals("")) {
            userPhone.setError(activity.getApplication().getString(R.string.input_phone));
            ret = false;
        } else if (!StringUtils.isPhone(userPhone.getText().toString())) {
            userPhone.setError(activity.getApplication().getString(R.string.input_phone_error));
            ret = false;
        } else if ((!userEmail.getText().toString().equals("")) && (!StringUtils.isEmail(userEmail
                .getText().toString()))) {
            userEmail.setError(activity.getApplication().getString(R.string.input_email_error));
            ret = false;
        } else if (!checkSpeical(username.getText().toString().trim())) {//特殊字符验证
            // Only this branch also moves focus to the failing field.
            username.setError("姓名中不能包含特殊字符");
            username.requestFocus();
            ret = false;
        }
        return ret;
    }

    /**
     * A selected entry with an empty uId matches only the same model object.
     */
    public boolean hasContained(ContactModel model) {
        boolean hasContained = false;
        for (ContactModel contactModel : selectedContacts) {
            if (contactModel == model || (!StringUtils.isEmpty(contactModel.uId) && contactModel.uId.equals(model.uId))) {
                hasContained = true;
                break;
            }
        }
        return hasContained;
    }

    public void removePerson(ContactModel model) {
        int index = -1;
        for (int i = 0; i < selectedContacts.size(); i++) {
            ContactModel contactModel = selectedContacts.get(i);
            // Removes only the first match; with no match the list is left untouched.
            if (contactModel == model || (!StringUtils.isEmpty(contactModel.uId) && contactModel.uId.equals(model.uId))) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            selectedContacts.remove(index);
        }
    }

    /**
     * Same matching rule as hasContained; getView uses it to set each row's initial tick.
     */
    public boolean checkContactIsSelected(ContactModel contactModel) {
        boolean hasContained = false;
        for (ContactModel temp : selectedContacts) {
            if (temp == contactModel || (!StringUtils.isEmpty(temp.uId) && temp.uId.equals(contactModel.uId))) {
                hasContained = true;
                break;
            }
        }
        return hasContained;
    }
}
