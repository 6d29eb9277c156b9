/*
 * Shows the screen after an order is placed. It displays the payment deadline text, the order
 * number and the amount taken from Intent extras, with buttons to pay, open the order list or go
 * home. Paying builds a PayHelper with callbacks that start payment either through the
 * UnipayHelper field or through AlipayHelper. Activity results are passed to UnipayHelper, whose
 * listener swaps the buttons on success. Leaving by the home button or by back clears the shared
 * GuestKeeper guest list before IndexActivity opens.
 */
package com.mirero.android.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
import com.mirero.android.IndexActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.helper.AlipayHelper;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.helper.UnipayHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.UserOrderListActivity;
import com.mirero.android.utils.StringUtils;

import java.util.ArrayList;

/**
 * 订单成功页面
 */
public class OrderResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "type" extra; the same value is passed on as the "index" extra to
	 * UserOrderListActivity.
	 */
	public static final int ORDER_TYPE_FLIGHT = 0;
	public static final int ORDER_TYPE_HOTEL = 1;
	public static final int ORDER_TYPE_TRAIN = 2;

	private int type;
	private View btn;
	AlipayHelper alipayHelper;

	CorpPayDialogFragment corpPayDialogFragment;

	ArrayList<PersonModel> guests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alipayHelper = new AlipayHelper(this);

		payHelper = new UnipayHelper(this);
		// On success, hides the detail and pay buttons and shows btn; a failed payment leaves them
		// as they are. The buttons are assigned later in onCreate, before any payment can finish.
		payHelper.setOnPayFinishedListener(new UnipayHelper.OnPayFinishedListener() {
			@Override
			public void onPayfinished(boolean isSuccessed) {
				if (isSuccessed) {
					orderDetailBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					btn.setVisibility(View.VISIBLE);
				}
			}
		});
		// Treated as a flight order when the extra is absent.
		type = getIntent().getIntExtra("type", ORDER_TYPE_FLIGHT);

		GuestKeeper guestKeeper = GuestKeeper.getInstance();
		// Keeps a reference to the singleton's own list, so the clear in toIndexPage empties this
		// field too.
		guests = guestKeeper.guests;
		setContentView(R.layout.flight_result_fragment);
		findViewById(R.id.home_btn).setOnClickListener(this);
		TextView timeView = (TextView) findViewById(R.id.time_view);
		TextView amount = (TextView) findViewById(R.id.amount);
		TextView orderIdView = (TextView) findViewById(R.id.order_id);
		int oTAType = getIntent().getIntExtra("oTAType", 0);
		Log.e("oTAType", oTAType + "");
		boolean isSingleTrip = getIntent().getBooleanExtra("isSingleTrip", true);
		Log.e("isSingleTrip", isSingleTrip + "");
		// Flight orders show a 30-minute deadline unless oTAType is 12, in which case they use the
		// fixed VIBE string. A round trip needs backOTAType to be 12 as well. Hotel and train
		// orders show 60.
		switch (type) {
		case ORDER_TYPE_FLIGHT:
			if (isSingleTrip) {
				if (oTAType == 12) {
					timeView.setText(getString(R.string.flight_order_time_remind_VIBE));
				} else {
					timeView.setText(String.format(getString(R.string.flight_order_time_remind), 30));

				}
			} else {
				int backoTAType = getIntent().getIntExtra("backOTAType", 0);
				if (oTAType == 12 && backoTAType == 12) {
					timeView.setText(getString(R.string.flight_order_time_remind_VIBE));
				} else {
					timeView.setText(String.format(getString(R.string.flight_order_time_remind), 30));

				}

			}
			break;
		case ORDER_TYPE_HOTEL:
		case ORDER_TYPE_TRAIN:
			timeView.setText(String.format(getString(R.string.flight_order_time_remind), 60));
			break;
		default:
			break;
		}

		orderDetailBtn = findViewById(R.id.order_detail);
		payBtn = findViewById(R.id.pay_btn);
		btn = findViewById(R.id.btn);
		orderDetailBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		btn.setOnClickListener(this);
		String id = getIntent().getStringExtra("orderId");
		// Keeps only the text after the first "|". For example, "A|123" becomes "123". Without a
		// "|", indexOf returns -1 and substring(0) keeps the whole id; the extra must be non-null.
		int index = id.indexOf("|");
		id = id.substring(index + 1);
		String orderId = String.format(getString(R.string.order_number), id);
		orderIdView.setText(orderId);

		// 支付时限高亮显示
		SpannableStringBuilder style = new SpannableStringBuilder(timeView.getText());

		// Colours characters 2 to 5 red in the minute-count texts and leaves the fixed VIBE text
		// plain; the formatted text must be at least 6 characters long.
		if (!timeView.getText().toString().equals(getString(R.string.flight_order_time_remind_VIBE))) {
			style.setSpan(new ForegroundColorSpan(Color.RED), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		timeView.setText(style);
		String money = getIntent().getStringExtra("amount");
		String amountStr = String.format(getString(R.string.order_amount_string), money);
		SpannableStringBuilder style2 = new SpannableStringBuilder(amountStr);
		// Highlights everything from index 5 to the end of the formatted amount string.
		style2.setSpan(new ForegroundColorSpan(Color.RED), 5, style2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		amount.setText(style2);

		// Hotel orders that are not prepaid hide the deadline and the pay button, leaving only
		// order detail and home.
		if (type == ORDER_TYPE_HOTEL) {
			boolean isPrePay = getIntent().getBooleanExtra("isPrePay", false);
			if (!isPrePay) {
				timeView.setVisibility(View.GONE);
				payBtn.setVisibility(View.GONE);
			}
		}
	}

	private View orderDetailBtn;
	private View payBtn;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards every result, whatever its request or result code, to UnipayHelper.
		payHelper.processPayResult(intent);
	}

	@Override
	public void onClick(View v) {
		// btn and order_detail both open the order list at the tab chosen by type.
		switch (v.getId()) {
		case R.id.btn:
			toOrderList(type);
			break;
		case R.id.pay_btn:
			startPay();
			break;
		case R.id.home_btn:
			toIndexPage();
			break;
		case R.id.order_detail:
			toOrderList(type);
			break;
		}
	}

	/**
	 * Finishes this screen before opening the list, so back from the list does not return here.
	 */
	private void toOrderList(int index) {
		finish();
		Intent intent = new Intent(getApplicationContext(), UserOrderListActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	/**
	 * Builds a fresh PayHelper on each click. checkCanPay gets the order's payString extra and
	 * setData gets the guest list. Its callbacks either start UnipayHelper payment, start Alipay
	 * with the given URL, or, on corporate-payment success, open the order list.
	 */
	private void startPay() {
		PayHelper.OnStartUniPayListener uniPayListener = new PayHelper.OnStartUniPayListener() {
			@Override
			public void startUniPay() {
				doUniPay();
			}
		};

		PayHelper.OnStartAliPayListener aliPayListener = new PayHelper.OnStartAliPayListener() {

			@Override
			public void startAliPay(String aliPayUrl) {

				startAlipay(aliPayUrl);

			}
		};

		CorpPayDialogFragment.OnPaySuccessListener paySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {

			@Override
			public void onPaySuccess() {
				finish();
				toOrderList(type);
			}
		};

		PayHelper orderPayHelper = new PayHelper(this, uniPayListener, aliPayListener, paySuccessListener);
		String payString = getIntent().getStringExtra("payString");
		orderPayHelper.checkCanPay(payString);
		orderPayHelper.setData(guests);

	}

	public void startAlipay(String aliPayUrl) {
		alipayHelper.payOrder(aliPayUrl, "", "", "");
	}

	private UnipayHelper payHelper;

	/**
	 * Starts nothing when StringUtils.isEmpty reports the paySerialId extra as empty.
	 */
	private void doUniPay() {
		String paySerialId = getIntent().getStringExtra("paySerialId");
		if (!StringUtils.isEmpty(paySerialId)) {
			payHelper.startPayOrder(paySerialId);
		}
	}

	private void toIndexPage() {

		// Clearing here also empties this activity's guests, since both refer to the same list.
		GuestKeeper guestKeeper = GuestKeeper.getInstance();
		guestKeeper.guests.clear();

		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onBackPressed() {
		// Cancels this screen's pending requests through BaseActivity, then behaves like the home
		// button.
		cancelAllRequest();
		toIndexPage();
	}

}
