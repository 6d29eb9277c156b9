/*
 * Response for the city-by-province lookup, holding the returned cities; clearData is a no-op, so
 * a cleared response keeps its parsed list.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetCitysByProvinceIDResponse extends ResponseData {

	@Expose
	@SerializedName("")
	public ArrayList<GetCitysByProvinceIDCity> city;

	@Override
	public void clearData() {

	}
}
