/*
 * Collects everything needed to book the chosen flight or round trip, shows it for editing, and
 * sends it as one order request. onCreate draws the flight cards from FlightDataKeeper, the
 * passengers from the shared GuestKeeper list and the contacts from this screen's own list. It
 * also sets a loading fragment the task of fetching cost centers, delivery types and contacts.
 * Switches, dialogs and overlay fragments change that shared state and then redraw rows or call
 * setInsurancePrice before setTotalPrice, because the total reads insurancePrice. submitOrder
 * checks the state with isDataValid, builds the JSON order, and on success opens the result screen
 * and closes the task's activities. The boolean "shown" flags record which overlay is open so
 * onBackPressed can close the top one first.
 */
package com.mirero.android.flight.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.adapter.ContactAdapter;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.CostCenterModel;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.business.flight.CorpAddressModel;
import com.mirero.android.business.flight.DeliveryModel;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.business.flight.GetDeliveryTypesRequest;
import com.mirero.android.business.flight.GetDeliveryTypesResponse;
import com.mirero.android.business.flight.GetInsuranceConfigRequest;
import com.mirero.android.business.flight.GetInsuranceConfigResponse;
import com.mirero.android.business.flight.InsuranceModel;
import com.mirero.android.business.flight.SaveOnlineOrderResponse;
import com.mirero.android.business.flight.ZQAddressModel;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.flight.fragment.DeliveryAddressFragment;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.ModifyPassengerFragment;
import com.mirero.android.fragment.PersonListFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.CommonHelper;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.FlightDataKeeper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.LogUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;
import com.mirero.android.widget.dialog.CustomListDialog;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view registered with this class as its listener goes through one onClick, which branches on
 * the view id. Passenger, contact and cost center rows carry their list index in the view tag so
 * the handler knows which entry to change.
 */
