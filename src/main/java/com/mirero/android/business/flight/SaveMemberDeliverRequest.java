/*
 * Request for the SaveMemberDeliver call, carrying one delivery address: recipient, street
 * address, province, city and canton IDs, phone numbers and a default flag. No field has a
 * SerializedName, so Gson uses the field names themselves as JSON keys.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

import hirondelle.date4j.DateTime;

public class SaveMemberDeliverRequest extends RequestData {
	
	@Expose
	public int AddID;
	@Expose
	public String RecipientName;
	@Expose
	public String Address;
	@Expose
	public int Province;
	@Expose
	public int City;
	@Expose
	public int Canton;
	@Expose
	public String ZipCode;
	@Expose
	public String Tel;
	@Expose
	public String Mobile;
	@Expose
	public boolean IsDefault;
	@Expose
	public String UID;
	@Expose
	public DateTime LastUseDate;
	@Expose
	public CantonMode CantonMode;
	@Expose
	public CityMode CityMode;
	@Expose
	public ProvinceMode ProvinceMode;
	
	/**
	 * UID and LastUseDate start null. Tel is preset to a fixed digit string, so a caller that only
	 * sets Mobile still sends a Tel value. The three nested region objects are created here so
	 * they are never null when the request is built.
	 */
	public SaveMemberDeliverRequest(){
		super();
		this.UID = null;
		this.Tel = "0000000";
		this.LastUseDate = null;
		this.CantonMode = new CantonMode();
		this.ProvinceMode = new ProvinceMode();
		this.CityMode = new CityMode();
	}

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("SaveMemberDeliver", URLHelper.FLIGHT_MODEL);
	}

}
