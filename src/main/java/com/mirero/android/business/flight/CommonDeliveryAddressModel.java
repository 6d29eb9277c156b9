/*
 * A user's delivery address read from JSON, with province, city and canton each given as an int ID
 * and a name, plus recipient, contact numbers, zip code and UID.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonDeliveryAddressModel {

	/**
	 * Has no Expose annotation, so a Gson set to require Expose neither reads nor writes it; it
	 * stays null until code sets it.
	 */
	public String addressString;

	@Expose
	@SerializedName("AddID")
	public int addId;

	@Expose
	@SerializedName("Address")
	public String address;

	@Expose
	@SerializedName("Canton")
	public int cantonId;

	@Expose
	@SerializedName("Canton_Name")
	public String cantonName;

	@Expose
	@SerializedName("City")
	public int cityId;

	@Expose
	@SerializedName("CityName")
	public String cityName;

	@Expose
	@SerializedName("Mobile")
	public String mobile;

	@Expose
	@SerializedName("Province")
	public int provinceId;

	@Expose
	@SerializedName("ProvinceName")
	public String provinceName;

	/**
	 * The RecipientName key lands in receiver.
	 */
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
}
