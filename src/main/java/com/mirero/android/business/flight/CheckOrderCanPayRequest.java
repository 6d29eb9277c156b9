/*
 * Checks whether an order can be paid by posting paystr to NewCheckOrderForPay in the account
 * module, with the URL built by getUrlByMethodName3.
 */
package com.mirero.android.business.flight;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class CheckOrderCanPayRequest extends RequestData {
	@Expose
	public String paystr;

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName3("NewCheckOrderForPay",
				URLHelper.ACCOUNT_MODEL);
	}

}
