/*
 * Runs one UnionPay payment from an Activity. startPayOrder shows a loading dialog and posts the
 * order number to a Handler, whose callback dismisses the dialog and either shows a network-error
 * alert or launches the payment screen with that number as the transaction number. The Activity
 * must later pass the returned Intent to processPayResult, which shows the outcome and, once the
 * user presses OK, reports success or failure to the registered listener. The loading dialog is
 * state shared between startPayOrder and the Handler.
 */
package com.mirero.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.mirero.android.R;

public class UnipayHelper {

    private ProgressDialog mLoadingDialog = null;
    private OnPayFinishedListener payFinishedListener;
    /**
     * Passed unchanged as the mode argument of every payment launch.
     */
    private String mMode = "00";
    private Activity context;

    public interface OnPayFinishedListener {
        void onPayfinished(boolean isSuccessed);
    }

    public UnipayHelper(Activity context) {
        this.context = context;
    }

    public void setOnPayFinishedListener(OnPayFinishedListener onPayFinishedListener) {
        this.payFinishedListener = onPayFinishedListener;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating this helper,
     * so it must be built on a thread with a Looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // startPayOrder assigns mLoadingDialog before payOrder posts the message, so it is
            // non-null when the message comes from payOrder.
            if (mLoadingDialog.isShowing())
                mLoadingDialog.dismiss();
            // A null obj comes from the empty message sent for a null order number; an empty
            // string is handled the same way.
            if (msg.obj == null || ((String) msg.obj).length() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle(context.getString(R.string.error_text));
                builder.setMessage(context.getString(R.string.internet_failed));
                builder.setNegativeButton(context.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog1,
                                                int which) {
                                dialog1.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                String tn = "";
                tn = (String) msg.obj;
                UPPayAssistEx.startPayByJAR(context, PayActivity.class, null, null, tn,
                        mMode);

            }
        }
    };


    public void processPayResult(Intent data) {
        if (data == null) {
            return;
        }
        String msg = "";
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        boolean paySucceeded = false;
        if (str.equalsIgnoreCase("success")) {
            msg = context.getString(R.string.pay_succeed);
            paySucceeded = true;
        } else if (str.equalsIgnoreCase("fail")) {
            msg = context.getString(R.string.pay_failed);
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = context.getString(R.string.cancel_pay);
        }


        // Copied into a final local so the click listener can capture it.
        final boolean paySucceeded1 = paySucceeded;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                context);
        builder.setTitle(context.getString(R.string.pay_result_inform));
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener fires only when OK is pressed, not when the alert is first
                        // shown.
                        if (payFinishedListener != null) {
                            payFinishedListener.onPayfinished(paySucceeded1);
                        }
                    }
                });
        builder.create().show();

    }

    /**
     * Messages go through the Handler queue, so handleMessage runs on a later loop pass, after the
     * loading dialog is showing.
     */
    private void payOrder(String orderNo) {
        if (orderNo != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = orderNo;
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }


    public void startPayOrder(String saleRecordNo) {
        // Must be assigned before payOrder, since the Handler dismisses this dialog.
        mLoadingDialog = ProgressDialog.show(context, "", context.getString(R.string.get_tn), true);
        payOrder(saleRecordNo);
    }

}
