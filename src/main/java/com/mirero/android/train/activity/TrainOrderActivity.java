/*
 * Builds the train booking confirmation screen from the train, seat, fee and search-condition
 * extras, shows the passengers held in the shared GuestKeeper guest list, and submits the order.
 * addPassenger is the central redraw. Adding, editing or deleting a passenger, choosing a cost
 * centre and receiving the cost-centre response each change GuestKeeper or the cached response,
 * then call it, and it also refreshes the fee line and total. The contact starts as the cached
 * current user and can be replaced through TrainContactorActivity's result. Three boolean flags
 * record which overlay fragment is on top, so the back key, toolbar title and menu act on it.
 * submitOrder runs only after checkValue passes; on success it opens OrderResultActivity and
 * finishes this task's activities.
 */
package com.mirero.android.train.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.adapter.ContactAdapter;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.train.AddNewOrderRequest;
import com.mirero.android.business.train.AddNewOrderResponse;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.business.train.TrainCostCenterItem;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.business.train.TrainOrderContactor;
import com.mirero.android.business.train.TrainOrderRoute;
import com.mirero.android.business.train.TrainPassengerModel;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ModifyPassengerFragment;
import com.mirero.android.fragment.PersonListFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.CommonHelper;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.train.fragment.TrainInsuranceDialogFragment;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;
import com.mirero.android.widget.dialog.CustomListDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class TrainOrderActivity extends BaseActivity implements View.OnClickListener {
	TrainListModel mListModel;
	LinearLayout passengerList;
	TextView contactName;
	TextView contactPhone;
	TextView contactEmail;
	SeatModel seatModel;
	LinearLayout contactText;
	ContactAdapter contactAdapter;
	TextView totalPrice;
	TextView seatPrice;
	GetCorpCostResponse costResponse;
	TextView tripManagePrice;
	/**
	 * Per-passenger fee from the "serviceFee" extra, 0 when absent; when it is 0, setServiceFee
	 * leaves out the "+ fee" part of the fee line.
	 */
	float serviceFee;
	/**
	 * Set while the PersonListFragment overlay is shown; onBackPressed checks it after the
	 * add-passenger flag.
	 */
	boolean isPassengerListShown = false;
	/**
	 * Set while the add-passenger ModifyPassengerFragment is on top of the passenger list, so back
	 * closes it first.
	 */
	boolean isAddPassengerFragmentShown = false;
	PersonListFragment personListFragment;
	/**
	 * Fee text from the "corpServiceFee" extra; setTotalPrice and getAmount parse it with
	 * Float.valueOf, so it must hold a number. submitOrder also sends it as each passenger's
	 * insuranceUnitPrice.
	 */
	String corpServiceFee;
	MenuItem searchItem;
	MenuItem doneItem;
	/**
	 * Search condition from the "condition" extra; its isForPublic and isForSelf flags drive which
	 * rows, locks and request fields appear.
	 */
	TrainConditionModel condition;
	/**
	 * Contact sent with the order: first the current user from addContact, later the model
	 * returned by the contact picker.
	 */
	ContactModel contact;
	/**
	 * Reset to false and returned by createDialog.
	 */
	boolean defaut;
	/**
	 * Passed to PersonListFragment.doSelected when the toolbar's done item is tapped.
	 */
	private static final int orderType = 999;
	UserInfoResponse userInfo;
	/**
	 * Set while the edit-passenger ModifyPassengerFragment is shown; cleared by
	 * removeModifyPassengerFragment.
	 */
	boolean isShowModifyDown = false;

	@Override
	public void onClick(final View v) {
		// The edit, trash and cost-centre views are tagged with their passenger's index by
		// addPassenger, and these cases read that tag back.
		switch (v.getId()) {
		case R.id.contactor:
			showContactListPage();
			break;
		case R.id.edit:
			int pos2 = (Integer) v.getTag();
			toModifyPassengerPage(pos2);
			break;
		case R.id.trash:
			int pos = (Integer) v.getTag();
			// The index is the one from the last redraw, so addPassenger must run after every
			// removal to re-tag the remaining rows.
			GuestKeeper.getInstance().guests.remove(pos);
			addPassenger();
			break;
		case R.id.edit_btn:
			showSelectPassengerFragment();
			break;
		case R.id.submit_btn:
			// Validation shows its own dialog on failure, so nothing else is done here when it
			// returns false.
			if (checkValue()) {
				submitOrder();
			}
			break;
		case R.id.cost_center_layout:
			int p = (Integer) v.getTag();
			showCostCenterDialog(p);
			break;
		case R.id.insurance_tip:
			TrainInsuranceDialogFragment dialogFragment = new TrainInsuranceDialogFragment();
			dialogFragment.show(this.getFragmentManager(), "");
			break;

		default:
			break;
		}
	}

	/**
	 * 更新保险费
	 */
	public void setServiceFee() {
		// Example: corpServiceFee "5" and serviceFee 0 give "￥5", with only the currency sign
		// shrunk to 12sp.
		if (serviceFee == 0) {
			String price = "￥" + corpServiceFee;
			SpannableString priceFormat = new SpannableString(price);
			priceFormat.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tripManagePrice.setText(priceFormat);
		} else {
			// Example: corpServiceFee "5" and serviceFee 2 give "￥5+" followed by
			// trip_manager_price formatted with formatDouble1(2). That resource must contain a
			// format placeholder and a "(".
			String price = "￥"
					+ corpServiceFee
					+ "+"
					+ getString(R.string.trip_manager_price);
			String convertPrice = String.format(price,
					StringUtils.formatDouble1(serviceFee));
			SpannableString priceFormat = new SpannableString(convertPrice);
			priceFormat.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Position just after the first "+", which is the one joining the two fees, provided
			// corpServiceFee itself has no "+".
			int position1 = convertPrice.indexOf("+") + 1;
			// The "+" gets the gray style, the character after it is shrunk to 12sp, and the text
			// from the last "(" to the end is also grayed.
			priceFormat.setSpan(
					new TextAppearanceSpan(getApplicationContext(),
							R.style.text_gary_12), position1 - 1, position1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceFormat.setSpan(new AbsoluteSizeSpan(12, true), position1,
					position1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			priceFormat.setSpan(
					new TextAppearanceSpan(getApplicationContext(),
							R.style.text_gary_12),
					convertPrice.lastIndexOf("("), convertPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tripManagePrice.setText(priceFormat);
		}
	}

	/**
	 * 设置总价
	 */
	private void setTotalPrice() {
		Float.valueOf(10.0F);

		// Total is the per-passenger price times the guest count, so an empty list shows zero.
		int size = GuestKeeper.getInstance().guests.size();
		// Example: seatPrice "100.5", serviceFee 2 and corpServiceFee "5" give 107.5 per
		// passenger, and 215 for two guests before formatDouble1.
		float tmpPrice = Float.valueOf(seatModel.seatPrice) + serviceFee
				+ Float.valueOf(corpServiceFee);
		tmpPrice = tmpPrice * size;

		String totalPriceString = getString(R.string.rmb)
				+ StringUtils.formatDouble1(tmpPrice);
		SpannableString priceFormat = new SpannableString(totalPriceString);
		priceFormat.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		totalPrice.setText(priceFormat);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 is what this screen expects from the contact picker started with request
		// code 1; data must then carry a "model" extra.
		if (2 == resultCode) {
			ContactModel model = (ContactModel) data
					.getSerializableExtra("model");
			contact = model;
			contactName.setText(model.userName);
			contactPhone.setText(model.mobilephone);
			contactEmail.setText(model.email);
			// The email row is hidden when the picked contact has no email text.
			if (contactEmail.getText().toString().equals("")) {
				contactEmail.setVisibility(View.GONE);
			} else {
				contactEmail.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before addContact, setContact and addPassenger run, because those
		// methods write into them.
		setContentView(R.layout.train_order_layout);
		setUpToolbar();
		getToolBar().setTitle(R.string.train_order_label);
		getToolBar().inflateMenu(R.menu.done);
		doneItem = getToolBar().getMenu().findItem(R.id.done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem = getToolBar().getMenu().findItem(R.id.contact_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setVisible(false);
		doneItem.setVisible(false);

		// Only the done item is handled. It is visible only while the passenger list is shown, so
		// personListFragment already exists when it is tapped.
		getToolBar().setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.done) {
							boolean isRepeat = personListFragment
									.doSelected(orderType);
							// When doSelected reports a repeat, the list stays open; otherwise the
							// list closes and the passenger rows are redrawn from GuestKeeper.
							if (!isRepeat) {
								TrainOrderActivity.this
										.hidePassengerListFragment();
								addPassenger();
							}
						}
						return false;
					}
				});

		// The train, seat and condition extras are read without null checks, and later steps
		// dereference them.
		mListModel = getIntent().getParcelableExtra("train");
		seatModel = (SeatModel) getIntent().getParcelableExtra("seat");
		serviceFee = getIntent().getFloatExtra("serviceFee", 0);
		corpServiceFee = getIntent().getStringExtra("corpServiceFee");
		TextView trainNumber = (TextView) findViewById(R.id.number);
		TextView depart_time = (TextView) findViewById(R.id.depart_time);
		TextView depart_station = (TextView) findViewById(R.id.depart_station);
		TextView duration = (TextView) findViewById(R.id.duration);
		TextView arrive_time = (TextView) findViewById(R.id.arrive_time);
		TextView arrive_station = (TextView) findViewById(R.id.arrive_station);
		TextView seatName = (TextView) findViewById(R.id.seat_name);
		contactName = (TextView) findViewById(R.id.contactor_name);
		contactPhone = (TextView) findViewById(R.id.contactor_phone);
		contactEmail = (TextView) findViewById(R.id.contactor_email);
		tripManagePrice = (TextView) findViewById(R.id.tripManage_price);
		seatPrice = (TextView) findViewById(R.id.seat_price);
		View edit_btn = findViewById(R.id.edit_btn);
		edit_btn.setOnClickListener(this);
		passengerList = (LinearLayout) findViewById(R.id.passenger_list);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		TextView notice = (TextView) findViewById(R.id.train_seat_notice);
		View aline = findViewById(R.id.aline);

		trainNumber.setText(mListModel.trainNumber);
		depart_time.setText(mListModel.departTime);
		arrive_time.setText(mListModel.arriveTime);
		depart_station.setText(mListModel.fromStationName);
		duration.setText(DateUtils.convertDuration(mListModel.runTime));
		findViewById(R.id.insurance_tip).setOnClickListener(this);
		arrive_station.setText(mListModel.toStationName);

		// Drops the last character of the seat name, so seatName must not be empty. When the
		// shortened name matches either of the two names checked, it is shown together with the
		// notice and its divider line.
		String temp = seatModel.seatName.substring(0,
				seatModel.seatName.length() - 1);
		if (temp.equals("硬卧") || temp.equals("软卧")) {
			seatName.setText(temp);
			notice.setVisibility(View.VISIBLE);
			aline.setVisibility(View.VISIBLE);
		} else {
			seatName.setText(seatModel.seatName);
			notice.setVisibility(View.GONE);
			aline.setVisibility(View.GONE);
		}
		// train_order_price is formatted with the raw seatPrice text, and the leading currency
		// sign is shrunk.
		String a = String.format(getString(R.string.train_order_price),
				seatModel.seatPrice);
		SpannableString priceFormat = new SpannableString(a);
		priceFormat.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		seatPrice.setText(priceFormat);

		// Always renders the "+ fee" form at start-up. addPassenger calls setServiceFee again
		// once there are guests, which drops that part when serviceFee is 0.
		String price = "￥" + corpServiceFee + "+"
				+ getString(R.string.trip_manager_price);
		String a1 = String.format(price, StringUtils.formatDouble1(serviceFee));
		SpannableString priceFormat1 = new SpannableString(a1);
		priceFormat1.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int position1 = a1.indexOf("+") + 1;
		priceFormat1.setSpan(new TextAppearanceSpan(getApplicationContext(),
				R.style.text_gary_12), position1 - 1, position1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceFormat1.setSpan(new AbsoluteSizeSpan(12, true), position1,
				position1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		priceFormat1.setSpan(
				new TextAppearanceSpan(getApplicationContext(),
						R.style.text_gary_12), a1.lastIndexOf("("), a1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tripManagePrice.setText(priceFormat1);

		// totalPrice must be bound before addPassenger runs, because both of its branches call
		// setTotalPrice.
		totalPrice = (TextView) findViewById(R.id.total_price);

		contactText = (LinearLayout) findViewById(R.id.contactor);
		contactText.setOnClickListener(this);
		contactAdapter = new ContactAdapter(getApplicationContext());
		condition = getIntent().getParcelableExtra("condition");
		// userInfo is needed by addContact and setPassenger, so it is loaded before either is
		// called.
		userInfo = CacheManager.getInstance().getUserInfo(
				getApplicationContext());

		addContact();
		setContact();
		// A public trip booked for oneself replaces the guest list with the current user, and the
		// list cannot be edited. Otherwise any guests already in GuestKeeper are drawn and the
		// edit button stays available.
		if (condition.isForPublic && condition.isForSelf) {
			findViewById(R.id.edit_btn).setVisibility(View.GONE);
			setPassenger();
			edit_btn.setVisibility(View.GONE);
		} else {
			addPassenger();
			edit_btn.setVisibility(View.VISIBLE);
		}
		// Both requests are asynchronous. When the cost-centre response arrives, the rows are
		// redrawn so that default cost centres are filled in.
		getContact();
		getCostCenter();

		personListFragment = new PersonListFragment();
		personListFragment
				.setOnAddNewPersonListener(new PersonListFragment.OnAddNewPersonListener() {
					@Override
					public void onAddNewPerson(int type, int position) {
						showAddPassengerFragment();
					}
				});

		// The list fragment is added once and kept hidden, so opening and closing it later only
		// shows and hides it.
		getFragmentManager().beginTransaction()
				.add(R.id.layout_container, personListFragment, "PersonListFragment")
				.hide(personListFragment).commitAllowingStateLoss();
		setTotalPrice();
	}

	public void onBackPressed() {
		// The add-passenger overlay is opened from the passenger list and sits above it, so it is
		// checked first.
		if (isAddPassengerFragmentShown) {
			removeAddPassengerFragment();
		} else if (isPassengerListShown) {
			hidePassengerListFragment();
		} else if (isShowModifyDown) {
			removeModifyPassengerFragment();
		} else {
			// createDialog returns defaut, which it has just set to false. Closing therefore
			// happens through finish in the dialog's confirm handler.
			boolean result = createDialog();
			if (result) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 显示退出确认对话框，确认后关闭当前页面
	 */
	public boolean createDialog() {
		// The dialog is shown without blocking; the value returned here does not depend on the
		// user's choice.
		defaut = false;
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.back_layout, null, false);
		final CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.hint,
				R.string.ok);
		builder.titleTextSize(20);
		builder.titleColor(0xff666666);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		// With dismissOnClick off, the confirm handler dismisses the dialog itself before
		// finishing the activity.
		builder.dismissOnClick(false);// 不消失
		final CustomDialog dialog = builder.build();
		dialog.setCustomView(dialogView);
		dialog.show();
		dialog.setClickListener(new CustomDialog.ClickListener() {

			@Override
			public void onConfirmClick() {
				dialog.dismiss();
				TrainOrderActivity.this.finish();
			}

			@Override
			public void onCancelClick() {
			}
		});
		return defaut;
	}

	private void getContact() {
		GetContactRequest request = new GetContactRequest();
		request.CorpID = PreferencesKeeper
				.getUserCropId(getApplicationContext());
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<GetContactResponse>() {
					@Override
					public void onSuccess(GetContactResponse response) {
						// Company contacts are appended to the adapter after the current user that
						// addContact put there; failures leave the adapter unchanged.
						contactAdapter.addAll(response.results);
						if (response.results != null
								&& response.results.size() > 0) {
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {

					}
				});
	}

	private void setPassenger() {
		GuestKeeper guestKeeper = GuestKeeper.getInstance();
		// The list is cleared first, so the current user becomes the only guest.
		guestKeeper.guests.clear();
		PersonModel model = new PersonModel();
		model.userName = userInfo.userName;
		model.email = userInfo.userEmail;
		model.firstName = userInfo.firstName;
		model.middleName = userInfo.middleName;
		model.lastName = userInfo.lastName;
		model.policyId = userInfo.policyID;
		// The numeric uid is stored as text, which addPassenger compares with each guest's corpUID
		// to lock the executor's own row.
		model.corpUID = userInfo.uid + "";
		model.cardList = userInfo.cardList;
		model.defaultCostCenter = userInfo.defaultCostCenter;
		model.isEmployee = true;

		if (guestKeeper.guests == null) {
			guestKeeper.guests = new ArrayList<>();
		}

		guestKeeper.guests.add(model);
		// The executor supplies policyID and policyUID for public orders in submitOrder.
		guestKeeper.executor = model;
		addPassenger();

	}

	@SuppressLint("InflateParams")
	public void addPassenger() {
		// Rebuilds every row from scratch on each call, so row tags always match the current list
		// indexes.
		passengerList.removeAllViews();
		ArrayList<PersonModel> models = GuestKeeper.getInstance().guests;
		if (models != null && models.size() != 0) {
			int size = models.size();
			// The fee line and total are refreshed before the rows are drawn, so each guest-list
			// change also updates the prices.
			setServiceFee();
			setTotalPrice();
			for (int i = 0; i < size; i++) {
				PersonModel model = models.get(i);
				View view = getLayoutInflater().inflate(
						R.layout.passenger_item, null);
				View edit = view.findViewById(R.id.edit);
				TextView name = (TextView) view.findViewById(R.id.name);
				TextView info = (TextView) view.findViewById(R.id.info);
				View trash = view.findViewById(R.id.trash);
				RelativeLayout costCenterLayout = (RelativeLayout) view
						.findViewById(R.id.cost_center_layout);
				costCenterLayout.setOnClickListener(this);
				costCenterLayout.setTag(i);
				TextView cost_info = (TextView) view
						.findViewById(R.id.cost_info);
				// Called before mSelectedCard is read below.
				FlightHelper.getDefaultCard(model);
				String document = "";

				if (model.mSelectedCard != null) {
					document = StringUtils.getIDCardNameById(
							getApplicationContext(),
							model.mSelectedCard.cardType)
							+ " " + model.mSelectedCard.cardNumber;

					// Card type 0 shows userName. Other types show "last/first middle", built the
					// same way as the name submitOrder sends.
					if (model.mSelectedCard.cardType == 0) {
						name.setText(model.userName);
					} else {
						String lastEnName = StringUtils
								.formatEmptyString(model.lastName)
								+ "/"
								+ StringUtils.formatEmptyString(model.firstName)
								+ " "
								+ StringUtils
										.formatEmptyString(model.middleName);
						// The separators alone are two characters, so a longer string means at
						// least one name part added text; otherwise userName is shown.
						if (lastEnName.length() > 2) {
							name.setText(lastEnName);
						} else {
							name.setText(model.userName);
						}
					}
				} else {
					info.setVisibility(View.GONE);
					name.setText(model.userName);
				}

				// Cost centres appear only on public trips.
				if (!condition.isForPublic) {
					costCenterLayout.setVisibility(View.GONE);
				}
				// A cost centre already chosen wins. Otherwise the guest's defaultCostCenter is
				// matched against the first group of the loaded response.
				if (condition.isForPublic && model.costCenter != null) {
					cost_info.setText(String.format(
							getString(R.string.flight_cost_center),
							model.costCenter.itemText));
				} else if (costResponse != null) {
					for (int j = 0; j < costResponse.costCenters.get(0).selecteItems
							.size(); j++) {
						if (model.defaultCostCenter == costResponse.costCenters
								.get(0).selecteItems.get(j).id) {
							cost_info
									.setText(String.format(
											getString(R.string.flight_cost_center),
											costResponse.costCenters.get(0).selecteItems
													.get(j).itemText));
							Log.e("defaultCostCenter",
									model.defaultCostCenter + "");
							// Storing the match means checkValue's cost-centre rule is met without
							// the user opening the picker.
							model.costCenter = costResponse.costCenters.get(0).selecteItems
									.get(j);
						}
					}
				}

				trash.setTag(i);
				trash.setOnClickListener(this);
				info.setText(document);
				// 选择本人，且差旅管理人=自己，则为一个差旅管理人
				if (condition.isForPublic
						&& ((!StringUtils.isEmpty(model.corpUID) && model.corpUID
								.equals(GuestKeeper.getInstance().executor.corpUID))
						|| condition.isForSelf)) {
					trash.setBackgroundResource(R.drawable.delete_card_info_unclicked);
					trash.setOnClickListener(null);
				}

				edit.setTag(i);
				edit.setOnClickListener(this);
				// Row height depends on the trip type: passenger_list_height for public trips,
				// actionbar_and_margin_height otherwise.
				if (!condition.isForPublic) {
					passengerList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(
									R.dimen.actionbar_and_margin_height));
				} else {
					passengerList.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(
									R.dimen.passenger_list_height));
				}
			}
		} else {
			// With no guests, a tappable prompt takes the place of the rows and opens the
			// passenger picker.
			setTotalPrice();
			TextView tv = new TextView(getApplicationContext());
			tv.setText(R.string.addtrainpassenger_label);
			tv.setTextColor(0xff666666);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showSelectPassengerFragment();
				}
			});
			passengerList.addView(
					tv,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelSize(R.dimen.actionbar_height)));
		}
	};

	public void showCostCenterDialog(final int p) {
		// Starts a fresh fetch, but the dialog is built from the costResponse already held. No
		// dialog is shown until a response has arrived, and it must have at least one group.
		getCostCenter();
		if (costResponse == null) {
			return;
		}
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.delivery_type, null, false);
		// Only the first cost-centre group is offered, and the item order matches selecteItems, so
		// a selected index maps straight back to its item.
		String[] cells = new String[costResponse.costCenters.get(0).selecteItems
				.size()];

		for (int i = 0; i < costResponse.costCenters.get(0).selecteItems.size(); i++) {
			cells[i] = costResponse.costCenters.get(0).selecteItems.get(i).itemText;
		}
		String title = getResources().getString(R.string.select_costCenter_hint);
		CustomListDialog.Builder builder = new CustomListDialog.Builder(this,
				title, cells);
		builder.titleColor(0xff666666);
		builder.titleTextSize(16);
		builder.itemColor(0xff333333);
		final CustomListDialog dialog = builder.build();
		dialog.show();

		for (int i = 0; i < costResponse.costCenters.get(0).selecteItems.size(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.delivery_list, null, false);
			TextView costCenter = (TextView) view
					.findViewById(R.id.delivery_list_item);
			costCenter.setText(cells[i]);
			costCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			costCenter.setTextColor(getResources().getColor(R.color.gray_6));
			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int index, String[] cell,
						String tag) {
					// Stores the chosen item on the guest at position p, then redraws so its row
					// shows the new cost centre.
					PersonModel model = GuestKeeper.getInstance().guests.get(p);
					CostCenterSelectItem tmp = costResponse.costCenters.get(0).selecteItems
							.get(index);
					model.costCenter = tmp;
					TrainOrderActivity.this.addPassenger();
				}
			});
		}
	}

	private void getCostCenter() {
		GetCorpCostRequest request = new GetCorpCostRequest();
		request.corpId = PreferencesKeeper
				.getUserCropId(getApplicationContext());
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<GetCorpCostResponse>() {
					// The last successful response is kept in costResponse. Failures are ignored,
					// so an earlier response stays in use.
					@Override
					public void onSuccess(GetCorpCostResponse response) {
						costResponse = response;
						addPassenger();
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {

					}
				});
	}

	private String getAmount() {
		// Same formula as setTotalPrice, but seatPrice goes through parseStringToDouble and the
		// sum is a double; the result becomes the "amount" extra and the analytics label.
		int size = GuestKeeper.getInstance().guests.size();
		double tmpPrice = StringUtils.parseStringToDouble(seatModel.seatPrice)
				+ Float.valueOf(corpServiceFee) + serviceFee;
		tmpPrice = tmpPrice * size;
		return StringUtils.formatDouble1(tmpPrice);
	}

	private void addContact() {
		// The default contact is the current user, with name, mobile and uid only and no email.
		ContactModel model = new ContactModel();
		model.userName = userInfo.userName;
		model.mobilephone = userInfo.mobile;
		model.uId = userInfo.uid;
		contact = model;
		contactAdapter.add(model);
	}

	private boolean checkValue() {
		boolean result = true;
		// Runs the passenger check first. A public trip then needs a cost centre on every guest,
		// and the contact is checked only if the passenger check passed.
		result = CommonHelper.checkPassenger(TrainOrderActivity.this,
				GuestKeeper.getInstance().guests, CommonHelper.TYPE_TRAIN_PASSENGER);
		if (condition.isForPublic) {
			for (PersonModel model : GuestKeeper.getInstance().guests) {
				// Stops at the first guest with no cost centre and names that guest in the error
				// dialog.
				if (model.costCenter == null) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(model.userName
							+ getString(R.string.select_costCenter));
					dialog.show(getFragmentManager(), "");
					return false;
				}
			}
		}
		return result ? CommonHelper.checkContact(this, contact) : result;
	}

	private void setContact() {
		if (contact != null) {
			contactName.setText(contact.userName);
			contactPhone.setText(contact.mobilephone);
			contactEmail.setText(contact.email);
			// Unlike onActivityResult, this tests for a null email rather than empty text.
			if (contact.email == null) {
				contactEmail.setVisibility(View.GONE);
			} else {
				contactEmail.setVisibility(View.VISIBLE);
			}
		}

	}

	private void showContactListPage() {
		Intent intent = new Intent(getApplicationContext(),
				TrainContactorActivity.class);
		// Request code 1; the result is read back in onActivityResult.
		startActivityForResult(intent, 1);
	}

	private void submitOrder() {
		// A non-cancelable progress dialog covers the screen until one of the callbacks dismisses
		// it.
		final ProgressDialog dialog = new ProgressDialog();
		dialog.setInfo(getString(R.string.submit_train_order));
		dialog.setCancelable(false);
		dialog.show(getFragmentManager(), "");
		AddNewOrderRequest request = new AddNewOrderRequest();
		request.departCity = new String[] { mListModel.fromStationName,
				mListModel.fromStationPin };
		request.arriveCity = new String[] { mListModel.toStationName,
				mListModel.toStationPin };
		// date4j pattern tokens: YYYY, MM and DD give the year, month and day of the searched
		// departure date.
		request.departDate = condition.departDate.format("YYYY-MM-DD");
		// Public trips send the executor's policy, so GuestKeeper.executor must be set; personal
		// trips send policy "0" and an empty UID.
		if (condition.isForPublic) {
			request.feeType = "PUB";
			PersonModel executor = GuestKeeper.getInstance().executor;
			request.policyID = "" + executor.policyId;
			request.policyUID = executor.uId;
		} else {
			request.feeType = "OWN";
			request.policyID = "0";
			request.policyUID = "";
		}

		if (condition.isForSelf) {
			request.bookingType = "self";
		} else {
			request.bookingType = "other";
		}

		request.contactor = new TrainOrderContactor();
		request.contactor.contactID = contact.passengerID;
		request.contactor.userName = contact.userName;
		request.contactor.mobilephone = contact.mobilephone;
		request.contactor.email = StringUtils.formatEmptyString(contact.email);

		request.route = new TrainOrderRoute();
		request.route.trainNumber = mListModel.trainNumber;
		request.route.trainTypeName = mListModel.trainType;
		request.route.fromStationName = mListModel.fromStationName;
		request.route.fromStationPin = mListModel.fromStationPin;
		request.route.depTime = mListModel.departTime;
		request.route.arriveTime = mListModel.arriveTime;
		request.route.toStationName = mListModel.toStationName;
		request.route.toStationPin = mListModel.toStationPin;
		request.route.runTime = mListModel.runTime + "";
		request.route.depDate = mListModel.departDate;
		request.route.arrDate = mListModel.arriveDate;
		request.route.seatId = seatModel.seatId;
		request.route.seatName = seatModel.seatName;
		request.route.seatPrice = seatModel.seatPrice;
		request.rCCode1 = condition.selectedReasonCode;
		request.passengers = new ArrayList<>();
		ArrayList<PersonModel> guests = GuestKeeper.getInstance().guests;
		// Every guest must have mSelectedCard set, because its type and number are read
		// unconditionally here.
		for (PersonModel model : guests) {
			TrainPassengerModel passengerModel = new TrainPassengerModel();
			passengerModel.passengerId = model.passengerId;
			if (model.mSelectedCard.cardType == 0) {
				passengerModel.name = model.userName;
			} else {
				passengerModel.name = StringUtils.formatEmptyString(model.lastName) + "/"
						+ StringUtils.formatEmptyString(model.firstName)
						+ " " + StringUtils.formatEmptyString(model.middleName);
			}

			passengerModel.birthDate = model.birthday;
			passengerModel.cardType = StringUtils.getIDCardNameById(
					getApplicationContext(), model.mSelectedCard.cardType);
			passengerModel.cardNumber = model.mSelectedCard.cardNumber;
			passengerModel.corpUID = model.corpUID;
			// Each passenger gets one insurance unit of type 0, priced at corpServiceFee.
			passengerModel.insuranceNum = 1;
			passengerModel.insuranceType = 0;
			passengerModel.insuranceUnitPrice = corpServiceFee;
			// A guest with a cost centre sends one cost-centre item with index 1, its id and its
			// itemValue.
			if (model.costCenter != null) {
				TrainCostCenterItem item = new TrainCostCenterItem();
				item.ccId = model.costCenter.id;
				item.ccIndex = 1;
				item.ccValue = model.costCenter.itemValue;
				passengerModel.costCenterItems.add(item);
			}
			request.passengers.add(passengerModel);
		}

		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<AddNewOrderResponse>() {
					@Override
					public void onSuccess(AddNewOrderResponse response) {
						dialog.dismiss();
						if (response.isSuccess) {
							Intent intent = new Intent(getApplicationContext(),
									OrderResultActivity.class);
							intent.putExtra("type", OrderResultActivity.ORDER_TYPE_TRAIN);
							intent.putExtra("orderId", response.orderId);
							intent.putExtra("amount", getAmount());
							intent.putExtra("paySerialId",
									response.paySerialId);
							intent.putExtra("payString", response.payString);

							// Builds the payment summary text: date as "MM月DD日", train number,
							// station pair, seat name and guest count.
							DateTime tmpDate = new DateTime(mListModel.departDate);
							String tmpDateStr = String.format(tmpDate
									.format("MM月DD日"));
							String body = tmpDateStr + " "
									+ mListModel.trainNumber + " "
									+ mListModel.fromStationName + "-"
									+ mListModel.toStationName + " "
									+ seatModel.seatName + " "
									+ GuestKeeper.getInstance().guests.size()
									+ "张";
							Log.e("body=====", body);
							intent.putExtra("body", body);
							// The result screen is started before this task's activities are
							// finished; finishAffinity needs API 16, and older devices use the
							// application's finishAllActivity.
							startActivity(intent);
							MobclickAgent.onEvent(getApplicationContext(),
									"submit_order_success",
									"Train;-￥" + getAmount());

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								finishAffinity();
							} else {
								WanDaApplication app = ((WanDaApplication) getApplication());
								app.finishAllActivity();
							}
							finish();

						} else {
							showFailedMsg(response.errorMsg);
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						// Transport failures are shown and also reported to analytics with the
						// code and message.
						dialog.dismiss();
						showFailedMsg(errorMessage);
						MobclickAgent.onEvent(getApplicationContext(),
								"submit_order_failed", "Train,code:" + errorCode
										+ ",msg:" + errorMessage);
					}
				});
	}

	private void showFailedMsg(String errorMessage) {
		// Falls back to the generic submit_order_failed text when the server message is empty.
		showErrorDialog(StringUtils.isEmpty(errorMessage) ? getString(R.string.submit_order_failed)
				: errorMessage);
	}

	private void showErrorDialog(String errorMessage) {
		ErrorInfoDialog dialog = new ErrorInfoDialog();
		dialog.setErrorText(errorMessage);
		dialog.show(getFragmentManager(), "");
	}

	private void showSelectPassengerFragment() {
		// Data is reloaded each time the list is shown, because the fragment is kept hidden rather
		// than recreated.
		personListFragment.reloadData();
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.show(personListFragment).commitAllowingStateLoss();
		doneItem.setVisible(true);
		searchItem.setVisible(false);
		isPassengerListShown = true;
		getToolBar().setTitle(R.string.select_passenger_title);
	}

	/**
	 * Restores the order screen's title and hides both menu items; cancelAllRequest is called
	 * before the list is hidden.
	 */
	public void hidePassengerListFragment() {
		if (personListFragment != null) {
			cancelAllRequest();
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.hide(personListFragment).commitAllowingStateLoss();
			getToolBar().setTitle(R.string.train_order_label);
			isPassengerListShown = false;
			doneItem.setVisible(false);
			searchItem.setVisible(false);
		}
	}

	private void toModifyPassengerPage(int pos) {
		ModifyPassengerFragment fragment = new ModifyPassengerFragment();
		// Edits the guest at index pos; the listener redraws rows whether or not the edit was
		// saved.
		fragment.setData(pos, condition.isForPublic, ModifyPassengerFragment.FLAG_MODIFY_TRAIN_PASSENGER);

		fragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean isSaved) {
				removeModifyPassengerFragment();
				addPassenger();
			}
		});
		// This fragment goes on the back stack, which is why removeModifyPassengerFragment also
		// pops it.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, fragment, "ModifyPassengerFragment")
				.addToBackStack("").commitAllowingStateLoss();
		getToolBar().setTitle(getString(R.string.user_editPassenger));
		isShowModifyDown = true;
	}

	/**
	 * The edit and add fragments share the "ModifyPassengerFragment" tag, so this finds whichever
	 * one is present.
	 */
	private void removeModifyPassengerFragment() {
		Fragment fragment = getFragmentManager().findFragmentByTag(
				"ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment).commitAllowingStateLoss();
			getFragmentManager().popBackStack();
			getToolBar().setTitle(R.string.train_order_label);
			isShowModifyDown = false;
		}
	}

	private void showAddPassengerFragment() {
		ModifyPassengerFragment fragment = new ModifyPassengerFragment();
		// A null model makes this an add screen. On finish, both overlays close and the rows are
		// redrawn.
		fragment.setData(null);
		fragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean isSaved) {
				removeAddPassengerFragment();
				hidePassengerListFragment();
				addPassenger();
			}
		});
		// Not added to the back stack, unlike the edit fragment, so removing it needs no pop.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, fragment, "ModifyPassengerFragment")
				.commitAllowingStateLoss();
		doneItem.setVisible(false);
		searchItem.setVisible(false);
		getToolBar().setTitle(R.string.train_add_passenger_title);
		isAddPassengerFragmentShown = true;
	}

	private void removeAddPassengerFragment() {
		Fragment fragment = getFragmentManager().findFragmentByTag(
				"ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment).commitAllowingStateLoss();
			isAddPassengerFragmentShown = false;
		}

		// Back from adding returns to the passenger list, so the done item and list title are
		// restored.
		doneItem.setVisible(true);
		searchItem.setVisible(false);
		getToolBar().setTitle(R.string.select_passenger_title);
	}
}
