/*
 * Lists approval requests, each row holding its flight orders and, while still undecided, approve
 * and reject buttons. addAll appends a page to data and, if hasMoreItems is set, a placeholder
 * whose isLoading is 1; getItemViewType returns that field, so the placeholder is drawn as a
 * loading footer. Button taps reach this adapter's onClick, which reads the model from the view
 * tag and either hands it to OnEditFinishedListener with a reject flag or opens the detail
 * fragment on the host activity. addAll, clearData and removePosition never notify the
 * RecyclerView, so the caller must.
 */
package com.mirero.android.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.account.ApprovalOrderItemModel;
import com.mirero.android.business.flight.FlightInfoModel;
import com.mirero.android.user.UserApprovalOrderListActivity;

import java.util.ArrayList;

public class UserApprovalOrderAdapter extends RecyclerView.Adapter<UserApprovalOrderAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Must be a UserApprovalOrderListActivity for the approval_msg click, which casts it.
     */
    Context context;
    ArrayList<ApprovalItemModel> data = new ArrayList<>();
    /**
     * Read only inside addAll, so setHasMoreItems must be called before the page is appended.
     */
    boolean hasMoreItems = false;
    OnEditFinishedListener onEditFinishedListener;
    /**
     * Set just before each callback and passed along with it; after the callback it holds the last
     * choice.
     */
    boolean isReject = false;

    public UserApprovalOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ApprovalItemModel itemModel = null;
        switch (v.getId()) {
            case R.id.approval_btn:
                isReject = false;
                itemModel = (ApprovalItemModel) v.getTag();
                if (onEditFinishedListener != null) {
                    onEditFinishedListener.setOnEditFinished(itemModel, isReject);
                }
                break;

            case R.id.approval_reject:
                isReject = true;
                itemModel = (ApprovalItemModel) v.getTag();
                if (onEditFinishedListener != null) {
                    onEditFinishedListener.setOnEditFinished(itemModel, isReject);
                }
                break;

            case R.id.approval_msg:
                itemModel = (ApprovalItemModel) v.getTag();
                UserApprovalOrderListActivity userApprovalOrderListActivity = (UserApprovalOrderListActivity) context;
                userApprovalOrderListActivity.showApprovalDetailFragment(itemModel);
                break;
        }
    }

    /**
     * Called with the tapped model and true for reject or false for approve.
     */
    public interface OnEditFinishedListener {
        void setOnEditFinished(ApprovalItemModel model, boolean isreject);
    }

    public void setOnEditFinishedListener(OnEditFinishedListener callBack) {
        onEditFinishedListener = callBack;
    }

    /**
     * Built with viewType 1 for the loading footer, in which case no fields are looked up and all
     * of them stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout applyListOrder;
        TextView passenger;
        TextView approvalStatus;
        View contentView;
        View approvalBtnLayout;
        TextView approvalTitle;
        TextView approvalTitleOther;
        View approvalbtn;
        View approvalbtnReject;
        View approval;
        View reject;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                //LoadingViewHolder
            } else {
                approval = itemView.findViewById(R.id.approval);
                reject = itemView.findViewById(R.id.reject);
                applyListOrder = (LinearLayout) itemView.findViewById(R.id.apply_list_order);
                passenger = (TextView) itemView.findViewById(R.id.passenger);
                approvalStatus = (TextView) itemView.findViewById(R.id.approval_status);
                contentView = itemView.findViewById(R.id.approval_msg);
                approvalBtnLayout = itemView.findViewById(R.id.approval_btn_layout);
                approvalTitle = (TextView) itemView.findViewById(R.id.approval_title);
                approvalTitleOther = (TextView) itemView.findViewById(R.id.approval_title_other);
                approvalbtn = itemView.findViewById(R.id.approval_btn);
                approvalbtnReject = itemView.findViewById(R.id.approval_reject);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is the loading placeholder added by addAll.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.loading_footer_view, parent, false);
            ViewHolder holder = new ViewHolder(view, viewType);
            view.setTag(holder);
            return holder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.user_approval_order_item, parent, false);
            ViewHolder holder = new ViewHolder(view, viewType);
            view.setTag(holder);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer needs no binding.
        if (getItemViewType(position) == 1) {

        } else {

            ApprovalItemModel model = data.get(position);
            // Holders are reused, so order rows from the previous binding are removed before new
            // ones are added.
            holder.applyListOrder.removeAllViews();

            // One inflated row per order, showing only the first flight; approvalOrderList must be
            // non-null and each flightList non-empty.
            for (ApprovalOrderItemModel orderItemModel : model.approvalOrderList) {
                FlightInfoModel flightInfoModel = orderItemModel.flightList.get(0);

                View view1 = LayoutInflater.from(context).inflate(R.layout.apply_list_order_item, null, false);

                TextView title = (TextView) view1.findViewById(R.id.order_title);
                TextView dateTime = (TextView) view1.findViewById(R.id.date_time);
                TextView place = (TextView) view1.findViewById(R.id.place);
                TextView classType = (TextView) view1.findViewById(R.id.class_type);
                TextView totalPrice = (TextView) view1.findViewById(R.id.total_price);
                TextView reasonCode = (TextView) view1.findViewById(R.id.reason_code);

                title.setText(flightInfoModel.routeType);
                dateTime.setText(flightInfoModel.depatureDate + " " + flightInfoModel.depatureTime + "-" + flightInfoModel.arriveTime);
                place.setText(flightInfoModel.depatureCity + "-" + flightInfoModel.arriveCity);
                // Space type, then the discount followed by "折".
                classType.setText(flightInfoModel.spaceType + " " + flightInfoModel.discount + "折");
                totalPrice.setText("总额: ￥" + flightInfoModel.amount);

                // With no policy set, the row shows green text. Otherwise each non-null policy
                // adds its name and the others leave empty slots, so only lowestPricePolicy gives
                // " 最低价 " with a space on each side.
                if (flightInfoModel.advanceReservationPolicy == null && flightInfoModel.lowestPricePolicy == null && flightInfoModel.discountPolicy == null) {
                    SpannableString ss = new SpannableString("未违反差旅政策");
                    ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.green_ll)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    reasonCode.setText(ss);
                } else {
                    String advancedReserve = ""; //提前天数
                    if (flightInfoModel.advanceReservationPolicy != null)
                        advancedReserve = "提前天数";

                    String lowPrice = ""; //最低价
                    if (flightInfoModel.lowestPricePolicy != null)
                        lowPrice = "最低价";

                    String discountPolicy = ""; //折扣
                    if (flightInfoModel.discountPolicy != null)
                        discountPolicy = "折扣限制";

                    reasonCode.setText(advancedReserve + " " + lowPrice + " " + discountPolicy);
                }

                // Added with full width and content height, since the row was inflated without a
                // parent.
                holder.applyListOrder.addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Uses the status of the first order only, so approvalOrderList must not be empty.
            String s = getApprovalStatus(model.approvalStatus, model.approvalOrderList.get(0).status);
            holder.approvalStatus.setText(s);
            // An empty label means still undecided: the buttons are shown and tagged with this
            // model so onClick can find it.
            if(s.equals("")) {
                holder.approvalBtnLayout.setVisibility(View.VISIBLE);
                holder.approvalTitle.setVisibility(View.VISIBLE);
                holder.approvalTitleOther.setVisibility(View.GONE);
                holder.approvalbtn.setTag(model);
                holder.approvalbtnReject.setTag(model);
                holder.approvalbtn.setOnClickListener(this);
                holder.approvalbtnReject.setOnClickListener(this);
            }else {
                holder.approvalBtnLayout.setVisibility(View.GONE);
                holder.approvalTitle.setVisibility(View.GONE);
                holder.approvalTitleOther.setVisibility(View.VISIBLE);
            }
            // The content area is clickable in every state and opens the detail view.
            holder.contentView.setTag(model);
            holder.contentView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Maps the approval status to a label: (1, any) gives "已通过", (2, any) gives "已驳回", (0, 5)
     * gives "已取消", while (0, 3) or any other status gives "", which onBindViewHolder treats as
     * undecided.
     */
    public String getApprovalStatus(int status, int orderstatus) {
        String s = "";
        switch (status) {
            case 0:
                if (orderstatus == 5)
                    s = "已取消";
                break;
            case 1:
                s = "已通过";
                break;
            case 2:
                s = "已驳回";
                break;
        }
        return s;
    }

    /**
     * addAll does not remove a placeholder left by an earlier page, so unless the caller drops it
     * first, for example with removePosition, it stays in the middle of the list.
     */
    public void addAll(ArrayList<ApprovalItemModel> modelArrayList) {
        data.addAll(modelArrayList);
        if (hasMoreItems) {
            ApprovalItemModel approvalItemModel = new ApprovalItemModel();
            approvalItemModel.isLoading = 1;
            data.add(approvalItemModel);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any value other than 1 is bound as a regular approval row.
        return data.get(position).isLoading;
    }

    public void clearData() {
        data.clear();
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void removePosition(int position) {
        data.remove(position);
    }

    public ArrayList<ApprovalItemModel> getData() {
        return data;
    }


}
