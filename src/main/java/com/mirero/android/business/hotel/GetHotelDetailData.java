/*
 * Gson-read details of one hotel: name, city and lowest price, position as longitude and latitude,
 * street and address, several free-text sections, accepted cards and comment counts. It is the
 * payload GetHotelDetailResponse holds under the key Data. Missing keys leave strings null and
 * numbers at zero.
 */
package com.mirero.android.business.hotel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetHotelDetailData {
	
	@Expose
	@SerializedName("hotelName")
	public String hotelName;
	@Expose
	@SerializedName("cityName")
	public String cityName;
	/**
	 * Stored as a float, which holds about seven significant digits, so large prices with decimals
	 * are rounded on reading.
	 */
	@Expose
	@SerializedName("lowestPrice")
	public float lowestPrice;
	@Expose
	@SerializedName("sectionName")
	public String sectionName;
	@Expose
	@SerializedName("decoDate")
	public String decoDate;
	@Expose
	@SerializedName("openingDate")
	public String openingDate;
	/**
	 * Both coordinates are doubles and stay 0.0 when the JSON omits them.
	 */
	@Expose
	@SerializedName("longitude")
	public double longitude;
	@Expose
	@SerializedName("latitude")
	public double latitude;
	@Expose
	@SerializedName("street")
	public String street;
	@Expose
	@SerializedName("streetAddr")
	public String streetAddr;
	@Expose
	@SerializedName("remark")
	public String remark;
	@Expose
	@SerializedName("additionalService")
	public String additionalService;
	/**
	 * service, recreation, facility and the sections that follow are each stored as one raw
	 * string, with no splitting into items.
	 */
	@Expose
	@SerializedName("service")
	public String service;
	@Expose
	@SerializedName("recreation")
	public String recreation;
	@Expose
	@SerializedName("facility")
	public String facility;
	/**
	 * The JSON key "catering" fills this field.
	 */
	@Expose
	@SerializedName("catering")
	public String catering;
	@Expose
	@SerializedName("intro")
	public String intro;
	@Expose
	@SerializedName("nearby")
	public String nearby;
	@Expose
	@SerializedName("creditCard")
	public String creditCard;
	/**
	 * commentTotal and commentGood are two separate counts read as they are; nothing here relates
	 * one to the other.
	 */
	@Expose
	@SerializedName("commentTotal")
	public int commentTotal;
	@Expose
	@SerializedName("commentGood")
	public int commentGood;

}
