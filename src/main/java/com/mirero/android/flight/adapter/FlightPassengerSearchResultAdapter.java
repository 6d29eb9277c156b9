/*
 * Lists passengers in a RecyclerView, showing each person's name and a travel-policy description
 * for one business type fixed at construction (0 flight, 1 hotel, 2 train). The description is
 * computed once per person by the matching helper and cached on the PersonModel, so later binds
 * reuse it. Tapping a row hands the bound PersonModel to the registered OnEditDoneListener. The
 * list is filled and emptied through addAll and clearData, which do not notify the RecyclerView
 * themselves.
 */
package com.mirero.android.flight.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.fragment.SelectPassengerFragment;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class FlightPassengerSearchResultAdapter extends RecyclerView.Adapter<FlightPassengerSearchResultAdapter.ViewHolder> {
    Context context;
    OnEditDoneListener onEditDoneListener;
    /**
     * Selects which policy branch onBindViewHolder runs; any value other than 0, 1 or 2 leaves the
     * policy text empty.
     */
    private int businessType;
    SelectPassengerFragment selectPassengerFragment;
    /**
     * Starts empty; addAll appends the given elements into this list rather than keeping the
     * caller's list.
     */
    ArrayList<PersonModel> data=new ArrayList<>();

    public FlightPassengerSearchResultAdapter(  Context context, int _businessType){
        this.context=context;
        businessType = _businessType;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        TextView policyText;
        View passengerItemLayout;
        public ViewHolder(View view){
            super(view);
            nameText=(TextView)view.findViewById(R.id.nameText);
            policyText=(TextView)view.findViewById(R.id.policyText);
            passengerItemLayout = view.findViewById(R.id.passenger_item_layout);

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
         // Inflated with attachToRoot false because the RecyclerView attaches the item view
         // itself.
         View convertView =LayoutInflater.from(context).inflate(R.layout.flight_passenger_search_item, viewGroup, false);
         ViewHolder viewHolder =new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PersonModel model =data.get(position);
        viewHolder.nameText.setText(model.userName);
        //设置政策
        String policyStr = "";
        // 0: 机票
        if (businessType == 0) {
            // An empty cached description triggers the computation; once it is stored, the helper
            // is not called again for this person.
            if (StringUtils.isEmpty(model.flightPolicyDesc)) {
                policyStr = FlightHelper.createPolicyDesc(context, model);
                // A null result becomes the no_policy string, which is cached too, so a person
                // without a policy is not recomputed on every bind.
                if (policyStr == null) policyStr = context.getString(R.string.no_policy);

                // 缓存计算结果，避免每次重复计算
                model.flightPolicyDesc = policyStr;
            }
            else policyStr = model.flightPolicyDesc;
        }
        // 1: 酒店
        if (businessType == 1) {
            // Same compute-and-cache pattern as the flight branch, but using the hotelPolicyDesc
            // slot, so each business type keeps its own text on the same model.
            if (StringUtils.isEmpty(model.hotelPolicyDesc)) {
                policyStr = HotelHelper.getHotelPolicyDesc(context, model);
                if (policyStr == null) policyStr = context.getString(R.string.no_policy);
                model.hotelPolicyDesc = policyStr;
            }
            else policyStr = model.hotelPolicyDesc;
        }
        // 2: 火车
        if (businessType == 2) {
            // Train branch, cached in trainPolicyDesc.
            if (StringUtils.isEmpty(model.trainPolicyDesc)) {
                policyStr = TrainHelper.getTrainPolicy(context, model);
                if (policyStr == null) policyStr = context.getString(R.string.no_policy);
                model.trainPolicyDesc = policyStr;
            }
            else policyStr = model.trainPolicyDesc;
        }
        viewHolder.policyText.setText(policyStr);

        // The model is stored as the view's tag, so the click listener reads whichever person is
        // bound now, even after the holder is recycled for another position.
        viewHolder.passengerItemLayout.setTag(model);
        viewHolder.passengerItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonModel model = (PersonModel) view.getTag();
                // Taps are ignored until setOnEditDoneListener has been called.
                if(onEditDoneListener != null) {
                    onEditDoneListener.onEditDone(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Appends rather than replaces, so call clearData first to show a fresh result set, and notify
     * the adapter afterwards because neither method does.
     */
    public void addAll(ArrayList<PersonModel> data){
         this.data.addAll(data);
    }

    public void clearData(){
        data.clear();
    }


    //interface
    public interface OnEditDoneListener {
        void onEditDone(PersonModel model);
    }

    public void setOnEditDoneListener(OnEditDoneListener listener){
        onEditDoneListener=listener;
    }

}
