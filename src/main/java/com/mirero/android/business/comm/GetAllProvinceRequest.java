/*
 * Request with no body fields that only names the GerAllProvince method in the common module.
 */
package com.mirero.android.business.comm;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @（接口3.4.3）获取商旅所有省份的城市信息（/Common/GerAllProvince）
 * 
 */
public class GetAllProvinceRequest extends RequestData {


	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GerAllProvince",
				URLHelper.COMMON_MODEL);
	}
}
