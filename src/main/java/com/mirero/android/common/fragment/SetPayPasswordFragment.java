/*
 * Dialog that collects a mobile number and a payment password typed twice, validates them,
 * encrypts the password with AES under a fixed class key, and sends both to the server. Confirm
 * runs checkSetValue, which either marks the first bad field or starts setCorpPayInfo. That call
 * shows a blocking progress dialog until the server responds, then shows a toast and, on success,
 * notifies the listener.
 */
package com.mirero.android.common.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.SetCorpPayInfoRequest;
import com.mirero.android.business.account.SetCorpPayInfoResponse;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.AESUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

public class SetPayPasswordFragment extends CallerBoundDialogFragment {
    /**
     * Key string passed to AESUtils.encryptByAES when encrypting the password.
     */
    private static final String KEY = "12345678901234567890123456789012";
    TextView setMobileText;
    TextView setPayPasswd;
    TextView setPayPasswd2;
    private OnPayPasswdSetListener onPayPasswdSetListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.set_pay_password_layout, null);
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),
                R.string.set_corp_pay_title,
                R.string.ok);
        setMobileText = (TextView)view.findViewById(R.id.mobile_text);
        setPayPasswd = (TextView)view.findViewById(R.id.password);
        setPayPasswd2 = (TextView)view.findViewById(R.id.password_again);
        builder.titleColor(0xff999999);
        builder.titleTextSize(18);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.negativeColor(0xff666666);
        // Keeps the dialog open on confirm, so a validation error stays visible on the field that
        // caused it.
        builder.dismissOnClick(false);
        CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.setClickListener(new CustomDialog.ClickListener() {

            @Override
            public void onConfirmClick() {
                checkSetValue();
            }

            @Override
            public void onCancelClick() {

            }
        });
        return dialog;
    }

    /**
     * Each check stops at the first failure, sets an error on that field and focuses it. For
     * example, a valid phone number with the password "12345" has length 5, below 6, so it gets
     * the length tip and the second field is never checked.
     */
    private void checkSetValue() {
        String mobile = setMobileText.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            setMobileText.setError(getString(R.string.input_phone));
            setMobileText.requestFocus();
            return;
        }

        if (!StringUtils.isPhone(mobile)) {
            setMobileText.setError(getString(R.string.input_phone_error));
            setMobileText.requestFocus();
            return;
        }

        String payPasswd = setPayPasswd.getText().toString();
        if (StringUtils.isEmpty(payPasswd)) {
            setPayPasswd.setError(getString(R.string.no_pay_password_tip));
            setPayPasswd.requestFocus();
            return;
        }
        if (payPasswd.length() < 6) {
            setPayPasswd.setError(getString(R.string.pay_password_length_tip));
            setPayPasswd.requestFocus();
            return;
        }
        String passwd2 = setPayPasswd2.getText().toString();
        if (StringUtils.isEmpty(passwd2)) {
            setPayPasswd2.setError(getString(R.string.no_pay_password_again_tip));
            setPayPasswd2.requestFocus();
            return;
        }

        if (passwd2.length() < 6) {
            setPayPasswd2.setError(getString(R.string.pay_password_length_tip));
            setPayPasswd2.requestFocus();
            return;
        }

        // Matching is checked only after both entries pass the empty and length checks. A mismatch
        // is reported on the second field.
        if (!payPasswd.equals(passwd2)) {
            setPayPasswd2.setError(getString(R.string.new_pw_error));
            setPayPasswd2.requestFocus();
            return;
        }

        // Only the encrypted password is sent. The mobile number goes as typed.
        setCorpPayInfo(mobile, AESUtils.encryptByAES(payPasswd, KEY));
    }

    /**
     * Reads the live field text, so it works only after onCreateDialog has built the view.
     */
    public String getPhoneNumber() {
        return setMobileText.getText().toString();
    }

    public void setOnPayPasswdSetListener(OnPayPasswdSetListener passwdSetListener) {
        this.onPayPasswdSetListener = passwdSetListener;
    }

    private void setCorpPayInfo(String mobile, String passwd) {
        // The progress dialog cannot be cancelled, which blocks further input until one of the
        // callbacks dismisses it.
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setInfo(getString(R.string.set_corp_pay_info_tip));
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "");
        SetCorpPayInfoRequest request = new SetCorpPayInfoRequest();
        request.mobile = mobile;
        request.password = passwd;
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<SetCorpPayInfoResponse>() {

                    @Override
                    public void onSuccess(SetCorpPayInfoResponse response) {
                        // The callback dismisses only the progress dialog. The password dialog
                        // itself is not closed here.
                        dialog.dismiss();
                        ViewHelper.showToast(getActivity().getApplicationContext(),
                                R.string.set_pay_password_success,
                                Toast.LENGTH_SHORT);
                        if (onPayPasswdSetListener != null) {
                            onPayPasswdSetListener.onPayPasswdSet();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        dialog.dismiss();
                        // Falls back to a generic failure message when the server supplies none.
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.set_pay_password_failed);
                        }
                        ViewHelper.showToast(getActivity().getApplicationContext(),
                                errorMsg,
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Notified once for each successful server response.
     */
    public interface OnPayPasswdSetListener {
        void onPayPasswdSet();
    }
}
