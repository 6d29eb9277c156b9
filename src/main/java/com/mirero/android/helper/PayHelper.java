/*
 * Runs the payment flow for an order given as a pay string. It checks with the server whether the
 * order can be paid, then routes by cached user info and the response. The routes are a
 * third-party web page, company-account payment, or a dialog offering company, UnionPay or Alipay.
 * Company payment first asks the server whether a phone number and pay password exist, sending the
 * user to set a password if not. Guests passed to setData are forwarded to the final company-pay
 * dialog.
 */
package com.mirero.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.GetCorpPayInfoRequest;
import com.mirero.android.business.account.GetCorpPayInfoResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.CheckOrderCanPayRequest;
import com.mirero.android.business.flight.CheckOrderCanPayResponse;
import com.mirero.android.common.WebPayActivity;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.common.fragment.SetPayPasswordFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.PayTypeDialogFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

public class PayHelper {

    public interface OnStartUniPayListener {
        void startUniPay();
    }

    public interface OnStartAliPayListener {
        void startAliPay(String alipayUrl);
    }

    private OnStartUniPayListener onStartUniPayListener;

    private OnStartAliPayListener onStartAliPayListener;

    private Activity activity;
    /**
     * Set together with canPayResponse after the first successful check. From then on, every later
     * call on this instance skips the server request.
     */
    boolean canPay = false;
    CheckOrderCanPayResponse canPayResponse;
    CorpPayDialogFragment.OnPaySuccessListener onPaySuccessListener;
    ArrayList<PersonModel> guests;


    public PayHelper(Activity activity, OnStartUniPayListener onStartUniPayListener, OnStartAliPayListener onStartAliPayListener, CorpPayDialogFragment.OnPaySuccessListener onPaySuccessListener) {
        this.activity = activity;
        this.onStartUniPayListener = onStartUniPayListener;
        this.onPaySuccessListener = onPaySuccessListener;
        this.onStartAliPayListener = onStartAliPayListener;
    }

