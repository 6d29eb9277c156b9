/*
 * Reply to GetPayActiveCodeRequest; it adds no fields beyond ResponseData.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

/**
 * 获取验证码请求
 */
public class GetPayActiveCodeResponse extends ResponseData {

    @Override
    public void clearData() {

    }

}
