/*
 * Lets a user set a new password in one of two modes chosen by the "GUID" intent extra: with no
 * extra it changes the password and needs the old one, and with it it resets the password and
 * hides the old-password field. The confirm button runs checkValue, and only a passing check sends
 * the matching request through HttpClient. Each request shows a progress dialog, dismisses it in
 * both callbacks, toasts the outcome and closes the screen on success.
 */
package com.mirero.android;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.android.business.account.ChangePasswordRequest;
import com.mirero.android.business.account.ChangePasswordResponse;
import com.mirero.android.business.account.ResertPasswordRequest;
import com.mirero.android.business.account.ResertPasswordResponse;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Empty means change mode; onCreate replaces it with the "GUID" extra when one is present, and
     * onCreate, onClick and checkValue all branch on whether it is still empty.
     */
    private String GUID = "";
    private EditText oldPassword;
    private EditText newPassword;
    private EditText newPassword2;
    private View confirmBtn;
    @Override
    public void onClick(View v) {
        // Nothing is sent when validation fails; the failing field already shows its error.
        if(checkValue()) {
            if(GUID.equals("")) {
                changePassword();
            }else {
                reSetPassword();
            }

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);
        setUpToolbar();
        getToolBar().setTitle(R.string.change_passwd_label);
        if(getIntent().getStringExtra("GUID") != null) {
            GUID = getIntent().getStringExtra("GUID");
        }

        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);
        newPassword2 = (EditText) findViewById(R.id.new_password_again);
        confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        // Hidden in reset mode because checkValue skips this field and reSetPassword sends no old
        // password.
        if(!GUID.equals("")) {
            oldPassword.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    /**
     * Returns false at the first failure, in the order old, new, repeat, match, length, so only
     * one error shows at a time. Example: "abc12" typed in both new fields passes the match check
     * but fails the length check, since 5 < 6.
     */
    private boolean checkValue() {
        boolean result = true;
        if(GUID.equals("")) {
            String oldPasswordText = oldPassword.getText().toString().trim();
            if (StringUtils.isEmpty(oldPasswordText)) {
                result = false;
                oldPassword.setError(getString(R.string.input_old_password));
                return result;
            }
        }
        String newPasswd = newPassword.getText().toString().trim();
        if(StringUtils.isEmpty(newPasswd)) {
            result = false;
            newPassword.setError(getString(R.string.input_new_password0));
            return result;
        }
        String newPasswd2 = newPassword2.getText().toString().trim();
        if(StringUtils.isEmpty(newPasswd2)) {
            result = false;
            newPassword2.setError(getString(R.string.input_new_password1));
            return result;
        }
        // Compares untrimmed text while the checks above use trimmed text, so "abc123 " and
        // "abc123" count as different.
        if(!newPassword.getText().toString().equals(newPassword2.getText().toString())){
            result = false;
            newPassword.setError(getString(R.string.new_pw_error));
            newPassword.requestFocus();
            return result;
        }
        // Length is taken after trimming: "abcde " has length 5 and is rejected.
        if(newPasswd.length() < 6) {
            result = false;
            newPassword.setError(getString(R.string.pw_bit));
            return result;
        }
        return result;
    }
    private void changePassword(){
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setInfo(getString(R.string.change_password));
        dialog.show(getFragmentManager(), "");
        final ChangePasswordRequest request = new ChangePasswordRequest();
        // The login token comes from the "uId" extra; both passwords are sent as typed, without
        // trimming.
        request.loginToken = getIntent().getStringExtra("uId");
        request.oldPassword = oldPassword.getText().toString();
        request.password = newPassword.getText().toString();
        HttpClient.getInstance().sendRequest(this,request,new ResponseCallback<ChangePasswordResponse>(){
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // dismissAllowingStateLoss avoids an exception if the activity state was already
                // saved when the response arrives; an empty server message falls back to a generic
                // failure text.
                dialog.dismissAllowingStateLoss();
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.change_password_failed);
                }
                ViewHelper.showToast(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ChangePasswordResponse response) {
                dialog.dismissAllowingStateLoss();
                ViewHelper.showToast(getApplicationContext(),R.string.change_password_success,Toast.LENGTH_SHORT);
                // Only success closes the screen, so after a failure the user can edit the fields
                // and retry.
                ChangePasswordActivity.this.finish();
            }

        });
    }
    private void reSetPassword(){
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setInfo(getString(R.string.change_password));
        dialog.show(getFragmentManager(), "");
        final ResertPasswordRequest request = new ResertPasswordRequest();
        // Only reached when the GUID field is non-empty, so this extra is present; the reset sends
        // the new password alone.
        request.GUID = getIntent().getStringExtra("GUID");
        request.TheNewPassword = newPassword.getText().toString();
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<ResertPasswordResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                dialog.dismissAllowingStateLoss();
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.change_password_failed);
                }
                ViewHelper.showToast(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResertPasswordResponse response) {
                dialog.dismissAllowingStateLoss();
                ViewHelper.showToast(getApplicationContext(), R.string.change_password_success, Toast.LENGTH_SHORT);
                ChangePasswordActivity.this.finish();
            }
        });
    }
}
