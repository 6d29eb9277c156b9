/*
 * Serializable holder pairing a CreditCardInfoModel with cached bank details, a bank index and a
 * key.
 */
package com.mirero.android.hotel.model;

import java.io.Serializable;

public class CacheCreditCardInfoModel implements Serializable{

	public String endCode;
	
	public String cardBank;
	
	public String key;
	
	public int bankIndex;
	
	public CreditCardInfoModel cardModel;
	
}