    /**
     * A failed or unsuccessful check caches nothing, so the next call asks the server again.
     */
    public void checkCanPay(final String payString) {

        if (canPay && canPayResponse != null) {
            checkPayType(canPayResponse, payString);
        } else {

            // The non-cancellable progress dialog blocks input until the callback dismisses it on
            // success or failure.
            final ProgressDialog dialog = new ProgressDialog();
            dialog.setCancelable(false);
            dialog.setInfo(activity.getString(R.string.get_pay_type));
            dialog.show(activity.getFragmentManager(), "");

            CheckOrderCanPayRequest request = new CheckOrderCanPayRequest();
            request.paystr = payString;
            HttpClient.getInstance().sendRequest(activity, request, new ResponseCallback<CheckOrderCanPayResponse>() {
                @Override
                public void onSuccess(CheckOrderCanPayResponse result) {
                    dialog.dismissAllowingStateLoss();

                    if (!result.isSuccess) {
                        String msg = result.msgErr;
                        if (StringUtils.isEmpty(msg)) {
                            msg = activity.getString(R.string.get_pay_type_failed);
                        }

                        ViewHelper.showToast(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    } else {
                        canPay = true;
                        canPayResponse = result;
                        checkPayType(result, payString);
                    }
                }

                @Override
                public void onFailure(int error, String msg) {
                    dialog.dismissAllowingStateLoss();

                    if (StringUtils.isEmpty(msg)) {
                        msg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                    }

                    ViewHelper.showToast(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Users with sourceFlag 1 never see the selection dialog: third-party pay wins, then company
     * pay, else an error dialog. Company pay needs both a positive user flag and the "PUB"
     * expenses type. Without cached user info, company pay is offered as unavailable.
     */
    private void checkPayType(CheckOrderCanPayResponse result, String payString) {
        UserInfoResponse userInfo = CacheManager.getInstance().getUserInfo(activity.getApplicationContext());
        boolean canCorpPay = false;
        if (userInfo != null) {
            canCorpPay = userInfo.canUserCorpPay > 0
                    && "PUB".equalsIgnoreCase(result.expensesType);

            if (userInfo.sourceFlag == 1) {
                if (result.isThdPay) {
                    doWebPay(result.thdPayUrl);
                    return;
                } else if (canCorpPay) {
                    doCorpPay(payString);
                    return;
                } else {
                    showErrorInfoDialog(this.activity.getString(R.string.no_pay_type_tip));
                    return;
                }
            }
        }

        showSelectPayTypeDialog(payString, canCorpPay, result.alipayUrl);
    }

    /**
     * Position 0 is company pay, 1 UnionPay and 2 Alipay. If the UnionPay or Alipay listener is
     * null, that choice does nothing.
     */
    private void showSelectPayTypeDialog(final String payString, boolean canCorpPay, final String alipayUrl) {
        PayTypeDialogFragment dialog = new PayTypeDialogFragment();
        dialog.setCanCorpPay(canCorpPay);
        dialog.setOnItemSelectedListener(new PayTypeDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    doCorpPay(payString);
                }

                if (position == 1 && onStartUniPayListener != null) {
                    onStartUniPayListener.startUniPay();
                }

                if (position == 2 && onStartAliPayListener != null) {
                    onStartAliPayListener.startAliPay(alipayUrl);
                }
            }
        });
        dialog.show(activity.getFragmentManager(), "");
    }

    private void showErrorInfoDialog(String info) {
        ErrorInfoDialog dialog = new ErrorInfoDialog();
        dialog.setErrorText(info);
        dialog.show(activity.getFragmentManager(), "");
    }

    private void doWebPay(String url) {
        Intent intent = new Intent(activity.getApplicationContext(), WebPayActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Company pay always starts with the account check, which decides between paying directly and
     * setting a password first.
     */
    private void doCorpPay(String payString) {
        getCorpPayInfo(payString);
    }

    private void getCorpPayInfo(final String payString) {
        final ProgressDialog dialog = new ProgressDialog();
        dialog.setCancelable(false);
        dialog.setInfo(activity.getString(R.string.check_corp_pay_title));
        dialog.show(activity.getFragmentManager(), "");

        GetCorpPayInfoRequest request = new GetCorpPayInfoRequest();
        HttpClient.getInstance().sendRequest(activity, request, new ResponseCallback<GetCorpPayInfoResponse>() {
            @Override
            public void onSuccess(GetCorpPayInfoResponse result) {
                dialog.dismissAllowingStateLoss();

                // With both a phone and a password on file, payment goes straight to the pay
                // dialog using the server's phone number. Otherwise the number entered while
                // setting the password is used.
                if (result.hasMobile && result.hasPayPwd) {
                    showCorpPayDialog(payString, result.receiveMobile);
                } else {
                    showSePasswordDialog(payString);
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                dialog.dismissAllowingStateLoss();

                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.check_corp_pay_failed);
                }

                Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showSePasswordDialog(final String payString) {
        final SetPayPasswordFragment setDialog = new SetPayPasswordFragment();
        setDialog.setOnPayPasswdSetListener(new SetPayPasswordFragment.OnPayPasswdSetListener() {
            @Override
            public void onPayPasswdSet() {
                showCorpPayDialog(payString, setDialog.getPhoneNumber());
            }
        });
        setDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Passes the current guests field, so setData must run before payment for the dialog to
     * receive guests; otherwise it gets null.
     */
    private void showCorpPayDialog(String pay, String phoneNumber) {
        CorpPayDialogFragment payDialog = new CorpPayDialogFragment();
        payDialog.setActivity(activity);
        payDialog.setPayString(pay);
        payDialog.setPhoneNumber(phoneNumber);
        payDialog.setData(guests);
        payDialog.setOnPaySuccessListener(onPaySuccessListener);
        payDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Stores the list reference as given. It is read only when the company-pay dialog opens.
     */
    public void setData(ArrayList<PersonModel> models) {
        guests = models;
    }
}
