/*
 * Holds an order's contact person as public fields that Gson fills from JSON keys such as "Email"
 * and "Mobilephone"; email starts as an empty string.
 */
package com.mirero.android.business.train;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainOrderContactor {

	@Expose
	@SerializedName("Email")
	public String email = "";

	@Expose
	@SerializedName("ContactID")
	public int contactID;

	@Expose
	@SerializedName("UserName")
	public String userName;

	@Expose
	@SerializedName("Mobilephone")
	public String mobilephone;

}
