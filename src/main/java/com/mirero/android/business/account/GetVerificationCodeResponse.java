/*
 * Reply to the login verification code request; it adds no fields.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

/**
 * 登录获取验证码
 */
public class GetVerificationCodeResponse extends ResponseData {

	@Override
	public void clearData() {
	}


}
