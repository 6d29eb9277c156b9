/*
 * Describes a train passenger as Gson-mapped fields: identity, card, birth date, insurance counts
 * and prices, and a list of cost-centre items.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrainPassengerModel {

	@Expose
	@SerializedName("PassengerID")
	public int passengerId;

	@Expose
	@SerializedName("CorpUID")
	public String corpUID;

	@Expose
	@SerializedName("Name")
	public String name;

	@Expose
	@SerializedName("CardType")
	public String cardType;

	@Expose
	@SerializedName("CardNumber")
	public String cardNumber;

	@Expose
	@SerializedName("BirthDate")
	public String birthDate;

	@Expose
	@SerializedName("InsuranceType")
	public int insuranceType;

	@Expose
	@SerializedName("InsuranceUnitPrice")
	public String insuranceUnitPrice;

	@Expose
	@SerializedName("InsuranceNum")
	public int insuranceNum;

	/**
	 * Starts as an empty list, so when the JSON lacks CostCenterItems the field stays usable
	 * without a null check.
	 */
	@Expose
	@SerializedName("CostCenterItems")
	public ArrayList<TrainCostCenterItem> costCenterItems = new ArrayList<TrainCostCenterItem>();

}
