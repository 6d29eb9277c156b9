/*
 * Asks the flight module's GetAPIInsuranceConfig endpoint for insurance options, sending only
 * oTAType under that same JSON key.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class GetInsuranceConfigRequest extends RequestData
{

    @Expose
    @SerializedName("oTAType")
    public int oTAType;
    
    @Override
    public String getUrl()
    {
        return URLHelper.getUrlByMethodName("GetAPIInsuranceConfig", URLHelper.FLIGHT_MODEL);
    }

}
