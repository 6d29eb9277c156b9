/*
 * Request for the district list of one city; under Gson's default naming the field CityID gives
 * the body key CityID.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据城市ID，获取分区信息列表
 * @ServerAPI GetCantonsByCityID 请求参数CityID的实体类
 * 
 */
public class GetCantonsByCityIDRequest extends RequestData {

	@Expose
	public int CityID;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCantonsByCityID",
				URLHelper.COMMON_MODEL);
	}

}
