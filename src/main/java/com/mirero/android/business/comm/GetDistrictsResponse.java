/*
 * Response for the district lookup: the Data array becomes a list of GetDistrictsData rows, and
 * clearData leaves it untouched.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

public class GetDistrictsResponse extends ResponseData {

	@Expose
	@SerializedName("Data")
	public ArrayList<GetDistrictsData> data;

	@Override
	public void clearData() {

	}
}
