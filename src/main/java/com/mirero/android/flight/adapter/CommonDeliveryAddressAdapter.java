/*
 * Shows a member's saved delivery addresses in a RecyclerView, where each row is a swipe layout
 * that reveals a delete button. Binding fills in the receiver, the phone and a formatted address,
 * and a tap on the address area hands the model to the OnEditDoneListener. Delete goes through a
 * confirm dialog. deleteMemberDelivery then sends a DeleteDeliverRequest and, on success, removes
 * the model from the shared list and redraws all rows. The three-argument constructor is the one
 * that sets activity, which the dialogs and the request need. The one-argument form leaves data
 * null, so addAll must supply a list before getItemCount runs.
 */
package com.mirero.android.flight.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.mirero.android.R;
import com.mirero.android.business.account.DeleteDeliverRequest;
import com.mirero.android.business.account.DeleteDeliverResponse;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.viewAnimator.Techniques;
import com.mirero.android.widget.viewAnimator.YoYo;

import java.util.ArrayList;

/**
 * 常用地址 RecyclerView适配器
 */
public class CommonDeliveryAddressAdapter extends RecyclerView.Adapter<CommonDeliveryAddressAdapter.ViewHolder> {

    Context context;
    ArrayList<CommonDeliveryAddressModel> data;
    int padding;
    OnEditDoneListener onEditDoneListener;
    Activity activity;
    SwipeLayout swipe;
    public CommonDeliveryAddressAdapter(Context context) {
        this.context = context;
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
    }

    public CommonDeliveryAddressAdapter(Context context, Activity activity, ArrayList<CommonDeliveryAddressModel> data) {
        this.context = context;
        this.activity = activity;
        this.data = data;
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
    }

    /**
     * Swaps the list reference rather than appending, and sends no change notice, so the caller
     * has to call notifyDataSetChanged. The adapter then shares the caller's list, and a
     * successful delete removes the entry from that same list.
     */
    public void addAll(ArrayList<CommonDeliveryAddressModel> data) {
        this.data = data;
    }

    /**
     * Inflates the row and attaches a swipe listener that plays a Tada animation on the trash icon
     * each time the row opens. It also looks up the delete button, which the ViewHolder
     * constructor does not do.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        swipe = holder.swipeLayout;
        holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
            }
        });
        holder.deleteBtn = convertView.findViewById(R.id.delete_btn);

        //ViewHolder用setTag存储在View中
        convertView.setTag(holder);
        return holder;
    }

    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the first row shows the tips view; the else branch is needed because a recycled
        // holder may still have it visible from position 0.
        if (position == 0) {
            holder.tips.setVisibility(View.VISIBLE);
        } else {
            holder.tips.setVisibility(View.GONE);
        }

        final CommonDeliveryAddressModel model = data.get(position);
        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int position = (int) v.getTag();
                ConfirmDialogFragment fragment = new ConfirmDialogFragment();
                fragment.setText(activity.getString(R.string.del_sure));
                fragment.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
                    @Override
                    public void onConfirmed() {
                        // The index is looked up again at confirm time instead of reusing the
                        // bound position, because rows removed since binding shift positions. A
                        // negative result means the model is already gone, and nothing is sent.
                        int index = data.indexOf(model);
                        if (index >= 0) {
                            deleteMemberDelivery(index);
                        }
                        // The row is closed whether or not a request was sent; the list redraw
                        // comes later, from the request callback.
                        holder.swipeLayout.close();
                    }
                });
                fragment.show(activity.getFragmentManager(), "");
            }
        });


        // 设置详细地址
        if (StringUtils.isEmpty(model.addressString)) {
            // The formatted address is cached on the model, so StringUtils.getDeliveryAddress runs
            // only when a model with an empty addressString is bound.
            model.addressString = StringUtils.getDeliveryAddress(context, model);
        }
        // A null mobile is shown as an empty string, which leaves the receiver followed by a
        // single space.
        holder.text.setText(model.receiver + " " + (model.mobile != null ? model.mobile : ""));
        holder.text1.setText(model.addressString);
        holder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnEditDoneListener has supplied a listener.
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

    public void setOnEditDoneListener(OnEditDoneListener onEditDoneListener) {
        this.onEditDoneListener = onEditDoneListener;
    }

    /**
     * Holds the row's views; deleteBtn is filled in by onCreateViewHolder rather than by this
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text, text1;
        View addressLayout;
        SwipeLayout swipeLayout;
        View tips;
        View deleteBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            addressLayout= itemView.findViewById(R.id.address_layout);
            tips=itemView.findViewById(R.id.tips);
        }
    }



    public interface OnEditDoneListener {
        void onEditDone(CommonDeliveryAddressModel model);
    }

    /**
     * Shows a progress dialog, sends the delete keyed by the model's addId, and dismisses the
     * dialog in both callbacks. The model is captured before sending, so onSuccess removes that
     * object even if the list changed during the request. It then redraws every row. On failure,
     * an empty server message is replaced by the delete_failed string.
     */
    private void deleteMemberDelivery(final int position) {
        final CommonDeliveryAddressModel model = data.get(position);

        final ProgressPopDialog dialog = new ProgressPopDialog();
        dialog.setMessage(activity.getString(R.string.send_delete));
        dialog.show(activity.getFragmentManager(), "");

        DeleteDeliverRequest request = new DeleteDeliverRequest();
        request.AddID = model.addId;
        HttpClient.getInstance().sendRequest(activity, request, new ResponseCallback<DeleteDeliverResponse>() {
            @Override
            public void onFailure(int responseCode, String errMsg) {
                dialog.dismiss();
                if (StringUtils.isEmpty(errMsg)) {
                    errMsg = activity.getString(R.string.delete_failed);
                }
                ViewHelper.showToast(activity.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(DeleteDeliverResponse deleteDeliverResponse) {
                dialog.dismiss();
                data.remove(model);
                notifyDataSetChanged();
                ViewHelper.showToast(activity.getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT);
            }
        });
    }


}
