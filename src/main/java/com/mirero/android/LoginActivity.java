/*
 * Handles sign-in. Two text fields share one text watcher and one focus listener, which show a
 * clear button only for the focused, non-empty field. Login checks both fields, posts the
 * credentials, saves the token and login state and drops cached user info. It then fetches fresh
 * user info and opens the index page only once that fetch succeeds. A forgotten-password dialog
 * sends a phone and code, then opens the change-password page with the returned GUID; pressing
 * back twice clears caches and ends the process.
 */
package com.mirero.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.android.business.account.ToFindPasswordRequest;
import com.mirero.android.business.account.ToFindPasswordResponse;
import com.mirero.android.business.account.UserInfoRequest;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.comm.LoginRequest;
import com.mirero.android.business.comm.LoginResponse;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ForgetPasswordDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener {
	private EditText editUser, editPasswd;
	private View btnClearUser, btnClearPasswd;
	/**
	 * Set by the first back press and never cleared, so every later press quits.
	 */
	private boolean hasPressedBack;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the two fields register this listener, so the else branch is the password field.
		// Losing focus needs no handling because the field gaining focus gets its own call.
		if (v == editUser) {
			if (hasFocus && !TextUtils.isEmpty(editUser.getText())) {
				showClearBtn();
			}
		} else {
			if (hasFocus && !TextUtils.isEmpty(editPasswd.getText())) {
				showClearBtn();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields feed this watcher, so it can't tell which one changed, and showClearBtn
		// picks the button by focus. Clearing a field with setText("") also lands here and hides
		// both buttons.
		if (TextUtils.isEmpty(s)) {
			hideClearBtn();
		} else {
			showClearBtn();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_delete_user:
			clearUser();
			break;
		case R.id.btn_delete_passwd:
			clearPasswd();
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.forget_passwd:
			showDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		editUser = (EditText) findViewById(R.id.edit_user_name);
		editUser.addTextChangedListener(this);
		editUser.setOnFocusChangeListener(this);
		editPasswd = (EditText) findViewById(R.id.edit_passwd);
		editPasswd.addTextChangedListener(this);
		editPasswd.setOnFocusChangeListener(this);
		btnClearUser = findViewById(R.id.btn_delete_user);
		btnClearPasswd = findViewById(R.id.btn_delete_passwd);
		btnClearUser.setOnClickListener(this);
		btnClearPasswd.setOnClickListener(this);
		findViewById(R.id.forget_passwd).setOnClickListener(this);
		View loginBtn = findViewById(R.id.btn_login);
		loginBtn.setOnClickListener(this);
	}

	/**
	 * At most one clear button is visible: the one beside the focused field. Example: typing in
	 * the focused password field shows only the password clear button.
	 */
	private void showClearBtn() {
		if (editUser.hasFocus()) {
			btnClearUser.setVisibility(View.VISIBLE);
			btnClearPasswd.setVisibility(View.GONE);
		} else {
			btnClearUser.setVisibility(View.GONE);
			btnClearPasswd.setVisibility(View.VISIBLE);
		}
	}

	private void clearUser() {
		editUser.setText("");
	}

	private void clearPasswd() {
		editPasswd.setText("");

	}

	private void hideClearBtn() {
		btnClearUser.setVisibility(View.GONE);
		btnClearPasswd.setVisibility(View.GONE);
	}

	private void doLogin() {
		// The user name is checked before the password, so with both fields empty only the name
		// field shows an error.
		if (editUser.getText().length() == 0) {
			editUser.setError(getString(R.string.name));
		} else if (editPasswd.getText().length() == 0) {
			editPasswd.setError(getString(R.string.password));
		} else {
			final ProgressPopDialog loginDialog = new ProgressPopDialog();
			loginDialog.setMessage(getString(R.string.login_tip));
			loginDialog.show(getFragmentManager(), "");
			LoginRequest request = new LoginRequest();
			// Captured as final so both callbacks see the name as it was at submit time, even if
			// the field is edited while the request runs.
			final String userName = editUser.getText().toString();
			request.username = editUser.getText().toString();
			request.password = editPasswd.getText().toString();
			HttpClient.getInstance().sendRequest(this, request,
					new ResponseCallback<LoginResponse>() {
						@Override
						public void onFailure(int status, String err_msg) {
							// Dismissed with state loss allowed because the reply may arrive after
							// the activity has saved its state.
							loginDialog.dismissAllowingStateLoss();
							// Status 7 skips the error dialog and opens the change-password page,
							// with the entered name as the "uId" extra.
							if (status == 7) {
								toChangePasswordPage(userName);
							} else {
								ErrorInfoDialog dialog = new ErrorInfoDialog();
								dialog.setErrorText(err_msg);
								dialog.show(getFragmentManager(), "");
							}
						}

						@Override
						public void onSuccess(LoginResponse response) {
							loginDialog.dismissAllowingStateLoss();
							WanDaApplication app = (WanDaApplication) getApplication();
							app.saveToken(response.token);
							app.saveLoginState(userName);
							// clear user info cache
							CacheManager.getInstance().deleteUserInfo(getApplicationContext());
							// The index page is opened only from getUserInfo's success path, so a
							// failed fetch leaves the user here with the token already saved.
							getUserInfo();
						}
					});
		}
	}

	private void toChangePasswordPage(String uId) {
		Intent intentToChange = new Intent(getApplicationContext(),
				ChangePasswordActivity.class);
		intentToChange.putExtra("uId", uId);
		startActivity(intentToChange);
	}

	private void showDialog() {
		// The user field is used to prefill the phone only when StringUtils.isPhone accepts it;
		// otherwise the dialog opens blank.
		String phone = editUser.getText().toString().trim();
		if (!StringUtils.isPhone(phone)) {
			phone = "";
		}
		final ForgetPasswordDialog dialog = new ForgetPasswordDialog();
		dialog.setPhoneNumber(phone);
		dialog.setOnConfirmedListener(new ForgetPasswordDialog.OnConfirmedListener() {
			@Override
			public void OnConfirmed(String phone, String code) {
				sendPassword(phone, code, dialog);
			}
		});
		dialog.show(getFragmentManager(), "");
	}

	private void sendPassword(String phone, String code,
			final ForgetPasswordDialog passwordDialog) {
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.send_submit));
		progressDialog.show(getFragmentManager(), "");
		ToFindPasswordRequest request = new ToFindPasswordRequest();
		// The phone goes in the request's loginToken field and the verification code in getCode.
		request.loginToken = phone;
		request.getCode = code;
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<ToFindPasswordResponse>() {

					@Override
					public void onSuccess(ToFindPasswordResponse response) {
						progressDialog.dismissAllowingStateLoss();
						// Both dialogs close only on success. On failure only the progress dialog
						// closes, so the user can correct the phone or code and confirm again.
						passwordDialog.dismissAllowingStateLoss();
						Intent intent = new Intent(getApplicationContext(),
								ChangePasswordActivity.class);
						intent.putExtra("GUID", response.GUID);
						startActivity(intent);
					}

					@Override
					public void onFailure(int status, String error_msg) {
						progressDialog.dismissAllowingStateLoss();
						// An empty server message is replaced with a fixed fallback text, so the
						// error dialog never shows blank.
						if(StringUtils.isEmpty(error_msg)){
							error_msg = "请求失败,请重试";
						}
						ErrorInfoDialog dialog = new ErrorInfoDialog();
						dialog.setErrorText(error_msg);
						dialog.show(getFragmentManager(), "");
					};
				});
	}

	private void getUserInfo() {
		UserInfoRequest request = new UserInfoRequest();
		HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<UserInfoResponse>() {
			@Override
			public void onSuccess(UserInfoResponse response) {
				// Cache and preferences are written before toNextPage so that the index page finds
				// them when it starts.
				CacheManager.getInstance().saveUserInfo(getApplicationContext(), response);
				// the home tabs load the company's data at once, before home has refetched the user
				PreferencesKeeper.saveUserPolicyInfo(getApplicationContext(), response.policyID, response.corpID);
				toNextPage();
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				ViewHelper.showToast(getApplicationContext(), R.string.get_user_info_failed,
						Toast.LENGTH_LONG);
			}
		});
	}

	private void toNextPage() {
		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
		startActivity(intent);
		// finish removes the login page, so back from the index does not return here.
		finish();
	}

	@Override
	public void onBackPressed() {
		if (hasPressedBack) {
			quit();
			finish();
		}else {
			ViewHelper.showToast(getApplicationContext(), R.string.quit_tip,
					Toast.LENGTH_LONG);
			hasPressedBack = true;
		}
	}
	
	/**
	 * 推出去系统桌面并杀死进程
	 */
	public void quit() {
		// Cached data and guest state are cleared first because the process is killed as the last
		// step.
		CacheManager.getInstance().clearCache();
		GuestKeeper.getInstance().destroy();
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
		WanDaApplication app = (WanDaApplication) getApplication();
		// Closes any other activities still open before the task is moved back and the process
		// ends.
		app.finishAllActivity();
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid()); 
	}
}
