/*
 * Response holding a company's payment setup parsed from JSON: whether a mobile number is bound,
 * which number receives the SMS, and whether a payment password exists.
 */
package com.mirero.android.business.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirero.android.http.ResponseData;

/**
 * 获取公司支付信息
 */
public class GetCorpPayInfoResponse extends ResponseData {

	@Override
	public void clearData() {

	}

	@Expose
	@SerializedName("hasMobile")
	public boolean hasMobile;

	@Expose
	@SerializedName("receiveMobile")
	public String receiveMobile;// 接受短信的手机号码

	// 是否可以设置支付密码过
	@Expose
	@SerializedName("hasPayPwd")
	public boolean hasPayPwd;

}
