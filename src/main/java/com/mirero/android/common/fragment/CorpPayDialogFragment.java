/*
 * Shows a company-payment dialog that takes a pay password and a verification code, then sends a
 * payment request with the password AES-encrypted. The caller hands in its state first through
 * setActivity, setPayString, setPhoneNumber and setData. The activity is used for contexts and
 * fragment managers in the request callbacks, and guests is read on confirm. On confirm, the input
 * is validated. When the guest flag isFlight is set, a guest needing approval opens a second
 * dialog, where a cost-center radio button stores its costId in personModel before payment.
 * Otherwise payment is sent at once, and success notifies OnPaySuccessListener and dismisses the
 * dialogs.
 */
package com.mirero.android.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.ApplyCorpAccountRequest;
import com.mirero.android.business.account.ApplyCorpAccountResponse;
import com.mirero.android.business.account.GetPayActiveCodeRequest;
import com.mirero.android.business.account.GetPayActiveCodeResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.utils.AESUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class CorpPayDialogFragment extends CallerBoundDialogFragment implements View.OnClickListener{

    /**
     * Key handed to AESUtils.encryptByAES to encrypt the pay password before it is sent.
     */
    private final static String KEY = "PLACEHOLDER_AES_KEY_32_BYTES_XXX";

    private String payString;
    private String phoneNumber;
    /**
     * Set to false on confirm when a guest needs approval; doCorpPay then requires a chosen cost
     * id.
     */
    boolean isNoApproval = true;
    /**
     * Must be set before a request can complete, because doCorpPay and the code-request callbacks
     * use it for contexts and fragment managers.
     */
    private Activity activity;
    /**
     * Used only to re-enable the code button after its delay.
     */
    private Handler mHandler = new Handler();

    TextView payPasswd;
    TextView validityCode;
    PaperButton getCodeBtn;
    TextView validityCodeTip;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        View view =  getActivity().getLayoutInflater().inflate(R.layout.corp_pay_fragment,null);
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),R.string.corp_pay,R.string.ok);
        payPasswd = (TextView) view.findViewById(R.id.pay_password_text);
        validityCode = (TextView) view.findViewById(R.id.validity_code);
        getCodeBtn = (PaperButton) view.findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);
        validityCodeTip = (TextView) view.findViewById(R.id.tip);
        // Masks only an 11-character number. Example: 12345678901 becomes "1234" + "****" + "901".
        if (!StringUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11){
            validityCodeTip.setText(String.format(getActivity().getString(R.string.get_validity_code_tip),
                    phoneNumber.substring(0,4)+"****"+phoneNumber.substring(8)));
        }
        builder.titleColor(0xff999999);
        builder.titleTextSize(18);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.negativeColor(0xff666666);

        // Keeps the dialog open after confirm, so field errors stay visible; a successful payment
        // dismisses it instead.
        builder.dismissOnClick(false);

        final CustomDialog dialog = builder.build();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
              // Does nothing until both fields pass checkPayValue.
              if (checkPayValue()){
                  GuestKeeper guestKeeper = GuestKeeper.getInstance();
                  Log.e("0000000000000000000000000",guestKeeper.isLegal+"");
                  Log.e("ooooooooooooooooooooooooo",isNoApproval+"");
                  // Only for flight bookings. It stops at the first guest whose approvalType is 1,
                  // or 2 while isLegal is false, and shows the approval dialog once; guests must
                  // have been set through setData.
                  if (guestKeeper.isFlight){
                      for (PersonModel model : guests) {
                          if (model.approvalType == 1){
                              isNoApproval = false;
                              showApprovalDialog(guests).show();
                              break;
                          }else if (model.approvalType == 2 && !guestKeeper.isLegal){
                              //行程不合法
                              isNoApproval = false;
                              showApprovalDialog(guests).show();
                              break;
                          }
                      }
                  }

                  if(isNoApproval){
                      // The direct path passes no approval dialog to dismiss.
                      doCorpPay(payPasswd.getText().toString(),validityCode.getText().toString(),null);
                  }
              }
            }

            @Override
            public void onCancelClick() {

            }
        });

        dialog.setCustomView(view);
        return dialog;
    }

    /**
     * Returns true only when the password has at least 6 characters and the code at least 4.
     * Fields are checked in order, and only the first failing one gets the error and focus.
     * Example: password "12345" shows the length error, and the code is not checked.
     */
    private boolean checkPayValue(){
        boolean isValueError = false;

        String passWd = payPasswd.getText().toString();
        if (StringUtils.isEmpty(passWd)){
            isValueError = false;
            payPasswd.setError(getString(R.string.no_pay_password_tip));
            payPasswd.requestFocus();
        }else if (passWd.length() < 6){
            isValueError = false;
            payPasswd.setError(getString(R.string.pay_password_length_tip));
            payPasswd.requestFocus();
        }else {
            String validityCode = this.validityCode.getText().toString();
            if (StringUtils.isEmpty(validityCode)){
                isValueError = false;
                this.validityCode.setError(getString(R.string.no_validity_code_tip));
                this.validityCode.requestFocus();
            }else if (validityCode.length() < 4){
                isValueError = false;
                this.validityCode.setError(getString(R.string.validity_code_error_tip));
                this.validityCode.requestFocus();
            }else {
                isValueError = true;
            }
        }
        return isValueError;
    }


    public void setPayString(String payString) {
        this.payString = payString;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 企业支付请求
     */
    private void doCorpPay(String password,String VCode,final CustomDialog dialog){
        ApplyCorpAccountRequest request = new ApplyCorpAccountRequest();
        request.payString = payString;
        request.password = AESUtils.encryptByAES(password,KEY);
        request.code = VCode;
        // On the approval path, a costId of 0 counts as no approver chosen; it returns before any
        // request, so both dialogs stay open.
        if (!isNoApproval){
            if (personModel.costId == 0){

                ViewHelper.showToast(activity.getApplicationContext(),"请选择审批人",
                        Toast.LENGTH_SHORT);
                return;
            }
           request.costID =  String.valueOf(personModel.costId);
        }else {
            request.costID = null;
        }
        // Not cancelable; each callback dismisses it before showing its result.
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setInfo(activity.getString(R.string.pay_order_tip));
        progressDialog.setCancelable(false);
        progressDialog.show(activity.getFragmentManager(), "");

        HttpClient.getInstance().sendRequest(activity, request,
                new ResponseCallback<ApplyCorpAccountResponse>() {
                    @Override
                    public void onSuccess(ApplyCorpAccountResponse data) {
                        progressDialog.dismiss();
                        ViewHelper.showToast(activity.getApplicationContext(), R.string.pay_succeed,
                                Toast.LENGTH_SHORT);
                        if(onPaySuccessListener != null){
                            onPaySuccessListener.onPaySuccess();
                        }

                        // Closes this fragment and, on the approval path, the approval dialog too.
                        CorpPayDialogFragment.this.dismiss();
                        if (dialog != null){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        progressDialog.dismiss();
                        // Falls back to the pay_failed string when the server sends no message.
                        if (StringUtils.isEmpty(errorMsg)){
                            errorMsg = getString(R.string.pay_failed);
                        }
                        ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog();
                        errorInfoDialog.setErrorText(errorMsg);
                        errorInfoDialog.show(activity.getFragmentManager(),"");
                    }
                });
    }


    /**
     * 获取验证码
     */
    private void getValidityCode(){
        GetPayActiveCodeRequest request = new GetPayActiveCodeRequest();
        // Sent with no fields set here.
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<GetPayActiveCodeResponse>() {
            @Override
            public void onSuccess(GetPayActiveCodeResponse data) {
                ViewHelper.showToast(activity.getApplicationContext(),
                        R.string.validity_code_send_tip,Toast.LENGTH_SHORT);

                //获取按钮disable 60s
                getCodeBtn.setEnabled(false);
                // Re-enables the button after 60 * 1000 = 60000 ms. The button is disabled only
                // after a successful send, so a failed request can be retried at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCodeBtn.setEnabled(true);
                    }
                },60 * 1000);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (StringUtils.isEmpty(errorMsg)){
                    errorMsg = getString(R.string.validity_code_send_failed);
                }
                ViewHelper.showToast(activity.getApplicationContext(),errorMsg,Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only getCodeBtn registers this listener, so every click here requests a code.
        getValidityCode();
    }

    /**
     * Optional; it is called only after a successful payment.
     */
    private OnPaySuccessListener onPaySuccessListener;
    public void setOnPaySuccessListener(OnPaySuccessListener listener){
        this.onPaySuccessListener = listener;
    }
    public interface OnPaySuccessListener{
        void onPaySuccess();
    }



    /**
     * Set through setData; read on confirm and by showApprovalDialog.
     */
    ArrayList<PersonModel> guests;

    public void setData(ArrayList<PersonModel> guests) {
        this.guests = guests;
    }
    /**
     * Holds only the costId picked in the approval dialog, which doCorpPay reads.
     */
    PersonModel personModel = new PersonModel();


    /**
     * 展示审批信息dialog
     */
    public Dialog showApprovalDialog(final ArrayList<PersonModel> guests){
        LayoutInflater inflater = LayoutInflater
                .from(getActivity());
        View approvalView = inflater.inflate(
                R.layout.approval_dialog_layout, null, false);
        final TextView dialogBottomView = (TextView) approvalView
                .findViewById(R.id.dialog_bottom_view);
        final TextView approvalUserName = (TextView) approvalView
                .findViewById(R.id.approval_info);
        final RadioGroup passengerListLayout = (RadioGroup) approvalView
                .findViewById(R.id.passengerList_layout);
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.apply_approval_title, R.string.apply);

        builder.titleTextSize(20);
        builder.buttonTextSize(16);

        builder.negativeText(R.string.cancel);

        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();

        // The bottom text differs for one guest versus several.
        if (guests.size() == 1){
            dialogBottomView.setText("请确定本次预定可由该审批人完成审批，否则请重新预定");
        }else {
            dialogBottomView.setText("请确定本次预定可由该审批人统一审批，否则请分开预定");
        }


        String userName = "出行人审批类型：";
        String approval = "";
        // Works on a copy, so removals leave guests unchanged.
        ArrayList<PersonModel> deleteRepeatItemList = new ArrayList<PersonModel>();
        deleteRepeatItemList.addAll(guests);
        // Walks backward when removing approvalType 0, so the indices still to be visited do not
        // shift.
        for (int k = deleteRepeatItemList.size() - 1; k >= 0; k--){
            if (deleteRepeatItemList.get(k).approvalType == 0){
                deleteRepeatItemList.remove(k);
            }
        }

        // 去掉审批人重复的和免审的出行人
        for (int i = 0;i<deleteRepeatItemList.size()-1;i++){//外循环是循环的次数
            // Removes later entries whose costHeads equals entry i's, walking backward so removals
            // do not skip entries. Example: heads A, B, A become A, B, keeping the first of each.
            for (int j = deleteRepeatItemList.size()-1 ;j > i;j--){ //内循环是 外循环一次比较的次数

                if (deleteRepeatItemList.get(i).costCenter.costHeads.equals(deleteRepeatItemList.get(j).costCenter.costHeads) ||
                        deleteRepeatItemList.get(j).approvalType == 0){
                    deleteRepeatItemList.remove(j);
                }

            }

        }
        // One radio button per distinct cost head; clicking one copies that guest's costId into
        // personModel.
        for (final PersonModel guest : deleteRepeatItemList) {
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            // RadioGroup.LayoutParams margins are in pixels.
            params_rb.setMargins(30, 30, 30, 20);
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(guest.costCenter.costHeads);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personModel.costId = guest.costId;
                }
            });
            passengerListLayout.addView(radioButton, params_rb);
        }

        // Builds one summary line listing each guest's name with the label for approvalType 0, 1
        // or 2.
        for (final PersonModel guest : guests) {

            if (guest.approvalType == 0){
                approval = "免审";
            }
            if (guest.approvalType == 1){
                approval = "出行审批";
            }
            if (guest.approvalType == 2){
                approval = "违规审批";
            }

            if (guest.mSelectedCard != null) {
                String name = null;
                // For card types 1, 4 and 5 it uses "last/first middle", except type 1 with a
                // non-empty userName, which uses userName; other card types use userName.
                if ((guest.mSelectedCard.cardType == 1 || guest.mSelectedCard.cardType == 4 || guest.mSelectedCard.cardType == 5)) {
                    if (guest.mSelectedCard.cardType == 1 && (guest.userName != null && !guest.userName.equals(""))) {
                        name = guest.userName;
                    } else {
                        name = guest.lastName
                                + "/"
                                + guest.firstName
                                + " "
                                + StringUtils
                                .formatEmptyString(guest.middleName);
                    }
                } else {
                    name = guest.userName;
                }

                // An identity check against the last guest leaves off the trailing ";".
                if (guest == guests.get(guests.size() - 1)) {
                    userName = userName + name + approval;
                } else {
                    userName = userName + name + approval + ";";
                }

            } else {
                // Guests without a selected card use userName, with the same separator rule.
                if (guest == guests.get(guests.size() - 1)) {
                    userName = userName + guest.userName + approval;
                } else {
                    userName = userName + guest.userName + approval + ";";
                }

            }

        }

        approvalUserName.setText(userName);

        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {

                // Passes this dialog so a successful payment also dismisses it; doCorpPay still
                // rejects a missing approver.
                doCorpPay(payPasswd.getText().toString(),validityCode.getText().toString(),dialog);
            }

            @Override
            public void onCancelClick() {

            }
        });

        dialog.setCustomView(approvalView);
        return dialog;
    }




}
