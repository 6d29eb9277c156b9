/*
 * Lists corporate delivery addresses in a RecyclerView using the delivery_address_item row layout,
 * with no swipe or delete handling. Each bind fills in the recipient name and mobile, caches a
 * formatted address on the model, and wraps the address area in a ripple; tapping that area hands
 * the model to the OnEditDoneListener. The constructor keeps the caller's list itself, and addAll
 * swaps that reference without notifying the RecyclerView.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.CorpAddressModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MaterialRippleLayout;

import java.util.ArrayList;

/**
 *  收件人地址列表适配器
 */
public class DeliveryAddressAdapter extends RecyclerView.Adapter<DeliveryAddressAdapter.ViewHolder> {

    Context context;
    ArrayList<CorpAddressModel> data;
    int padding;
    OnEditDoneListener onEditDoneListener;
    public DeliveryAddressAdapter(Context context, ArrayList<CorpAddressModel> data) {
        this.context = context;
        this.data = data;
        padding = context.getResources().getDimensionPixelSize(R.dimen.default_margin);
    }

    /**
     * Replaces the list reference only; notifyDataSetChanged is needed afterwards for the rows to
     * change.
     */
    public void addAll(ArrayList<CorpAddressModel> data) {
        this.data = data;
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_item, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        //ViewHolder用setTag存储在View中
        convertView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CorpAddressModel model = data.get(position);
        // The tips view is hidden for every row here, unlike the member address list, where the
        // first row shows it.
        holder.tips.setVisibility(View.GONE);
        holder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until setOnEditDoneListener has been called.
                if (onEditDoneListener != null) {
                    onEditDoneListener.onEditDone(model);
                }
            }
        });
        // 设置详细地址
        if (StringUtils.isEmpty(model.addressString)) {
            // The result is stored back on the model, so the address is formatted only while
            // addressString is still empty.
            model.addressString = StringUtils.getDeliveryAddress(context, model);
        }

        holder.text1.setText(model.addressString);
        // A null Mobile becomes an empty string, leaving the name followed by one space.
        holder.text.setText(model.RecipientName + " " + (model.Mobile != null ? model.Mobile : ""));
        // Wraps addressLayout in a ripple of the gray resource color at 0.8 alpha, drawn over the
        // content and on hover, with duration 280 and fade duration 100.
        MaterialRippleLayout.on(holder.addressLayout)
                .rippleColor(context.getResources().getColor(R.color.gray))
                .rippleAlpha(0.8f)
                .rippleHover(true)
                .rippleOverlay(true)
                .rippleDuration(280)
                .rippleFadeDuration(100)
                .create();
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnEditDoneListener(OnEditDoneListener onEditDoneListener) {
        this.onEditDoneListener = onEditDoneListener;
    }

    /**
     * addressLayout is the view with id address1_nodata_layout; it is both the tap target and the
     * view that gets the ripple.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text, text1;
        View addressLayout;
        View tips;
        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            addressLayout= itemView.findViewById(R.id.address1_nodata_layout);
            tips=itemView.findViewById(R.id.tips);

        }
    }

    public interface OnEditDoneListener {
        void onEditDone(CorpAddressModel model);
    }

}
