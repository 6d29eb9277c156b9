/*
 * Request with no body fields; its only content is the GetAllCantons method URL in the common
 * module.
 */
package com.mirero.android.business.comm;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @（接口3.4.6） 获取商旅所有省份的所有市的分区信息（/Common/GetAllCantons）
 * 
 */
public class GetAllCantonsRequest extends RequestData {


	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetAllCantons",
				URLHelper.COMMON_MODEL);
	}
}
