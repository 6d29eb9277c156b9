/*
 * Request with no body fields whose only content is the GetAppVersion method URL in the common
 * module.
 */
package com.mirero.android.business.comm;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 获取App版本信息
 * @ServerAPI GetAppVersion 请求实体类
 * 
 */
public class GetAppVersionRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetAppVersion",
				URLHelper.COMMON_MODEL);
	}

}
