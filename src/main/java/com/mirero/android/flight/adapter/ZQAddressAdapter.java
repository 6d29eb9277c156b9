/*
 * RecyclerView adapter for delivery addresses, showing each entry's phone number and a formatted
 * address line and passing the tapped ZQAddressModel to OnEditDoneListener. The formatted address
 * is built once by StringUtils.getDeliveryAddress and cached on the model. A ripple effect is
 * applied to the row's address layout on every bind.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.flight.ZQAddressModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MaterialRippleLayout;

import java.util.ArrayList;

public class ZQAddressAdapter extends RecyclerView.Adapter<ZQAddressAdapter.ViewHolder> {
    Context context;
    OnEditDoneListener onEditDoneListener;
    /**
     * Held by reference, not copied, and it must be non-null because getItemCount calls size on
     * it.
     */
    ArrayList<ZQAddressModel> data;
    int padding;

    public ZQAddressAdapter(Context context,ArrayList<ZQAddressModel> data) {
        this.context = context;
        this.data=data;
        padding = this.context.getResources().getDimensionPixelSize(R.dimen.default_margin);
    }

    /**
     * Replaces the held list with the given one instead of appending to it, and does not notify
     * the RecyclerView.
     */
    public void addAll(ArrayList<ZQAddressModel> data) {
        this.data = data;
    }

    @Override
    public ZQAddressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.delivery_address_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ZQAddressModel model = data.get(position);
        // The tips view is hidden on every row.
        viewHolder.tips.setVisibility(View.GONE);
        // The listener captures the final model for this bind, so a tap reports the address bound
        // at that moment; taps do nothing until a listener is set.
        viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onEditDoneListener!= null) {
                    onEditDoneListener.onEditDone(model);
                }
            }
        });

        // Builds the display address only when the cached string is empty, then stores it on the
        // model for later binds.
        if (StringUtils.isEmpty(model.addressString)) {
            model.addressString = StringUtils.getDeliveryAddress(context, model);
        }
        // A null phone shows as empty text instead of "null".
        viewHolder.text.setText(model.Phone != null?model.Phone:"");
        viewHolder.text1.setText(model.addressString);

        // Gray ripple drawn over the address layout, with alpha 0.8, hover enabled, duration 280
        // and fade duration 100.
        MaterialRippleLayout.on(viewHolder.addressLayout)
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


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        TextView text1;
        View addressLayout;
        View tips;

        public ViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.text);
            text1 = (TextView) view.findViewById(R.id.text1);
            addressLayout = view.findViewById(R.id.address1_nodata_layout);
            tips = view.findViewById(R.id.tips);
        }
    }

    //interface
    public interface OnEditDoneListener {
        void onEditDone(ZQAddressModel model);
    }

    public void setOnEditDoneListener(OnEditDoneListener listener){
        onEditDoneListener=listener;
    }
}
