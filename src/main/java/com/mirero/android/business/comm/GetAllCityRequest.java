/*
 * Request with no body fields; its only content is the GetAllCity method URL in the common module.
 */
package com.mirero.android.business.comm;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @（接口3.4.2） 获取商旅所有城市的简易信息（/Common/GetAllCity）
 * 
 */
public class GetAllCityRequest extends RequestData {


	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetAllCity",
				URLHelper.COMMON_MODEL);
	}
}
