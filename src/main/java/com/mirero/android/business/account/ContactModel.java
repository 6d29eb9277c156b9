/*
 * One contact record parsed by Gson, each field taken from the key in its @SerializedName, with a
 * nested list of ID cards; it implements Serializable.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactModel implements Serializable
{
	/**
	 * passengerID and deptID are ints that stay 0 when their keys are missing.
	 */
	@Expose
	@SerializedName("PassengerID")
	public int passengerID ;
	
	/**
	 * uId is filled from the UniqueID key, not from a key named uId.
	 */
	@Expose
	@SerializedName("UniqueID")
	public String uId;
	
	@Expose
	@SerializedName("CorpUID")
	public String corpUID;
	
	@Expose
	@SerializedName("EmployeeID")
	public String employeeID;
	
	@Expose
	@SerializedName("UserName")
	public String userName;
	@Expose
	@SerializedName("LastName")
	public String lastName;
	@Expose
	@SerializedName("MiddleName")
	public String middleName;
	@Expose
	@SerializedName("FirstName")
	public String firstName;
	@Expose
	@SerializedName("Birthday")
	public String birthday;
	@Expose
	@SerializedName("FullENName")
	public String fullENName;
	
	@Expose
	@SerializedName("Country")
	public String country;
	
	@Expose
	@SerializedName("Mobilephone")
	public String mobilephone;
	
	@Expose
	@SerializedName("Telephone")
	public String telephone;
	
	@Expose
	@SerializedName("Fax")
	public String fax;
	
	@Expose
	@SerializedName("Email")
	public String email;
	
	@Expose
	@SerializedName("DeptID")
	public int deptID;
	
	@Expose
	@SerializedName("DeptName")
	public String deptName;
	
	/**
	 * Gson needs the key IsEmoloyee spelled exactly so; both booleans default to false when their
	 * keys are absent.
	 */
	@Expose
	@SerializedName("IsEmoloyee")
	public boolean isEmoloyee ;
	
	@Expose
	@SerializedName("ContactConfirmType")
	public String contactConfirmType;
	
	@Expose
	@SerializedName("IsServerCard")
	public boolean isServerCard ; 
	
	/**
	 * idCardList stays null when IDCardList is absent, so check it before iterating.
	 */
	@Expose
	@SerializedName("IDCardList")
	public ArrayList<GetContactResultsIDCardList> idCardList;
	
	public int index;

}
