// Stand-in for the UnionPay SDK's pay screen, which no registry serves: takes no payment and answers at once with pay_result "cancel".
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** Set by tests alone, to play a payment that went through. */
	public static boolean paidForTests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paidForTests ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("pay_result", paidForTests ? "success" : "cancel"));
		finish();
	}
}
