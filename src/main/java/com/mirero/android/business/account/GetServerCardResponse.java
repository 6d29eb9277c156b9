/*
 * Service cards parsed from the cards key; each card is read as a PersonModel, and the list starts
 * empty when the key is missing.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 根据CorpID获取服务卡列表
 */
public class GetServerCardResponse extends ResponseData {

	@Override
	public void clearData() {

	}

	@Expose
	@SerializedName("cards")
	public ArrayList<PersonModel> cards = new ArrayList<PersonModel>();

}
