/*
 * Request for a district by name; under Gson's default naming the lowercase field gives the JSON
 * key name, sent to GetCantonByName.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 根据名称获取分区信息
 * @ServerAPI GetCantonByName 请求实体类
 * 
 */
public class GetCantonByNameRequest extends RequestData {

	@Expose
	public String name;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetCantonByName",
				URLHelper.COMMON_MODEL);
	}

}
