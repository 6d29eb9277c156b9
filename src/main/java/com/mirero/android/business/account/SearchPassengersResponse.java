/*
 * Reply to SearchPassengersRequest: matches parsed from the result key into PersonModel entries,
 * and null when the key is absent.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 根据CorpID（后台这个字段CorpID，前端要求字段名相同），获取员工列表信息
 */
public class SearchPassengersResponse extends ResponseData {

	@Override
	public void clearData() {

	}

	@Expose
	@SerializedName("result")
	public ArrayList<PersonModel> results;

}
