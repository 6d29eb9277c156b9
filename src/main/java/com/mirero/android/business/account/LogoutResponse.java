/*
 * Reply to LogoutRequest; it adds no fields beyond ResponseData.
 */
package com.mirero.android.business.account;

import com.mirero.android.http.ResponseData;

/**
 * 退出登录请求
 */
public class LogoutResponse extends ResponseData {

    @Override
    public void clearData() {

    }

}
