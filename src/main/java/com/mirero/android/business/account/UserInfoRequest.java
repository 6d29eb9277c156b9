/*
 * Request with no body fields; its only content is the GetUserLoginInfo method URL in the account
 * module.
 */
package com.mirero.android.business.account;

import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

/**
 * 
 * @category 获取用户信息
 */
public class UserInfoRequest extends RequestData {

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("GetUserLoginInfo", URLHelper.ACCOUNT_MODEL);
	}
 
}
