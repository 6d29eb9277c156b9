/*
 * Builds a dialog showing one hotel room with one of its price policies: the room and policy name,
 * an image loaded through Picasso, the price, bed, breakfast, broadband, a two-line room detail
 * and a booking-terms summary. Callers must call setData and setCondition before the dialog is
 * created, because onCreateDialog reads model, pricePolicie and condition without null checks.
 * When the stay is not prepaid and the policy's guaranteeType is 1, an asynchronous
 * guarantee-policy request is sent. Its success fills guaranteeRule, and its failure shows a
 * retryable error on the LoadingFragment. The pay button hands the room and policy to the
 * OnConfirmedListener.
 */
package com.mirero.android.hotel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mirero.android.R;
import com.mirero.android.business.hotel.GetGuaranteePolicyRequest;
import com.mirero.android.business.hotel.GetGuaranteePolicyResponse;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.business.hotel.HotelsRoomPricePolicie;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;

public class HotelRoomDialogFragment extends DialogFragment {

    public static final String TAG = "HotelRoomDialogFragment";
    /**
     * Called from the pay button's click handler; if it is null, clicks do nothing.
     */
    OnConfirmedListener mOnConfirmedListener;
    HotelRoomModel model;
    HotelsRoomPricePolicie pricePolicie;
    String text;
    /**
     * Sent as hotelId in the guarantee request, so it must be set before the dialog is created;
     * otherwise it stays 0.
     */
    int idTC;
    String appUrl;
    String versionName;
    String guaranteeText = "";

    HotelConditionModel condition;
    /**
     * Kept as a field so the asynchronous guarantee callback can write into it after
     * onCreateDialog has returned.
     */
    TextView guaranteeRule;

    public void setText(String text) {
        this.text = text;
    }

    public void setIdTC(int idTC) {
        this.idTC = idTC;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setOnConfirmedListener(OnConfirmedListener listener) {
        mOnConfirmedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with a null root because the Dialog's setContentView attaches the view later.
        View view = inflater.inflate(R.layout.hotel_room_dialog_item, null);

        TextView roomName = (TextView) view.findViewById(R.id.room_name);
        TextView bedType = (TextView) view.findViewById(R.id.bed_type);
        TextView breakfast = (TextView) view.findViewById(R.id.breakfast);
        TextView wifi = (TextView) view.findViewById(R.id.wifi);
        TextView roomDetail = (TextView) view.findViewById(R.id.room_desc);
        ImageView image = (ImageView) view.findViewById(R.id.image);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView guarantee = (TextView) view.findViewById(R.id.guarantee);
        PaperButton payBtn = (PaperButton) view.findViewById(R.id.pay_btn);

        guaranteeRule = (TextView) view.findViewById(R.id.guarantee_rule);


        Picasso.with(getActivity()).load(model.imageUrl).
                placeholder(R.drawable.place_holder).error(R.drawable.place_holder).into(image);

        String name = model.roomName;
        String policyName = pricePolicie.policyName;

        // For name "Deluxe" (6 chars) and policy "Queen", the spans run from index 7 to the end,
        // past the joining space, so only "Queen" turns blue and 12dp.
        if (StringUtils.isEmpty(policyName)) {
            roomName.setText(name);
        } else {
            String temp = name + " " + policyName;
            SpannableString temp2 = new SpannableString(temp);
            int color = getResources().getColor(R.color.blue);
            temp2.setSpan(new ForegroundColorSpan(color), name.length() + 1, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            temp2.setSpan(new AbsoluteSizeSpan(12, true), name.length() + 1, temp2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            roomName.setText(temp2);
        }

        // The click always reaches the listener; a roomState of 1 below only greys the button's
        // colour.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnConfirmedListener != null) {
                    mOnConfirmedListener.onConfirmed(model, pricePolicie);
                }
            }
        });

        // The price and room state come only from the first priceInfo entry, so an empty list
        // throws IndexOutOfBoundsException here.
        price.setText("￥" + pricePolicie.priceInfo.get(0).salePrice);
        bedType.setText(getString(R.string.hotel_room_bedtype) + model.bed);
        if (pricePolicie.priceInfo.get(0).roomState == 1) {
            payBtn.setColor(getResources().getColor(R.color.gray_9));
        }

        breakfast.setText("早餐:" + pricePolicie.breakfast);
        wifi.setText("宽带:" + model.broadbandDesc);

        roomDetail.setText(getRoomDetail(model));

        // These pieces are joined at the end in the order type, advance days, continuous days,
        // free nights; for example type 2, advDays 0, continuous 3 days and 1 free night gives
        // "预付" plus the formatted continuous text plus ",送1晚".
        String dys = "";
        String days = "";
        String guaranteeType = "";

        // An advDays of 0 leaves the advance-booking part empty.
        if (pricePolicie.advDays != 0) {
            int advDays = pricePolicie.advDays;
            dys = String.format(getString(R.string.hotel_policy_dys), advDays);
        }

        // The icon and the network request apply only to non-prepaid stays, while type 2 below is
        // labelled whatever isPrePay is.
        if (!condition.isPrePay && pricePolicie.guaranteeType == 1) {//担保
            guaranteeType = "担保 ";
            Drawable drawable = getResources().getDrawable(R.drawable.ic_error_red);
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum dimensions first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            guarantee.setCompoundDrawables(drawable, null, null, null);

            getGuaranteePolicy();
        }

        if (pricePolicie.guaranteeType == 2) {//预付
            guaranteeType = "预付";
        }

