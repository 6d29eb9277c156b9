/*
 * Lookup of business areas and districts by name within a city, sent to
 * GetBusinessAndDistinctByName in the common module.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据城市ID,名称，获取分区列表
 * @ServerAPI GetBusinessAndDistinctByName请求实体类
 * 
 */
public class GetBusinessAndDistinctByNameRequest extends RequestData {

	@Expose
	public String Name;
	@Expose
	public int cityId;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetBusinessAndDistinctByName",
				URLHelper.COMMON_MODEL);
	}

}
