/*
 * Serializable set of card and cardholder strings, each marked @Expose for Gson;
 * CacheCreditCardInfoModel carries one of these.
 */
package com.mirero.android.hotel.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CreditCardInfoModel implements Serializable {

	@Expose
	public String cardType;

	@Expose
	public String cardNumber;

	@Expose
	public String masterName;

	@Expose
	public String masterMobileNumber;

	@Expose
	public String certificatesType;

	@Expose
	public String certificatesNumber;

	@Expose
	public String periodDate;

	@Expose
	public String valiCode;

	
}
