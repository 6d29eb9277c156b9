/*
 * One page of hotel comments, as GetCommentListResponse holds it under Data. It gives the page
 * number, page size, total pages and total count, and the comments on this page.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotelCommentModel {
	
	@Expose
	@SerializedName("page")
	public int page;
	@Expose
	@SerializedName("pageSize")
	public int pageSize;
	@Expose
	@SerializedName("totalPage")
	public int totalPage;
	@Expose
	@SerializedName("totalCount")
	public int totalCount;
	@Expose
	@SerializedName("comments")
	public ArrayList<HotelCommentListModel> comments;

}
