/*
 * Request that looks up a city by name, sent as the key name to GetCityByName in the common
 * module.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据城市名称，获取城市列表&根据城市名称，获取城市信息
 * @ServerAPI GetCityByName 请求实体类
 * 
 */
public class GetCityByNameRequest extends RequestData {

	@Expose
	public String name;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCityByName",
				URLHelper.COMMON_MODEL);
	}

}
