/*
 * Reply for GetCantonsByCityID, wrapping the Cantons list.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

import java.util.ArrayList;

/**
 * 
 * @category 根据城市ID，获取分区信息列表
 * @ServerAPI GetCantonsByCityID 返回下属实体类Cantons
 * 
 */
public class GetCantonsByCityIDResponse extends ResponseData {

	/**
	 * Null rather than empty when Cantons is absent, so check it before iterating.
	 */
	@Expose
	@SerializedName("Cantons")
	public ArrayList<GetCantonsByCityIDCantons> cantons;

	@Override
	public void clearData() {

	}

}
