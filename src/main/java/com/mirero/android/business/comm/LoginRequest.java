/*
 * Login request for the account module, sending username and password, which start as empty
 * strings rather than null, plus a rememberMe flag.
 */
package com.mirero.android.business.comm;

import com.google.gson.annotations.Expose;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.RequestData;

public class LoginRequest extends RequestData {
	@Expose
	public String username = "";

	@Expose
	public String password = "";

	/**
	 * Private with no setter in this class, so it stays true.
	 */
	@Expose
	private boolean rememberMe = true;

	/**
	 * Answers false whatever the field values are.
	 */
	public boolean isCacheable() {
		return false;
	}

	@Override
	public String getUrl() {
		return URLHelper.getUrlByMethodName("Login", URLHelper.ACCOUNT_MODEL);
	}
}
