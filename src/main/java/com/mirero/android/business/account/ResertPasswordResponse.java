/*
 * Reply to the password reset request; it adds no fields.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

/**
 * 重置密码请求
 */
public class ResertPasswordResponse extends ResponseData {

	@Override
	public void clearData() {


	}

}
