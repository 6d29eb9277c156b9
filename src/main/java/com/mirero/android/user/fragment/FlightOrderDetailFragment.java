/*
 * Shows one flight order in detail and offers cancel, refund, change and pay actions for it. A
 * caller must pass the order through one of the setData overloads before the view is created,
 * because onCreateView tags the pay button with the order and onViewCreated immediately runs
 * initData, which reads the order and its first flight. initData fills the widgets found in
 * onCreateView and shows or hides sections by order status, fees, approval data and violation
 * codes. Cancel and refund send requests through HttpClient and then call reloadListData, which
 * refreshes the target OrderListFragment and notifies the OnFinishListener. Pay goes through
 * PayHelper, which calls back into startPay, startAlipay or a corporate-pay success handler.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.flight.CancelOrderRequest;
import com.mirero.android.business.flight.CancelOrderResponse;
import com.mirero.android.business.flight.ChangeModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.FlightOrderPassengerModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.flight.SaveApplyRefundRequest;
import com.mirero.android.business.flight.SaveApplyRefundResponse;
import com.mirero.android.common.fragment.CorpPayDialogFragment;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.AlipayHelper;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.PayHelper;
import com.mirero.android.helper.UnipayHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 机票订单详情页
 */
public class FlightOrderDetailFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "FlightOrderDetailFragment";

	TextView orderNumber;
	TextView status;
	TextView orderDate;

	ImageView airLineLogo;
	TextView airLine;
	TextView airLinenumber;

	TextView takeOffDate;
	TextView takeoffTime;
	TextView departAirPort;

	TextView arriveDate;
	TextView arriveTime;
	TextView arriveAirPort;

	TextView className;
	TextView price;

	TextView orderAmount;

	TextView contactor;

	LinearLayout passengerList;

	/**
	 * First flight of the order, set by initData. setChangeTextRule and onCreateRefundDialog read
	 * it, so both depend on initData having run.
	 */
	OrderFlightModel flight;
	TextView taxPrice;
	TextView serverfee_price;
	TextView sendTicket_price;
	TextView extraMessage;
	TextView insuranceFeePrice, deliveryAddress;

	/**
	 * Hold the advance-booking, low-price and discount violation texts. initData hides each one
	 * whose reason code is empty.
	 */
	TextView reasonDays, reasonPrice, reasonRate;

	View contorLayout;
	View cancelBtn, returnBtn, changeBtn, payBtn;

	/**
	 * The order being shown, set only by setData. initData uses it without a null check.
	 */
	FlightOrderModel orderModel;

	LinearLayout reasonLayout, endorseListLayout;
	LinearLayout extraMessage_layout;
	UnipayHelper payHelper;
	TextView insuranceFeelabel, sendTicketFeetitle, serverfeetitle;
	FlightHelper flightHelper;
	View reasonDaysView, reasonPriceView;
	/**
	 * Counts how many of the three violation reasons received text in initData. A count of zero
	 * hides the whole reason layout. The field is not reset before counting.
	 */
	int isEmpty = 0;
	/**
	 * The list fragment that is reloaded after a UnionPay payment succeeds. It is set by the pay
	 * click from the target fragment, or by startPay.
	 */
	OrderListFragment orderListFragment;
	View approvalLayout;
	TextView approvalText, approvalStatus, approvalRejectReason;
	/**
	 * Persons handed to PayHelper.setData when paying.
	 */
	ArrayList<PersonModel> list = new ArrayList<PersonModel>();
	/**
	 * Prefix of the approval line. initData resets it to this text before appending one entry per
	 * passenger.
	 */
	String approvalType = "审批类型:";
	AlipayHelper alipayHelper;
	/**
	 * Set only by the setData overload that takes a view model. reloadListData passes it to the
	 * OnFinishListener, so it stays null when the order-only overload is used.
	 */
	ScheduleItemViewModel viewModel;
	View otherLayout, otherView;
	TextView changeText;
	LinearLayout returnChangeLayout, changeMessageLayout;

	/**
	 * Maps approval status 0 to pending, 1 to approved and 2 to rejected. Any other value gives an
	 * empty label.
	 */
	public String getApprovalStatus(int status) {
		switch (status) {
		case 0:
			return "待审批";
		case 1:
			return "已通过";
		case 2:
			return "已驳回";
		default:
			return "";
		}
	}

	/**
	 * Creates both payment helpers before inflating the layout, so startPay and startAlipay work
	 * once the view exists. Each view is then looked up once and kept in a field for initData.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		payHelper = new UnipayHelper(getActivity());
		payHelper.setOnPayFinishedListener(new UnipayHelper.OnPayFinishedListener() {

			@Override
			public void onPayfinished(boolean result) {
				// A failed payment, or a payment made while no list fragment is known yet, leaves
				// the list unchanged.
				if (result && orderListFragment != null) {
					orderListFragment.reloadData();
				}
			}
		});
		alipayHelper = new AlipayHelper(getActivity());

			View view = inflater.inflate(R.layout.flight_order_detail_layout,
				container, false);
			orderNumber = (TextView) view.findViewById(R.id.order_id);
			serverfeetitle = (TextView) view.findViewById(R.id.serverfee_title);
			sendTicketFeetitle = (TextView) view
				.findViewById(R.id.sendTicketFee_title);
			insuranceFeelabel = (TextView) view.findViewById(R.id.insurance_label);

			status = (TextView) view.findViewById(R.id.status);
			orderDate = (TextView) view.findViewById(R.id.order_create_date);

			airLineLogo = (ImageView) view.findViewById(R.id.air_line_logo);
			airLine = (TextView) view.findViewById(R.id.air_line);
			airLinenumber = (TextView) view.findViewById(R.id.air_linenumber);
			takeOffDate = (TextView) view.findViewById(R.id.take_off_date);
			takeoffTime = (TextView) view.findViewById(R.id.take_off_time);
			departAirPort = (TextView) view.findViewById(R.id.take_off_city);
			arriveDate = (TextView) view.findViewById(R.id.arrive_date);
			arriveTime = (TextView) view.findViewById(R.id.arrive_time);
			arriveAirPort = (TextView) view.findViewById(R.id.arrive_airport);
			className = (TextView) view.findViewById(R.id.class_name);
			price = (TextView) view.findViewById(R.id.price);
			orderAmount = (TextView) view.findViewById(R.id.order_amount);
			contactor = (TextView) view.findViewById(R.id.contactor);
			passengerList = (LinearLayout) view.findViewById(R.id.passenger_list);
			contorLayout = view.findViewById(R.id.contactor_layout);
			taxPrice = (TextView) view.findViewById(R.id.tax_price);
			cancelBtn = view.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(this);
			changeText = (TextView) view.findViewById(R.id.tgq_text);
			serverfee_price = (TextView) view.findViewById(R.id.serverfee_price);
			sendTicket_price = (TextView) view.findViewById(R.id.sendTicketFee_price);
			extraMessage_layout = (LinearLayout) view
				.findViewById(R.id.extraMessage_layout);
			extraMessage = (TextView) view.findViewById(R.id.extraMessage);
			insuranceFeePrice = (TextView) view.findViewById(R.id.insuranceFee_price);
			deliveryAddress = (TextView) view.findViewById(R.id.deliveryAddress);
			reasonDays = (TextView) view.findViewById(R.id.reason_days);
			reasonPrice = (TextView) view.findViewById(R.id.reason_price);
			reasonRate = (TextView) view.findViewById(R.id.reason_rate);
			reasonLayout = (LinearLayout) view.findViewById(R.id.reason_layout);
			reasonDaysView = view.findViewById(R.id.reason_days_view);
			reasonPriceView = view.findViewById(R.id.reason_price_view);
			endorseListLayout = (LinearLayout) view
				.findViewById(R.id.endorseList_layout);
			otherLayout = view.findViewById(R.id.other_layout);
			returnBtn = view.findViewById(R.id.return_btn);
			returnBtn.setOnClickListener(this);
			changeBtn = view.findViewById(R.id.change_btn);
			changeBtn.setOnClickListener(this);
			otherView = view.findViewById(R.id.other_view);
			returnChangeLayout = (LinearLayout) view
				.findViewById(R.id.return_change_layout);
			changeMessageLayout = (LinearLayout) view
				.findViewById(R.id.changeMessage_layout);
			payBtn = view.findViewById(R.id.pay_btn);
			// The tag holds whatever orderModel is at inflation time, and the pay click reads the
			// order back from this tag instead of the field. For that reason setData must run
			// before the view is inflated.
			payBtn.setTag(orderModel);
			payBtn.setOnClickListener(this);
			approvalText = (TextView) view.findViewById(R.id.approval_text);
			approvalStatus = (TextView) view.findViewById(R.id.approval_status);
			approvalRejectReason = (TextView) view.findViewById(R.id.approval_rejectReason);
			approvalLayout = view.findViewById(R.id.approval_layout);
			return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs only after onCreateView has found every widget, because initData writes into them
		// directly.
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Notified with the stored view model after a successful cancel, refund or corporate payment.
	 */
	public interface OnFinishListener {
		public void onFinishListener(ScheduleItemViewModel viewModel);
	}

	// 设置数据
	public void setData(ScheduleItemViewModel viewModel, ArrayList<PersonModel> list) {
		// Keeps the view model so reloadListData can hand it back to the finish listener.
		this.viewModel = viewModel;
		this.orderModel = viewModel.flightOrderModel;
		this.list = list;
	}

	// 设置数据
	public void setData(FlightOrderModel order, ArrayList<PersonModel> list) {
		// Leaves viewModel unchanged, so it stays null unless the other overload was called
		// before.
		this.orderModel = order;
		this.list = list;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		flightHelper = new FlightHelper();
		// The order_number format string receives the order id.
		orderNumber
			.setText(String.format(getString(R.string.order_number), orderModel.id));
		status.setText(getOrderStatus(orderModel.status));

		DateTime dateTime = new DateTime(orderModel.orderDate);
		// 预定时间截取
		String orderDateString = orderModel.orderDate;
		// Takes everything from the first space to the end, that is the time part with its leading
		// space, and appends it to the formatted date. An orderDate without a space makes indexOf
		// return -1, and substring then throws.
		String orderString = orderDateString.substring
			(orderDateString.indexOf(" "), orderDateString.length());
		orderDate.setText(String.format(dateTime.format("YYYY年MM月DD日")
			+ orderString + "预订"));
		String orderAmountStr = "" + orderModel.amount;
		orderAmount.setText("￥" + orderAmountStr);

		// Only the first flight is shown. An empty flights list throws here.
		flight = orderModel.flights.get(0);
		airLineLogo.setImageResource(orderModel.airlogoResId);
		airLine.setText(orderModel.airLineName);
		airLinenumber.setText(flight.flight);

		DateTime takeoffDate = new DateTime(orderModel.takeOffDate);
		takeOffDate.setText(String.format(takeoffDate.format("YYYY年MM月DD日")));
		takeoffTime.setText(orderModel.takeOffTime);
		DateTime arrivalDate = new DateTime(orderModel.arriveDate);
		arriveDate.setText(String.format(arrivalDate.format("YYYY年MM月DD日")));
		arriveTime.setText(orderModel.arriveTime);
		departAirPort
			.setText(flight.dCityName + orderModel.dAirPortName + flight.departAirportBuilding);
		arriveAirPort.setText(flight.aCityName + orderModel.aAirPortName + flight.arriveAirportBuilding);
		// The Java literal is a single backslash, so the text reads class name, backslash,
		// sub-class.
		className
			.setText(orderModel.className + "\\" + flight.subClass);
		price.setText(StringUtils.getPriceString(getActivity()
			.getApplicationContext(), flight.price));

		addPassenger(orderModel.passengers);

		// Each contact becomes one line of name, mobile and email separated by spaces. A null
		// email adds nothing, and a null contacts list leaves the text empty.
		String contactorStr = "";
		if (orderModel.contacts != null) {
			for (ContactModel contact : orderModel.contacts) {
				contactorStr += contact.userName
					+ " "
					+ contact.mobilephone
					+ " "
					+ ((contact.email != null) ? contact.email : "")
					+ "\n";
			}
		}
		contactor.setText(contactorStr);

		// Statuses 1 (awaiting payment) and 2 (issuing), and any lower value, can still be
		// cancelled.
		if (orderModel.status <= 2) {
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			cancelBtn.setVisibility(View.GONE);
		}
		// The int cast drops any fraction, so a tax of 50.9 shows as ￥50. The 12dp span covers
		// index 0 to 1, which is only the currency sign.
		String str = "￥" + (int) flight.tax;
		SpannableString spanString = new SpannableString(str);
		spanString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
						   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		taxPrice.setText(spanString);

		// 改签和退订 规则
		setChangeTextRule();
		// The approval block appears only when an approver name exists. An approvalStatus of -1
		// keeps the block visible but leaves it unfilled.
		if (orderModel.approvalUserName != null) {
			if (orderModel.approvalStatus != -1) {
				// 审批类型
				approvalType = "审批类型:";
				for (FlightOrderPassengerModel passenger : orderModel.passengers) {
					approvalType += passenger.passengerName + ":"
						+ getApprovalType(passenger.approvalType) + " ";
				}
				approvalText.setText(approvalType);
				// 审批状态
				String times = "";
				// A pending approval (status 0) has no handling time. Otherwise the digits between
				// the first "(" and the first ")" of approvalTime are read as epoch milliseconds.
				// Text without both brackets, or with non-digits between them, throws.
				if (orderModel.approvalStatus != 0) {

					// 截取处理的时间
					String times2 = orderModel.approvalTime;
					String b = times2.substring(times2.indexOf("(") + 1,
												times2.indexOf(")"));
					long l = Long.parseLong(b);
					Date date = new Date();
					date.setTime(l);
					times = DateUtils.formatDateWithTime(date);
				}
				approvalStatus.setText(times + orderModel.approvalUserName + ","
										   + getApprovalStatus(orderModel.approvalStatus));

				// 处理原因
				approvalRejectReason
					.setText((orderModel.rejectReason != null && !orderModel.rejectReason
						.equals(""))
								 ? "驳回原因:" + orderModel.rejectReason
								 : " "
								 + ((orderModel.approvalRemark != null && !orderModel.approvalRemark
						.equals("")) ? "备注:" + orderModel.approvalRemark
									  : ""));
				if (orderModel.rejectReason == null && orderModel.approvalRemark == null) {

					approvalRejectReason.setVisibility(View.GONE);
				}
			}
		} else {
			approvalLayout.setVisibility(View.GONE);
		}

		// 保险费
		if (orderModel.insuranceFee > 0) {
			insuranceFeelabel.setVisibility(View.VISIBLE);
			insuranceFeePrice.setText("￥"
										  + String.valueOf(orderModel.insuranceFee));
		}
		if (orderModel.sendTicketFee > 0) {
			sendTicketFeetitle.setVisibility(View.VISIBLE);
			sendTicket_price
				.setText("￥" + orderModel.sendTicketFee);
		}
		if (orderModel.serverFee > 0) {
			serverfeetitle.setVisibility(View.VISIBLE);
			serverfee_price.setText("￥" + orderModel.serverFee);
		}
		// 其他费用的备注
		if (orderModel.note != null && !orderModel.note.equals("")) {
			extraMessage_layout.setVisibility(View.VISIBLE);
			extraMessage.setText(orderModel.note);
		}

		// 显示附加费用
		String str1;
		SpannableString spanString1;
		// When insurance is charged, the delivery and service fees become add-ons: both label and
		// price get a leading "+", and the first character of the price is styled with
		// text_plus_style.
		if (orderModel.insuranceFee > 0) {
			if (orderModel.sendTicketFee > 0) {
				str1 = "+" + "￥" + orderModel.sendTicketFee;
				spanString1 = new SpannableString(str1);
				spanString1.setSpan(new TextAppearanceSpan(getActivity()
																   .getApplicationContext(), R.style.text_plus_style), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sendTicketFeetitle.setText("+" + getString
					(R.string.sendTicketFee_label));
				sendTicket_price.setText(spanString1);
			}
			if (orderModel.serverFee > 0) {
				str1 = "+" + "￥" + orderModel.serverFee;
				spanString1 = new SpannableString(str1);
				spanString1.setSpan(new TextAppearanceSpan(getActivity()
																   .getApplicationContext(), R.style.text_plus_style), 0, 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				serverfeetitle.setText("+" + getString(R.string.service_fee));
				serverfee_price.setText(spanString1);
			}
		}

		// Gives the service fee the "+" form whenever a delivery fee is also present, whether or
		// not insurance exists. For example, insurance 0, delivery 10 and service 20 show the
		// delivery fee as ￥10 and the service fee as +￥20.
		if (orderModel.sendTicketFee > 0 && orderModel.serverFee > 0) {
			str1 = "+" + "￥" + orderModel.serverFee;
			spanString1 = new SpannableString(str1);
			spanString1.setSpan(new TextAppearanceSpan(getActivity()
															   .getApplicationContext(), R.style.text_plus_style), 0, 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			serverfeetitle.setText("+" + getString(R.string.service_fee));
			serverfee_price.setText(spanString1);
		}

		// With no fee of any of the three kinds, the whole extra-fee block and its divider are
		// hidden.
		if (orderModel.serverFee == 0 && orderModel.sendTicketFee == 0 && orderModel.insuranceFee == 0) {
			otherLayout.setVisibility(View.GONE);
			otherView.setVisibility(View.GONE);
		}
		// 显示配送方式
		if (orderModel.contactor.deliverType != -1) {
			DBHelper dbHelper = new DBHelper(getActivity());
			String deliverCity = dbHelper.getDeliveryCityByCode(String.valueOf(orderModel.contactor.deliverCity));
			String deliverCantons = dbHelper.getDeliveryCantonsByCode(String.valueOf(orderModel.contactor.deliverDistricts));
			String deliverStatus = "";
			String deliverInfo = "";
			String receiveInfo = "";
			if (orderModel.contactor.deliverType != 2) {
				if (orderModel.contactor.deliverType == 0) {
					deliverInfo = getString(R.string.prompt_delivery);
				} else {
					deliverInfo = getString(R.string.regular_delivery);
				}
				// The receiver's mobile number is used, falling back to the landline when it is
				// null. deliverStatus 0 reads as pending, and any other value reads as delivered.
				receiveInfo = orderModel.contactor.receiveName + "收, " +
					(orderModel.contactor.receiveMobile != null ?
						orderModel.contactor.receiveMobile : orderModel.contactor.receivePhone);
				deliverStatus = getString(R.string.delivery_status) + ": " +
					(orderModel.contactor.deliverStatus == 0 ? "待配送" : "已配送");
			} else {
				deliverInfo = "行程单自取";
				// Self-pickup shows only a mobile number and no delivery status, so the text ends
				// with an empty line.
				receiveInfo = orderModel.contactor.receiveMobile != null ?
					orderModel.contactor.receiveMobile : "";
			}
			deliveryAddress.setText(getString(R.string.delivery_title) + ": " + deliverInfo + "\n" +
										getString(R.string.delivery_address_title)
										+ ": " + deliverCity + deliverCantons + orderModel.contactor.deliverAddress + "\n" +
										receiveInfo + "\n" + deliverStatus);
		} else {
			deliveryAddress.setText(getString(R.string.no_delvery));
		}

		// 显示违规原因
		if (flight.rCofDaysCode == null || flight.rCofDaysCode.equals("")) {
			reasonDays.setVisibility(View.GONE);
			reasonDaysView.setVisibility(View.GONE);

		} else {
			// The pattern parses only the leading date, and parse ignores the trailing time text.
			// A null date becomes the text "null" and fails to parse. On failure the stack trace
			// is printed, the view keeps its layout text and isEmpty is not counted.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date1 = df.parse(orderModel.orderDate + "");
				Date date2 = df.parse(orderModel.takeOffDate + "");
				long delta_ts = date2.getTime() - date1.getTime();
				// Integer division by 86,400,000 ms drops partial days. For example, a gap of
				// 259,200,000 ms gives 3 days.
				long days = delta_ts / (1000 * 60 * 60 * 24);
				reasonDays
					.setText("违规类型: 提前预定" + "\n" + "违规标准: " + flight.rCofDays + "天 " + "实际情况:"
								 + days + "天" + "\n" + "违规原因: " + flight.rCofDaysCode);
				isEmpty++;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (flight.rCofPriceCode == null || flight.rCofPriceCode.equals("")) {
			reasonPrice.setVisibility(View.GONE);
			reasonPriceView.setVisibility(View.GONE);
		} else {
			reasonPrice.setText("违规类型: 低价提醒" + "\n" + "违规标准: " + flight.rCofPrice + "元 "
									+ "实际情况:" + flight.price + "元" + "\n" + "违规原因: "
									+ flight.rCofPriceCode);
			isEmpty++;
		}
		if (flight.rCofRateCode == null || flight.rCofRateCode.equals("")) {
			reasonRate.setVisibility(View.GONE);
		} else {
			reasonRate.setText("违规类型: 折扣限制" + "\n" + "违规标准: " + flight.rCofRate + "折 "
								   + "实际情况:" + flight.priceRate + "折" + "\n" + "违规原因: "
								   + flight.rCofRateCode);
			isEmpty++;
		}
		// The reason block is also hidden when the first passenger has no cost center
		// (customizeItem1), even if violations exist. An empty passenger list throws here.
		if (isEmpty == 0 || orderModel.passengers.get(0).customizeItem1 == null) {
			reasonLayout.setVisibility(View.GONE);
		}
		// 显示改签记录
		if (orderModel.status == 3) {
			returnChangeLayout.setVisibility(View.VISIBLE);
			changeMessageLayout.setVisibility(View.VISIBLE);
			addChangeList(orderModel.changes);
		}
		// 显示付款按钮
		if (orderModel.status == 1) {
			payBtn.setVisibility(View.VISIBLE);
		} else {
			payBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 改签和退订 规则
	 */
	private void setChangeTextRule() {
		StringBuilder builderString = new StringBuilder();
		String tgq = flight.refund;
		if (!StringUtils.isEmpty(tgq)) {
			builderString.append(tgq).append("\n");
		}

		String auto = flight.cDate;
		if (!StringUtils.isEmpty(auto) && !auto.equals(tgq)) {
			builderString.append(auto).append("\n");
		}

		String rule = flight.transfer;
		if (!StringUtils.isEmpty(rule) && !rule.equals(auto)) {
			builderString.append(rule).append("\n");
		}

		String ruleText = builderString.toString();
		if (StringUtils.isEmpty(ruleText)) {
			ruleText = getString(R.string.none);
		}
		changeText.setText(ruleText);
	}

	@SuppressLint("InflateParams")
	private void addPassenger(
		ArrayList<FlightOrderPassengerModel> passengers) {
		// Clears old rows first so that a repeated call does not duplicate passengers.
		passengerList.removeAllViews();

		int length = passengers.size();
		for (int i = 0; i < length; i++) {
			FlightOrderPassengerModel passenger = passengers.get(i);
			// Inflated without a parent; the row's size comes from the LayoutParams given to
			// addView below.
			View view = getActivity().getLayoutInflater().inflate(
				R.layout.flight_order_passenger_item, null, false);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView cardName = (TextView) view.findViewById(R.id.card_name);
			TextView info = (TextView) view.findViewById(R.id.info);
			TextView cardNumber = (TextView) view.findViewById(R.id.card_number);
			View line = view.findViewById(R.id.line);

			// 乘机人
			name.setText(passenger.passengerName);
			// 证件类型
			if ("0".equals(passenger.cardTypeName.trim())) {
				cardName.setText(R.string.IDCard);
			} else {
				cardName.setText(passenger.cardTypeName);
			}
			// 证件号
			cardNumber.setText(passenger.cardTypeNumber);
			// The last row hides its divider.
			if (i == length - 1) {
				line.setVisibility(View.GONE);
			}
			// 成本中心
			String infoString = "";
			// The cost center line is filled only when customizeItem1 is present; otherwise the
			// info view keeps its layout text.
			if (passenger.customizeItem1 != null) {
				infoString += String.format(
					getString(R.string.flight_cost_center),
					passenger.customizeItem1);
				info.setText(infoString);
			}
			passengerList.addView(view, LayoutParams.MATCH_PARENT,
								  LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 获取订单的状态对应的描述
	 *
	 * @param status
	 */
	private String getOrderStatus(int status) {
		// Codes without a case, such as 0, 6 to 8, 11 to 13 or anything above 15, give an empty
		// string.
		String state = "";
		switch (status) {
			case 1:
				state = getString(R.string.new_wait_pay);
				break;
			case 2:
				state = getString(R.string.out_ticket_ing);
				break;
			case 3:
				state = getString(R.string.already_out_ticket);
				break;
			case 5:
				state = getString(R.string.already_cancel);
				break;
			case 9:
				state = getString(R.string.already_refund_ticket);
				break;
			case 14:
				state = getString(R.string.refund_ing);
				break;
			case 15:
				state = getString(R.string.wait_handle);
				break;
			case 4:
				state = getString(R.string.reject);
				break;
			case 10:
				state = getString(R.string.refund_part_ticket);
				break;
		}
		return state;
	}

	/**
	 * 审批类型
	 *
	 */
	public String getApprovalType(int index) {
		// Maps 0 to exempt, 1 to travel approval and 2 to violation approval. Any other value
		// gives an empty string.
		String type = "";
		switch (index) {
			case 0:
				type = "免审";
				break;
			case 1:
				type = "出行审批";
				break;
			case 2:
				type = "违规审批";
				break;
		}
		return type;

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Cancelling asks for confirmation first; cancelOrder runs only after the user
			// confirms.
			case R.id.cancel_btn:
				ConfirmDialogFragment confirmCancelDialog = new ConfirmDialogFragment();
				confirmCancelDialog.setText(getString(R.string.cancel_order_confirm_text));
				confirmCancelDialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {

					@Override
					public void onConfirmed() {
						cancelOrder();
					}
				});
				confirmCancelDialog.show(getFragmentManager(), "");
				break;
			case R.id.return_btn:
				// Every passenger of the order is passed in; the dialog itself filters out the
				// ones it will not offer.
				onCreateRefundDialog(orderModel.passengers).show();
				break;
			case R.id.change_btn:
				// With no listener set, the change button does nothing.
				if (onApplyChangeListener != null) {
					onApplyChangeListener.onApplyChange(orderModel);
				}
				break;
			case R.id.pay_btn:
				// This local order comes from the button tag set in onCreateView and shadows the
				// field inside this case.
				final FlightOrderModel orderModel = (FlightOrderModel) view.getTag();
				Fragment fragment = getTargetFragment();
				if (fragment != null) {
					// The target fragment is cast without a type check, so a target of another
					// type throws here.
					orderListFragment = (OrderListFragment) fragment;
				}
				Activity activity = getActivity();
				// PayHelper chooses the channel and calls back into one of three handlers.
				// UnionPay starts with the order's paySerialId, Alipay starts with the tn it
				// supplies, and a corporate payment success hides cancel and pay and then reloads
				// the lists.
				PayHelper payHelper = new PayHelper(activity, new PayHelper.OnStartUniPayListener() {

					@Override
					public void startUniPay() {
						startPay(orderListFragment, orderModel.paySerialId);
					}
				}, new PayHelper.OnStartAliPayListener() {

					@Override
					public void startAliPay(String tn) {
						startAlipay(tn);
					}
				}, new CorpPayDialogFragment.OnPaySuccessListener() {

					@Override
					public void onPaySuccess() {
						cancelBtn.setVisibility(View.GONE);
						payBtn.setVisibility(View.GONE);
						reloadListData();
					}
				});
				payHelper.checkCanPay(orderModel.payString);
				payHelper.setData(list);
				break;
		}
	}

	/**
	 * Implemented by the host to handle a change request for the shown order.
	 */
	public interface OnApplyChangeListener {
		public void onApplyChange(FlightOrderModel orderModel);
	}

	OnApplyChangeListener onApplyChangeListener;

	public void setOnApplyChangeListener(OnApplyChangeListener listener) {
		onApplyChangeListener = listener;
	}

	private void cancelOrder() {
		// The progress dialog stays up until either callback dismisses it.
		ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.cancel_order_progress));
		progressDialog.show(getFragmentManager(), "");

		final CancelOrderRequest request = new CancelOrderRequest();
		request.orderId = orderModel.id;
		// The reason sent is always the fixed other_reason string.
		request.reason = getString(R.string.other_reason);

		HttpClient.getInstance().sendRequest(getActivity(), request,
											 new ResponseCallback<CancelOrderResponse>() {

												 @Override
												 public void onFailure(int code, String message) {
													 progressDialog.dismiss();
													 // Returns when the fragment is no longer attached,
													 // before getString or the error dialog need an
													 // activity.
													 if (getActivity() == null) {
														 return;
													 }
													 // An empty server message is replaced with the
													 // default cancel-failed text.
													 if (StringUtils.isEmpty(message)) {
														 message = getString(R.string.cancel_order_failed);
													 }
													 showErrorDialog(message);
												 }

												 @Override
												 public void onSuccess(CancelOrderResponse response) {
													 progressDialog.dismiss();
													 // Only isSuccess == 1 counts as cancelled. Otherwise
													 // the server's cancelError is shown, or a default
													 // message when it is empty. Closed before the answer
													 // came, no toast or error shows, but the list reloads.
													 if (response.isSuccess == 1) {
														 cancelBtn.setVisibility(View.GONE);
														 payBtn.setVisibility(View.GONE);
														 if (getActivity() != null) {
															 ViewHelper.showToast(getActivity()
																					  .getApplicationContext(), R.string.cancel_order_success, Toast.LENGTH_SHORT);
														 }
														 reloadListData();
													 } else if (getActivity() != null) {
														 if (StringUtils.isEmpty(response.cancelError)) {
															 showErrorDialog(getString(R.string.cancel_order_failed));
														 } else {
															 showErrorDialog(response.cancelError);
														 }
													 }
												 }
											 });
	}

	// 退票的方法
	private void refundTicketOrder(final FlightOrderPassengerModel refundpassenger, String remark, final Dialog dialog) {
		ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.send_submit));
		progressDialog.show(getFragmentManager(), "");
		// 传入退票乘机人id
		int[] passengerId = {refundpassenger.id};
		final SaveApplyRefundRequest request = new SaveApplyRefundRequest();
		request.orderId = refundpassenger.orderID;
		request.passengers = passengerId;
		request.remark = remark;

		HttpClient.getInstance().sendRequest(getActivity(), request,
											 new ResponseCallback<SaveApplyRefundResponse>() {

												 @Override
												 public void onFailure(int code, String message) {
													 // Both the progress dialog and the refund dialog
													 // close on failure as well as on success, so the
													 // user must reopen the refund dialog to try again.
													 progressDialog.dismiss();
													 dialog.dismiss();
													 if (StringUtils.isEmpty(message)) {
														 message = getString(R.string.select_refundticket_error);
													 }
													 showErrorDialog(message);

												 }

												 @Override
												 public void onSuccess(SaveApplyRefundResponse response) {
													 progressDialog.dismiss();
													 dialog.dismiss();

													 // The toast names the refunded passenger, and then
													 // the lists are reloaded.
													 ViewHelper.showToast(getActivity()
																				  .getApplicationContext(), refundpassenger.passengerName + "申请退票成功", Toast.LENGTH_SHORT);
													 reloadListData();

												 }
											 });
	}

	private void showErrorDialog(String error) {
		ErrorInfoDialog dialog = new ErrorInfoDialog();
		dialog.setErrorText(error);
		dialog.show(getFragmentManager(), "");
	}

	/**
	 * Refreshes the target list fragment when one is set, and then tells the finish listener.
	 * Either step is skipped when its object is null.
	 */
	private void reloadListData() {
		Fragment fragment = getTargetFragment();
		if (fragment != null) {
			OrderListFragment listFrag = (OrderListFragment) fragment;
			listFrag.reloadData();
		}
		if (onFinishListener != null) {
			onFinishListener.onFinishListener(viewModel);
		}
	}

	private void addChangeList(ArrayList<ChangeModel> changeList) {
		if (changeList != null) {
			// Appends one row per change record to endorseListLayout. A null list adds nothing.
			for (final ChangeModel changeModel : changeList) {
				View view = getActivity().getLayoutInflater().inflate(
					R.layout.flight_order_endorse_item, null, false);
				final RelativeLayout switch_layout = (RelativeLayout) view.findViewById(R.id.switch_layout);
				RelativeLayout change_newFlight_layout = (RelativeLayout) view.findViewById(R.id.change_newFlight_layout);
				TextView change_date = (TextView) view.findViewById(R.id.change_date);
				// 提交时间
				String a = changeModel.createTime;
				// createTime has the same bracketed milliseconds form as approvalTime and throws
				// in the same way without both brackets. Spaces in the formatted result become
				// line breaks, so date and time sit on separate lines.
				String b = a.substring(a.indexOf("(") + 1, a.indexOf(")"));
				long l = Long.parseLong(b);
				Date date = new Date();
				date.setTime(l);
				String times = DateUtils.formatDateWithTime(date);
				change_date.setText(times.replace(" ", "\n"));
				change_newFlight_layout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The new flight can be viewed only for changeStatus 4. Any other
							// status shows an error instead.
							if (changeModel.changeStatus == 4) {
								onCreateNewFlightDialog(changeModel).show();
							} else {
								ErrorInfoDialog errorDialog = new ErrorInfoDialog();
								errorDialog.setErrorText("改签申请未通过无法查看");
								errorDialog.show(getFragmentManager(), "");
							}

						}
					});
				TextView change_status = (TextView) view.findViewById(R.id.change_status);
				TextView change_content = (TextView) view.findViewById(R.id.change_content);
				TextView change_passenger = (TextView) view.findViewById(R.id.change_passenger);
				TextView change_poundage = (TextView) view.findViewById(R.id.change_poundage);
				final LinearLayout contain_layout = (LinearLayout) view.findViewById(R.id.contain_layout);
				// The details start collapsed. Each row's click listener keeps its own isSwitch
				// flag, which toggles the details open and closed.
				contain_layout.setVisibility(View.GONE);
				change_status.setText(changeModel.changeStatusStr);
				change_content.setText("申请内容: " + changeModel.note);
				change_passenger.setText("乘机人: " + changeModel.passengerName);
				// Shows the spread and the change fee separated by a slash after the poundage
				// title.
				change_poundage.setText(getString(R.string.poundage_title) + changeModel.spread + "/" + changeModel.changefee);

				switch_layout.setOnClickListener(new View.OnClickListener() {
					boolean isSwitch = false;

					@Override
					public void onClick(View view) {
						if (isSwitch) {
							contain_layout.setVisibility(View.GONE);
							isSwitch = false;
						} else {
							contain_layout.setVisibility(View.VISIBLE);
							isSwitch = true;
						}

					}
				});

				endorseListLayout.addView(view, LayoutParams.MATCH_PARENT,
										  LayoutParams.WRAP_CONTENT);
			}
		}
	}

	public Dialog onCreateRefundDialog(ArrayList<FlightOrderPassengerModel> passengerList) {
		// Starts empty. A radio click copies the chosen passenger's id, name and order id into it,
		// and a still-null orderID means nobody was chosen.
		FlightOrderPassengerModel refundpassenger = new FlightOrderPassengerModel();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.flight_order_return_dialog, null, false);

		final TextView refund_bottom = (TextView) view.findViewById(R.id.refund_dialog_bottom_view);
		refund_bottom.setText(flight.refund);
		final EditText remark = (EditText) view.findViewById(R.id.remark_reason_edit);
		RadioGroup passengerListRadio = (RadioGroup) view.findViewById(R.id.passengerList_layout);

		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.return_title, R.string.ok);
		builder.titleTextSize(20);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		// Keeps the dialog open when validation fails. refundTicketOrder dismisses it after the
		// server answers.
		builder.dismissOnClick(false);

		final CustomDialog dialog = builder.build();
		for (final FlightOrderPassengerModel passenger : passengerList) {

			// Passengers with status 9 or 10 are not offered.
			if (!(passenger.status == 9) && !(passenger.status == 10)) {
				RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
				// setMargins takes raw pixels, so the spacing does not scale with screen density.
				params_rb.setMargins(30, 30, 30, 20);
				RadioButton radio = new RadioButton(getActivity());
				radio.setText(passenger.passengerName);
				radio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						refundpassenger.id = passenger.id;
						refundpassenger.passengerName = passenger.passengerName;
						refundpassenger.orderID = passenger.orderID;
					}
				});
				passengerListRadio.addView(radio, params_rb);
			}
		}
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				// The remark is checked first and the passenger second, so an empty remark is
				// reported even when nobody is chosen.
				if (remark.getText().toString().trim().equals("")) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(getString(R.string.select_remark_error));
					dialog.show(getFragmentManager(), "");
				} else if (refundpassenger.orderID == null) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(getString(R.string.select_return_error));
					dialog.show(getFragmentManager(), "");
				} else {
					refundTicketOrder(refundpassenger, remark.getText().toString().trim(), dialog);
				}
			}

			@Override
			public void onCancelClick() {

			}
		});
		dialog.setCustomView(view);
		return dialog;

	}

	public Dialog onCreateNewFlightDialog(ChangeModel changeModel) {
		View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.flight_list_order_item, null, false);
		ImageView airlineLogo = (ImageView) convertView.findViewById(R.id.air_line_logo);
		TextView airLine = (TextView) convertView.findViewById(R.id.air_line);
		TextView takeoffTime = (TextView) convertView.findViewById(R.id.take_off_time);
		TextView departAirPort = (TextView) convertView.findViewById(R.id.take_off_airport);
		TextView arriveTime = (TextView) convertView.findViewById(R.id.arrive_time);
		TextView arriveAirPort = (TextView) convertView.findViewById(R.id.arrive_airport);
		TextView className = (TextView) convertView.findViewById(R.id.class_name);
		String cabinName = "";
		// Cabin code Y is economy, F is first, and any other non-null code is business. A null
		// code leaves the name empty.
		if (changeModel.changeClass != null) {
			if (changeModel.changeClass.equals("Y")) {
				cabinName = "经济舱";
			} else if (changeModel.changeClass.equals("F")) {
				cabinName = "头等舱";
			} else {
				cabinName = "公务舱";
			}
		}
		String airLineCode = "";
		// The first two characters of the new flight number are the airline code. The logo is
		// looked up with the code in lower case and the name with the code as it is. A null flight
		// number gives an empty code.
		if (changeModel.changedFltNo != null) {
			airLineCode = changeModel.changedFltNo.substring(0, 2);
		}
		int airLineImageCode = FlightHelper.getAirLineLogoByCode(airLineCode
																	 .toLowerCase());
		String airlineName = FlightHelper.getAirLineName(airLineCode);
		airlineLogo.setImageResource(airLineImageCode);
		airLine.setText(airlineName + changeModel.changedFltNo);
		// The new departure and arrival times split date and time onto two lines by replacing
		// spaces with line breaks.
		takeoffTime.setText(changeModel.changedTimeStr.replace(" ", "\n"));
		departAirPort.setText(changeModel.changePortName);
		arriveTime.setText(changeModel.changeArrivalTimeStr.replace(" ", "\n"));
		arriveAirPort.setText(changeModel.changeArrPortName);
		className.setText(cabinName + "\\" + changeModel.changeSubClass);
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.select_newflight, R.string.ok);
		builder.titleTextSize(20);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		builder.dismissOnClick(false);
		builder.dismissOnClick(true);
		CustomDialog dialog = builder.build();
		dialog.setCustomView(convertView);
		return dialog;
	}

	// 银联支付
	public void startPay(OrderListFragment orderListFrag, String serialId) {
		// Stores the list fragment so that the pay-finished listener set in onCreateView can
		// reload it after a successful UnionPay payment.
		orderListFragment = orderListFrag;
		payHelper.startPayOrder(serialId);
	}

	public void startAlipay(String alipayServerTn) {
		// Hands the server-issued tn to AlipayHelper with the other three arguments empty.
		alipayHelper.payOrder(alipayServerTn, "", "", "");
	}

	/**
	 * Receives the stored view model from reloadListData.
	 */
	OnFinishListener onFinishListener;

	/**
	 * 设置完成状态监听器
	 */
	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}


}