        if (pricePolicie.continuousType != 0) {
            int cDays = pricePolicie.continuousDays;
            days = " " + String.format(getString(R.string.hotel_continuous_days), cDays);
        }

        String free = "";

        // A negative value passes the nonzero check but fails the next one, so only positive
        // counts add the free-nights text.
        if (pricePolicie.continuousFreeDays != 0) {
            int freeDays = pricePolicie.continuousFreeDays;
            if (freeDays > 0) {
                free = ",送" + freeDays + "晚";
            }
        }

        guarantee.setText(guaranteeType + dys + days + free);

        Activity activity = getActivity();
        // A plain Dialog with the custom style holds the inflated view directly.
        Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setContentView(view);

        return dialog;
    }

    public void setData(HotelRoomModel model) {
        this.model = model;
    }

    public void setCondition(HotelConditionModel condition, HotelsRoomPricePolicie pricePolicie) {
        this.condition = condition;
        this.pricePolicie = pricePolicie;

    }

    /**
     * Builds two lines: bed width, extra bed and smoking policy, then after a newline the area,
     * floor and bathroom text. The space separators are appended even when a field is empty, so
     * blanks can repeat.
     */
    private String getRoomDetail(HotelRoomModel model) {
        if (model == null) {
            return "";
        }

        StringBuilder desc = new StringBuilder();
        String width = model.bedWidth;

        if (!StringUtils.isEmpty(width)) {
            // The "床宽:" label is prepended to the resource format string, and the width fills that
            // string's placeholder.
            desc.append(String.format("床宽:" + getResources().getString(R.string.hotel_bed_width), width));
            desc.append(" ");
        }

        String bedDesc = model.addBedDesc;

        if (!StringUtils.isEmpty(bedDesc)) {
            desc.append("加床:" + bedDesc);
        }

        desc.append(" ");
        desc.append(getSmokingStr(model.noSmoking));
        desc.append(" \n");

        String size = model.area;
        if (!StringUtils.isEmpty(size)) {
            desc.append(String.format(getResources().getString(R.string.hotel_room_size), size));
        }
        desc.append(" ");
        String floor = model.floor;

        if (!StringUtils.isEmpty(floor)) {
            desc.append("楼层:" + floor);
        }

        desc.append(" ");
        String ownBathDesc = model.ownBathDesc;

        if (!StringUtils.isEmpty(ownBathDesc)) {
            desc.append(ownBathDesc);
        }

        return desc.toString();
    }

    /**
     * Codes other than 0 to 3 yield an empty string, which still follows the separator space in
     * the room detail.
     */
    private String getSmokingStr(int type) {
        String smoke = "";
        switch (type) {
            case 0://禁烟或允许吸烟
                smoke = getString(R.string.type_smoke_or_not);
                break;
            case 1://可入住吸烟
                smoke = getString(R.string.type_can_handle_smoke);
                break;
            case 2://全房间禁烟
                smoke = getString(R.string.type_no_smoke);
                break;
            case 3://禁止吸烟楼层
                smoke = getString(R.string.type_no_smoke_floor);
                break;
        }

        return smoke;
    }

    private void getGuaranteePolicy() {
        GetGuaranteePolicyRequest request = new GetGuaranteePolicyRequest();
        // The request combines the condition's dates, idTC, the room type and the policy's
        // OTAPolicyID, so all of them must be set beforehand.
        request.checkInDate = condition.checkInDate.format("YYYY-MM-DD");
        request.checkOutDate = condition.checkOutDate.format("YYYY-MM-DD");
        request.hotelId = idTC;
        request.roomTypeId = model.roomTypeId;
        request.pricePolicyId = pricePolicie.OTAPolicyID;

        // The callbacks arrive after the dialog has been built; onSuccess writes the described
        // policy into guaranteeRule, prefixed "担保规则: ".
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<GetGuaranteePolicyResponse>() {

            @Override
            public void onSuccess(GetGuaranteePolicyResponse response) {
                guaranteeRule.setText("担保规则: " + HotelHelper.getGuaranteePolicyDesc(getActivity(), response));
            }

            @Override
            public void onFailure(int errorCode, final String message) {
                // This depends on a fragment tagged "LoadingFragment" being in the fragment
                // manager. Its retry action calls this method again, which rebuilds the request
                // from the current fields.
                LoadingFragment loadingFragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
                loadingFragment.showErrorView(errorCode, message, new Runnable() {
                    @Override
                    public void run() {
                        getGuaranteePolicy();
                    }
                }, true);
            }
        });
    }

    /**
     * Maps broadband codes 0 to 8 to display labels; any other code gives an empty string.
     */
    private String getWifiStr(int type) {

        String wifiStr = "";
        switch (type) {
            case 0://无宽带
                wifiStr = "无宽带";
                break;
            case 1://有宽带(全免)
                wifiStr = "有宽带(全免)";
                break;
            case 2://有宽带(全收)
                wifiStr = "有宽带(全收)";
                break;
            case 3://有宽带(部免)
                wifiStr = "有宽带(部免)";
                break;
            case 4://有宽带(部收)
                wifiStr = "有宽带(部收)";
                break;
            case 5:
                wifiStr = "免费有线宽带";
                break;
            case 6:
                wifiStr = "收费有线宽带";
                break;
            case 7:
                wifiStr = "免费无限宽带";
                break;
            case 8:
                wifiStr = "收费无线宽带";
                break;
        }

        return wifiStr;
    }

    /**
     * Receives the displayed room and price policy when the pay button is clicked.
     */
    public interface OnConfirmedListener {
        void onConfirmed(HotelRoomModel model, HotelsRoomPricePolicie policie);
    }
}