public class FlightFillOrderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Value of payType for paying personally. Because the field is an int, payType starts at this
	 * value until the corporate option is tapped.
	 */
	private static final int PAY_BY_SELF = 0;

	/**
	 * Value of payType for corporate payment. submitOrder and the result intent treat any value
	 * other than PAY_BY_SELF like this one.
	 */
	private static final int PAY_BY_CORP = 1;

	/**
	 * Contacts sent with the order. onCreate puts the logged-in user first, and the contact
	 * picker's result replaces the whole list. addContactsItemView redraws it after each change.
	 */
	ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();

	View departFlightInfo;

	View backFlightInfo;

	CardView backCardView;

	RelativeLayout deliveryLayout;

	TextView delType;

	LinearLayout delivery;

	/**
	 * Regular-delivery address picked in the address fragment. It is read when isRegular is set.
	 */
	CorpAddressModel deliveryAddressModel;

	ContactModel contactModel;

	ContactAdapter contactAdapter;

	boolean isClick = false;
	/**
	 * isRegular and isSelfTake come from the chosen delivery type: type 1 sets only isRegular,
	 * type 2 sets only isSelfTake, and type 0 clears both. Clearing both selects the common
	 * delivery address.
	 */
	boolean isRegular = false;
	boolean isSelfTake = false;
	/**
	 * Set by checkInsurance from the cached corporate policy. It is one of the conditions that
	 * make the insurance card visible.
	 */
	boolean hasInsurance = false;
	/**
	 * Becomes true when a delivery type is picked and false when the delivery switch is turned
	 * off. It decides whether isDataValid checks delivery and whether the order sends a real
	 * delivery block or the "not needed" values.
	 */
	boolean isNeedReimbursement = false;

	/**
	 * Insurance cost for all passengers, written by setInsurancePrice and added to the total by
	 * setTotalPrice. It is 0 while the insurance switch is off.
	 */
	double insurancePrice = 0;

	TextView mDeliveryAddress;

	TextView mTotalPrice;

	LinearLayout passengerList;

	/**
	 * Chosen payment option. It is sent as the pay-way code for sourceFlag 1 users and passed to
	 * the result screen.
	 */
	int payType;

	TextView payTypeBySelf;

	TextView payTypeByCorp;

	MenuItem doneItem;

	MenuItem searchItem;

	/**
	 * Together with isAddPassengerFragmentShown, isAddressListFragmentShown and isShowModifyDown,
	 * this flag tells onBackPressed which overlay is on top. Each show method sets its flag and
	 * each remove method clears it.
	 */
	boolean isPassengerListShown = false;

	View payLine;

	View payTypeView;

	LinearLayout linkmanBtn;

	LinearLayout link;

	EditText additional;

	View submitBtn;

	LoadingFragment loadingFragment;

	/**
	 * Request code handed to personListFragment.doSelected when the toolbar's done item is tapped.
	 */
	private static final int orderType = 777;

	FlightSearchConditionsModel condition;

	UserInfoResponse userInfo;

	CardView insurance_view;

	TextView insurance_label;

	TextView insurance_fee;

	/**
	 * Common delivery address, used when the delivery type is neither regular nor self-take.
	 */
	CommonDeliveryAddressModel commonDeliveryAddress;

	/**
	 * Self-take pickup address, used when isSelfTake is set.
	 */
	ZQAddressModel zqAddressModel;

	com.gc.materialdesign.views.Switch insurance_switch;

	com.gc.materialdesign.views.Switch deliveryPic;

	boolean isAddPassengerFragmentShown = false;

	boolean isAddressListFragmentShown = false;

	LinearLayout deliveryTypeLayout;

	boolean isShowModifyDown = false;

	PersonListFragment personListFragment;

	/**
	 * Full cost center response from the last successful getCostCenter call.
	 */
	GetCorpCostResponse costResponse;

	/**
	 * Selectable items of the first cost center returned by getCostCenter. It stays null until
	 * that request succeeds, and showCostCenterDialog refetches it while null.
	 */
	ArrayList<CostCenterSelectItem> itemModel;

	/**
	 * Mirrors the checked state of the insurance switch. The click handler flips the switch and
	 * this flag together.
	 */
	boolean isSwitchOn = false;

	/**
	 * Insurance configuration from getInsuranceList. Its first insurance supplies the label, the
	 * unit price and the per-passenger insurance code.
	 */
	GetInsuranceConfigResponse insuranceResponse;

	/**
	 * Delivery types from GetDeliveryType's success callback. showDeliveryTypeDialog builds its
	 * list from this field.
	 */
	GetDeliveryTypesResponse deliveryResponse;

	/**
	 * Chosen delivery type. setTotalPrice adds its price when it is non-null, and turning the
	 * delivery switch off clears it.
	 */
	DeliveryModel deliveryTypeModel;

	/**
	 * Whole days between the outbound and return take-off dates, computed in setViewData. It stays
	 * 0 for single trips or when either date fails to parse. setInsurancePrice doubles the
	 * insurance when it exceeds 7.
	 */
	long day;

	/**
	 * Mirrors the delivery switch. setDelivery shows or hides the delivery section from it.
	 */
	boolean isDeliverySwitchOn =false;

	/**
	 * Copy of GuestKeeper's isLegal, taken before the guest list is reset for a public self trip
	 * and written back by setPassenger.
	 */
	boolean isLegal;

	/**
	 * Class and sub-class text of the last card drawn by addFlightData, so for a round trip it
	 * holds the return leg's class. The success handler puts it in the order summary.
	 */
	String flightClass = "";

	/**
	 * Row buttons read their index from the tag that addPassenger or addContactsItemView set while
	 * drawing, so the index always matches the current row order.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.contactor_layout:
				//联系人界面
				contactListPage();
				break;
			case R.id.edit_btn:
				//出行人设置
				showSelectPassengerFragment();
				break;
			case R.id.edit_btn2:
				//联系人编辑
				contactListPage();
				break;
			case R.id.edit:
				int pos = (Integer) v.getTag();
				toModifyPassengerPage(pos);
				break;
			case R.id.trash:
				pos = (Integer) v.getTag();
				// Removing by index changes the shared passenger list directly. The redraw that
				// follows renumbers the remaining rows' tags.
				GuestKeeper.getInstance().guests.remove(pos);
				addPassenger();
				break;

			case R.id.delivery_layout:
				showDeliveryTypeDialog();
				break;


			case R.id.delivery_address:
				addAddressListFragment();
				break;

			case R.id.pay_now:
				payType = PAY_BY_SELF;
				updatePayTypeSelection();
				break;
			case R.id.pay_corp:
				payType = PAY_BY_CORP;
				updatePayTypeSelection();
				break;
			case R.id.submit_btn:
				submitOrder();
				break;
			case R.id.linkman_item_layout:
				contactListPage();
				isClick = true;
				break;
			case R.id.delete_linkman:
				// Contact deletion keeps its index in the pose field rather than a local variable.
				pose = (Integer) v.getTag();
				// A list with a single contact never reaches this branch, because
				// addContactsItemView detaches that row's delete listener.
				contacts.remove(pose);
				addContactsItemView();
				break;
			case R.id.cost_center_layout:
				// The tag here is the passenger index, which showCostCenterDialog uses to know
				// whose cost center to set.
				int p = (Integer) v.getTag();
				showCostCenterDialog(p);
				break;
		}
	}


	int pose;

	/**
	 * Turning delivery on resets the type label and the address prompt. Turning it off clears the
	 * chosen type and isNeedReimbursement, so the total drops the delivery fee and the order is
	 * sent with delivery not needed. Callers follow this with setTotalPrice.
	 */
	public void setDelivery() {
		if (isDeliverySwitchOn) {
			delivery.setVisibility(View.VISIBLE);
			delType.setText(null);
			mDeliveryAddress.setText(getResources().getString(R.string.select_delivery_address));

		} else {
			delivery.setVisibility(View.GONE);
			isNeedReimbursement = false;
			deliveryTypeModel = null;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_fillorder_fragment);
		setUpToolbar();
		getToolBar().setTitle(getString(R.string.fill_order));

		// The loading fragment covers the layout while the first requests run. Each success
		// callback calls removeLoadingFragment, and failures show an error with a retry inside it.
		loadingFragment = new LoadingFragment();
		loadingFragment.setHasBackground(true);
		loadingFragment.setBackgroundDrawable(this.getResources().getDrawable(R.color.gray));
		// The task reads userInfo from the field assigned further down in onCreate, from the
		// cache.
		loadingFragment.setLoadTask(new Runnable() {
			@Override
			public void run() {
				getCostCenter();
				loadData(userInfo.corpID);
			}
		});
		getFragmentManager().beginTransaction()
				.add(R.id.layout_container, loadingFragment, "LoadingFragment")
				.commitAllowingStateLoss();

		// Both menu items start hidden and are only shown while the passenger picker fragment is
		// open.
		getToolBar().inflateMenu(R.menu.done);
		doneItem = getToolBar().getMenu().findItem(R.id.done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		searchItem = getToolBar().getMenu().findItem(R.id.contact_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		doneItem.setVisible(false);
		searchItem.setVisible(false);
		getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.done) {
					// doSelected reports whether the selection repeats a passenger. In that case
					// the listener returns false and the picker stays open so the choice can be
					// corrected.
					boolean isRepeat = personListFragment.doSelected(orderType);
					if (!isRepeat) {
						hidePassengerListFragment();
						addPassenger();
						return true;
					}
				}

				return false;
			}
		});

		departFlightInfo = findViewById(R.id.depart_flight_info);
		backFlightInfo = findViewById(R.id.back_flight_info);

		backCardView = (CardView) findViewById(R.id.back_card_view);

		// The second card is relabelled as the return trip with the arrival icon. The first card
		// keeps its layout's default title.
		TextView title = (TextView) backFlightInfo.findViewById(R.id.trip_title);
		title.setFocusableInTouchMode(true);
		title.requestFocus();
		title.setText(R.string.back_trip);
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrive_blue, 0, 0, 0);

		// The switch's checked state and isDeliverySwitchOn are flipped together by hand, then the
		// section visibility and the total are refreshed from the new flag.
		deliveryPic = (com.gc.materialdesign.views.Switch) findViewById(R.id.delivery_switch_pic);
		deliveryPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isDeliverySwitchOn) {
					deliveryPic.setChecked(false);
				} else {
					deliveryPic.setChecked(true);
				}
				isDeliverySwitchOn = !isDeliverySwitchOn;

				setDelivery();

				setTotalPrice();

			}
		});

		deliveryLayout = (RelativeLayout) findViewById(R.id.delivery_layout);
		deliveryLayout.setOnClickListener(this);
		delivery = (LinearLayout) findViewById(R.id.delivery);
		delType = (TextView) findViewById(R.id.delivery_type);
		mDeliveryAddress = (TextView) findViewById(R.id.delivery_address);
		mDeliveryAddress.setOnClickListener(this);

		mTotalPrice = (TextView) findViewById(R.id.total_price);
		View modifyBtn = findViewById(R.id.edit_btn);
		modifyBtn.setOnClickListener(this);
		passengerList = (LinearLayout) findViewById(R.id.passenger_list);

		payTypeView = findViewById(R.id.card_pay_type);

		payTypeBySelf = (TextView) findViewById(R.id.pay_now);
		payTypeBySelf.setOnClickListener(this);

		payTypeByCorp = (TextView) findViewById(R.id.pay_corp);
		payTypeByCorp.setOnClickListener(this);

		payLine = findViewById(R.id.pay_line);

		linkmanBtn = (LinearLayout) findViewById(R.id.edit_btn2);
		linkmanBtn.setOnClickListener(this);
		link = (LinearLayout) findViewById(R.id.contactor_layout);

		submitBtn = findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);

		insurance_label = (TextView) findViewById(R.id.flight_insurance_label);
		insurance_fee = (TextView) findViewById(R.id.flight_insurance_fee);
		insurance_switch = (com.gc.materialdesign.views.Switch) findViewById(R.id.insurance_switch);
		// setInsurancePrice runs before setTotalPrice because the total adds the insurancePrice
		// that the first call just recomputed.
		insurance_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSwitchOn) {
					insurance_switch.setChecked(false);
				} else {
					insurance_switch.setChecked(true);
				}
				isSwitchOn = !isSwitchOn;

				setInsurancePrice();
				setTotalPrice();
			}
		});
		insurance_view = (CardView) findViewById(R.id.insurance_view);


		// Search conditions from the previous screen: single or round trip, public or private,
		// self or others, cities and dates. Most methods read them without a null check.
		condition = (FlightSearchConditionsModel) getIntent().getParcelableExtra("condition");
		//用户信息获取
		userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
		// Without cached user info, the rest of the setup is skipped: no contacts, passengers or
		// flight data are drawn and the passenger picker is not created.
		if (userInfo != null) {

			additional = (EditText) findViewById(R.id.additional_edit);

			initAdapter();

			//设置联系人
			addContact(userInfo);
            checkInsurance();

			// 展示联系人
			addContactsItemView();
			// For a public trip taken by the user themself, the shared guest list is reset to the
			// user alone and cannot be edited. In every other case, the guests chosen earlier are
			// drawn and the edit button is shown.
			if (condition.isForPublic && condition.isForSelf) {
				//因公本人出行
				isLegal = GuestKeeper.getInstance().isLegal;
				GuestKeeper.getInstance().guests.clear();
				setPassenger(userInfo);

				//隐藏修改按钮
				modifyBtn.setVisibility(View.GONE);
			} else {
				//因公-因私
				addPassenger();

				//显示修改按钮
				modifyBtn.setVisibility(View.VISIBLE);
			}

			// The payment-choice card appears only for sourceFlag 1 users. A non-zero
			// canUserCorpPay then hides the corporate option and its divider.
			if (userInfo.sourceFlag == 1) {
				payTypeView.setVisibility(View.VISIBLE);
				if (userInfo.canUserCorpPay != 0) {
					payTypeByCorp.setVisibility(View.GONE);
					payLine.setVisibility(View.GONE);
				}
			}

            // The insurance card is shown when the policy allows insurance, the trip is private,
            // or the executor has policyId 0. The executor is the guest set by setPassenger when
            // the user travels for themself.
            if(hasInsurance || !condition.isForPublic ||GuestKeeper.getInstance().executor.policyId == 0){
                insurance_view.setVisibility(View.VISIBLE);
            }
			
			
			// setViewData comes first because it computes day, which setInsurancePrice needs for
			// round trips.
			setViewData();
			setInsurancePrice();
			setTotalPrice();

			//出行人列表生成
			personListFragment = new PersonListFragment();
			personListFragment.setOnAddNewPersonListener(new PersonListFragment.OnAddNewPersonListener() {
				@Override
				public void onAddNewPerson(int x, int y) {
					showAddPassengerFragment(x, y);
				}
			});
			getFragmentManager().beginTransaction().add(R.id.layout_container, personListFragment,
					"PersonListFragment")
					.hide(personListFragment).commitAllowingStateLoss();
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1 == requestCode) {
			if (data != null) {
				contacts = (ArrayList<ContactModel>) data.getSerializableExtra("model");
				//设置联系人
				addContactsItemView();
			}
		}

	}

	/**
	 * Shown when Back is pressed with no overlay open. Confirming dismisses the dialog and
	 * finishes the activity, while cancelling does nothing in this code.
	 */
	private void showBackConfirmDialog() {
		View view = LayoutInflater.from(FlightFillOrderActivity.this).inflate(R.layout.back_layout, null, false);
		final CustomDialog.Builder builder = new CustomDialog.Builder(FlightFillOrderActivity.this, R.string.hint, R.string.ok);
		builder.titleTextSize(20);
		int color = 0Xff666666;
		builder.titleColor(color);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		builder.dismissOnClick(false);
		final CustomDialog dialog = builder.build();
		dialog.setCustomView(view);
		dialog.show();

		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				dialog.dismiss();
				finish();

			}

			@Override
			public void onCancelClick() {

			}
		});
	}

	
	/**
	 * Starts a delivery-type request, then lists the types currently held in deliveryResponse. A
	 * type with a non-zero price has "  ￥" and its price appended to its name.
	 */
	public void showDeliveryTypeDialog() {
		GetDeliveryType();

		View view = LayoutInflater.from(FlightFillOrderActivity.this).inflate(R.layout.delivery_type, null, false);
		LinearLayout delivery_list = (LinearLayout) view.findViewById(R.id.delivery_list);

		final String[] items = new String[deliveryResponse.deliverys.size()];

		for (int i = 0; i < deliveryResponse.deliverys.size(); i++) {
			if (deliveryResponse.deliverys.get(i).price != 0) {
				items[i] =  deliveryResponse.deliverys.get(i).name + "  ￥" +deliveryResponse.deliverys.get(i).price;
			}else{
				items[i] = deliveryResponse.deliverys.get(i).name;
			}
		}

		String title = getResources().getString(R.string.select_dispatch_way);
		// The dialog gets the items array; the row views inflated below go into a layout that is
		// never attached to the dialog.
		final CustomListDialog.Builder builder = new CustomListDialog.Builder(FlightFillOrderActivity.this, title, items);
		builder.titleColor(0Xff666666);
		builder.titleTextSize(16);
		final CustomListDialog dialog = builder.build();
		dialog.show();


		for (int i = 0; i < deliveryResponse.deliverys.size(); i++) {

			View itemView = LayoutInflater.from(FlightFillOrderActivity.this).inflate(R.layout.delivery_list, null, false);
			final TextView delivery_list_item = (TextView) itemView.findViewById(R.id.delivery_list_item);
			delivery_list_item.setText(items[i]);
			delivery_list_item.setTextSize(16);
			delivery_list_item.setTextColor(getResources().getColor(R.color.gray_6));
			delivery_list.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height));

			// pos indexes deliverys in the same order as items. The chosen type decides which
			// address model the address fragment and the order use. A deliveryType outside 0 to 2
			// leaves both flags as they were.
			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int pos, final String[] items, String text) {
					delType.setText(items[pos]);
					isNeedReimbursement = true;

					deliveryTypeModel = deliveryResponse.deliverys.get(pos);

					if (deliveryTypeModel.deliveryType == 1) {
						isRegular = true;
						isSelfTake = false;
					}
					if (deliveryTypeModel.deliveryType == 2) {
						isSelfTake = true;
						isRegular = false;
					}
					if (deliveryTypeModel.deliveryType == 0) {
						isRegular = false;
						isSelfTake = false;
					}


					setTotalPrice();
				}
			});


		}
	}


	/**
	 * position is the passenger row's index. While no cost center items are loaded, the tap only
	 * starts the request and no dialog appears, so the user has to tap again once it succeeds.
	 */
	public void showCostCenterDialog(final int position) {
		if (itemModel == null) {
			getCostCenter();
			return;
		}
		View view = LayoutInflater.from(FlightFillOrderActivity.this).inflate(R.layout.delivery_type, null, false);
		LinearLayout delivery_list = (LinearLayout) view.findViewById(R.id.delivery_list);

		final String[] items = new String[itemModel.size()];

		for (int i = 0; i < itemModel.size(); i++) {

			items[i] = itemModel.get(i).itemText;
		}

		String title = getResources().getString(R.string.select_costCenter_hint);
		final CustomListDialog.Builder builder = new CustomListDialog.Builder(FlightFillOrderActivity.this, title, items);
		builder.titleColor(0Xff666666);
		builder.titleTextSize(16);
		builder.itemColor(0Xff333333);
		final CustomListDialog dialog = builder.build();
		dialog.show();


		for (int i = 0; i < itemModel.size(); i++) {
			View itemView = LayoutInflater.from(FlightFillOrderActivity.this).inflate(R.layout.delivery_list, null, false);
			TextView delivery_list_item = (TextView) itemView.findViewById(R.id.delivery_list_item);
			delivery_list_item.setText(items[i]);
			delivery_list_item.setTextSize(16);
			delivery_list_item.setTextColor(getResources().getColor(R.color.gray_6));

			delivery_list.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height));

			dialog.setListClickListener(new CustomListDialog.ListClickListener() {
				@Override
				public void onListItemSelected(int pos, final String[] items, String text) {
					// The choice is stored on the shared passenger model, and redrawing the rows
					// shows it in that row's cost center text.
					PersonModel passenger = GuestKeeper.getInstance().guests.get(position);
					CostCenterSelectItem selectedCostCenter = itemModel.get(pos);
					passenger.costCenter = selectedCostCenter;

					addPassenger();
				}
			});
		}
	}




	/**
	 * Overlays close in a fixed priority: address list, then add-passenger, then passenger picker,
	 * then modify-passenger. Only when none is open does Back ask whether to leave. The address
	 * fragment handles Back itself first and is removed only when its onBackPressed returns true.
	 */
	@Override
	public void onBackPressed() {
		if (isAddressListFragmentShown) {
			Fragment fragment = getFragmentManager().
					findFragmentByTag("DeliveryAddressFragment");
			if (fragment != null) {
				DeliveryAddressFragment addressFragment = (DeliveryAddressFragment) fragment;
				if (addressFragment.onBackPressed()) {
					removeAddressFragment();
				}
			}
		} else if (isAddPassengerFragmentShown) {
			removeAddPassengerFragment();
		} else if (isPassengerListShown) {
			hidePassengerListFragment();
		} else if (isShowModifyDown) {
			removeModifyPassengerFragment();
		} else {
			showBackConfirmDialog();
		}
	}


	/**
	 * Reads the corporate policy from the response cache without a request. Insurance counts as
	 * allowed only when insuranceRc equals "T", ignoring case, and a missing cache entry counts as
	 * not allowed.
	 */
	public void checkInsurance() {
		ResponseData response = CacheManager.getInstance()
				.getResponseFromCache(CorpPolicyResponse.class.getName());
		if (response == null) {
			hasInsurance = false;
		} else {
			CorpPolicyResponse policyResponse = (CorpPolicyResponse) response;
			if ("T".equalsIgnoreCase(policyResponse.insuranceRc)) {
				hasInsurance = true;
			} else {
				hasInsurance = false;
			}
		}
	}

	/**
	 * The fragment is told the current delivery flags. In the callback, the same flags pick which
	 * of the three returned addresses is used, so they must not change while the fragment is open.
	 */
	private void addAddressListFragment() {
		DeliveryAddressFragment fragment = new DeliveryAddressFragment();
		getToolBar().setVisibility(View.VISIBLE);
		fragment.setRegular(isRegular, isSelfTake);
		fragment.setOnAddressSelectedListener(new DeliveryAddressFragment.OnAddressSelectedListener() {
			@Override
			public void onAddressSelected(CorpAddressModel corpAddress, CommonDeliveryAddressModel commonAddress,ZQAddressModel zqAddress) {
				removeAddressFragment();
				String addressString = null;

				// When the address already has text, a line with the receiver and mobile is
				// appended. For example, "X" with receiver "R" and mobile "M" becomes "X\nR M".
				// Empty text is instead built by StringUtils.getDeliveryAddress.
				if (isRegular) {
					if (StringUtils.isEmpty(corpAddress.addressString)) {
						corpAddress.addressString = StringUtils.getDeliveryAddress(getApplicationContext(), corpAddress);
					} else {
						StringBuilder sb = new StringBuilder();
						String receiverName = corpAddress.RecipientName;
						String mobile = corpAddress.Mobile;
						StringBuilder contact = new StringBuilder();
						if (receiverName != null) {
							contact.append(receiverName);
						}
						if (mobile != null) {
							contact.append(" ").append(mobile);
						}
						sb.append("\n").append(contact);
						corpAddress.addressString = corpAddress.addressString + sb.toString();
					}
					addressString = corpAddress.addressString;
					deliveryAddressModel = corpAddress;
				}

				// For self-take, only the phone is appended on a new line. Without a phone, the
				// text stays as it was.
				if (isSelfTake) {
					if (StringUtils.isEmpty(zqAddress.addressString)) {
						zqAddress.addressString = StringUtils.getDeliveryAddress(getApplicationContext(), zqAddress);
					} else {
						StringBuilder sb = new StringBuilder();
						String mobile = zqAddress.Phone;

						if (mobile != null) {
							sb.append("\n").append(mobile);
						}
						zqAddress.addressString = zqAddress.addressString + sb.toString();
					}
					addressString = zqAddress.addressString;
					zqAddressModel = zqAddress;
				}
				if (!isRegular && !isSelfTake) {
					if (StringUtils.isEmpty(commonAddress.addressString)) {
						commonAddress.addressString = StringUtils.getDeliveryAddress(getApplicationContext(), commonAddress);
					} else {
						StringBuilder sb = new StringBuilder();
						String receiverName = commonAddress.receiver;
						String mobile = commonAddress.mobile;
						StringBuilder contact = new StringBuilder();

						if (receiverName != null) {
							contact.append(receiverName);
						}
						if (mobile != null) {
							contact.append(" ").append(mobile);
						}
						sb.append("\n").append(contact);
						commonAddress.addressString = commonAddress.addressString + sb.toString();
					}
					addressString = commonAddress.addressString;
					commonDeliveryAddress = commonAddress;
				}


				mDeliveryAddress.setText(addressString);
			}

		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, fragment, "DeliveryAddressFragment")
				.commitAllowingStateLoss();
		getToolBar().setTitle("选择配送地址");
		isAddressListFragmentShown = true;

	}

	/**
	 * The address fragment's own loading overlay is removed before the fragment itself. The title
	 * and flag are reset only when the fragment is found by its tag.
	 */
	public void removeAddressFragment() {
		Fragment fragment = getFragmentManager().
				findFragmentByTag("DeliveryAddressFragment");
		if (fragment != null) {
			DeliveryAddressFragment addressFragment = (DeliveryAddressFragment) fragment;
			addressFragment.removeLoadingFragment();
			getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			getToolBar().setTitle(R.string.fill_order);
			isAddressListFragmentShown = false;
		}
	}


	/**
	 * Tapping either payment option sets payType before calling this method, which changes no
	 * views.
	 */
	private void updatePayTypeSelection() {

	}

	/**
	 * The picker's data is reloaded on every opening. The done item becomes visible, and its
	 * handler in onCreate applies the selection.
	 */
	private void showSelectPassengerFragment() {
		personListFragment.reloadData();
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.show(personListFragment)
				.commitAllowingStateLoss();
		isPassengerListShown = true;
		doneItem.setVisible(true);
		searchItem.setVisible(false);
		getToolBar().setTitle(R.string.select_passenger_title);
	}

	/**
	 * Pending requests are cancelled through cancelAllRequest before the picker is hidden. The
	 * back stack is also popped, and the done item is hidden again.
	 */
	public void hidePassengerListFragment() {
		if (personListFragment != null) {
			cancelAllRequest();
			getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right)
					.hide(personListFragment)
					.commitAllowingStateLoss();
			getFragmentManager().popBackStack();
			doneItem.setVisible(false);
			searchItem.setVisible(false);
			isPassengerListShown = false;
			getToolBar().setTitle(R.string.fill_order);
		}
	}

	/**
	 * Highlights the row at position in deliveryTypeLayout and dims the others, then shows the
	 * stored address for the current flags. With no stored address text, it falls back to the
	 * "select address" prompt.
	 */
	private void updateDeliveryTypeSelection(int position) {
		if (deliveryTypeLayout != null) {
			int childCount = deliveryTypeLayout.getChildCount();
			if (childCount >= position) {
				for (int i = 0; i < childCount; i++) {
					View child = deliveryTypeLayout.getChildAt(i);
					TextView text = (TextView) child.findViewById(R.id.text);
					if (i == position) {
						child.setBackgroundColor(getResources().getColor(R.color.blue_cc));
						text.setTextColor(0xFFFFFFFF);
					} else {
						child.setBackgroundColor(0);
						text.setTextColor(0xFF666666);
					}
				}
				String text = "";
				if (isRegular && deliveryAddressModel != null) {
					text = deliveryAddressModel.addressString;
				}
				if (isSelfTake) {
					if (zqAddressModel != null) {
						text = zqAddressModel.addressString;
					}
				} else {
					if (commonDeliveryAddress != null) {
						text = commonDeliveryAddress.addressString;
					}
				}
				if (StringUtils.isEmpty(text)) {
					text = getString(R.string.select_delivery_address);
				}
				mDeliveryAddress.setText(text);

			}
		}
	}

	/**
	 * The adapter is built with the toolbar's context.
	 */
	private void initAdapter() {
		Context context = getToolBar().getContext();
		contactAdapter = new ContactAdapter(context);
	}

	/**
	 * 获取配送方式和联系人信息。
	 */
	private void loadData(int corpId) {
		GetDeliveryType();
		getContact(corpId);
	}

	/**
	 * The user is added to both the contacts list sent with the order and the adapter used for
	 * contact search.
	 */
	private void addContact(UserInfoResponse userInfo) {
		ContactModel model = new ContactModel();
		model.userName = userInfo.userName;
		model.mobilephone = userInfo.mobile;
		model.uId = userInfo.uid;
		contacts.add(model);
		contactAdapter.add(model);
	}

	/**
	 * 设置添加第一个乘机人，本人信息。
	 */
	private void setPassenger(UserInfoResponse userInfo) {
		GuestKeeper guestKeeper = GuestKeeper.getInstance();
		guestKeeper.clear();
		PersonModel guest = new PersonModel();
		guest.userName = userInfo.userName;
		guest.policyId = userInfo.policyID;
		guest.firstName = userInfo.firstName;
		guest.middleName = userInfo.middleName;
		guest.lastName = userInfo.lastName;
		guest.corpUID = userInfo.uid + "";
		guest.cardList = userInfo.cardList;
		guest.approvalType = userInfo.approvalType;

		guest.defaultCostCenter = userInfo.defaultCostCenter;
		guest.isEmployee = true;
		if (guestKeeper.guests == null) {
			guestKeeper.guests = new ArrayList<PersonModel>();
		}
		guestKeeper.guests.add(guest);
		guestKeeper.executor = guest;
		guestKeeper.isLegal = this.isLegal;
		guestKeeper.isFlight = true;
		addPassenger();

	}

	/**
	 * 加载乘机人列表。
	 */
	public void addPassenger() {
		passengerList.removeAllViews();
		ArrayList<PersonModel> passengers = GuestKeeper.getInstance().guests;
		if (passengers != null && passengers.size() != 0) {
			int size = passengers.size();
			for (int i = 0; i < size; i++) {
				PersonModel model = passengers.get(i);
				View view = getLayoutInflater().inflate(R.layout.passenger_item, null);

				View editBtn = view.findViewById(R.id.edit);

				TextView name = (TextView) view.findViewById(R.id.name);
				TextView info = (TextView) view.findViewById(R.id.info);
				TextView cost_info = (TextView) view.findViewById(R.id.cost_info);
				View deleteBtn = view.findViewById(R.id.trash);
				RelativeLayout cost_center_layout = (RelativeLayout) view.findViewById(R.id.cost_center_layout);
				cost_center_layout.setOnClickListener(this);
				cost_center_layout.setTag(i);

				// FlightHelper.getDefaultCard is called before mSelectedCard is read below.
				FlightHelper.getDefaultCard(model);
				String infoText = "";
				if (null != model.mSelectedCard) {
					infoText = StringUtils.getIDCardNameById(getApplicationContext(), model.mSelectedCard.cardType) + " " + model.mSelectedCard.cardNumber;
					// Card type 0 shows the stored name. Other types show "last/first middle" and
					// fall back to userName when the result is longer than 2 characters only
					// because of the "/" and " " separators.
					if (model.mSelectedCard.cardType == 0) {
						name.setText(model.userName);
					} else {
						String enName = StringUtils.formatEmptyString(model.lastName) + "/"
								+ StringUtils.formatEmptyString(model.firstName) + " " + StringUtils.formatEmptyString(model.middleName);
						if (enName.length() > 2) {
							name.setText(enName);
						} else {
							name.setText(model.userName);
						}
					}
				} else {
					info.setVisibility(View.GONE);
					name.setText(model.userName);
				}

				if (!condition.isForPublic) {
					cost_center_layout.setVisibility(View.GONE);

				}
				// An explicit cost center wins. Otherwise, once items are loaded, the item whose
				// id equals the passenger's defaultCostCenter is shown and stored on the model, so
				// isDataValid sees it as chosen.
				if (condition.isForPublic && model.costCenter != null) {
					cost_info.setText(String.format(getString(R.string.flight_cost_center), model.costCenter.itemText));
				} else if (itemModel != null) {
					for (int j = 0; j < itemModel.size(); j++) {
						if (model.defaultCostCenter == itemModel.get(j).id) {
							cost_info.setText(String.format(getString(R.string.flight_cost_center), itemModel.get(j).itemText));
							Log.e("defaultCostCenter", model.defaultCostCenter + "");
							model.costCenter = itemModel.get(j);
						}

					}
				}


				deleteBtn.setTag(i);
				deleteBtn.setOnClickListener(this);
				info.setText(infoText);
				//如果是预订因公，本人或因公本人出行时不可移除出行人
				if (condition.isForPublic && ((!StringUtils.isEmpty(model.corpUID)
						&& model.corpUID.equals(GuestKeeper.getInstance().executor.corpUID))
						|| condition.isForSelf)) {

					deleteBtn.setBackgroundResource(R.drawable.delete_card_info_unclicked);
					deleteBtn.setOnClickListener(null);
				}
				editBtn.setTag(i);
				editBtn.setOnClickListener(this);
				// Public rows have a different height from private rows; private rows also hide
				// the cost center line.
				if (!condition.isForPublic) {
					passengerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(R.dimen.actionbar_and_margin_height));
				} else {
					passengerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
							getResources().getDimensionPixelSize(R.dimen.passenger_list_height));
				}

			}
			// Each redraw with passengers fires another insurance request and recomputes the
			// insurance and total prices. The empty branch below only recomputes the prices.
			getInsuranceList();
			setInsurancePrice();
			setTotalPrice();

		} else {
			TextView textView = new TextView(getApplicationContext());
			textView.setText(R.string.addpassenger_label);
			textView.setTextColor(0xFF666666);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSelectPassengerFragment();
				}
			});
			passengerList.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.actionbar_height)));
			setInsurancePrice();
			setTotalPrice();
		}
	}

	/**
	 * 将添加好的联系人信息动态添加到联系人视图中
	 */

	public void addContactsItemView() {
		link.removeAllViews();
		int size = contacts.size();
		if (contacts.size() >= 3) {
			linkmanBtn.setVisibility(View.GONE);
		} else {
			linkmanBtn.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < size; i++) {

			// contactModel ends up holding the last contact drawn.
			contactModel = contacts.get(i);
			View view = getLayoutInflater().inflate(R.layout.flight_fillorder_linkman_item, null);
			LinearLayout linkman_item_layout = (LinearLayout) view.findViewById(R.id.linkman_item_layout);
			linkman_item_layout.setTag(i);
			linkman_item_layout.setOnClickListener(this);
			TextView delete_linkman = (TextView) view.findViewById(R.id.delete_linkman);
			TextView linkman_name = (TextView) view.findViewById(R.id.linkman_name);
			TextView linkman_phone = (TextView) view.findViewById(R.id.linkman_phone);

			TextView linkman_email = (TextView) view.findViewById(R.id.linkman_email);

			delete_linkman.setTag(i);
			delete_linkman.setOnClickListener(this);

			linkman_name.setText(contactModel.userName);
			linkman_phone.setText(contactModel.mobilephone);
			linkman_email.setText(contactModel.email);

			// An empty email hides its line instead of leaving a blank row.
			if(linkman_email.getText().toString().equals("")){
				linkman_email.setVisibility(View.GONE);
			}


			link.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.actionbar_and_margin_height));

			if(contacts.size() == 1){
				delete_linkman.setOnClickListener(null);
				delete_linkman.setBackgroundResource(R.drawable.delete_card_info_unclicked);
			}
		}
	}

	/**
	 * The corp id comes from stored preferences rather than userInfo. On success, the rows are
	 * redrawn so default cost centers can be filled in, and insurance is requested again.
	 */
	private void getCostCenter() {
		GetCorpCostRequest request = new GetCorpCostRequest();
		request.corpId = PreferencesKeeper.getUserCropId(getApplicationContext());
		HttpClient.getInstance().sendRequest(FlightFillOrderActivity.this, request,
				new ResponseCallback<GetCorpCostResponse>() {
					@Override
					public void onFailure(int errorCode, String msg) {
						showErrorView(errorCode, msg);
					}

					@Override
					public void onSuccess(GetCorpCostResponse responseData) {
						// Only the first cost center returned is used; its items become the
						// choices for every passenger.
						CostCenterModel costCenterModel = responseData.costCenters.get(0);
						itemModel = costCenterModel.selecteItems;
						costResponse = responseData;
						addPassenger();
						getInsuranceList();

					}
				});

	}


	/**
	 * The unit price is the first insurance's rPrice times the passenger count. A round trip whose
	 * legs are more than 7 days apart counts two units per passenger, otherwise one. Two
	 * passengers on a round trip 5 days apart at rPrice 20 cost 40. This needs insuranceResponse
	 * to be loaded once the switch is on.
	 */
	private void setInsurancePrice() {
		if (isSwitchOn) {
			int size = GuestKeeper.getInstance().guests.size();
			InsuranceModel model = insuranceResponse.insurances.get(0);
			if (!condition.isSingleTrip) {
				if (day > 7) {
					insurance_fee.setText("￥" + insuranceResponse.insurances.get(0).rPrice + " × " + (size * 2));
					// With rPrice 20.5, 3 passengers and a trip 10 days apart, the label shows
					// "￥20.5 × 6" and the price is 20.5 × 6 = 123.
					insurancePrice = model.rPrice * size * 2;
				} else {
					insurance_fee.setText("￥" + insuranceResponse.insurances.get(0).rPrice + " × " + (size * 1));
					insurancePrice = model.rPrice * size * 1;
				}
			} else {
				insurance_fee.setText("￥" + insuranceResponse.insurances.get(0).rPrice + " × " + (size * 1));
				insurancePrice = model.rPrice * size * 1;
			}

		} else {
			insurance_fee.setText("不购买保险");
			insurancePrice = 0;
		}
	}

	/**
	 * Draws the outbound card and, for round trips, the return card. Day is computed from the two
	 * take-off dates parsed as yyyy-MM-dd; a return 10 days later gives 864000000 ms, and dividing
	 * by 86400000 gives 10. Integer division drops any partial day.
	 */
	private void setViewData() {
		FlightDataKeeper keeper = FlightDataKeeper.getInstance();
		addFlightData(departFlightInfo, keeper.departListData, keeper.departFlightClass, false);
		// 航班的出发时间
		String departDateString = keeper.departListData.takeOffDate;

		if (condition.isSingleTrip) {
			backCardView.setVisibility(View.GONE);
		} else {
			backCardView.setVisibility(View.VISIBLE);
			String backDateString = keeper.backListData.takeOffDate;
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// Appending "" turns a null date into the text "null", which fails to parse, so
				// the exception path leaves day unchanged.
				Date departdate = df.parse(departDateString + "");
				Date backdate = df.parse(backDateString + "");
				long longdate = backdate.getTime() - departdate.getTime();
				day = longdate / (24 * 60 * 60 * 1000);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			addFlightData(backCardView, keeper.backListData, keeper.backFlightClass, true);
		}
	}

	/**
	 * Sums adult fare, tax and service fee for each leg, multiplies by the passenger count, then
	 * adds insurance and the delivery price, which is doubled for round trips. Outbound
	 * 500+50+20=570 and return 430+50+0=480 for 2 passengers give 2100; insurance 40 and a
	 * delivery price of 10 on the round trip make 2160.
	 */
	private void setTotalPrice() {
		int size = GuestKeeper.getInstance().guests.size();
		FlightDataKeeper keeper = FlightDataKeeper.getInstance();
		FlightClassModel departClass = keeper.departFlightClass;
		float departPrice = departClass.adultPrice + departClass.adultTax + departClass.serverFee;

		FlightClassModel backClass;
		float backTripPrice = 0;

		if (!condition.isSingleTrip) {
			backClass = keeper.backFlightClass;
			backTripPrice = backClass.adultPrice + backClass.adultTax + backClass.serverFee;
		}

		float tripPrice = (float) ((departPrice + backTripPrice) * size + insurancePrice);

		if (deliveryTypeModel != null) {
			tripPrice = (float) (tripPrice + (condition.isSingleTrip ? deliveryTypeModel.price : deliveryTypeModel.price * 2));
		}

		String totalPriceText = getString(R.string.rmb) + StringUtils.formatDouble1(Double.valueOf(tripPrice));
		SpannableString ss = new SpannableString(totalPriceText);
		// The currency sign at index 0 is drawn at 12dp so it looks smaller than the amount.
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTotalPrice.setText(ss);
	}

	/**
	 * * 添加航班信息到界面
	 *
	 * @param cardView   航班信息View
	 * @param isBackTrip 飞行是否是返程
	 */
	private void addFlightData(View cardView, FlightListModel flightList
			, FlightClassModel classModel, boolean isBackTrip) {
		if (flightList == null || classModel == null) {
			return;
		}
		TextView dateText = (TextView) cardView.findViewById(R.id.date);
		TextView airLineText = (TextView) cardView.findViewById(R.id.air_line);
		ImageView airLineLogo = (ImageView) cardView.findViewById(R.id.air_line_logo);
		TextView flightText = (TextView) cardView.findViewById(R.id.flight);
		TextView craftTypeText = (TextView) cardView.findViewById(R.id.craft_type);
		TextView departText = (TextView) cardView.findViewById(R.id.depart_text);
		TextView takeOffDateTimeText = (TextView) cardView.findViewById(R.id.take_off_date_time);
		TextView arriveDateTimeText = (TextView) cardView.findViewById(R.id.arrive_date_time);

		TextView arriveText = (TextView) cardView.findViewById(R.id.arrive_text);
		TextView durationText = (TextView) cardView.findViewById(R.id.duration);
		TextView className = (TextView) cardView.findViewById(R.id.class_name);
		TextView ratioText = (TextView) cardView.findViewById(R.id.dicount);
		TextView priceText = (TextView) cardView.findViewById(R.id.price);
		TextView taxText = (TextView) cardView.findViewById(R.id.tax_price);
		TextView taxTitle = (TextView) cardView.findViewById(R.id.tax_title);

		View stop_info_layout = cardView.findViewById(R.id.stop_info_layout);
		View airline_line = cardView.findViewById(R.id.airline_line);
		TextView stop_info_airline = (TextView) cardView.findViewById(R.id.stop_info_airline);

		airLineText.setText(flightList.airShortName);
		airLineLogo.setImageResource(flightList.airLineLogo);
		flightText.setText(flightList.flight);
		if (flightList.craftType.toString().isEmpty()) {
			craftTypeText.setVisibility(View.GONE);
		} else {
			craftTypeText.setText(String.format(getString(R.string.craft_type), flightList.craftType));
		}
		takeOffDateTimeText.setText(flightList.takeOffTime);
		arriveDateTimeText.setText(flightList.arriveTime);

		durationText.setText(flightList.flyTime);

		if (isBackTrip) {
			String dairport = StringUtils.shortAirPortName(flightList.dAirport);

			boolean isContain = dairport.contains(condition.arriveCity.name);
			String depart = isContain ? dairport : condition.arriveCity.name + dairport;
			departText.setText(depart + flightList.dPortBuilding);


			String aAirport = StringUtils.shortAirPortName(flightList.aAirport);

			boolean isContaina = aAirport.contains(condition.departCity.name);
			String adepart = isContaina ? aAirport : condition.departCity.name + aAirport;
			arriveText.setText(adepart + flightList.aPortBuilding);

			dateText.setText(condition.backDate.toString());
		} else {
			String dairport = StringUtils.shortAirPortName(flightList.dAirport);

			boolean isContain = dairport.contains(condition.departCity.name);
			String depart = isContain ? dairport : condition.departCity.name + dairport;
			departText.setText(depart + flightList.dPortBuilding);

			String aAirport = StringUtils.shortAirPortName(flightList.aAirport);

			boolean isContaina = aAirport.contains(condition.arriveCity.name);
			String adepart = isContaina ? aAirport : condition.arriveCity.name + aAirport;
			arriveText.setText(adepart + flightList.aPortBuilding);

			dateText.setText(condition.departDate.toString());
		}

		String classNameString = classModel.flightClass.trim() + "\\" + classModel.subClass;

		className.setText(classNameString);
		flightClass = classModel.flightClass.trim() + "\\" + classModel.subClass;
		// A discount of 10 or more shows the no-discount text. Otherwise the first three
		// characters of the float's text are used, so 8.5 gives "8.5" and 7.25 gives "7.2".
		if (classModel.discount >= 10) {
			ratioText.setText(getString(R.string.no_rate));
		} else {
			String ratio = Float.toString(classModel.discount).substring(0, 3);
			ratioText.setText(String.format(getString(R.string.flight_discount), ratio));
		}

		// The fare is cast to int, so 599.9 is shown as "￥599".
		String priceString = "￥" + (int) classModel.adultPrice;
		SpannableString ss = new SpannableString(priceString);
		ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceText.setText(ss);
		if (classModel.serverFee == 0) {
			taxTitle.setText(getString(R.string.airpoert_tax) + "费");
			String taxTextString = "￥" + (int) classModel.adultTax;
			ss = new SpannableString(taxTextString);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int lastIndex = taxTextString.lastIndexOf(getString(R.string.rmb));
			ss.setSpan(new AbsoluteSizeSpan(12, true), lastIndex, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			taxText.setText(ss);
		} else {
			taxTitle.setText(getString(R.string.airpoert_tax) + "+" + getString(R.string.service_fee));

			String taxTextString = "￥" + (int) classModel.adultTax + "+" + "￥" + classModel.serverFee;
			ss = new SpannableString(taxTextString);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int lastIndex = taxTextString.lastIndexOf(getString(R.string.rmb));
			ss.setSpan(new AbsoluteSizeSpan(12, true), lastIndex, lastIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			taxText.setText(ss);

			// For "￥50+￥20", indexOf("+") is 3 and plusIndex is 4. The "+" at 3 gets the grey 12sp
			// style and the second currency sign at 4 is shrunk like the first.
			SpannableString ss2 = new SpannableString(ss);
			ss2.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 第二个“￥”的位置
			int plusIndex = taxTextString.indexOf("+") + 1;

			ss2.setSpan(new TextAppearanceSpan(getApplicationContext(),
					R.style.text_gary_12), plusIndex - 1, plusIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ss2.setSpan(new AbsoluteSizeSpan(12, true), plusIndex, plusIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			taxText.setText(ss2);
		}

		// A stop replaces the plain airline line with the stop city.
		if (flightList.stopFlightInfo != null) {
			stop_info_layout.setVisibility(View.VISIBLE);
			airline_line.setVisibility(View.GONE);
			stop_info_airline.setText(flightList.stopFlightInfo.stopItem.city);
		} else {
			stop_info_layout.setVisibility(View.GONE);
			airline_line.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 跳转到联系人列表
	 */
	private void contactListPage() {
		Intent in = new Intent(getApplicationContext(),
				FlightContactorActivity.class);
		in.putExtra("links", contacts);

		startActivityForResult(in, 1);
	}

	/**
	 * On success, the loading cover is removed and the company's contacts are added to the adapter
	 * after the user's own entry.
	 */
	private void getContact(int corpId) {
		GetContactRequest request = new GetContactRequest();
		request.CorpID = corpId;
		HttpClient.getInstance().sendRequest(FlightFillOrderActivity.this, request,
				new ResponseCallback<GetContactResponse>() {
					@Override
					public void onFailure(int errorCode, String msg) {
						showErrorView(errorCode, msg);
					}

					@Override
					public void onSuccess(GetContactResponse responseData) {
						removeLoadingFragment();
						contactAdapter.addAll(responseData.results);
					}
				});
	}

	/**
	 * Delivery types are requested for the outbound flight's OTAType, and the response replaces
	 * deliveryResponse.
	 */
	private void GetDeliveryType() {
		GetDeliveryTypesRequest request = new GetDeliveryTypesRequest();
		request.oTAType = FlightDataKeeper.getInstance().departListData.OTAType;
		HttpClient.getInstance().sendRequest(FlightFillOrderActivity.this, request,
				new ResponseCallback<GetDeliveryTypesResponse>() {
					@Override
					public void onFailure(int errorCode, String msg) {
						showErrorView(errorCode, msg);

					}

					@Override
					public void onSuccess(GetDeliveryTypesResponse responseData) {
						removeLoadingFragment();
						deliveryResponse = responseData;

					}
				});
	}

	/**
	 * The edit fragment works on the guest at pos and is pushed onto the back stack, which
	 * removeModifyPassengerFragment pops. Finishing the edit closes the fragment and redraws the
	 * rows.
	 */
	private void toModifyPassengerPage(int pos) {
		ModifyPassengerFragment addPassengerFragment = new ModifyPassengerFragment();
		addPassengerFragment.setData(pos, condition.isForPublic, ModifyPassengerFragment.FLAG_MODIFY_FLIGHT_PASSENGER);
		addPassengerFragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean isFinished) {
				removeModifyPassengerFragment();
				addPassenger();
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, addPassengerFragment, "ModifyPassengerFragment")
				.addToBackStack("")
				.commitAllowingStateLoss();
		getToolBar().setTitle(getString(R.string.user_editPassenger));
		isShowModifyDown = true;
	}


	/**
	 * Checks run in a fixed order: passengers, contacts, delivery, cost centers, duplicate phones.
	 * The first failure shows its own message and stops the rest.
	 */
	private boolean isDataValid() {
		boolean isValid = true;
		isValid = CommonHelper.checkPassenger(this, GuestKeeper.getInstance().guests, CommonHelper.TYPE_FLIGHT_PASSENGER);
		if (!isValid) {
			return false;
		}


		isValid = CommonHelper.checkContacts(this, contacts);
		if (!isValid) {
			return false;
		}

		if (isNeedReimbursement) {
			// 没有选择配送方式
			if (deliveryTypeModel == null) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.select_dispatch_way));
				dialog.show(getFragmentManager(), "");
				return false;
			}

			// 没有配送地址
			if ((isRegular && deliveryAddressModel == null) || (!isRegular &&!isSelfTake && commonDeliveryAddress == null) || (isSelfTake && zqAddressModel == null)) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.select_dispatch_address));
				dialog.show(getFragmentManager(), "");
				return false;
			}

		}

		if (condition.isForPublic) {
			ArrayList<PersonModel> models = GuestKeeper.getInstance().guests;
			for (PersonModel model : models) {
				if (model.costCenter == null) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(model.userName + getString(R.string.select_costCenter));
					dialog.show(getFragmentManager(), "");
					return false;
				}
			}
		}


		// Each contact is compared with every contact, itself included, so num reaches 2 only for
		// a real duplicate. With contacts A and B sharing one number, checking A counts A, then B,
		// and fails.
		int num;
		for (ContactModel model : contacts) {
			num = 0;
			for (ContactModel models : contacts) {
				if (model.mobilephone.equals(models.mobilephone)) {
					num++;
					if (num > 1) {
						ErrorInfoDialog dialog = new ErrorInfoDialog();
						dialog.setErrorText("联系人不能出现重复的手机号");
						dialog.show(getFragmentManager(), "");
						return false;
					}
				}
			}
		}

		return true;
	}


	/**
	 * 提交订单。
	 */
	private void submitOrder() {
		if (!isDataValid()) {
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setCancelable(false);
		progressDialog.setInfo(getString(R.string.submit_train_order));
		progressDialog.show(getFragmentManager(), "");

		FlightDataKeeper keeper = FlightDataKeeper.getInstance();
		try {
			JSONObject requestJson = new JSONObject();
			JSONArray departCity1 = new JSONArray();
			// Each city goes out as [name, code, code].
			departCity1.put(0, condition.departCity.name);
			departCity1.put(1, condition.departCity.code);
			departCity1.put(2, condition.departCity.code);
			requestJson.put("DepartCity1", departCity1);


			JSONArray arriveCity1 = new JSONArray();
			arriveCity1.put(0, condition.arriveCity.name);
			arriveCity1.put(1, condition.arriveCity.code);
			arriveCity1.put(2, condition.arriveCity.code);
			requestJson.put("ArriveCity1", arriveCity1);

			// Dates are formatted with date4j's DateTime.format, whose pattern tokens are upper
			// case.
			requestJson.put("DepartDate1", condition.departDate.format("YYYY-MM-DD"));

			requestJson.put("ClassType", "");
			requestJson.put("PassengerQuantity", 1);
			requestJson.put("PassengerType", "ADU");

			if (condition.isForPublic) {
				requestJson.put("FeeType", "PUB");
			} else {
				requestJson.put("FeeType", "OWN");
			}

			if (condition.isForSelf) {
				requestJson.put("BookingType", "self");
			} else {
				requestJson.put("BookingType", "other");
			}

			JSONObject departRoute = FlightHelper.fillOrderFlight(getApplicationContext(), false
					, condition, keeper.departListData, keeper.departFlightClass, keeper.policyLowestPrice
					, keeper.policyLargestPrice);
			requestJson.put("FirstRoute", departRoute);

			// The return leg swaps the two cities and uses the back date. SearchType is "D" for
			// round trips and "S" for single trips.
			if (!condition.isSingleTrip) {
				JSONArray departCity2 = new JSONArray();
				departCity2.put(0, condition.arriveCity.name);
				departCity2.put(1, condition.arriveCity.code);
				departCity2.put(2, condition.arriveCity.code);
				requestJson.put("DepartCity2", departCity2);

				JSONArray arriveCity2 = new JSONArray();
				arriveCity2.put(0, condition.departCity.name);
				arriveCity2.put(1, condition.departCity.code);
				arriveCity2.put(2, condition.departCity.code);
				requestJson.put("ArriveCity2", arriveCity2);

				requestJson.put("DepartDate2", condition.backDate.format("YYYY-MM-DD"));
			}
			if (!condition.isSingleTrip) {
				requestJson.put("SearchType", "D");
				JSONObject backRoute = FlightHelper.fillOrderFlight(getApplicationContext(), true
						, condition, keeper.backListData, keeper.backFlightClass, keeper.backPolicyLowestPrice
						, keeper.backPolicyLargestPrice);
				requestJson.put("SecRoute", backRoute);
			} else {
				requestJson.put("SearchType", "S");
			}

			// 乘机人
			GuestKeeper guestKeeper = GuestKeeper.getInstance();
			ArrayList<PersonModel> personList = guestKeeper.guests;
			JSONArray passengers = new JSONArray();
			for (PersonModel personModel : personList) {
				// The insurance choice is written onto every shared guest model so each passenger
				// carries the current switch state, including clearing an earlier choice.
				if (isSwitchOn) {
					personModel.insurance = insuranceResponse.insurances.get(0);
				} else {
					personModel.insurance = null;
				}
				JSONObject passengerJson = new JSONObject();
				passengerJson.put("PassengerID", personModel.passengerId);
				// Card types 1, 4 and 5 get special naming: type 1 keeps userName when present,
				// and otherwise these types send "last/first middle". All other types send
				// userName.
				if (personModel.mSelectedCard.cardType != 1 &&
						personModel.mSelectedCard.cardType != 4 &&
						personModel.mSelectedCard.cardType != 5) {
					passengerJson.put("Name", personModel.userName);
				} else {
					if (personModel.mSelectedCard.cardType == 1
							&& personModel.userName != null) {
						passengerJson.put("Name", personModel.userName);
					} else {
						passengerJson.put("Name", personModel.lastName + "/" + personModel.firstName + " "
								+ StringUtils.formatEmptyString(personModel.middleName));
					}

				}
				passengerJson.put("AgeType", 1);
				passengerJson.put("BirthDate", personModel.birthday);

				//当前默认选中的证件号
				IDCardModel tempCardModel = null;
				// The last card marked "T" as default wins; without one, the first card is used,
				// and a passenger with no cards sends no card fields.
				for (IDCardModel cardModel : personModel.cardList) {
					if ("T".equals(cardModel.isDefault)) {
						tempCardModel = cardModel;
					}
				}
				if (tempCardModel == null && personModel.cardList.size() > 0) {
					tempCardModel = personModel.cardList.get(0);
				}
				if (tempCardModel != null) {
					passengerJson.put("CardType", StringUtils.getIDCardNameById(getApplicationContext(), tempCardModel.cardType));
					passengerJson.put("CardNumber", tempCardModel.cardNumber);
				}
				if (personModel.insurance == null) {
					passengerJson.put("InsuranceType", "");
					passengerJson.put("InsuranceNum", 0);
				} else {
					passengerJson.put("InsuranceType", personModel.insurance.iCode);
					passengerJson.put("InsuranceNum", 1);
					passengerJson.put("InsuranceUnitPrice", personModel.insurance.sPrice);
				}

				// 国籍和国籍代码仅支持固定值
				passengerJson.put("NationalityName", "中国大陆");
				passengerJson.put("NationalityCode", "CN");
				// Only employees send their corpUID; others send an explicit null.
				if (personModel.isEmployee) {
					passengerJson.put("CorpUID", personModel.corpUID);
				} else {
					passengerJson.put("CorpUID", null);
				}
				JSONArray array = new JSONArray();
				// A chosen cost center is sent as a one-element list with CcIndex 1.
				CostCenterSelectItem item = personModel.costCenter;
				if (item != null) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("costID", item.id);
					jsonObject.put("CcValue", item.itemValue);
					jsonObject.put("CcIndex", 1);
					array.put(jsonObject);
					passengerJson.put("CostCenterItems", array);
				}
				passengers.put(passengerJson);
			}
			if (condition.isForPublic) {
				// For each guest, the cost center item with the same itemText supplies costHeads
				// and the id stored in costId on the shared model.
				for (int i = 0; i < guestKeeper.guests.size(); i++) {
					for (int j = 0; j < itemModel.size(); j++) {
						if (guestKeeper.guests.get(i).costCenter.itemText.equals(itemModel.get(j).itemText)) {
							guestKeeper.guests.get(i).costCenter.costHeads = itemModel.get(j).costHeads;
							guestKeeper.guests.get(i).costId = itemModel.get(j).id;
							Log.e("id", itemModel.get(j).id + "");
						}
					}
				}
			}
			LogUtils.e("---DeliveryType--", passengers.toString());
			requestJson.put("Passengers", passengers);


			// 联系人
			JSONArray contactsJsonArray = new JSONArray();
			for (ContactModel model : contacts) {
				JSONObject contactJson = new JSONObject();
				contactJson.put("ContactID", model.passengerID);
				contactJson.put("UserName", model.userName);
				contactJson.put("Mobilephone", model.mobilephone);
				contactJson.put("Email", model.email);
				contactsJsonArray.put(contactJson);
			}
			requestJson.put("Contacts", contactsJsonArray);

			// 其他。
			requestJson.put("Addition", additional.getText() != null ? additional.getText().toString().trim() : "");
			requestJson.put("PayType", getString(R.string.third_pay));

			if (userInfo.sourceFlag == 1) {
				// PAY_BY_SELF maps to "01" and any other payType maps to "04".
				requestJson.put("HaoBaiPayWay", payType == PAY_BY_SELF ? "01" : "04");
			}

			// 配送类型
			JSONObject deliveryJson = new JSONObject();
			// Without delivery, every field is filled with its "none" value: -1 for IsNeed and
			// DeliverType, 0 for ids, and empty strings.
			if (!isNeedReimbursement) {
				deliveryJson.put("IsNeed", -1);
				deliveryJson.put("Province", 0);
				deliveryJson.put("DeliverType", -1);
				deliveryJson.put("City", 0);
				deliveryJson.put("Canton", 0);
				deliveryJson.put("Address", "");
				deliveryJson.put("ZipCode", "");
				deliveryJson.put("RecipientName", "");
				deliveryJson.put("AddID", 0);
				deliveryJson.put("Tel", "");
			} else {
				deliveryJson.put("IsNeed", 1);
				deliveryJson.put("DeliverType", deliveryTypeModel.deliveryType);

				if (isRegular) {
					deliveryJson.put("Province", deliveryAddressModel.ProvinceId);
					deliveryJson.put("City", deliveryAddressModel.CityId);
					deliveryJson.put("Canton", deliveryAddressModel.CantonId);  // 县。
					deliveryJson.put("Address", deliveryAddressModel.Address);
					deliveryJson.put("ZipCode", deliveryAddressModel.ZipCode);
					deliveryJson.put("RecipientName", deliveryAddressModel.RecipientName);
					deliveryJson.put("AddID", deliveryAddressModel.ID);
					deliveryJson.put("Tel", deliveryAddressModel.Tel);
					deliveryJson.put("Mobile", deliveryAddressModel.Mobile);
				}

				// Self-take sends only the pickup address and its phone besides IsNeed and
				// DeliverType.
				if(isSelfTake){
					deliveryJson.put("Address",zqAddressModel.Address);
					deliveryJson.put("Mobile",zqAddressModel.Phone);
				}

				if (!isRegular && !isSelfTake) {
					deliveryJson.put("Province", commonDeliveryAddress.provinceId);
					deliveryJson.put("City", commonDeliveryAddress.cityId);
					deliveryJson.put("Canton", commonDeliveryAddress.cantonId);  // 县。
					deliveryJson.put("Address", commonDeliveryAddress.address);
					deliveryJson.put("ZipCode", commonDeliveryAddress.zipCode);
					deliveryJson.put("RecipientName", commonDeliveryAddress.receiver);
					deliveryJson.put("AddID", commonDeliveryAddress.addId);
					deliveryJson.put("Tel", commonDeliveryAddress.tel);
					deliveryJson.put("Mobile", commonDeliveryAddress.mobile);
				}


			}
			requestJson.put("DeliveryType", deliveryJson);



			// Public bookings send the executor's policy id and corpUID.
			if (condition.isForPublic) {
				requestJson.put("PolicyID", guestKeeper.executor.policyId);
				requestJson.put("PolicyUID", guestKeeper.executor.corpUID);
			}
			requestJson.put("MailCode", 0);
			requestJson.put("ServerFrom", PreferencesKeeper.getDeviceId(getApplicationContext()));
			requestJson.put("UID", userInfo.uid);
			requestJson.put("CorpID", userInfo.corpID);

			// 公共的参数。
			requestJson.put("processTime", DateUtils.getProcessTime());
			requestJson.put("appId", 1);
			requestJson.put("deviceId", PreferencesKeeper.getDeviceId(getApplicationContext()));
			String userToken = PreferencesKeeper.getUserToken(getApplicationContext());
			requestJson.put("authTkn", userToken);

			requestJson.put("ServerFrom", PreferencesKeeper.getDeviceId(getApplicationContext()));

			String requestBody = requestJson.toString();


			String url = URLHelper.getUrlByMethodName2("NewSaveOnlineOrder1_2", URLHelper.FLIGHT_MODEL);
			HttpClient.getInstance().sendRequest(FlightFillOrderActivity.this, url, requestBody,
					new ResponseCallback<SaveOnlineOrderResponse>() {

						@Override
						public void onFailure(int errorCode, String msg) {
							// An empty failure message is replaced by the generic text before it
							// is shown and logged as an analytics event.
							progressDialog.dismiss();

							if (StringUtils.isEmpty(msg)) {
								msg = getString(R.string.submit_order_failed);
							}
							ErrorInfoDialog dialog = new ErrorInfoDialog();
							dialog.setErrorText(msg);
							dialog.show(getFragmentManager(), "");
							MobclickAgent.onEvent(getApplicationContext(), "submit_order_failed",
									"flight: code:" + errorCode + ",msg:" + msg);
						}

						@Override
						public void onSuccess(SaveOnlineOrderResponse responseData) {
							// On success, stored reasons are cleared and the result screen gets
							// the order id, amounts and payment data, plus a summary of the date,
							// route, class and passenger count. Every activity in the task is then
							// closed: finishAffinity from API 16, the application's own method
							// below it.
							progressDialog.dismiss();
							FlightDataKeeper keeper = FlightDataKeeper.getInstance();
							keeper.clearReason();
							Intent orderIntent = new Intent(getApplicationContext(),OrderResultActivity.class);
							orderIntent.putExtra("isSingleTrip", condition.isSingleTrip);
							orderIntent.putExtra("oTAType", keeper.departListData.OTAType);
							orderIntent.putExtra("orderId", responseData.returnID);
							orderIntent.putExtra("payType", payType);
							orderIntent.putExtra("amount",responseData.amount+"");
							orderIntent.putExtra("paySerialId",responseData.paySerialId);
							orderIntent.putExtra("payString",responseData.payString);
							if (!condition.isSingleTrip) {
								orderIntent.putExtra("backOTAType", keeper.backListData.OTAType);
							}
							// 出发日期 行程人数
							DateTime date = new DateTime(condition.departDate.toString());
							String departDate = String.format(date.format("MM月DD日"));
							String body = (departDate + " " + condition.departCity.name + "-" + condition.arriveCity.name) + " "
									+ flightClass + " "
									+ String.format(getString(R.string.passenger_count), GuestKeeper.getInstance().guests.size());
							orderIntent.putExtra("body",body);
							startActivity(orderIntent);
							MobclickAgent.onEvent(getApplicationContext(), "submit_order_success",
									"Flight;-￥" + responseData.amount);
							if (Build.VERSION.SDK_INT >= 16) {
								finishAffinity();
							} else {
								((WanDaApplication) getApplication()).finishAllActivity();
							}
							finish();
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insurance options are fetched with OTA type 3. On success, the loading cover is removed and
	 * the first insurance's name becomes the card label.
	 */
	private void getInsuranceList() {
		GetInsuranceConfigRequest request = new GetInsuranceConfigRequest();
		request.oTAType = 3;
		HttpClient.getInstance().sendRequest(FlightFillOrderActivity.this, request,
				new ResponseCallback<GetInsuranceConfigResponse>() {

					@Override
					public void onFailure(int errorCode, String msg) {
						showErrorView(errorCode, msg);
					}

					@Override
					public void onSuccess(GetInsuranceConfigResponse responseData) {
						removeLoadingFragment();
						insuranceResponse = responseData;
						insurance_label.setText(insuranceResponse.insurances.get(0).iName);
					}
				});
	}

	/**
	 * Pops the back stack as well, because toModifyPassengerPage pushed this fragment onto it. The
	 * title returns to the order screen.
	 */
	private void removeModifyPassengerFragment() {
		Fragment fragment = getFragmentManager().
				findFragmentByTag("ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			getFragmentManager().popBackStack();
			getToolBar().setTitle(getString(R.string.fill_order));
			isShowModifyDown = false;
		}
	}


	/**
	 * Uses the same fragment class and tag as editing but with no data and an entry animation from
	 * the tapped point. It is not pushed onto the back stack. Finishing closes it and the picker
	 * and redraws the passengers.
	 */
	private void showAddPassengerFragment(int animStartX, int animStartY) {
		ModifyPassengerFragment addPassengerFragment = new ModifyPassengerFragment();
		addPassengerFragment.setStartPosition(animStartX, animStartY);
		addPassengerFragment.setData(null);
		addPassengerFragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean isFinished) {
				removeAddPassengerFragment();
				hidePassengerListFragment();
				addPassenger();
			}
		});
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, addPassengerFragment, "ModifyPassengerFragment")
				.commitAllowingStateLoss();
		doneItem.setVisible(false);
		searchItem.setVisible(false);
		getToolBar().setTitle(R.string.train_add_passenger_title);
		isAddPassengerFragmentShown = true;
	}

	/**
	 * The picker is still under this fragment, so its title and done item are restored.
	 */
	private void removeAddPassengerFragment() {
		Fragment fragment = getFragmentManager().
				findFragmentByTag("ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			doneItem.setVisible(true);
			searchItem.setVisible(false);
			getToolBar().setTitle(R.string.select_passenger_title);
			isAddPassengerFragmentShown = false;
		}
	}


	/**
	 * Several success callbacks call this method; the isAdded check makes the calls after the
	 * first do nothing.
	 */
	private void removeLoadingFragment() {
		if (loadingFragment.isAdded()) {
			getFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
		}
	}

	/**
	 * The error appears inside the loading fragment only while it is still attached. Its retry
	 * runs loadData and getCostCenter again.
	 */
	private void showErrorView(int errorCode, String msg) {
		if (StringUtils.isEmpty(msg)) {
			msg = getString(R.string.defalut_error_msg);
		}
		Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
		if (fragment != null) {
			LoadingFragment mLoadingFragment = (LoadingFragment) fragment;
			mLoadingFragment.showErrorView(errorCode, msg,
					new Runnable() {

						@Override
						public void run() {
							loadData(userInfo.corpID);
							getCostCenter();
						}
					}, true);
		}
	}

}
