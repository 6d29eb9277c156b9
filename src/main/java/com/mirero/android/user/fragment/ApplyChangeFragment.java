/*
 * Lets a user pick passengers of an existing flight order, choose a wished date, time slot,
 * airline and cabin class, and post them as a ChangeTicketRequest. setModel must supply the order
 * before the view is created, because onViewCreated builds the passenger rows from it. Date taps
 * go to the host through OnDatePickerListener, and the host answers by calling setDatePicker. Each
 * chooser writes a display label to its TextView and a code to the matching exp field. Rows toggle
 * membership in the passengers list, and the submit button validates the input, sends the request
 * and on success calls OnFinishListener.
 */
package com.mirero.android.user.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.flight.ChangeModel;
import com.mirero.android.business.flight.ChangeTicketRequest;
import com.mirero.android.business.flight.ChangeTicketResponse;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.FlightOrderPassengerModel;
import com.mirero.android.business.flight.PassengerApplyChangeModel;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.dialog.CustomListDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the single click listener for the four chooser rows and the submit button; onClick tells
 * them apart by view id.
 */
public class ApplyChangeFragment extends Fragment implements View.OnClickListener {
	public final static String TAG = "ApplyChangeFragment";

	LinearLayout passengerList;
	TextView hopeDate;
	TextView hopeTime;
	TextView hopeAirLine;
	TextView hopeClass;
	View hopeDateLayout;
	View hopeTimeLayout;
	View hopeAirLineLayout;
	View hopeClassLayout;
	EditText remarks;

	PaperButton applyChange;

	ChangeModel model;

	FlightOrderModel orderModel;

	OnDatePickerListener onDatePickerListener;
	/**
	 * Date handed to the date-picker listener; it starts at today and is replaced by
	 * setDatePicker, so later taps pass the last chosen date.
	 */
	DateTime dateTime = new DateTime(DateUtils.formatDate(new Date()));
	int initValue = 8;

	/**
	 * Source of the airline entries listed after the 不限 entry in the airline chooser.
	 */
	FlightHelper flightHelper = new FlightHelper();

	/**
	 * Passengers ticked for the change and the only ones put into the request; row clicks add or
	 * remove entries through contains and remove, which compare by equals.
	 */
	ArrayList<FlightOrderPassengerModel> passengers = new ArrayList<FlightOrderPassengerModel>();

	OnFinishListener onFinishListener;

	/**
	 * 改签 期望日期
	 */
	String expDate = "";
	/**
	 * 改签 期望时间
	 */
	String expTime = "";

	/**
	 * 改签 航空公司
	 */
	String expAirline = "";

	/**
	 * 改签 舱位
	 */
	String expClass = "";

	String note = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is attached by the fragment framework after
		// onCreateView returns it.
		View contentView = inflater.inflate(R.layout.apply_change_layout, null);

		passengerList = (LinearLayout) contentView
				.findViewById(R.id.passenger_list);
		hopeDate = (TextView) contentView.findViewById(R.id.hope_date);
		hopeTime = (TextView) contentView.findViewById(R.id.hope_time);
		hopeAirLine = (TextView) contentView.findViewById(R.id.hope_airline);
		hopeClass = (TextView) contentView.findViewById(R.id.hope_class);
		hopeDateLayout = contentView.findViewById(R.id.hope_date_layout);
		hopeTimeLayout = contentView.findViewById(R.id.hope_time_layout);
		hopeAirLineLayout = contentView.findViewById(R.id.hope_airline_layout);
		hopeClassLayout = contentView.findViewById(R.id.hope_class_layout);
		remarks = (EditText) contentView.findViewById(R.id.remarks);
		applyChange = (PaperButton) contentView
				.findViewById(R.id.apply_change_btn);

		// The surrounding layouts, not the value TextViews, take the taps, so the whole row is the
		// touch target.
		hopeDateLayout.setOnClickListener(this);
		hopeTimeLayout.setOnClickListener(this);
		hopeAirLineLayout.setOnClickListener(this);
		hopeClassLayout.setOnClickListener(this);
		applyChange.setOnClickListener(this);
		return contentView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The label uses the YYYY年MM月DD日 pattern, while the request needs YYYY-MM-DD, so the same
		// day is formatted twice.
		hopeDate.setText(new DateTime(DateUtils.formatDate(new Date()))
				.format("YYYY年MM月DD日"));

		expDate = new DateTime(DateUtils.formatDate(new Date()))
				.format("YYYY-MM-DD");

		// Only the labels say 不限 here; expTime, expAirline and expClass keep their empty defaults
		// until a chooser is used.
		hopeTime.setText("不限");
		hopeAirLine.setText("不限");
		hopeClass.setText("不限");

