/*
 * Binds hotel room offers to list rows. getView reuses rows through a ViewHolder kept in each
 * view's tag, then fills the name, bed, network and detail text. It picks the row background and
 * price style from the booking mode and the first price entry, and shows or hides a guarantee
 * marker. getRoomDetail and getSmokingStr build the one-line detail text from the room model. The
 * prepay flag passed to the constructor affects the background and marker choice for every row.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.utils.StringUtils;

public class HotelRoomAdapter extends ArrayAdapter<HotelRoomModel> {
    Context context;
    /**
     * Fixed for the adapter's life; when true, rows never get the grey background and never show
     * the guarantee marker.
     */
    boolean isPrepay;

    /**
     * @param isPrePay 是否是预付房
     */
    public HotelRoomAdapter(Context context, boolean isPrePay) {
        // Resource id 0 because getView inflates its own row layout rather than using
        // ArrayAdapter's default text view.
        super(context, 0);
        this.context = context;
        this.isPrepay = isPrePay;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused row already carries its ViewHolder in its tag, so the findViewById lookups run
        // once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.hotel_room_item, parent, false);
            holder = new ViewHolder();
            holder.roomName = (TextView) convertView.findViewById(R.id.room_name);
            holder.bedType = (TextView) convertView.findViewById(R.id.bed_type);
            holder.breakfast = (TextView) convertView.findViewById(R.id.breakfast);
            holder.wifi = (TextView) convertView.findViewById(R.id.wifi);
            holder.roomDetail = (TextView) convertView.findViewById(R.id.room_desc);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.guarantee = convertView.findViewById(R.id.guarantee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HotelRoomModel item = getItem(position);

        String roomName = item.roomName;
        // Expects pricePolicie on every item; the same object supplies guaranteeType and the price
        // list further down.
        String policyName = item.pricePolicie.policyName;
        if (StringUtils.isEmpty(policyName)) {
            holder.roomName.setText(roomName);
        } else {
            // Only the policy part gets the colour: for "Twin" and "Flex" the text is "Twin Flex",
            // and the span runs from index 5, after the space, to 9.
            String name = roomName + " " + policyName;
            SpannableString spannableString = new SpannableString(name);
            int color = context.getResources().getColor(R.color.blue);
            spannableString.setSpan(new ForegroundColorSpan(color), roomName.length() + 1,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.roomName.setText(spannableString);
        }

        holder.bedType.setText(item.bed);
        holder.wifi.setText(item.adslDesc);
        holder.roomDetail.setText(getRoomDetail(item));

        // Pay-at-hotel rows whose guaranteeType is anything other than 0 start out grey here.
        if (isPrepay || (item.pricePolicie.guaranteeType == 0)) {
            convertView.setBackgroundResource(R.drawable.selector_default);
        } else {
            convertView.setBackgroundColor(0xffdddddd);
        }

        // Only the first priceInfo entry is read, so the list must hold at least one element. A
        // positive roomState selects the no-room style.
        if (item.pricePolicie.priceInfo.get(0).roomState > 0) {
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.price.setTextColor(0xff999999);
            // The later call wins, so the no-room price text ends up grey at 16sp.
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            // Two lines: the currency sign with the sale price, then the localized no-room text.
            String price = "￥" + item.pricePolicie.priceInfo.get(0).salePrice +
                    "\n" + context.getString(R.string.hotel_no_room);
            SpannableString spannableString = new SpannableString(price);
            // The leading currency sign is shrunk to 12dp, because the size span's second argument
            // makes the unit density-independent.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The last two characters of the text, which belong to the no-room line, are also
            // shrunk to 12dp.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), spannableString.length() - 2,
                    spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(spannableString);
        } else {
            // Rooms with roomState 0 or below always get the default selector, which replaces the
            // grey set above. Grey therefore stays only on no-room, pay-at-hotel rows whose
            // guaranteeType is not 0.
            convertView.setBackgroundResource(R.drawable.selector_default);
            holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            holder.price.setTextColor(context.getResources().getColor(R.color.red));

            String price = "￥" + item.pricePolicie.priceInfo.get(0).salePrice;
            SpannableString spannableString = new SpannableString(price);
            // Only the currency sign is shrunk; the number keeps the 22sp size.
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.price.setText(spannableString);
        }

        // The marker appears only for guaranteeType exactly 1. Other non-zero types can still get
        // the grey background but never the marker.
        if (!isPrepay && (item.pricePolicie.guaranteeType == 1)) {
            holder.guarantee.setVisibility(View.VISIBLE);
        } else {
            holder.guarantee.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Joins add-bed text, bed width, area, smoking text and bathroom text, with one space between
     * each of the five slots. The spaces are appended even when a slot is empty, so the result
     * always holds at least four spaces. A null model gives an empty string.
     */
    private String getRoomDetail(HotelRoomModel roomModel) {
        if (roomModel == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        if (!StringUtils.isEmpty(roomModel.addBedDesc)) {
            sb.append(roomModel.addBedDesc);
        }

        sb.append(" ");

        if (!StringUtils.isEmpty(roomModel.bedWidth)) {
            // The resource string serves as a format pattern with the width as its only argument;
            // the area below is formatted the same way.
            sb.append(String.format(context.getResources().getString(R.string.hotel_bed_width),
                    roomModel.bedWidth));
        }

        sb.append(" ");

        if (!StringUtils.isEmpty(roomModel.area)) {
            sb.append(String.format(context.getResources().getString(R.string.hotel_room_size),
                    roomModel.area));
        }

        sb.append(" ");

        sb.append(getSmokingStr(roomModel.noSmoking));

        sb.append(" ");

        if (!StringUtils.isEmpty(roomModel.ownBathDesc)) {
            sb.append(roomModel.ownBathDesc);
        }

        return sb.toString();
    }

    /**
     * Maps smoking codes 0 to 3 to their resource strings. Any other code gives an empty string,
     * which leaves only the surrounding spaces in the detail text.
     */
    private String getSmokingStr(int smoking) {
        String smokingStr;

        switch (smoking) {
        case 0:
            smokingStr = context.getString(R.string.type_smoke_or_not);
            break;
        case 1:
            smokingStr = context.getString(R.string.type_can_handle_smoke);
            break;
        case 2:
            smokingStr = context.getString(R.string.type_no_smoke);
            break;
        case 3:
            smokingStr = context.getString(R.string.type_no_smoke_floor);
            break;
        default:
            smokingStr = "";
        }

        return smokingStr;
    }

    /**
     * Caches a row's child views so that reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView roomName;
        TextView bedType;
        TextView breakfast;
        TextView wifi;
        TextView roomDetail;
        TextView price;
        View guarantee;
    }
}
