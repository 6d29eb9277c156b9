/*
 * Shows delivery addresses in a swipeable list for UserDeliveryAddressActivity and deletes one
 * after the user confirms. generateView builds a row, tags its delete button with the row position
 * and makes this adapter its click listener; fillValues refreshes that tag and fills the texts
 * from data. A click reads the tag, opens a confirmation dialog, and its positive button sends a
 * DeleteDeliverRequest; on success the entry is removed from data and the list is redrawn. setData
 * must be called before rows can be filled, since getCount reports zero while data is null.
 */
package com.mirero.android.user.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mirero.android.R;
import com.mirero.android.business.account.DeleteDeliverRequest;
import com.mirero.android.business.account.DeleteDeliverResponse;
import com.mirero.android.business.flight.DeliveryAddressModel;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.UserDeliveryAddressActivity;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.viewAnimator.Techniques;
import com.mirero.android.widget.viewAnimator.YoYo;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseSwipeAdapter implements View.OnClickListener {
    UserDeliveryAddressActivity activity;
    /**
     * Holds the caller's list by reference, so the removal in onSuccess also shrinks the list the
     * caller passed to setData.
     */
    ArrayList<DeliveryAddressModel> data;

    public UserAddressAdapter(UserDeliveryAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Null-safe so the list can be attached before setData; with zero rows, fillValues and its
        // data.get are never reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same id lets the swipe library and generateView find the SwipeLayout in each row.
        return R.id.swipe;
    }

    @Override
    public Object getItem(int position) {
        // Rows read data directly, so getItem is null and getItemId is 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        // Inflated without a parent, using the application context.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.user_address_listitem, null);
        SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(position));
        View btn = view.findViewById(R.id.delete_btn);
        // onClick turns this tag back into the position of the address to delete.
        btn.setTag(position);
        btn.setOnClickListener(this);
        // Added once per generated view: each time the row opens, the trash icon plays a 500 ms
        // Tada after a 100 ms delay.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        return view;
    }

    @Override
    public void fillValues(int position, View view) {
        // recycled views keep the tag set in generateView, so refresh it here
        view.findViewById(R.id.delete_btn).setTag(position);
        TextView address_name =  ((TextView) view.findViewById(R.id.address_name));
        TextView address_province = ((TextView) view.findViewById(R.id.address_province));
        TextView address_canton = ((TextView) view.findViewById(R.id.address_canton));
        DeliveryAddressModel model = data.get(position);
        address_name.setText(model.receiver);
        // Province and canton names are joined with no separator.
        address_province.setText(model.provinceName + model.cantonName);
        address_canton.setText(model.address);

    }

    @Override
    public void onClick(View view) {
        // The tag is always the Integer set in generateView or fillValues.
        int position = (Integer)view.getTag();
        showConfirmDialog(position);
    }

    public ArrayList<DeliveryAddressModel> getData() {
        return data;
    }

    public void setData(ArrayList<DeliveryAddressModel> data) {
        this.data = data;
    }

    /**
     * Shows a progress dialog, sends the id of the address at position, and closes the dialog on
     * either outcome; position is the value captured when the dialog was confirmed and is read
     * again in onSuccess.
     */
    private void  deleteMemberDelivery(final  int position) {
        final ProgressPopDialog dialog = new ProgressPopDialog();
        dialog.setMessage(activity.getString(R.string.send_delete));
        dialog.show(activity.getFragmentManager(), "");
        DeleteDeliverRequest request = new DeleteDeliverRequest();
        request.AddID = data.get(position).id;
        HttpClient.getInstance().sendRequest(activity, request, new ResponseCallback<DeleteDeliverResponse>() {
            @Override
            public void onFailure(int code, String msg) {
                dialog.dismiss();
                // Falls back to a local failure message when the server gives none.
                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.delete_failed);
                }
                ViewHelper.showToast(activity.getApplicationContext(),msg,Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(DeleteDeliverResponse response) {
                dialog.dismiss();
                // Removes the first element equal to the one now at position.
                data.remove(data.get(position));
                notifyDataSetChanged();
                ViewHelper.showToast(activity.getApplicationContext(),R.string.delete_success,Toast.LENGTH_SHORT);
            }
        });
    }

    private void showConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.del_sure);
        builder.setTitle(R.string.hint);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteMemberDelivery(position);
            }
        });
        // A null listener makes the cancel button only close the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }
}
