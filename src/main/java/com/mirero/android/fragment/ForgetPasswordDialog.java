/*
 * Shows a password-reset dialog with a phone field and a verification-code field. The get-code
 * button checks the phone and asks the server for a code through HttpClient. On success it shows a
 * toast and disables the button for a minute; on failure it opens an ErrorInfoDialog. The reset
 * button checks both fields and hands phone and code to OnConfirmedListener. The views exist only
 * after onCreateDialog, and both click paths read them.
 */
package com.mirero.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.GetVerificationCodeRequest;
import com.mirero.android.business.account.GetVerificationCodeResponse;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.dialog.CustomDialog;

public class ForgetPasswordDialog extends CallerBoundDialogFragment implements View.OnClickListener {

    public interface OnConfirmedListener {

        void OnConfirmed(String phone, String code);
    }

    EditText edit;
    PaperButton getCodeBtn;
    EditText validityCode;
    String phone;
    String phoneNumber;

    /**
     * The handler is created with the fragment and later runs the delayed re-enable of the
     * get-code button.
     */
    private Handler mHandler = new Handler();

    OnConfirmedListener mOnConfirmedListener;

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is shown to prefill the
     * phone field.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: an empty phone is reported before a malformed one, and only a valid
        // phone triggers the request.
        String phone = edit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            edit.setError(getString(R.string.input_phone));
        } else if (!StringUtils.isPhone(phone)) {
            edit.setError(getString(R.string.input_phone_error));
        } else {
            getValidityCode(phone);
        }

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.forget_password_layout, null, false);
        edit = (EditText) view.findViewById(R.id.edit);
        validityCode = (EditText) view.findViewById(R.id.validity_code);
        TextView tip = (TextView) view.findViewById(R.id.tip);
        getCodeBtn = (PaperButton) view.findViewById(R.id.btn_get_code);

        edit.setText(phoneNumber);
        if (!StringUtils.isEmpty(phoneNumber)) {
            // The cursor is put after the prefilled number so typing continues at its end.
            edit.setSelection(phoneNumber.length());
        }
        tip.setText(getActivity().getString(R.string.get_validity_code_tip1));
        getCodeBtn.setTag(edit.getText().toString().trim());
        getCodeBtn.setOnClickListener(this);
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.forget_password, R.string.reset);
        builder.contentColor(0xff999999);
        builder.contentTextSize(18);
        builder.buttonTextSize(14);
        builder.negativeText(R.string.cancel);
        // Nothing in the confirm handler below dismisses the dialog, so a field error stays
        // visible beside its field.
        builder.dismissOnClick(false);
        CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                // The phone is trimmed before checking but the code is not. Example: "123" fails
                // the four-character minimum and "1234" passes.
                String mPhone = edit.getText().toString().trim();
                String mCode = validityCode.getText().toString();

                if (StringUtils.isEmpty(mPhone)) {
                    edit.setError(getString(R.string.input_phone));
                } else if (!StringUtils.isPhone(mPhone)) {
                    edit.setError(getString(R.string.input_phone_error));
                } else if (StringUtils.isEmpty(mCode)) {
                    validityCode.setError(getString(R.string.no_validity_code_tip));
                } else if (mCode.length() < 4) {
                    validityCode.setError(getString(R.string.validity_code_error_tip));
                } else {
                    if (mOnConfirmedListener != null) {
                        mOnConfirmedListener.OnConfirmed(mPhone, mCode);
                    }
                }

            }

            @Override
            public void onCancelClick() {

            }
        });
        return dialog;
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getValidityCode(String phone) {
        GetVerificationCodeRequest request = new GetVerificationCodeRequest();
        // The phone number is sent as the request's loginToken.
        request.loginToken = phone;

        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<GetVerificationCodeResponse>() {
            @Override
            public void onSuccess(GetVerificationCodeResponse response) {
                // the dialog may have closed before the reply came
                if (getActivity() == null) {
                    return;
                }
                ViewHelper.showToast(getActivity().getApplicationContext(), R.string.validity_code_send_tip, Toast.LENGTH_SHORT);
                // The button is disabled right after a successful send and re-enabled 60 * 1000 =
                // 60000 ms later, which limits requests to one per minute from this dialog.
                getCodeBtn.setEnabled(false);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCodeBtn.setEnabled(true);
                    }
                }, 60 * 1000);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // Skips the error dialog when the fragment is no longer attached to an activity.
                if (getActivity() == null) {
                    return;
                }
                // An empty server message falls back to a generic send-failed text.
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.validity_code_send_failed);
                }
                ErrorInfoDialog dialogFragment = new ErrorInfoDialog();
                dialogFragment.setErrorText(errorMessage);
                dialogFragment.show(getFragmentManager(), "");
            }
        });
    }

    public void setOnConfirmedListener(OnConfirmedListener onConfirmedListener) {
        this.mOnConfirmedListener = onConfirmedListener;
    }

}
