/*
 * Delivery address with the same JSON keys as CorpAddressModel except CorpId and CreateUser, plus
 * UID.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeliveryAddressModel {
	/**
	 * Not exposed to JSON, so it stays null until code sets it.
	 */
	public String addressString;

	@Expose
	@SerializedName("Address")
	public String address;

	@Expose
	@SerializedName("CantonId")
	public int cantonId;

	@Expose
	@SerializedName("CantonName")
	public String cantonName;

	@Expose
	@SerializedName("CityId")
	public int cityId;

	@Expose
	@SerializedName("CityName")
	public String cityName;

	@Expose
	@SerializedName("Mobile")
	public String mobile;

	@Expose
	@SerializedName("ProvinceId")
	public int provinceId;

	@Expose
	@SerializedName("ProvinceName")
	public String provinceName;

	@Expose
	@SerializedName("RecipientName")
	public String receiver;

	@Expose
	@SerializedName("Tel")
	public String tel;

	@Expose
	@SerializedName("ZipCode")
	public String zipCode;

	@Expose
	@SerializedName("UID")
	public String UID;

	/**
	 * Starts at 0 before parsing, the same as the int default; an ID in the JSON overwrites it.
	 */
	@Expose
	@SerializedName("ID")
	public int id = 0;

	@Expose
	@SerializedName("IsDefault")
	public boolean isDefault;
}
