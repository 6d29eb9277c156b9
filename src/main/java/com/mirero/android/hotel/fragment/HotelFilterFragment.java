/*
 * Lets the user narrow a hotel search by pay type, price range and district, writing every choice
 * straight into a shared HotelConditionModel. setConditionModel must be called before the view is
 * created, because onViewCreated reads the model to preselect each spinner. The district spinner
 * is hidden for nearby searches; otherwise its entries come from a request keyed by the check-in
 * city, and a second listener maps them to district id and name. The confirm button only calls
 * OnBeginFilterListener, and the caller runs the search with the model already updated.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mirero.android.R;
import com.mirero.android.business.hotel.GetHotelDistrictsRequest;
import com.mirero.android.business.hotel.GetHotelDistrictsResponse;
import com.mirero.android.business.hotel.HotelDistrictsModel;
import com.mirero.android.flight.adapter.LabelSpinnerAdapter;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class HotelFilterFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    public static final String TAG = "HotelFilterFragment";

    Spinner payType;
    Spinner priceRange;
    Spinner cantonSpinner;

    /**
     * Held by reference from setConditionModel, so every selection changes the caller's model
     * directly.
     */
    HotelConditionModel conditionModel;

    OnBeginFilterListener onBeginFilterListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LabelSpinnerAdapter adapter = new LabelSpinnerAdapter(getActivity(),
                getString(R.string.pay_type_title),
                getResources().getStringArray(R.array.hotel_pay_type));
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        payType.setOnItemSelectedListener(this);
        payType.setAdapter(adapter);
        // Position 1 stands for prepay and 0 for the rest, matching onItemSelected, where any
        // non-zero position sets isPrePay.
        if (conditionModel.isPrePay) {
            payType.setSelection(1);
        } else {
            payType.setSelection(0);
        }
        LabelSpinnerAdapter priceRangeAdapter = new LabelSpinnerAdapter(getActivity(),
                getString(R.string.price_range_title),
                getResources().getStringArray(R.array.hotel_price_range));
        priceRangeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        priceRange.setAdapter(priceRangeAdapter);
        priceRange.setOnItemSelectedListener(this);
        // -1 means no price chosen yet and maps to the first entry.
        if(conditionModel.selectedPriceIndex == -1){
            priceRange.setSelection(0);
        }else {
            priceRange.setSelection(conditionModel.selectedPriceIndex);
        }

        // This listener serves only until LoadCantonList installs its own once the districts
        // arrive.
        cantonSpinner.setOnItemSelectedListener(this);
        if(conditionModel.isSearchNearBy){
            cantonSpinner.setVisibility(View.GONE);
        }else{
            LoadCantonList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hotel_filter_content, container, false);
        payType = (Spinner) view.findViewById(R.id.pay_type);
        priceRange = (Spinner) view.findViewById(R.id.hotel_price_range);
        cantonSpinner = (Spinner) view.findViewById(R.id.spiner_canton);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);

        return view;
    }

    public void setConditionModel(HotelConditionModel conditionModel) {
        this.conditionModel = conditionModel;
    }

    /**
     * Pay type and price range share this listener: the pay-type spinner sets isPrePay, and any
     * other parent is treated as the price range, which updates the bounds and stores the index
     * that onViewCreated preselects next time.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (conditionModel != null) {
            if (parent == payType) {
                conditionModel.isPrePay = position!=0;
            } else {
                getPriceRange(position);
                conditionModel.selectedPriceIndex = position;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> view) {

    }

    @Override
    public void onClick(View v) {
        if (onBeginFilterListener != null) {
            onBeginFilterListener.onBeginFilter();
        }
    }

    public interface OnBeginFilterListener {
        void onBeginFilter();
    }

    public void setOnBeginFilterListener(OnBeginFilterListener listener) {
        this.onBeginFilterListener = listener;
    }

    /**
     * Does nothing without an attached activity or a model. A failed request is ignored, which
     * leaves the district spinner without entries.
     */
    public void LoadCantonList(){

        if(getActivity()==null) {
            return;
        }
        if(conditionModel==null){
            return;
        }

        GetHotelDistrictsRequest requestData=new GetHotelDistrictsRequest();
        requestData.cityId=conditionModel.checkInCity.id;

        HttpClient.getInstance().sendRequest(getActivity(),requestData,new ResponseCallback<GetHotelDistrictsResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(final GetHotelDistrictsResponse response) {
                // The panel may have been closed, and the fragment detached, while the districts loaded.
                if(response==null || response.data==null || getActivity()==null){
                    return;
                }
                // Entry 0 is the no-limit choice, so each district sits one position after its
                // index in response.data.
                ArrayList<String> strAry=new ArrayList<String>();
                strAry.add(getString(R.string.no_limit));
                for (HotelDistrictsModel item:response.data) {
                    strAry.add(item.name);
                }

                LabelSpinnerAdapter priceRangeAdapter = new LabelSpinnerAdapter(getActivity(),
                        getString(R.string.hotel_canton_title),
                        strAry.toArray(new String[strAry.size()]));
                priceRangeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                cantonSpinner.setAdapter(priceRangeAdapter);


                cantonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        if(conditionModel!=null){

                            // Position 0 clears the district filter with empty strings; position p
                            // maps back to response.data at p-1, so position 3 is the third
                            // district.
                            if(position==0){
                                conditionModel.districtId="";
                                conditionModel.districtName="";
                            }
                            else {
                                conditionModel.districtId=response.data.get(position-1).id+"";
                                conditionModel.districtName=response.data.get(position-1).name;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Restores an earlier district choice by id: a match at index 2 selects position
                // 3. With no match, or no saved id, the spinner keeps its first entry.
                if(!StringUtils.isEmpty(conditionModel.districtId)){
                    for (int i = 0; i < response.data.size(); i++) {

                        if(response.data.get(i).id.equals(conditionModel.districtId))
                        {
                            cantonSpinner.setSelection(i+1);
                            return;
                        }
                    }
                }

            }
        });
    }

    /**
     * Maps a price-range spinner position to bounds, so positions must line up with the
     * hotel_price_range array. Position 0 and the top band both use 10000 as the upper bound;
     * position 2 gives 150 to 300. Any other position leaves the bounds unchanged.
     */
    private void getPriceRange(int index) {
        switch (index) {
            case 0:
                this.conditionModel.priceLow = 0;
                this.conditionModel.priceHigh = 10000;
                break;
            case 1:
                this.conditionModel.priceLow = 0;
                this.conditionModel.priceHigh = 150;
                break;
            case 2:
                this.conditionModel.priceLow = 150;
                this.conditionModel.priceHigh = 300;
                break;
            case 3:
                this.conditionModel.priceLow = 300;
                this.conditionModel.priceHigh = 450;
                break;
            case 4:
                this.conditionModel.priceLow = 450;
                this.conditionModel.priceHigh = 600;
                break;
            case 5:
                this.conditionModel.priceLow = 600;
                this.conditionModel.priceHigh = 10000;
                break;
        }

    }
}
