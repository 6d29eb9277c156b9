/*
 * One name match with its id, numeric type and name; Serializable, so an entry can be written with
 * Java serialization.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.business.hotel.HotelListModel;

import java.io.Serializable;

/**
 * 
 * @category 根据城市ID,名称，获取分区列表
 * @ServerAPI GetBusinessAndDistinctList
 * 
 */
public class GetBusinessAndDistinctList implements Serializable {

	@Expose
	@SerializedName("ID")
	public String id;
	@Expose
	@SerializedName("Type")
	public int type;
	@Expose
	@SerializedName("Name")
	public String name;

	public HotelListModel hotel;
}
