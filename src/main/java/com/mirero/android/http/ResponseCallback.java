/*
 * Base callback that turns a response string into the subclass's ResponseData type and routes it
 * to onSuccess, onFailure or onCanceled. The target class comes from the generic argument of the
 * concrete subclass, read by reflection at construction. BaseRequest calls parshResponse after
 * delivery. It maps server error codes, and sends session-expiry codes to the login screen instead
 * of onFailure.
 */
package com.mirero.android.http;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mirero.android.LoginActivity;
import com.mirero.android.R;
import com.mirero.android.SplashActivity;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.utils.LogUtils;
import com.mirero.android.utils.StringUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T extends ResponseData> {

	private Class<T> entityClass;
	
	@SuppressWarnings("unchecked")  
	public ResponseCallback() {
		// Works only when the direct subclass names a concrete type, as in new
		// ResponseCallback<SomeData>(){}; a raw subclass fails the ParameterizedType cast.
		Type type = getClass().getGenericSuperclass();
		entityClass = (Class<T>) ((ParameterizedType) type)
				.getActualTypeArguments()[0];
	}
	@SuppressWarnings("unchecked")
	public void parshResponse(Activity activity, BaseRequest request, String response) {
		Gson gson = new Gson();
		T responseData = null;
		try {
			responseData = gson.fromJson(response, entityClass);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Parsing runs before the cancel and Activity checks, so a canceled request is still
		// parsed first.
		if(request.isCanceled()) {
			onCanceled(request);
			return;
		}else if (null == activity||(Build.VERSION.SDK_INT>=17&&activity.isDestroyed())) {
            return;
        }
		// Gson returns null for empty input, and invalid input leaves it null; both are reported as a parse failure.
		if (responseData == null) {
			onFailure(HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT, HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE);
		} else {
			// result 0 is success; any other value is an error whose details come from errorCode
			// and errorMsg.
			if (responseData.result == 0) {
				onSuccess(responseData);
			} else {
				try {
					if(StringUtils.isEmpty(responseData.errorCode)) {
						if(StringUtils.isEmpty(responseData.errorMsg)) {
							responseData.errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
						}
						onFailure(-1, responseData.errorMsg);
					} else {
						int errCode;
						try {
							// A non-numeric code such as "E1" becomes -1 and is passed to
							// onFailure.
							errCode = Integer.parseInt(responseData.errorCode);
						} catch (NumberFormatException e) {
							errCode = -1;
						}
						// These codes send the user to LoginActivity with CLEAR_TOP and finish the
						// current screen, skipped when already on login or splash; onFailure is
						// not called for them.
						if(errCode == 91 || errCode == 94 || errCode == 95 || errCode == 96 || errCode == 97) {
							if(!(activity instanceof LoginActivity||activity instanceof SplashActivity)) {
							    ViewHelper.showToast(activity.getApplicationContext(), R.string.re_login, Toast.LENGTH_SHORT);
	                            Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
	                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                            activity.startActivity(intent);
	                            activity.finish();
							}
						} else { 
							onFailure(errCode, responseData.errorMsg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	public abstract void onSuccess(T responseData);

	public abstract void onFailure(int code, String msg);

	public void onCanceled(BaseRequest request) {
		LogUtils.e("--requestcanceled--->", "url:"+request.getUrl()+"");
	}

}
