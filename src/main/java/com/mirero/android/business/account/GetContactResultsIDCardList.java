/*
 * One ID card on a contact: a card type code, the number, an isDefault flag kept as a string, and
 * a UID, all mapped by Gson.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetContactResultsIDCardList
{
	@Expose
	@SerializedName("CardType")
	public int cardType;
	@Expose
	@SerializedName("CardNumber")
	public String cardNumber;
	@Expose
	@SerializedName("IsDefault")
	public String isDefault;
	@Expose
	@SerializedName("UID")
	public String uid;
}
