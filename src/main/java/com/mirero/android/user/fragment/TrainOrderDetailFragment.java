/*
 * Shows one train-ticket order on a detail screen and lets the user pay it, cancel it or ask for a
 * refund for one passenger. A caller hands in the order through setData before the view is built.
 * onCreateView binds the widgets, and onViewCreated runs initData, which fills them from
 * orderModel and picks which action buttons show from the numeric order status. Button clicks come
 * back to onClick, which opens the payment flow, a cancel confirmation or a refund dialog; cancel
 * and refund each send a request through HttpClient behind a progress dialog. After a successful
 * pay or cancel, the target fragment, taken to be an OrderListFragment, is told to reload.
 */
package com.mirero.android.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.train.CancelOrderRequest;
import com.mirero.android.business.train.CancelOrderResponse;
import com.mirero.android.business.train.PartRefundRequest;
import com.mirero.android.business.train.PartRefundResponse;
import com.mirero.android.business.train.TrainOrderPassengerModel;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.AlipayHelper;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.helper.UnipayHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.user.model.TrainOrderItemViewModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class TrainOrderDetailFragment extends Fragment implements View.OnClickListener{
	public static final String TAG = TrainOrderDetailFragment.class
			.getSimpleName();
	// orderstatus
	TextView orderNumber;
	TextView status;
	TextView orderDate;
	TextView orderAmount;
	// passenger
	LinearLayout passengerList;
	View contactLayout;
	View cancelBtn;
	TextView contactText;
	// trainnum
	TextView trainNumber;
	TextView departTime;
	TextView arriveTime;
	TextView fromStation;
	TextView toStation;
	// service fee
	TextView service_fee_text;
	RelativeLayout service_fee_layout;

	TextView tripManagePrice;
	TextView orderCreateTime;
	/**
	 * The order this screen shows. It must be set before onCreateView, because that method stores
	 * it as the pay button's tag and initData dereferences it without a null check.
	 */
	TrainOrderItemViewModel orderModel;
	View refundBtn;
	// 违反差旅提示
	LinearLayout reasonLayout;
	TextView reasonSeat;
	/**
	 * Built up by addSeatType as "<seat type> <count>张 " for each distinct seat type; it starts
	 * empty and is not cleared between calls.
	 */
	String seatType = "";

	LinearLayout seatList;
	/**
	 * Created in initData, so startPay works only after the view has been created.
	 */
	UnipayHelper payHelper;
	View payBtn;
	// 支付宝
	AlipayHelper alipayHelper;
	/**
	 * Set from the target fragment when pay is tapped, or by startPay.
	 */
	OrderListFragment orderListFragment;
	// 列车数据
	ScheduleItemViewModel viewModel;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.train_order_detail_layout,
				container, false);
		orderNumber = (TextView) view.findViewById(R.id.order_id);
		status = (TextView) view.findViewById(R.id.status);
		orderDate = (TextView) view.findViewById(R.id.order_create_date);
		orderAmount = (TextView) view.findViewById(R.id.order_amount);
		passengerList = (LinearLayout) view.findViewById(R.id.passenger_list);
		contactLayout = view.findViewById(R.id.contactor_layout);
		cancelBtn = view.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(this);
		contactText = (TextView) view.findViewById(R.id.contactor);
		trainNumber = (TextView) view.findViewById(R.id.number);
		departTime = (TextView) view.findViewById(R.id.depart_time);

		fromStation = (TextView) view.findViewById(R.id.depart_station);

		arriveTime = (TextView) view.findViewById(R.id.arrive_time);

		toStation = (TextView) view.findViewById(R.id.arrive_station);
		service_fee_text = (TextView) view.findViewById(R.id.serverfee_price);
		service_fee_layout = (RelativeLayout) view
				.findViewById(R.id.serverfee_layout);
		tripManagePrice = (TextView) view.findViewById(R.id.tripManage_price);
		orderCreateTime = (TextView) view.findViewById(R.id.tripManage_price);
		refundBtn = view.findViewById(R.id.refund_btn);

		refundBtn.setOnClickListener(this);
		// 违反差旅信息提示
		reasonLayout = (LinearLayout) view.findViewById(R.id.reason_layout);
		reasonSeat = (TextView) view.findViewById(R.id.reason_seat);
		payBtn = view.findViewById(R.id.pay_btn);
		// The tag holds whatever orderModel is at this moment; onClick reads the order to pay from
		// this tag, not from the field.
		payBtn.setTag(orderModel);
		payBtn.setOnClickListener(this);
		seatList = (LinearLayout) view.findViewById(R.id.seatType_layout);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setData(TrainOrderItemViewModel item) {
		this.orderModel = item;
	}

	/**
	 * Takes the order from the schedule item's trainOrderItemModel, so item must not be null.
	 */
	public void setData(ScheduleItemViewModel item) {
		this.viewModel = item;
		this.orderModel = viewModel.trainOrderItemModel;
	}

	/**
	 * Fills every bound view from orderModel; it runs once per created view, from onViewCreated.
	 */
	private void initData() {
		// Both payment helpers are built on the current activity; startPay and startAlipay use
		// them later.
		payHelper = new UnipayHelper(getActivity());
		alipayHelper = new AlipayHelper(getActivity());
		orderNumber.setText(String.format(getString(R.string.order_number),
				orderModel.id));
		String statusStr = String.format(getString(R.string.order_status),
				getOrderStatus(orderModel.status));
		status.setText(statusStr);
		DateTime orderDateTime = new DateTime(orderModel.createDate);
		// createDate must contain a space. The substring keeps everything from the first space
		// onward, space included, so the time part follows the formatted date; with no space,
		// indexOf gives -1 and substring throws.
		String orderTime = orderModel.createDate;
		String want_time = orderTime.substring(orderTime.indexOf(" "),
				orderTime.length());
		orderDate.setText(String.format(orderDateTime
				.format("YYYY年MM月DD日")
				+ want_time + "预订"));

		String amountStr = getString(R.string.order_amount2);
		String orderAmountStr = String.format(amountStr, orderModel.amount);

		// Index of the full-width colon in the formatted amount. The one character after it gets
		// the currency style and the rest gets the price style. With the colon at index 4, the
		// first span covers index 5 and the second runs from 6 to the end; with no colon, posFirst
		// is -1 and the spans start at 0 and 1.
		int posFirst = orderAmountStr.indexOf("：");

		SpannableString sp = new SpannableString(orderAmountStr);
		sp.setSpan(
				new TextAppearanceSpan(getActivity().getApplicationContext(),
						R.style.text_rmb_style), posFirst + 1, posFirst + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		sp.setSpan(
				new TextAppearanceSpan(getActivity().getApplicationContext(),
						R.style.text_price_style), posFirst + 2,
				orderAmountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		orderAmount.setText(sp);

		tripManagePrice.setText("￥" + orderModel.corpServiceFee);

		trainNumber.setText(orderModel.trainNumber);
		DateTime departDateTime = new DateTime(orderModel.departDate);

		departTime.setText(String.format(departDateTime
				.format("YYYY年MM月DD日"))
				+ " " + orderModel.departTime);
		DateTime arriveDateTime = new DateTime(orderModel.arriveDate);
		arriveTime.setText(String.format(arriveDateTime
				.format("YYYY年MM月DD日"))
				+ " " + orderModel.arriveTime);
		fromStation.setText(orderModel.fromStation);
		toStation.setText(orderModel.toStation);
		addPassenger(orderModel.passengers);
		addSeatType(orderModel.passengers);
		contactText.setText(orderModel.contactName + "   "
				+ orderModel.contactMobile);
		// 服务费
		if (orderModel.serverFee > 0f) {
			service_fee_layout.setVisibility(View.VISIBLE);
			service_fee_text.setText("￥" + orderModel.serverFee);
		}
		// 待支付
		if (orderModel.status == 1) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		// 出票完成，部分退票，部分退票处理中
		if (orderModel.status == 4 || orderModel.status == 10|| orderModel.status == 11) {
			refundBtn.setVisibility(View.VISIBLE);
		} 
		// 违反差旅信息
		if (orderModel.rcCode == null || orderModel.rcCode.equals("")) {
			reasonLayout.setVisibility(View.GONE);
		} else {
			reasonSeat.setText(orderModel.rcCode);
		}
		// 待支付
		if (orderModel.status == 1) {
			payBtn.setVisibility(View.VISIBLE);
		} else {
			payBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one row per distinct seat type, with how many passengers hold it and that type's unit
	 * price. Pass one counts, for each passenger, all passengers with the same realSeatType
	 * (itself included) and stores the count in a copy's id field. Pass two drops later copies
	 * whose type was already seen. For seat types A, B, A the copies carry counts 2, 1, 2, and the
	 * dedupe leaves A with 2 and B with 1. realSeatType must not be null, and the price shown is
	 * the first passenger's of that type.
	 */
	private void addSeatType(ArrayList<TrainOrderPassengerModel> passengerList) {
		int count = 0;
		ArrayList<TrainOrderPassengerModel> seatLists = new ArrayList<TrainOrderPassengerModel>();
		for (TrainOrderPassengerModel model : passengerList) {
			for (TrainOrderPassengerModel model2 : passengerList) {
				if (model.realSeatType.equals(model2.realSeatType)) {
					count++;
				}
			}
			TrainOrderPassengerModel trainseat = new TrainOrderPassengerModel();
			trainseat.id = count;
			trainseat.realSeatType = model.realSeatType;
			trainseat.realUnitPrice = model.realUnitPrice;
			seatLists.add(trainseat);
			count = 0;
		}

		// j walks down from the end, so removing index j never shifts an entry that has not been
		// compared yet; size is re-read on each pass as the list shrinks.
		for (int i = 0; i < seatLists.size() - 1; i++) {
			for (int j = seatLists.size() - 1; j > i; j--) {
				if (seatLists.get(j).realSeatType.equals(seatLists.get(i).realSeatType)) {
					seatLists.remove(j);
				}
			}
		}
		for (TrainOrderPassengerModel model : seatLists) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.orderdetail_train_seat_item, null, false);
			TextView seatName = (TextView) view.findViewById(R.id.seat_name);
			TextView price = (TextView) view.findViewById(R.id.price);
			seatName.setText(model.realSeatType + " " + model.id + "张");
			price.setText("￥" + model.realUnitPrice);
			seatList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Appends the same label that the row shows.
			seatType += model.realSeatType + " " + model.id + "张" + " ";
		}
	}

	@SuppressLint("InflateParams")
	private void addPassenger(ArrayList<TrainOrderPassengerModel> passengers) {
		passengerList.removeAllViews();
		int count = passengers.size();
		for (int i = 0; i < count; i++) {
			TrainOrderPassengerModel passengerModel = passengers.get(i);
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.flight_order_passenger_item, null, false);
			final TextView name = (TextView) view.findViewById(R.id.name);
			TextView cardName = (TextView) view.findViewById(R.id.card_name);
			TextView cardNumber = (TextView) view
					.findViewById(R.id.card_number);
			TextView info = (TextView) view.findViewById(R.id.info);
			String infoStr = "";
			View line = view.findViewById(R.id.line);
			// Statuses 7, 8, 10 and 11 put the status text under the name; the refund dialog
			// leaves out passengers with these same codes.
			if (passengerModel.status == 7 || passengerModel.status == 8 || passengerModel.status == 10 || passengerModel.status == 11 ) {
				name.setText(passengerModel.passengerName + "\n"
						+ getOrderStatus(passengerModel.status));
			} else {
				name.setText(passengerModel.passengerName);
			}
			// A single passenger shows card type and number on the two lines. With several, the
			// first line carries seat type and seat number (empty when seatNo is null), and the
			// second carries card type and number.
			if (count == 1) {
				cardName.setText(passengerModel.cardTypeName);
				cardNumber.setText(passengerModel.cardTypeNumber);
			} else {
				cardName.setText("座位类型:" + passengerModel.realSeatType + " "
						+ (passengerModel.seatNo != null ? passengerModel.seatNo : ""));
				cardNumber.setText(passengerModel.cardTypeName + " "
						+ passengerModel.cardTypeNumber);
			}
			// The divider is hidden only under the last row.
			if (i == count - 1) {
				line.setVisibility(View.GONE);
			}
			// Cost-center text appears only when customizeItem1 is set; otherwise the info view
			// keeps its layout text.
			if (passengerModel.customizeItem1 != null) {
				infoStr += String.format(
						getString(R.string.flight_cost_center),
						passengerModel.customizeItem1);
				info.setText(infoStr);
			}
			passengerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

		}
	}

	/**
	 * Maps an order or passenger status code to its label; any code not listed, such as 3, yields
	 * an empty string.
	 */
	private String getOrderStatus(int orderStatus) {
		String statusStr = "";
		switch (orderStatus) {
		case 1:
			statusStr = getString(R.string.wait_pay);
			break;
		case 2:
			statusStr = getString(R.string.already_pay);
			break;
		case 4:
			statusStr = getString(R.string.already_out_ticket1);
			break;
		case 5:
			statusStr = getString(R.string.cancel_handle_ing);// 取消处理中
			break;
		case 6:
			statusStr = getString(R.string.already_cancel);
			break;
		case 7:
			statusStr = getString(R.string.already_refund_ticket);
			break;
		case 8:
			statusStr = getString(R.string.refund_handle_ing);
			break;
		case 9:
			statusStr = getString(R.string.buy_ticket_failed);
			break;
		case 10:
			statusStr = getString(R.string.refund_part_ticket);
			break;
		case 11:
			statusStr = getString(R.string.refund_part_ticket_handle_ing);
			break;
		default:
			break;
		}
		return statusStr;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_btn://确认支付
			// The target fragment, when set, must be an OrderListFragment, or the cast throws.
			final Fragment Targetfragment = getTargetFragment();
			if (Targetfragment != null) {
				orderListFragment = (OrderListFragment) Targetfragment;
			}
			// The order to pay comes from the tag set in onCreateView.
			final TrainOrderItemViewModel model = (TrainOrderItemViewModel) v.getTag();
			Activity activity = getActivity();
			PayHelper.OnStartUniPayListener payListener = new PayHelper.OnStartUniPayListener() {
				
				@Override
				public void startUniPay() {
					startPay(orderListFragment, model.paySerialId);
				}
			};
			PayHelper.OnStartAliPayListener alipayListener = new PayHelper.OnStartAliPayListener() {
				
				@Override
				public void startAliPay(String payString) {
					startAlipay(payString);
				}
			};
			CorpPayDialogFragment.OnPaySuccessListener paySuccessListener = new CorpPayDialogFragment.OnPaySuccessListener() {
				
				@Override
				public void onPaySuccess() {
					cancelBtn.setVisibility(View.GONE);
					payBtn.setVisibility(View.GONE);
					reloadListData();
				}
			} ;
			// PayHelper gets three callbacks. The union-pay one passes the order's paySerialId to
			// startPay, the Alipay one hands its own pay string to startAlipay, and the success
			// one hides the cancel and pay buttons and reloads the list.
			PayHelper helper = new PayHelper(activity, payListener, alipayListener,paySuccessListener);
			helper.checkCanPay(model.payString);
			// As the list row does: a flight paid earlier must not make the pay dialog look for flight guests.
			GuestKeeper.getInstance().isFlight = false;
			break;
		case R.id.cancel_btn:// 取消订单点击
			// Cancelling needs a confirmation first; cancelOrder runs only from the confirm
			// button.
			ConfirmDialogFragment dialog = new ConfirmDialogFragment();
			dialog.setText(getString(R.string.cancel_order_confirm_text));
			dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {

				@Override
				public void onConfirmed() {
					cancelOrder();
				}
			});
			dialog.show(getFragmentManager(), "");
			break;
		case R.id.refund_btn: //退票点击
			// The dialog is built anew on each tap from the current passenger list.
			onCreateRefundDialog(orderModel.passengers).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a CancelOrderRequest for this order id behind a progress dialog, which both outcomes
	 * dismiss.
	 */
	private void cancelOrder() {
		final ProgressDialog dialog = new ProgressDialog();
		dialog.setInfo(getString(R.string.cancel_order_progress));
		dialog.show(getFragmentManager(), "");
		CancelOrderRequest request = new CancelOrderRequest();
		request.orderID = orderModel.id;
		HttpClient.getInstance().sendRequest(getActivity(), request,
				new ResponseCallback<CancelOrderResponse>() {

					@Override
					public void onSuccess(CancelOrderResponse response) {
						dialog.dismiss();
						cancelBtn.setVisibility(View.GONE);
						payBtn.setVisibility(View.GONE);
						// Closed before the answer came: no toast, but the list behind still reloads.
						if (getActivity() != null) {
							Toast.makeText(getActivity().getApplicationContext(),
									R.string.cancel_order_success, Toast.LENGTH_SHORT).show();
						}
						reloadListData();
					}

					@Override
					public void onFailure(int code, String errorMessage) {
						dialog.dismiss();
						// After detachment getString would throw, so the error dialog is skipped.
						if (getActivity() == null) {
							return;
						}
						// An empty server message is replaced by the generic cancel-failed text.
						if (StringUtils.isEmpty(errorMessage)) {
							errorMessage = getString(R.string.cancel_order_failed);
						}
						showErrorDialog(errorMessage);
					}
				});
	}

	private void showErrorDialog(String errorMessage) {
		ErrorInfoDialog infoDialog = new ErrorInfoDialog();
		infoDialog.setErrorText(errorMessage);
		infoDialog.show(getFragmentManager(), "'");
	}

	/**
	 * Reloads the order list only when a target fragment was set; that fragment must be an
	 * OrderListFragment.
	 */
	private void reloadListData() {
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			OrderListFragment orderListFragment = (OrderListFragment) fragment;
			orderListFragment.reloadData();
		}
	}
	/**
	 * Builds the refund dialog with one radio button per passenger not already refunded or in a
	 * refund state. A holder model is filled, by the last radio clicked, with that passenger's
	 * card number, name and order id.
	 */
	public Dialog onCreateRefundDialog(ArrayList<TrainOrderPassengerModel> refundTicketList) {
		// Empty holder whose orderID stays null until a radio is clicked; the confirm button uses
		// that to tell that nobody was picked.
		final TrainOrderPassengerModel passengerModel = new TrainOrderPassengerModel();
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.flight_order_return_dialog,
					null, false);
			TextView refundBottom = (TextView) view.findViewById(R.id.refund_dialog_bottom_view);
			refundBottom.setVisibility(View.GONE);
			EditText remark = (EditText) view.findViewById(R.id.remark_reason_edit);
			remark.setVisibility(View.GONE);
			RadioGroup passengerListRadio = (RadioGroup) view.findViewById(R.id.passengerList_layout);
			CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(),R.string.return_title,R.string.ok);
			builder.titleTextSize(20);
			builder.buttonTextSize(16);
			builder.negativeText(R.string.cancel);
			// Keeps the dialog open after a button press, so a missing choice only raises the
			// error dialog; refundTicketOrder closes the dialog once the server answers.
			builder.dismissOnClick(false);
			final CustomDialog dialog = builder.build();
		for (final TrainOrderPassengerModel model : refundTicketList) {
			if (!(model.status == 7 || model.status == 8 || model.status == 10 || model.status == 11)) {
				RadioButton radio = null;
				RadioGroup.LayoutParams pararms_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				// These margins are in pixels.
				pararms_rb.setMargins(30, 30, 30, 20);
				radio = new RadioButton(getActivity());
				radio.setText("   "+model.passengerName);
				radio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passengerModel.cardTypeNumber = model.cardTypeNumber;
						passengerModel.passengerName = model.passengerName;
						passengerModel.orderID = model.orderID;
					}
				});
				passengerListRadio.addView(radio, pararms_rb);
			}
		}
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				// No passenger has been chosen yet, so show an error and leave the dialog open.
				if (passengerModel.orderID == null) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(getString(R.string.select_return_error));
					dialog.show(getFragmentManager(), "");
				} else {
					refundTicketOrder(passengerModel, dialog);
				}
			}

			@Override
			public void onCancelClick() {
			}
		});
		dialog.setCustomView(view);
		return dialog;
	}
	//支付请求
	public void startPay(OrderListFragment fragment, String paySerialId) {
		orderListFragment = fragment;
		payHelper.startPayOrder(paySerialId);
	}
	//支付宝请求支付
	public void startAlipay(String payString) {		
		// Passes the pay string to the Alipay helper; the other three arguments are empty.
		alipayHelper.payOrder(payString, "", "", "");
	}	
	// 单人退票
	private void refundTicketOrder(final TrainOrderPassengerModel model,
			final Dialog dialog) {
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.send_submit));
		progressDialog.show(getFragmentManager(), "");
		PartRefundRequest partRefundRequest = new PartRefundRequest();
		partRefundRequest.orderID = model.orderID;
		partRefundRequest.pCardNo = model.cardTypeNumber;
		partRefundRequest.pname = model.passengerName;
		HttpClient.getInstance().sendRequest(getActivity(), partRefundRequest,
				new ResponseCallback<PartRefundResponse>() {
					@Override
					public void onFailure(int code, String errorMessage) {
						progressDialog.dismiss();
						dialog.dismiss();
						// Empty error text falls back to the generic refund error.
						if (StringUtils.isEmpty(errorMessage)) {
							errorMessage = getString(R.string.select_refundticket_error);
						}
						showErrorDialog(errorMessage);
					}

					@Override
					public void onSuccess(PartRefundResponse response) {
						// Success only shows a toast: the order status and buttons on this screen
						// are not refreshed, and the list is not reloaded.
						progressDialog.dismiss();
						dialog.dismiss();
						ViewHelper.showToast(getActivity()
								.getApplicationContext(), model.passengerName
								+ "申请退票成功", Toast.LENGTH_SHORT);
					}
				});
	}
}
