package com.mirero.android.helper;

import android.app.Activity;
import android.content.Intent;

import com.mirero.android.common.WebPayActivity;

/**
 * Alipay payment. There is no Alipay SDK in the app: the server's AlipayUrl is a pay page, so it
 * opens in WebPayActivity, which reports the result from the page's return URL.
 */
public class AlipayHelper {

    private Activity activity;

    public AlipayHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * payInfo is the AlipayUrl; the other arguments are unused by the web page.
     */
    public void payOrder(String payInfo, String subject, String body, String price) {
        Intent intent = new Intent(activity.getApplicationContext(), WebPayActivity.class);
        intent.putExtra("url", payInfo);
        activity.startActivity(intent);
    }
}
