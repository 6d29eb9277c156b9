/*
 * Lists contacts in rows whose delete button is uncovered by swiping. onBindViewHolder fills each
 * row, tags the delete button with its position and writes that position into the model's index. A
 * delete tap opens a confirmation dialog whose positive button calls the activity's
 * deleteUserContact, while tapping the row container passes the model to OnEditDoneListener.
 * setData must be called before the list is laid out, because getItemCount reads data.size() with
 * no null check.
 */
package com.mirero.android.user.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.user.UserContactActivity;
import com.mirero.android.widget.viewAnimator.Techniques;
import com.mirero.android.widget.viewAnimator.YoYo;

import java.util.ArrayList;

public class UserContactAdapter extends RecyclerView.Adapter<UserContactAdapter.ViewHolder> implements View.OnClickListener {

    private UserContactActivity activity;
    /**
     * Held by reference from setData.
     */
    private ArrayList<ContactModel> data;
    OnEditDoneListener onEditDoneListener;

    public UserContactAdapter(UserContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the delete button is routed here; row taps have their own listener.
            case R.id.delete_btn:
                int position = (Integer) view.getTag();
                showConfirmDialog(position);
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView mobile;
        TextView email;
        SwipeLayout swipeLayout;
        View btn;
        View layoutContainer;
        View tips;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.contact_textview);
            mobile = (TextView) itemView.findViewById(R.id.contact_telephone);
            email = (TextView)itemView.findViewById(R.id.contact_email);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            btn = itemView.findViewById(R.id.delete_btn);
            layoutContainer = itemView.findViewById(R.id.layout_container);
            tips = itemView.findViewById(R.id.tips);
        }
    }

    public ArrayList<ContactModel> getData() {
        return data;
    }

    public void setData(ArrayList<ContactModel> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.user_contact_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Added once per holder, so the trash icon plays its 500 ms Tada, after a 100 ms delay,
        // each time a row opens.
        viewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Both branches are needed because holders are reused, so a recycled first row would
        // otherwise keep its visible tips.
        if (position == 0)
            holder.tips.setVisibility(View.VISIBLE);
        else
            holder.tips.setVisibility(View.GONE);

        final ContactModel model = data.get(position);
        // Overwrites the shared model's index with its current position on every bind.
        model.index = position;
        holder.btn.setTag(position);
        holder.btn.setOnClickListener(this);
        String s = model.userName;
        holder.name.setText(s);
        holder.mobile.setText(model.mobilephone);
        holder.email.setText(model.email);
        // A new listener per bind captures this row's model; the field is read at click time, so a
        // listener set after binding still receives the click.
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditDoneListener != null) {
                    onEditDoneListener.onEditDone(model);
                }
            }
        });
        // Checks the text actually shown, so a null email, which TextView shows as empty, is
        // hidden too.
        if(holder.email.getText().toString().equals("")) {
            holder.email.setVisibility(View.GONE);
        } else {
            holder.email.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids are simply row positions.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The position comes from the button tag at click time and is passed unchanged to the
     * activity, which performs the deletion.
     */
    private void showConfirmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.del_sure);
        builder.setTitle(R.string.hint);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.deleteUserContact(position);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    public interface OnEditDoneListener {
        void onEditDone(ContactModel model);
    }

    public void setOnEditDoneListener(OnEditDoneListener callBack) {
        onEditDoneListener = callBack;
    }
}
