/*
 * Request for one city by numeric id, sent as the key ID to the GetCity method of the common
 * module.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据城市ID，获取城市信息&根据城市ID，获取城市名称
 * @ServerAPI GetCity 请求实体类
 * 
 */
public class GetCityRequest extends RequestData {

	@Expose
	public int ID;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCity", URLHelper.COMMON_MODEL);
	}

}
