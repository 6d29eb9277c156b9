/*
 * One guest comment as read by Gson: the creation date as a string, an integer overall rating, and
 * the comment text.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HotelCommentListModel {
	
	@Expose
	@SerializedName("createDate")
	public String createDate;
	@Expose
	@SerializedName("overallRating")
	public int overallRating;
	@Expose
	@SerializedName("content")
	public String content;

}
