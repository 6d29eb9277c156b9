/*
 * Binds flight search results to cards in a RecyclerView and drives the corporate travel-policy
 * time window. A card click stores the flight in FlightDataKeeper as the departing or return leg
 * and calls toNextStep. For business trips with a policy, the first click centres a window of
 * policy.preMinute on each side of that flight's takeoff minute, findLowestPriceInPolicyTime finds
 * the cheapest fare inside it, and the list is redrawn. A later click inside the window opens the
 * detail view; a click outside moves the window. onBindViewHolder reads the shared preTime,
 * lastTime and policyLowestPrice to colour each card, and resetData returns them to the no-window
 * state.
 */
package com.mirero.android.flight.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.fragment.FlightPolicyRuleFragment;
import com.mirero.android.flight.model.FlightPolicyRuleModel;
import com.mirero.android.flight.model.FlightPriceAsceComparator;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.storage.FlightDataKeeper;
import com.mirero.android.widget.DurationLineView;

import java.util.ArrayList;
import java.util.Collections;

public class FlightListAdapter extends RecyclerView.Adapter<FlightListAdapter.ViewHolder>
        implements View.OnClickListener {
    Activity context;
    ArrayList<FlightListModel> allData = new ArrayList<>();
    FlightSearchConditionsModel conditionModel;
    boolean isBackTrip;
    /**
     * Inclusive bounds of the policy window in takeoff minutes; -1 means no window yet, which
     * toNextStep tests on preTime.
     */
    int preTime = -1, lastTime = -1;
    int lowestPrice;
    /**
     * Truncated adult fare found by findLowestPriceInPolicyTime; 0 until a window containing
     * flights is built.
     */
    int policyLowestPrice;
    int height;
    CorpPolicyResponse policy;
    int redColor;
    int yellowColor;
    int blueColor;
    /**
     * Set on each bind to the colour of the most recently bound card, then copied onto that card's
     * model.
     */
    public boolean isRedColor = false;
    public boolean isYellowColor = false;
    /**
     * Highest position animated so far; it starts at 0, so the first card is never animated.
     */
    int lastPosition;

    public FlightListAdapter(Activity activity, FlightSearchConditionsModel conditionModel, boolean isBackTrip) {
        this.context = activity;
        this.conditionModel = conditionModel;
        this.isBackTrip = isBackTrip;
        // Opaque red and orange ARGB constants; the blue comes from resources.
        redColor = 0xffff0000;
        yellowColor = 0xfffe8108;
        blueColor = activity.getResources().getColor(R.color.blue_default);
    }

    @Override
    public void onClick(View v) {
        // The tag is the FlightListModel set on the card in onBindViewHolder.
        FlightListModel tempData = (FlightListModel) v.getTag();
        if (isBackTrip) {
            FlightDataKeeper.getInstance().backListData = tempData;
        } else {
            FlightDataKeeper.getInstance().departListData = tempData;
        }
        // onClick always passes toOrderPage as false, so a click reaches either the window logic
        // or the detail view.
        toNextStep(v, tempData, false, null);
    }

    /**
     * Does nothing without a policy. Example: takeoff minute 600 and preMinute 60 give a window
     * from 540 to 660. The cheapest fare in that window is found, every card is rebound to
     * recolour, and a toast names the clicked time.
     */
    private void resetDepartTime(String time, int minute) {
        if (policy != null) {
            preTime = minute - policy.preMinute;
            lastTime = minute + policy.preMinute;
            findLowestPriceInPolicyTime();
            notifyDataSetChanged();
            ViewHelper.showToast(context, String.format(context.getString(R.string.policy_standards), time), Toast.LENGTH_SHORT);
        }
    }

    public ArrayList<FlightListModel> getAllData() {
        return allData;
    }

    public void setAllData(ArrayList<FlightListModel> allData) {
        if (this.allData != null) {
            this.allData = allData;
        } else {
            this.allData.addAll(allData);
        }
    }

    public void setLowestPrice(int lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public void setPolicy(CorpPolicyResponse policy) {
        this.policy = policy;
    }

    public void setBackTrip(boolean isBackTrip) {
        this.isBackTrip = isBackTrip;
    }

    public void resetData() {
        // Returns to the no-window state. With both bounds at -1, any takeoff minute above -1
        // falls outside, so cards bind blue and the next policy click rebuilds the window.
        lowestPrice = 0;
        lastTime = -1;
        preTime = -1;
        policyLowestPrice = 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View headerView;
        View footerView;
        View cardView;
        ImageView airLineLogo;
        TextView airLine;
        TextView takeoffTime;
        TextView departAirPort;
        TextView arriveTime;
        TextView arriveAirPort;
        TextView duration;
        View airlineLine;
        View contentView;
        TextView className;
        TextView price;
        TextView stopInfoAirline;
        TextView stopinfoTakeoffTime;
        DurationLineView line;
        View stopInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // headerView is the content_view view and is shown only on the first card. cardView
            // and contentView both point at card_layout: one is animated, the other carries the
            // click tag.
            headerView = itemView.findViewById(R.id.content_view);
            footerView = itemView.findViewById(R.id.foot);
            cardView = itemView.findViewById(R.id.card_layout);
            airLineLogo = (ImageView) itemView.findViewById(R.id.air_line_logo);
            airLine = (TextView) itemView.findViewById(R.id.air_line);
            takeoffTime = (TextView) itemView.findViewById(R.id.take_off_time);
            departAirPort = (TextView) itemView.findViewById(R.id.take_off_airport);
            arriveTime = (TextView) itemView.findViewById(R.id.arrive_time);
            arriveAirPort = (TextView) itemView.findViewById(R.id.arrive_airport);
            duration = (TextView) itemView.findViewById(R.id.duration);
            className = (TextView) itemView.findViewById(R.id.class_name);
            price = (TextView) itemView.findViewById(R.id.price);
            contentView = itemView.findViewById(R.id.card_layout);
            line = (DurationLineView) itemView.findViewById(R.id.line);
            stopInfoLayout = itemView.findViewById(R.id.stop_info_layout);
            airlineLine = itemView.findViewById(R.id.airline_line);
            stopInfoAirline = (TextView) itemView.findViewById(R.id.stop_info_airline);
        }
    }

    private void toNextStep(View v,FlightListModel tempData, boolean toOrderPage, FlightClassModel classModel){
        // Written before branching, so the next page sees the current policy fare even when no
        // window exists yet.
        conditionModel.policyLowestPrice=policyLowestPrice;
        // the policy time window only applies to business trips that have a travel policy
        if (conditionModel.isForPublic && conditionModel.hasPolicy) {
            int minute = tempData.takeOffTimeMinute;
            if (preTime == -1) {
                resetDepartTime(tempData.takeOffTime, minute);
            } else {
                // Inclusive bounds, the same test used by findLowestPriceInPolicyTime and
                // onBindViewHolder.
                if (minute >= preTime && minute <= lastTime) {
                    lowestPrice = -1;
                    if (toOrderPage) {
                        lowestPrice = -1;
                        // Order-page path: a legal fare goes straight on. Otherwise
                        // FlightPolicyRuleFragment shows the rule result and moves on only when
                        // the user confirms.
                        FlightPolicyRuleModel ruleModel = FlightHelper.checkPolicyRule(classModel, policyLowestPrice, policy, conditionModel.departDate);
                        if (ruleModel.isLegal) {
                            FlightHelper.toNextPage(context,isBackTrip,conditionModel);
                        } else {
                            FlightPolicyRuleFragment policyRuleFragment=new FlightPolicyRuleFragment();
                            policyRuleFragment.setData(ruleModel,isBackTrip);
                            policyRuleFragment.setOnConfirmedListener(new FlightPolicyRuleFragment.OnConfirmedListener() {
                                @Override
                                public void onConfirmed() {
                                    FlightHelper.toNextPage(context,isBackTrip,conditionModel);
                                }
                            });
                            policyRuleFragment.show(context.getFragmentManager(), "");
                        }
                    }else {
                        // The hosting activity must be a FlightListActivity, or this cast throws
                        // ClassCastException.
                        FlightListActivity activity = (FlightListActivity) context;
                        activity.showDetailView(v, tempData, policyLowestPrice,policy.discountRc);
                    }
                } else {
                    resetDepartTime(tempData.takeOffTime, minute);
                }
            }
        } else {
            if (toOrderPage){
                FlightHelper.toNextPage(context,isBackTrip,conditionModel);
            }else {
                FlightListActivity activity = (FlightListActivity) context;
                // Without a policy, the detail view gets a discount of 0.
                activity.showDetailView(v, tempData, policyLowestPrice, 0);
            }
        }
    }

    private void findLowestPriceInPolicyTime() {
        ArrayList<FlightListModel> policyFlightList = new ArrayList<FlightListModel>();
        for (FlightListModel model : allData) {
            int minute = model.takeOffTimeMinute;
            if (minute >= preTime && minute <= lastTime) {
                policyFlightList.add(model);
            }
        }
        // An empty window leaves policyLowestPrice and the FlightDataKeeper prices unchanged.
        if(policyFlightList.size()==0){
            return;
        }
        if (policyFlightList.size()>0) {
            // After sorting with FlightPriceAsceComparator, the first entry's fare becomes
            // policyLowestPrice and the last entry's fare becomes the largest price, both
            // truncated to int.
            Collections.sort(policyFlightList, new FlightPriceAsceComparator());
            policyLowestPrice = (int) policyFlightList.get(0).adultPrice;
        }
        FlightListModel largestData=policyFlightList.get(policyFlightList.size()-1);
        int largestPrice=(int)largestData.adultPrice;
        // Stored per leg, so working out the return trip does not overwrite the departing trip's
        // figures.
        if (isBackTrip){
            FlightDataKeeper.getInstance().backPolicyLowestPrice=policyLowestPrice;
            FlightDataKeeper.getInstance().backPolicyLargestPrice=largestPrice;
        }else {
            FlightDataKeeper.getInstance().policyLowestPrice=policyLowestPrice;
            FlightDataKeeper.getInstance().policyLargestPrice=largestPrice;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root element's layout attributes are not turned into
        // layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.flight_list_item, null, false);
        ViewHolder holder = new ViewHolder(view);
        // The holder is also kept as the item view's tag.
        view.setTag(holder);
        return holder;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.headerView.getLayoutParams();
        if (position == 0) {
            // The header only grows to at least height, which setHeight supplies; it is never
            // shrunk here.
            if (lp.height < height) {
                lp.height = height;
                holder.headerView.setLayoutParams(lp);
                holder.headerView.setMinimumHeight(lp.height);
            }
            holder.headerView.setVisibility(View.VISIBLE);
        } else {
            holder.headerView.setVisibility(View.GONE);
        }
        // Only the last card shows the footer.
        if (position == getItemCount() - 1) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
        FlightListModel model = allData.get(position);
        holder.airLine.setText(model.airShortName + "" + model.flight);
        holder.airLineLogo.setImageResource(model.airLineLogo);
        holder.takeoffTime.setText(model.takeOffTime);
        holder.departAirPort.setText(model.dAirportShortName);
        holder.arriveTime.setText(model.arriveTime);
        holder.arriveAirPort.setText(model.aAirportShortName);
        holder.duration.setText(model.flyTime);
        holder.contentView.setTag(model);
        holder.contentView.setOnClickListener(this);
        if (model.stopFlightInfo!=null) {
            holder.stopInfoLayout.setVisibility(View.VISIBLE);
            holder.airlineLine.setVisibility(View.GONE);
            // A flight with a stop shows the stop's city in place of the plain airline line.
            holder.stopInfoAirline.setText(model.stopFlightInfo.stopItem.city);
        }else {
            holder.stopInfoLayout.setVisibility(View.GONE);
            holder.airlineLine.setVisibility(View.VISIBLE);
        }

        String clsName = model.flightClass;
        String subClsName = model.subClass;
        int price = (int) (model.adultPrice);
        // Joins class and sub-class with a backslash; for example, class "Y " and sub-class "B"
        // give "Y\B".
        String tempName = clsName.trim() + "\\" + subClsName;
        holder.className.setText(tempName);
        String tempPrice = context.getString(R.string.rmb) + price;
        SpannableString spanStr = new SpannableString(tempPrice);
        // Shrinks only the first character of the price text, the start of the rmb string, to
        // 12dp; the fare follows as an int.
        spanStr.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(spanStr);
        // Red marks a card inside the window whose truncated fare equals policyLowestPrice, orange
        // marks the other cards inside it, and blue marks the rest, including every card when
        // isForPublic is false. The fare is compared as an int, the same truncation
        // findLowestPriceInPolicyTime stores, so several cards can be red if they share that fare.
        if (conditionModel.isForPublic && model.takeOffTimeMinute >= preTime && model.takeOffTimeMinute <= lastTime) {
            if (price == policyLowestPrice) {
                holder.departAirPort.setTextColor(redColor);
                holder.takeoffTime.setTextColor(redColor);
                holder.arriveTime.setTextColor(redColor);
                holder.arriveAirPort.setTextColor(redColor);
                holder.line.setColor(redColor);
                holder.price.setTextColor(redColor);
                holder.duration.setTextColor(redColor);
                isRedColor = true;
                isYellowColor = false;
            } else {
                holder.departAirPort.setTextColor(yellowColor);
                holder.takeoffTime.setTextColor(yellowColor);
                holder.arriveTime.setTextColor(yellowColor);
                holder.arriveAirPort.setTextColor(yellowColor);
                holder.line.setColor(yellowColor);
                holder.price.setTextColor(yellowColor);
                holder.duration.setTextColor(yellowColor);
                isYellowColor = true;
                isRedColor = false;
            }
        } else {
            holder.departAirPort.setTextColor(blueColor);
            holder.takeoffTime.setTextColor(blueColor);
            holder.arriveTime.setTextColor(blueColor);
            holder.arriveAirPort.setTextColor(blueColor);
            holder.line.setColor(blueColor);
            holder.price.setTextColor(blueColor);
            holder.duration.setTextColor(blueColor);
            isRedColor = false;
            isYellowColor = false;
        }
        // Saves the colour on the model so that code without the view can read it.
        model.isRed = isRedColor;
        model.isYellow = isYellowColor;
        setAnimation(holder.cardView, position);
    }

    @Override
    public int getItemCount() {
        return allData.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // Animates only cards at a position beyond any animated before, so scrolling back up does
        // not replay it. The animation is a 240 ms fade-in while the card slides up from its
        // measured height to its place.
        if (position > lastPosition) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0.0F, 1.0F);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(viewToAnimate, "translationY",
                    viewToAnimate.getMeasuredHeight(), 0.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alpha, translationY);
            animatorSet.setDuration(240);
            animatorSet.start();
            lastPosition = position;
        }
    }
}
