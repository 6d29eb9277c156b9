/*
 * A corporate address read from JSON and keyed by ID and CorpId, with province, city and canton as
 * ID and name pairs, recipient and contact fields, and an IsDefault flag.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorpAddressModel {
	/**
	 * Without Expose, this field takes no part in JSON when Gson requires that annotation, and it
	 * stays null until set.
	 */
	public String addressString;

	@Expose
	@SerializedName("Address")
	public String Address;

	@Expose
	@SerializedName("CantonId")
	public int CantonId;

	@Expose
	@SerializedName("CantonName")
	public String CantonName;

	@Expose
	@SerializedName("CityId")
	public int CityId;

	@Expose
	@SerializedName("CityName")
	public String CityName;

	@Expose
	@SerializedName("CorpId")
	public int CorpId;

	@Expose
	@SerializedName("CreateUser")
	public String CreateUser;

	@Expose
	@SerializedName("ID")
	public int ID;

	/**
	 * A missing IsDefault key leaves false, so the address counts as non-default unless the JSON
	 * says true.
	 */
	@Expose
	@SerializedName("IsDefault")
	public boolean IsDefault;

	@Expose
	@SerializedName("Mobile")
	public String Mobile;

	@Expose
	@SerializedName("ProvinceId")
	public int ProvinceId;

	@Expose
	@SerializedName("ProvinceName")
	public String ProvinceName;

	@Expose
	@SerializedName("RecipientName")
	public String RecipientName;

	@Expose
	@SerializedName("Tel")
	public String Tel;

	@Expose
	@SerializedName("ZipCode")
	public String ZipCode;
}
