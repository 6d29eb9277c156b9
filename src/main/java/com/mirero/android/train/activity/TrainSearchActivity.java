/*
 * Activity for a train ticket search form. It collects departure and arrival cities, a departure
 * date, trip purpose and booking type into one shared TrainConditionModel (mCondition), which is
 * passed on to the next screen. The date picker and the city list are fragments overlaid on the
 * form; each is tracked by a boolean flag, so onBackPressed closes the topmost overlay before
 * leaving. The search button runs isDataValid and then checkCondition, which stores the city pair
 * in history and opens either SelectPolicyActivity or TrainListActivity. onCreate must find all
 * views before initCity, updateCity, setDate and initSpinners run, because those methods write to
 * the views.
 */
package com.mirero.android.train.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.flight.adapter.LabelSpinnerAdapter;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.helper.BusinessHelper;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.train.fragment.TrainCityListFragment;
import com.mirero.android.train.model.TrainConditionModel;

import hirondelle.date4j.DateTime;

import java.util.List;

/**
 * The activity is its own click and spinner listener; onCreate registers it on the city layouts,
 * swap button, date, search button and both spinners, so dispatch depends on the view id or on
 * which spinner is the parent.
 */
public class TrainSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	TextView dateView;
	DatePickerFragment datePicker;
	View mDatePickerContainer;

	public static final String TAG = "TrainSearchActivity";

	TextView departCity;
	TextView arriveCity;
	LinearLayout edit_arrive_city_layout;
	LinearLayout edit_depart_city_layout;
	View change;
	View line;
	View typeLayout;
	LinearLayout bookingtype_linearlayout;

	Spinner spinnerPurpose;
	Spinner spinnerBookingType;

	/**
	 * The single search condition; the date picker, the spinners and the city list fragment all
	 * write into this object.
	 */
	TrainConditionModel mCondition;

	/**
	 * These flags record which overlay is open, and onBackPressed checks them in order: date
	 * picker, then city search view, then city list.
	 */
	public boolean isCitySearchShown = false;
	boolean isDatePickerShown = false;
	boolean isCityListShown = false;
	/**
	 * While true, the model's depart and arrive fields are swapped relative to the two text views,
	 * which have been animated into each other's positions.
	 */
	boolean isChange = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_depart_city_layout:
			addCityListFragment(true);
			break;
		case R.id.text_change:
			changeCity();
			break;
		case R.id.edit_arrive_city_layout:
			addCityListFragment(false);
			break;
		// Guest data is cleared on every press of the search button, even when validation then
		// fails.
		case R.id.search_btn:
			GuestKeeper guestKeeper = GuestKeeper.getInstance();
			guestKeeper.clear();
			if (isDataValid()) {
				checkCondition();
			}
			break;
		case R.id.date:
			showDataPicker();
			break;
		}
	}

	/**
	 * Swaps the model's cities without changing any text. The two layouts slide past each other,
	 * and their icons swap, so the text on the left always shows the model's departure city. The
	 * method returns the new swap state; onClick ignores it.
	 */
	public boolean changeCity() {
		isChange = !isChange;
		TrainCityModel temp = mCondition.departCity;
		mCondition.departCity = mCondition.arriveCity;
		mCondition.arriveCity = temp;

		if (isChange) {
			@SuppressWarnings("deprecation")
			int width = getWindowManager().getDefaultDisplay().getWidth();
			// With a display width of 1080 px, the depart layout moves to +555 px and the arrive
			// layout to -555 px; the else branch animates both back to 0.
			final ObjectAnimator textDepartCityAnim = ObjectAnimator.ofFloat(
					edit_depart_city_layout, "translationX", 0, width / 2 + 15);

			final ObjectAnimator textArriveCityAnim = ObjectAnimator.ofFloat(
					edit_arrive_city_layout, "translationX", 0, -width / 2 - 15);

			AnimatorSet set = new AnimatorSet();
			set.setDuration(200);
			set.setInterpolator(new DecelerateInterpolator());

			set.playTogether(textArriveCityAnim, textDepartCityAnim);
			set.start();

			// The depart text view now sits on the arrival side, so it takes the arrival icon, and
			// the arrive text view takes the take-off icon.
			Drawable drawableTagArrive = getResources().getDrawable(
					R.drawable.ic_arrive);
			drawableTagArrive.setBounds(0, 0,
					drawableTagArrive.getMinimumWidth(),
					drawableTagArrive.getMinimumHeight());
			departCity.setCompoundDrawables(drawableTagArrive, null, null, null);// 这里就对应着左上右下哦～～～

			Drawable drawableTagDepart = getResources().getDrawable(
					R.drawable.ic_take_off);
			drawableTagDepart.setBounds(0, 0,
					drawableTagDepart.getMinimumWidth(),
					drawableTagDepart.getMinimumHeight());
			arriveCity.setCompoundDrawables(drawableTagDepart, null, null, null);
		} else {
			@SuppressWarnings("deprecation")
			int width = getWindowManager().getDefaultDisplay().getWidth();
			final ObjectAnimator textDepartCityAnim = ObjectAnimator.ofFloat(
					edit_depart_city_layout, "translationX", width / 2 + 15, 0);

			final ObjectAnimator textArriveCityAnim = ObjectAnimator.ofFloat(
					edit_arrive_city_layout, "translationX", -width / 2 - 15, 0);

			AnimatorSet set = new AnimatorSet();
			set.setDuration(200);
			set.setInterpolator(new DecelerateInterpolator());

			set.playTogether(textArriveCityAnim, textDepartCityAnim);
			set.start();

			Drawable drawableTagArrive = getResources().getDrawable(
					R.drawable.ic_take_off);
			drawableTagArrive.setBounds(0, 0,
					drawableTagArrive.getMinimumWidth(),
					drawableTagArrive.getMinimumHeight());
			departCity.setCompoundDrawables(drawableTagArrive, null, null, null);// 这里就对应着左上右下哦～～～

			Drawable drawableTagDepart = getResources().getDrawable(
					R.drawable.ic_arrive);
			drawableTagDepart.setBounds(0, 0,
					drawableTagDepart.getMinimumWidth(),
					drawableTagDepart.getMinimumHeight());
			arriveCity.setCompoundDrawables(drawableTagDepart, null, null, null);
		}

		return isChange;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, View view,
			int position, long id) {
		// Purpose position 0 means a public (business) trip, which shows the booking type row and
		// its divider. Any other position marks the trip private and hides the row.
		if (parent == spinnerPurpose) {
			if (position == 0) {
				mCondition.isForPublic = true;
				bookingtype_linearlayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				boolean canBook = BusinessHelper
						.canBookingForOthers(getApplicationContext());
				// The spinner is re-enabled only for users allowed to book for others; otherwise
				// it stays disabled, as initSpinners left it.
				if (canBook) {
					spinnerBookingType.setEnabled(true);
				}
			} else {

				mCondition.isForPublic = false;
				line.setVisibility(View.GONE);
				bookingtype_linearlayout.setVisibility(View.GONE);
			}
		} else if (parent == spinnerBookingType) {
			// Booking type position 0 means booking for oneself; any other position means booking
			// for someone else.
			mCondition.isForSelf = position == 0;
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_search_layout);
		setUpToolbar();
		getToolBar().setTitle(R.string.train_search_label);
		edit_arrive_city_layout = (LinearLayout) findViewById(R.id.edit_arrive_city_layout);
		edit_depart_city_layout = (LinearLayout) findViewById(R.id.edit_depart_city_layout);

		departCity = (TextView) findViewById(R.id.text_depart_city);
		arriveCity = (TextView) findViewById(R.id.text_arrive_city);
		change = findViewById(R.id.text_change);

		edit_depart_city_layout.setOnClickListener(this);
		edit_arrive_city_layout.setOnClickListener(this);
		change.setOnClickListener(this);
		line = findViewById(R.id.line);
		dateView = (TextView) findViewById(R.id.date);
		dateView.setOnClickListener(this);
		mDatePickerContainer = findViewById(R.id.date_picker_layout);
		bookingtype_linearlayout = (LinearLayout) findViewById(R.id.booking_type_linearlayout);
		findViewById(R.id.search_btn).setOnClickListener(this);
		typeLayout = findViewById(R.id.type_layout);
		spinnerPurpose = (Spinner) findViewById(R.id.spinner_trip_purpose);
		spinnerBookingType = (Spinner) findViewById(R.id.spinner_booking_type);
		// initCity replaces this object with a new model, so nothing should be set on this
		// instance.
		mCondition = new TrainConditionModel();
		initCity();
		updateCity();
		setDate();
		initSpinners(getApplicationContext());
	}

	/**
	 * The picker is set to single-date mode, so only fromDate from the callback is used. A
	 * confirmed pick updates the model and the label and then closes the picker; a tap outside
	 * only closes it.
	 */
	private void addDatePicker() {
		datePicker = new DatePickerFragment();
		datePicker.setSelectType(DatePickerFragment.SELECT_TYPE_TRAIN);
		datePicker.setSingleChoice(true);
		datePicker
				.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
					@Override
					public void onDateSelected(DateTime fromDate, DateTime toDate) {
						mCondition.departDate = fromDate;
						setDate();
						hideDatePicker();
					}
				});
		datePicker
				.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
					@Override
					public void onClickOutside() {
						hideDatePicker();

					}
				});

		// Added hidden so that showDataPicker can animate it in. The fragment is created on the
		// first show and reused afterwards.
		getFragmentManager()
				.beginTransaction()
				.add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
				.hide(datePicker).commitAllowingStateLoss();
	}

	private void showDataPicker() {
		if (datePicker == null) {
			addDatePicker();
		}
		// The picker is reset to the stored departure date each time it opens, so a date that was
		// never confirmed does not carry over.
		datePicker.setSelectedDate(mCondition.departDate, null);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0)
				.show(datePicker)
				.commitAllowingStateLoss();
		isDatePickerShown = true;
	}

	public void hideDatePicker() {
		// Dereferences datePicker, so it relies on showDataPicker having created the picker first;
		// onBackPressed only calls it while isDatePickerShown is true.
		datePicker.setSelectedDate(mCondition.departDate, null);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.hide(datePicker).commitAllowingStateLoss();
		isDatePickerShown = false;
	}

	public TrainConditionModel getCondition() {
		return mCondition;
	}

	public void setCondition(TrainConditionModel condition) {
		this.mCondition = condition;
	}

	/**
	 * Both spinners share the dropdown layout and this listener. When the user may not book for
	 * others, booking type is fixed at position 0 (self) and disabled.
	 */
	private void initSpinners(final Context context) {
		LabelSpinnerAdapter purposeSpinnerAdapter = new LabelSpinnerAdapter(
				context, getString(R.string.trip_purpose),
				getResources().getStringArray(R.array.array_trip_purpose)
		);
		purposeSpinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerPurpose.setAdapter(purposeSpinnerAdapter);
		spinnerPurpose.setOnItemSelectedListener(this);

		LabelSpinnerAdapter bookingTypeSpinnerAdapter = new LabelSpinnerAdapter(
				context, getString(R.string.booking_type),
				getResources().getStringArray(R.array.array_booking_type)
		);
		bookingTypeSpinnerAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerBookingType.setAdapter(bookingTypeSpinnerAdapter);
		spinnerBookingType.setOnItemSelectedListener(this);
		boolean canBook = BusinessHelper
				.canBookingForOthers(getApplicationContext());
		if (!canBook) {
			spinnerBookingType.setSelection(0);
			spinnerBookingType.setEnabled(false);
		}

	}

	/**
	 * Uses date4j format tokens: YYYY, MM and DD become the zero-padded year, month and day, and
	 * the characters between them are copied literally.
	 */
	public void setDate() {
		dateView.setText(mCondition.departDate.format("YYYY年MM月DD日"));
	}

	/**
	 * Each city comes from the first entry of the matching history list from DBHelper. An empty
	 * list falls back to the model's fromCity or toCity default, so either field can still be null
	 * if that default is null.
	 */
	private void initCity() {
		DBHelper dbHelper = new DBHelper(this);
		mCondition = new TrainConditionModel();
		/* 初始化出发城市，没有历史记录时使用默认值 */
		if (mCondition.departCity == null) {

			List<TrainCityModel> departCitys = dbHelper
					.getTrainCityHistory(true);

			if (departCitys.size() > 0) {
				mCondition.departCity = departCitys.get(0);
			} else {
				mCondition.departCity = mCondition.fromCity;
			}
		}
		Log.e("历史记录－出发城市", mCondition.departCity + "");
		/* 初始化到达城市，没有历史记录时使用默认值 */
		if (mCondition.arriveCity == null) {
			List<TrainCityModel> arriveCitys = dbHelper
					.getTrainCityHistory(false);
			if (arriveCitys.size() > 0) {
				mCondition.arriveCity = arriveCitys.get(0);
			} else {
				mCondition.arriveCity = mCondition.toCity;
			}
		}
		Log.e("历史记录－到达城市", mCondition.arriveCity + "");
	}

	/**
	 * In the swapped state, this call swaps the model back into swapped orientation after
	 * addCityListFragment un-swapped it, and then writes each text view from the opposite field.
	 * The text views therefore keep matching their on-screen positions.
	 */
	public void updateCity() {
		if (isChange) {
			TrainCityModel temp = mCondition.departCity;
			mCondition.departCity = mCondition.arriveCity;
			mCondition.arriveCity = temp;
			if (mCondition.arriveCity != null) {
				departCity.setText(mCondition.arriveCity.siteName);
			}
			if (mCondition.departCity != null) {
				arriveCity.setText(mCondition.departCity.siteName);
			}

		} else {
			if (mCondition.departCity != null) {
				departCity.setText(mCondition.departCity.siteName);
			}
			if (mCondition.arriveCity != null) {
				arriveCity.setText(mCondition.arriveCity.siteName);
			}
		}
	}

	/**
	 * Two cities are treated as the same when their siteSpell values are equal; an error dialog is
	 * then shown and false is returned. Both cities must be non-null here.
	 */
	public boolean isDataValid() {
		boolean isDataValid = true;
		if (mCondition.departCity.siteSpell
				.equals(mCondition.arriveCity.siteSpell)) {
			isDataValid = false;
			ErrorInfoDialog errorDialog = new ErrorInfoDialog();
			errorDialog.setErrorText(getString(R.string.train_station_error_tip));
			errorDialog.show(getFragmentManager(), "");
			return isDataValid;
		} else {
			isDataValid = true;
		}
		return isDataValid;
	}

	/**
	 * Opens the city list over the form with slide animations; the fragment edits the shared model
	 * directly, with setIsDepartCity telling it which field to change.
	 */
	public void addCityListFragment(boolean isDepartCity) {
		TrainCityListFragment tcityListFragment = new TrainCityListFragment();
		tcityListFragment.setCondition(mCondition);
		tcityListFragment.setIsDepartCity(isDepartCity);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right,
                        R.animator.slide_out_left, R.animator.slide_in_left,
                        R.animator.slide_out_right)
                .add(R.id.search_fragment_container, tcityListFragment,
                        "TrainCityListFragment").commitAllowingStateLoss();
        invalidateOptionsMenu();
        if (!isChange) {
            if (isDepartCity) {
                getToolBar().setTitle(R.string.title_select_depart_city);
                getToolBar().setSubtitle(null);
            } else {
                getToolBar().setTitle(R.string.title_select_arrive_city);
                getToolBar().setSubtitle(null);
            }
        }

		// When swapped, the model is un-swapped for as long as the list is open. A tap on the
		// visually left layout (the depart layout, moved right) then edits the model's departure
		// field but shows the arrival title. For example, left B and right A become depart A and
		// arrive B; the list then edits a field, and updateCity swaps the fields back when the
		// list closes.
		if (isChange) {
			TrainCityModel temp = mCondition.departCity;
			mCondition.departCity = mCondition.arriveCity;
			mCondition.arriveCity = temp;
			departCity.setText(mCondition.departCity.siteName);
			arriveCity.setText(mCondition.arriveCity.siteName);
			if (isDepartCity) {
				getToolBar().setTitle(R.string.title_select_arrive_city);
				getToolBar().setSubtitle(null);
			} else {
				getToolBar().setTitle(R.string.title_select_depart_city);
				getToolBar().setSubtitle(null);
			}

		}
		getToolBar().setVisibility(View.VISIBLE);

        isCityListShown = true;
    }

	/**
	 * updateCity runs before the fragment is looked up, so the text views refresh even when no
	 * list fragment is found.
	 */
	public void removeCityFragment() {
		updateCity();
		Fragment tcityListFragment = getFragmentManager().findFragmentByTag(
				"TrainCityListFragment");
        if (tcityListFragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, R.animator.slide_out_right)
                    .remove(tcityListFragment).commitAllowingStateLoss();
            getToolBar().setTitle(R.string.train_search_label);
            isCityListShown = false;
            isCitySearchShown = false;
        }

	}

	/**
	 * Casts without a null check; this is called only while isCitySearchShown is true, when the
	 * list fragment is present.
	 */
	private void hideCitySearchView() {
		TrainCityListFragment tcityListFragment = (TrainCityListFragment) getFragmentManager()
				.findFragmentByTag("TrainCityListFragment");
		tcityListFragment.hideSearchView();
		isCitySearchShown = false;
	}

	private void showCitySearchView() {
		TrainCityListFragment tcityListFragment = (TrainCityListFragment) getFragmentManager()
				.findFragmentByTag("TrainCityListFragment");
		tcityListFragment.showSearchView();
		isCitySearchShown = true;
	}

	/**
	 * hasBookingAccess is called with 2, the same value sent as businessType for this train flow.
	 */
	private void checkCondition() {
		boolean canSelf = BusinessHelper.hasBookingAccess(
				getApplicationContext(), 2);
		// A public trip for oneself is blocked when the user lacks access, and no history is
		// saved. Otherwise the cases below cover every combination: private, public for others,
		// and public for self with access.
		if (mCondition.isForPublic && mCondition.isForSelf && !canSelf) {
			ErrorInfoDialog errorDialog = new ErrorInfoDialog();
			errorDialog.setErrorText(String.format(
					getString(R.string.tip_self_no_access), "火车票"));
			errorDialog.show(getFragmentManager(), "");
		} else {
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.insertTrainHistory(mCondition.departCity,
					mCondition.arriveCity);
			// Booking for someone else first goes through policy selection, which receives the
			// condition along with the business type.
			if (mCondition.isForPublic && !mCondition.isForSelf) {
				// 为他人差旅预定
				Intent intent = new Intent(this, SelectPolicyActivity.class);
				intent.putExtra("businessType", 2);
				intent.putExtra("condition", mCondition);
				startActivity(intent);
			} else if (mCondition.isForPublic && canSelf) {
				// 为自己预订，且有权限
				toListPage();
			} else if (!mCondition.isForPublic) {
				// 因私预订
				toListPage();
			}
		}
	}

	/**
	 * The condition travels to the list screen as an intent extra.
	 */
	public void toListPage() {
		Intent intent = new Intent(this, TrainListActivity.class);
		intent.putExtra("condition", mCondition);
		startActivity(intent);
	}

	/**
	 * Back closes the innermost overlay first and leaves the activity only when none is open.
	 */
	@Override
	public void onBackPressed() {
		if (isDatePickerShown) {
			hideDatePicker();
		} else if (isCitySearchShown) {
			hideCitySearchView();
		} else if (isCityListShown) {
			removeCityFragment();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens the search view of the open city list fragment and sets the flag that makes the next
	 * back press close it.
	 */
	public void onSearchMenuPressed() {
		showCitySearchView();
	}

}
