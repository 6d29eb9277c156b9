/*
 * Holds a reply of delivery methods and two address lists, each filled by Gson from the JSON key
 * named in its annotation.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetDeliveryTypesAddressResponse extends ResponseData {
    
    /**
     * The lists start empty, so a key missing from the reply leaves an empty list rather than
     * null.
     */
    @Expose
    @SerializedName("Methods")
    public ArrayList<DeliveryTypeModel> methodsList = new ArrayList<DeliveryTypeModel>();
    
    @Expose
    @SerializedName("ZqAddress")
    public ArrayList<ZQAddressModel> zqAddress = new ArrayList<ZQAddressModel>();
    
    @Expose
    @SerializedName("CorpAddressList")
    public ArrayList<CorpAddressModel> corpAddressList = new ArrayList<CorpAddressModel>();

    @Override
    public void clearData() {
    }

}
