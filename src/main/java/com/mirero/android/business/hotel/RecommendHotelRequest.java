/*
 * Requests the recommended hotel list; it declares no parameters and only names the
 * GetBoutiqueHotels method URL, built with getUrlByMethodName rather than the getUrlByMethodName2
 * used by the other hotel requests.
 */
package com.mirero.android.business.hotel;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class RecommendHotelRequest extends RequestData {

    @Override
    public String getUrl() {
        return URLHelper.getUrlByMethodName("GetBoutiqueHotels", URLHelper.HOTEL_MODEL);
    }
}
