/*
 * Wraps the comment page, returned under the JSON key Data, in a HotelCommentModel. clearData
 * leaves that field untouched.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

public class GetCommentListResponse extends ResponseData {
	
	@Expose
	@SerializedName("Data")
	public HotelCommentModel data;

	@Override
	public void clearData() {
	}

}