		// Reads orderModel.passengers, so setModel must have been called before the view is
		// created.
		addPassengerList();
	}

	public void showAirlineListDialog() {

		// The 不限 entry with an empty code goes first, so position 0 means no preference; the
		// helper's airlines follow at positions 1 and up.
		final ArrayList<FlightListModel> airlineList = new ArrayList<FlightListModel>();
		FlightListModel flightListModel = new FlightListModel();
		flightListModel.airlineCode = "";
		flightListModel.airlineName = "不限";
		airlineList.add(flightListModel);
		airlineList.addAll(flightHelper.getAirLineList());
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.delivery_type, null, false);
		final LinearLayout delivery_list = (LinearLayout) contentView
				.findViewById(R.id.delivery_list);
		// Labels are copied in list order, so a dialog position indexes the same entry in
		// airlineList.
		String[] types = new String[airlineList.size()];
		for (int i = 0; i < airlineList.size(); i++) {
			types[i] = airlineList.get(i).airlineName;
		}

		final String title = getResources().getString(R.string.select_hope_airline);
		CustomListDialog.Builder builder = new CustomListDialog.Builder(
				getActivity(), title, types);
		// Colours are ARGB ints with full alpha: a mid grey title over darker grey items.
		builder.titleColor(0xff666666);
		builder.titleTextSize(16);
		builder.itemColor(0xff333333);
		final CustomListDialog dialog = builder.build();
		dialog.show();

		for (int i = 0; i < airlineList.size(); i++) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.delivery_list, null, false);
			TextView delivery_list_item = (TextView) itemView
					.findViewById(R.id.delivery_list_item);
			delivery_list_item.setText(types[i]);
			delivery_list_item.setTextSize(16);
			delivery_list_item.setTextColor(getResources().getColor(
					R.color.gray_6));
			delivery_list.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.actionbar_height));

			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int position, String[] choices,
						String label) {
					// Label and code come from the same list entry. Picking position 1, for
					// example, shows and sends the first airline from the helper.
					hopeAirLine.setText(airlineList.get(position).airlineName);
					expAirline = airlineList.get(position).airlineCode;
				}
			});

		}
	}

	public void showClassListDialog() {

		final ArrayList<ChangeModel> classList = new ArrayList<ChangeModel>();
		// Reuses the model field as a scratch holder while building the entries; after this method
		// it points at the last entry built.
		model = new ChangeModel();
		model.className = "不限";
		// An empty code stands for no preference, Y for economy and CF for business or first,
		// matching the labels beside them.
		model.changeClass = "";
		classList.add(model);
		model = new ChangeModel();
		model.className = "经济舱";
		model.changeClass = "Y";
		classList.add(model);
		model = new ChangeModel();
		model.className = "公务舱/头等舱";
		model.changeClass = "CF";
		classList.add(model);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.delivery_type, null, false);
		final LinearLayout delivery_list = (LinearLayout) contentView
				.findViewById(R.id.delivery_list);
		String[] types = new String[classList.size()];
		for (int i = 0; i < classList.size(); i++) {
			types[i] = classList.get(i).className;
		}

		final String title = getResources().getString(R.string.select_hope_class);
		CustomListDialog.Builder builder = new CustomListDialog.Builder(
				getActivity(), title, types);
		builder.titleColor(0xff666666);
		builder.titleTextSize(16);
		builder.itemColor(0xff333333);
		final CustomListDialog dialog = builder.build();
		dialog.show();

		for (int i = 0; i < classList.size(); i++) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.delivery_list, null, false);
			TextView delivery_list_item = (TextView) itemView
					.findViewById(R.id.delivery_list_item);
			delivery_list_item.setText(types[i]);
			delivery_list_item.setTextSize(16);
			delivery_list_item.setTextColor(getResources().getColor(
					R.color.gray_6));
			delivery_list.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.actionbar_height));

			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int position, String[] choices,
						String label) {
					// The visible label and the code sent in the request are both taken from the
					// entry at the chosen position.
					hopeClass.setText(classList.get(position).className);
					expClass = classList.get(position).changeClass;
				}
			});

		}
	}

	public void addPassengerList() {
		// Every call rebuilds all rows from scratch, which is how a tick change is redrawn;
		// clearing first keeps rows from being added twice.
		passengerList.removeAllViews();
		// The loop variable is final so the row's click listener can capture its own passenger.
		for (final FlightOrderPassengerModel model : orderModel.passengers) {
			View passengerItem = LayoutInflater.from(getActivity()).inflate(
					R.layout.apply_change_item, null, false);
			TextView passengerName = (TextView) passengerItem
					.findViewById(R.id.passenger_name);
			TextView passengerStaus = (TextView) passengerItem
					.findViewById(R.id.passenger_staus);
			ImageView checkBox = (ImageView) passengerItem
					.findViewById(R.id.check_box);

			passengerName.setText(model.passengerName);

			// With no change records every row is selectable. Otherwise a record matching this
			// passenger with changeStatus 2 greys the row out and disables it.
			if (orderModel.changes != null && !orderModel.changes.isEmpty())
				for (ChangeModel changeModel : orderModel.changes) {
					// A pending change of this passenger decides the row; records of others
					// before it leave the row selectable.
					if (changeModel.passengerId == model.id
							&& changeModel.changeStatus == 2) {
						// 已申请
						passengerItem.setBackgroundColor(getResources()
								.getColor(R.color.gray_d));
						// The break stops the scan, so later records cannot reset the status text
						// to 未申请.
						passengerItem.setEnabled(false);
						passengerStaus.setText("已申请");
						break;
					} else {

						passengerItem.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Toggles the passenger's selection and then redraws the list, so
								// the tick mark reflects the new state.
								if (passengers.contains(model)) {
									passengers.remove(model);
								} else {
									passengers.add(model);
								}
								addPassengerList();
							}
						});

						passengerStaus.setText("未申请");
					}
				}
			else {
				passengerItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (passengers.contains(model)) {
							passengers.remove(model);
						} else {
							passengers.add(model);
						}
						addPassengerList();
					}
				});

				passengerStaus.setText("未申请");
			}

			// A tick is drawn only for passengers in the selection; the others get a transparent
			// background so a reused look cannot linger.
			if (passengers.contains(model)) {
				// 选中状态
				checkBox.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.ic_done_blue));
			} else {
				checkBox.setBackgroundColor(Color.TRANSPARENT);
			}

			passengerList.addView(passengerItem,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Must be called before the view is created; addPassengerList and changeTicketOrder both read
	 * this order.
	 */
	public void setModel(FlightOrderModel orderModel) {
		this.orderModel = orderModel;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hope_date_layout:
			// Nothing happens on a date tap unless a host has registered a listener.
			if (onDatePickerListener != null)
				onDatePickerListener.onDatePicker(dateTime);
			break;
		case R.id.hope_time_layout:
			showTimePicker();
			break;
		case R.id.hope_airline_layout:
			showAirlineListDialog();
			break;
		case R.id.hope_class_layout:
			showClassListDialog();
			break;
		case R.id.apply_change_btn:
			// The request is sent only when at least one passenger is selected and the remarks are
			// not blank.
			if (checkValue())
				changeTicketOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 申请改签
	 */
	private void changeTicketOrder() {
		// Shown before sending and dismissed in both callbacks, so it stays up for exactly as long
		// as the request is running.
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.send_submit));
		progressDialog.show(getFragmentManager(), "");

		ArrayList<PassengerApplyChangeModel> list = new ArrayList<PassengerApplyChangeModel>();
		int[] orderNoArray = new int[passengers.size()];

		// Each selected passenger becomes one entry holding its id and name, in the order the
		// passengers were ticked.
		for (int i = 0; i < passengers.size(); i++) {
			PassengerApplyChangeModel model = new PassengerApplyChangeModel();
			model.passengerID = passengers.get(i).id;
			model.name = passengers.get(i).passengerName;
			list.add(model);
		}

		ChangeTicketRequest request = new ChangeTicketRequest();
		// Order id, passengers and the four exp values come from fragment state filled by the
		// choosers and by setDatePicker.
		request.orderId = orderModel.id;
		request.passengers = list;
		request.expDate = expDate;
		request.expTime = expTime;
		request.expAirline = expAirline;
		request.expClass = expClass;
		// Sends the remarks exactly as typed; checkValue only requires the trimmed text to be
		// non-empty.
		request.note = remarks.getText().toString();

		HttpClient.getInstance().sendRequest(
				getActivity(),
				request,
				new ResponseCallback<ChangeTicketResponse>() {
					@Override
					public void onFailure(int code, String message) {
						progressDialog.dismiss();
						// An empty server message is replaced by a local error string, so the
						// dialog never shows blank text.
						if (StringUtils.isEmpty(message))
							message = getString(R.string.select_changeticket_error);
						showErrorDialog(message);
					}

					@Override
					public void onSuccess(ChangeTicketResponse result) {
						progressDialog.dismiss();
						// The application context is used for the toast rather than the activity
						// context.
						ViewHelper.showToast(getActivity()
								.getApplicationContext(), "申请改签成功",
								Toast.LENGTH_SHORT);
						// Lets the host react to a successful request; without a listener only the
						// toast shows.
						if (onFinishListener != null) {
							onFinishListener.onFinishListener();
						}

					}
				});
	}

	private void showErrorDialog(String info) {
		ErrorInfoDialog cancelOrderDialog = new ErrorInfoDialog();
		cancelOrderDialog.setErrorText(info);
		cancelOrderDialog.show(getFragmentManager(), "");
	}

	private boolean checkValue() {
		// Passengers are checked before remarks, so only the first failing rule is shown, in its
		// own error dialog.
		if (passengers.size() == 0) {
			ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog();
			errorInfoDialog.setErrorText(getString(R.string.select_change_error));
			errorInfoDialog.show(getFragmentManager(), "");
			return false;
		} else if (remarks.getText().toString().trim().equals("")) {
			ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog();
			errorInfoDialog.setErrorText(getString(R.string.select_remark_error));
			errorInfoDialog.show(getFragmentManager(), "");
			return false;
		}
		return true;
	}

	public void showTimePicker() {
		// Each entry's code is its position as a string: 不限 is "0" and the slots run from "1" to
		// "6" in four-hour steps. For example, 08:00-12:00 sends "3".
		final ArrayList<ChangeModel> classList = new ArrayList<ChangeModel>();
		model = new ChangeModel();
		model.className = "不限";
		model.changeClass = "0";
		classList.add(model);
		model = new ChangeModel();
		model.className = "00:00-04:00";
		model.changeClass = "1";
		classList.add(model);
		model = new ChangeModel();
		model.className = "04:00-08:00";
		model.changeClass = "2";
		classList.add(model);
		model = new ChangeModel();
		model.className = "08:00-12:00";
		model.changeClass = "3";
		classList.add(model);
		model = new ChangeModel();
		model.className = "12:00-16:00";
		model.changeClass = "4";
		classList.add(model);
		model = new ChangeModel();
		model.className = "16:00-20:00";
		model.changeClass = "5";
		classList.add(model);
		model = new ChangeModel();
		model.className = "20:00-24:00";
		model.changeClass = "6";
		classList.add(model);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.delivery_type, null, false);
		final LinearLayout delivery_list = (LinearLayout) contentView
				.findViewById(R.id.delivery_list);
		String[] types = new String[classList.size()];
		for (int i = 0; i < classList.size(); i++) {
			types[i] = classList.get(i).className;
		}

		final String title = getResources().getString(R.string.select_hope_time);
		CustomListDialog.Builder builder = new CustomListDialog.Builder(
				getActivity(), title, types);
		builder.titleColor(0xff666666);
		builder.titleTextSize(16);
		builder.itemColor(0xff333333);
		final CustomListDialog dialog = builder.build();
		dialog.show();

		for (int i = 0; i < classList.size(); i++) {
			View itemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.delivery_list, null, false);
			TextView delivery_list_item = (TextView) itemView
					.findViewById(R.id.delivery_list_item);
			delivery_list_item.setText(types[i]);
			delivery_list_item.setTextSize(16);
			delivery_list_item.setTextColor(getResources().getColor(
					R.color.gray_6));
			delivery_list.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(
							R.dimen.actionbar_height));

			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int position, String[] choices,
						String label) {
					hopeTime.setText(classList.get(position).className);
					// Until a slot is chosen expTime stays empty; choosing 不限 sends "0".
					expTime = classList.get(position).changeClass;
				}
			});

		}
	}

	/**
	 * Maps each listed order status to its string resource; any other value yields an empty
	 * string.
	 */
	private String getOrderStatus(int orderStatus) {
		switch (orderStatus) {
		case 1:
			return getString(R.string.new_wait_pay);
		case 2:
			return getString(R.string.out_ticket_ing);
		case 3:
			return getString(R.string.already_out_ticket);
		case 4:
			return getString(R.string.reject);
		case 5:
			return getString(R.string.already_cancel);
		case 9:
			return getString(R.string.already_refund_ticket);
		case 10:
			return getString(R.string.refund_part_ticket);
		case 14:
			return getString(R.string.refund_ing);
		case 15:
			return getString(R.string.wait_handle);
		}
		return "";
	}

	/**
	 * The caller's string is the label; the request date is taken from dateTime.
	 */
	public void setDatePicker(String hopeDateStr, DateTime dateTime) {
		// Keeps the new date so the next date tap hands it back to the host's picker.
		this.dateTime = dateTime;
		hopeDate.setText(hopeDateStr);
		// The request value is formatted as YYYY-MM-DD, whatever form the host used for the label.
		expDate = dateTime.format("YYYY-MM-DD");
	}

	public void setOnDatePickerListener(
			OnDatePickerListener onDatePickerListener) {
		this.onDatePickerListener = onDatePickerListener;
	}

	/**
	 * Implemented by the host so it can open a date picker seeded with the current date and then
	 * report the choice back through setDatePicker.
	 */
	public interface OnDatePickerListener {
		public void onDatePicker(DateTime dateTime);
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	/**
	 * Called once the server accepts the change request; failures show an error dialog instead.
	 */
	public interface OnFinishListener {
		public void onFinishListener();
	}

}
