/*
 * Shows the flight search results for one leg of a trip, either outbound or return, and lets the
 * user pick a cabin to book. onCreate reads the search condition from the intent and puts a
 * LoadingFragment and a FlightListFragment in the same container. The loading task runs loadData.
 * The flight search goes through filterBackData and an optional stop-info request before the list
 * fragment gets its data and the loading fragments are removed. showDetailView slides a detail
 * panel from a list row up under the toolbar. Its cabin rows book through toNextStep and
 * toNextPage. The toolbar date item reopens the search through a fresh LoadingFragment, and the
 * flags isEmptyShow, isreloading and isreloadingemptyshown record which loading fragment holds the
 * empty view.
 */
package com.mirero.android.flight.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyRequest;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.business.flight.FlightSearchRequest;
import com.mirero.android.business.flight.FlightSearchResponse;
import com.mirero.android.business.flight.GetAPIChangeRuleRequest;
import com.mirero.android.business.flight.GetAPIChangeRuleResponse;
import com.mirero.android.business.flight.GetStopInfoRequest;
import com.mirero.android.business.flight.GetStopInfoResponse;
import com.mirero.android.business.flight.StopFlightInfo;
import com.mirero.android.flight.fragment.FlightListFragment;
import com.mirero.android.flight.fragment.FlightPolicyRuleFragment;
import com.mirero.android.flight.model.FlightPolicyRuleModel;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.FlightDataKeeper;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.AnimatorEndListener;
import com.mirero.android.widget.DurationLineView;
import com.mirero.android.widget.dialog.CustomDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the booking buttons that addSubclasses creates; each
 * button's tag carries its FlightClassModel.
 */
public class FlightListActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "FlightListActivity";

	/**
	 * Parceled in from the intent. The date picker later changes its dates, and getPolicy and its
	 * callback set hasPolicy, which toNextPage reads.
	 */
	protected FlightSearchConditionsModel condition;
	/**
	 * init sets this to false. It decides which cities and date searchFlights sends, how the title
	 * reads, and which FlightDataKeeper slot toNextPage fills.
	 */
	protected boolean isBackTrip;
	private TextView arriveAirPort;
	private TextView departAirPort;
	private TextView airLine;
	private TextView arriveTime;
	private TextView duration;
	private TextView takeoffTime;
	private View detailView;
	private View detailLayout;
	private ImageView airLineLogo;
	private TextView airType;
	private DurationLineView line;
	/**
	 * isYellow and isRed are copied from the shown model by setDetailData and pick the colours of
	 * the detail panel.
	 */
	boolean isYellow;
	boolean isRed;
	private View detailBottomLayout;
	private LinearLayout subClassesView;
	private View ruleLine;
	private View ruleDescLayout;
	public MenuItem dateItem;
	private TextView policyText;
	/**
	 * Set by showDetailView and cleared by onBackPressed, so Back first closes an open detail
	 * panel.
	 */
	boolean isDetailViewShow = false;
	/**
	 * loadingFragment is the first loading screen; loading is replaced by a new instance on each
	 * date pick.
	 */
	LoadingFragment loadingFragment;
	LoadingFragment loading;
	private View mDatePickerContainer;
	boolean isDatePickerShown = false;
	/**
	 * isEmptyShow means the empty view was shown after a load. isreloadingemptyshown means it was
	 * shown in `loading` after a date pick; both are cleared when a list is shown.
	 */
	boolean isEmptyShow = false;
	boolean isreloading = false;
	boolean isreloadingemptyshown = false;
	private View stopInfoLayout;
	private View airlineLine;
	private TextView stopInfoAirline;

	@Override
	public void onClick(View v) {
		// Only booking buttons have this activity as click listener, so the tag is always a
		// FlightClassModel here.
		switch (v.getId()) {
		case R.id.booking_btn:
			FlightClassModel classModel = (FlightClassModel) v.getTag();
			toNextStep(classModel);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_list_layout);
		// The date menu item is inflated into the toolbar by hand, and dateItem is kept because
		// loads disable it and the detail panel hides it.
		setUpToolbar();
		getToolBar().inflateMenu(R.menu.toolbar_date);
		dateItem = getToolBar().getMenu().findItem(R.id.toolbar_date);
		dateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		getToolBar().setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						boolean propagate = false;
						// Returning true marks the date item click as handled; other items are not
						// consumed.
						if (item.getItemId() == R.id.toolbar_date) {
							showDatePicker();
							propagate = true;
						}
						return propagate;
					}

				});
		// policyText and condition must be set before init, setListTitle and any load task run,
		// since all of them read these fields.
		policyText = (TextView) findViewById(R.id.policy_text);
		condition = (FlightSearchConditionsModel) getIntent()
				.getParcelableExtra("condition");

		init();

		loadingFragment = new LoadingFragment();
		// The load task disables the date item, so a second date pick cannot start while a search
		// is running. The list or empty-view paths enable it again.
		loadingFragment.setLoadTask(new Runnable() {

			@Override
			public void run() {
				dateItem.setEnabled(false);
				loadData();
			}
		});
		getFragmentManager().beginTransaction()
				.add(R.id.flight_list_content_fragment, loadingFragment, "LoadingFragment").commitAllowingStateLoss();
		mDatePickerContainer = findViewById(R.id.date_picker_layout);
		// On first creation the list fragment is added. On recreation the fragment manager
		// restores it, so only its back-trip flag and condition are set again.
		if (savedInstanceState == null) {
			FlightListFragment fragment = new FlightListFragment();
			fragment.setBackTrip(isBackTrip);
			fragment.setCondition(condition);
			getFragmentManager().beginTransaction()
					.add(R.id.flight_list_content_fragment, fragment, "FlightListFragment").commitAllowingStateLoss();
		} else {
			// reset the FlightListFragment params when the activity is recreated
			FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
			if (flightListFragment != null) {
				flightListFragment.setBackTrip(isBackTrip);
				flightListFragment.setCondition(condition);
			}
		}
		setListTitle();
		initDetailView();
	}

	@Override
	public void onBackPressed() {
		// Back closes in this order: the detail panel, then the date picker, then an open filter,
		// and only then the activity.
		if (isDetailViewShow) {
			shrinkDetailView();
			dateItem.setVisible(true);
			isDetailViewShow = false;
		} else if (isDatePickerShown) {
			hideDatePicker();
		} else {
			Fragment f = getFragmentManager().findFragmentByTag(
					"FlightListFragment");
			if (f != null) {
				FlightListFragment flightListFragment = (FlightListFragment) f;
				// An open filter is closed and the fragment's flag cleared; returning here keeps
				// super.onBackPressed from finishing the activity.
				if (flightListFragment.getFilterShown()) {
					removeFilterFragment();
					flightListFragment.setFilterShown(false);
					return;
				}

			}
			super.onBackPressed();
		}

	}

	/**
	 * Slides the fragment tagged FlightFilterFragment out, then puts back the route title and the
	 * date item.
	 */
	private void removeFilterFragment() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(getFragmentManager().findFragmentByTag("FlightFilterFragment"))
				.commitAllowingStateLoss();
		setListTitle();
		dateItem.setVisible(true);
	}
	
	/**
	 * Sets the default title and marks this screen as the outbound leg; onCreate calls it before
	 * any load or title code.
	 */
	protected void init() {
		getToolBar().setTitle(R.string.flight_search_title);
		isBackTrip = false;
	}

	public void loadData() {
		searchFlights();
		// The corporate policy is only requested for public trips, and it runs alongside the
		// search.
		if (condition.isForPublic) {
			getPolicy();
		}
	}

	public void setListTitle() {
		// A return leg swaps the cities, so departing A for B shows "B-A". The subtitle then uses
		// backDate with the return wording.
		if (isBackTrip) {
			getToolBar().setTitle(
					condition.arriveCity.name + "-" + condition.departCity.name);
		} else {
			getToolBar().setTitle(
					condition.departCity.name + "-" + condition.arriveCity.name);
		}
		String subTitle = "";
		// date4j's format turns the pattern into a Chinese year-month-day text, followed by the
		// single-trip or outbound wording.
		if (condition.isSingleTrip) {
			subTitle += "单程，"
					+ condition.departDate.format("YYYY年MM月DD日") + "出发";
			getToolBar().setSubtitle(subTitle);
		} else {
			if (isBackTrip) {
				subTitle += "返程，"
						+ condition.backDate.format("YYYY年MM月DD日")
						+ "返回";
			} else {
				subTitle += "去程，"
						+ condition.departDate.format("YYYY年MM月DD日") + "出发";
			}
			getToolBar().setSubtitle(subTitle);
		}

	}
	
	private void removeLoadingFragment() {
		// The isAdded check makes a second removal, on a later reload, a no-op.
		if (loadingFragment.isAdded()) {
			getFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
		}
	}

	public void removeReLoading() {
		// `loading` only exists once a date pick has started a reload, which is what isreloading
		// marks.
		if (isreloading) {
			getFragmentManager().beginTransaction().remove(loading)
			.commitAllowingStateLoss();
		}
	}

	/**
	 * Looks up the detail panel's views once. setDetailData fills them each time a flight is
	 * opened.
	 */
	private void initDetailView() {
		detailLayout = findViewById(R.id.detail_layout);
		detailView = findViewById(R.id.detail_view);
		airLineLogo = (ImageView) detailView.findViewById(R.id.air_line_logo);
		airLine = (TextView) detailView.findViewById(R.id.air_line);
		airType = (TextView) detailView.findViewById(R.id.air_type);
		takeoffTime = (TextView) detailView.findViewById(R.id.take_off_time);
		departAirPort = (TextView) detailView
				.findViewById(R.id.take_off_airport);
		arriveTime = (TextView) detailView.findViewById(R.id.arrive_time);
		arriveAirPort = (TextView) detailView.findViewById(R.id.arrive_airport);
		duration = (TextView) detailView.findViewById(R.id.duration);
		line = (DurationLineView) findViewById(R.id.duration_line);
		subClassesView = (LinearLayout) detailView.findViewById(R.id.subclass_layout);
		ruleLine = detailView.findViewById(R.id.color_line);
		ruleDescLayout = detailView.findViewById(R.id.des_layout);
		detailBottomLayout = detailView.findViewById(R.id.bottom_layout);
		stopInfoLayout = detailView.findViewById(R.id.stop_info_layout);
		airlineLine = detailView.findViewById(R.id.airline_line);
		stopInfoAirline = (TextView) detailView.findViewById(R.id.stop_info_airline);
	}

	/**
	 * Fills the detail panel for one flight. Red and yellow are each applied when set, and yellow
	 * is applied last, so a model with both flags shows yellow. Blue is used only when neither is
	 * set.
	 */
	public void setDetailData(FlightListModel model, int policyLowestPrice, int discountRc) {

		isRed = model.isRed;
		isYellow = model.isYellow;
		// The colour line and the rule description are shown only for public trips.
		if (condition.isForPublic) {
			ruleLine.setVisibility(View.VISIBLE);
			ruleDescLayout.setVisibility(View.VISIBLE);
		} else {
			ruleLine.setVisibility(View.GONE);
			ruleDescLayout.setVisibility(View.GONE);
		}
		// A flight with stop info shows its stop city in place of the plain airline divider;
		// getStopInfo fills stopFlightInfo.
		if (model.stopFlightInfo!= null) {
			stopInfoLayout.setVisibility(View.VISIBLE);
			airlineLine.setVisibility(View.GONE);
			stopInfoAirline.setText(model.stopFlightInfo.stopItem.city);
		} else {
			stopInfoLayout.setVisibility(View.GONE);
			airlineLine.setVisibility(View.VISIBLE);
		}
		airLine.setText(model.airShortName + "" + model.flight);
		airLineLogo.setImageResource(model.airLineLogo);

		// A blank craft type leaves the aircraft label empty instead of showing the label with no
		// value.
		if (model.craftType.toString().isEmpty()) {
			airType.setText("");
		} else {
			airType.setText("  机型:" + model.craftType);
		}

		takeoffTime.setText(model.takeOffTime);
		departAirPort.setText(model.dAirportShortName);
		arriveTime.setText(model.arriveTime);
		arriveAirPort.setText(model.aAirportShortName);
		duration.setText(model.flyTime);
		addSubclasses(model, policyLowestPrice, discountRc);
		// The bottom part stays hidden until the slide-up animation ends and expandDetailView
		// shows it.
		detailBottomLayout.setVisibility(View.GONE);
		int redColor = 0xFFFF0000;
		int yellowColor = 0xFFFE8108;
		int blueColor = getResources().getColor(R.color.blue_default);
		if (isRed) {
			takeoffTime.setTextColor(redColor);
			departAirPort.setTextColor(redColor);
			arriveTime.setTextColor(redColor);
			arriveAirPort.setTextColor(redColor);
			duration.setTextColor(redColor);
			line.setColor(redColor);
		}
		if (isYellow) {
			takeoffTime.setTextColor(yellowColor);
			departAirPort.setTextColor(yellowColor);
			arriveTime.setTextColor(yellowColor);
			arriveAirPort.setTextColor(yellowColor);
			duration.setTextColor(yellowColor);
			line.setColor(yellowColor);
		}
		if (!isYellow && !isRed) {
			takeoffTime.setTextColor(blueColor);
			departAirPort.setTextColor(blueColor);
			arriveTime.setTextColor(blueColor);
			arriveAirPort.setTextColor(blueColor);
			duration.setTextColor(blueColor);
			line.setColor(blueColor);
		}

	}

	/**
	 * Builds one row per cabin. With several rows, tapping a row opens the rule dialog. With a
	 * single row, its rule is loaded inline and the row is not clickable.
	 */
	private void addSubclasses(final FlightListModel model, int policyLowestPrice, int discountRc) {
		subClassesView.removeAllViews();
		// A cabin filter leaves only its cabins in filterClasses.
		final ArrayList<FlightClassModel> classes = model.filterClasses != null ? model.filterClasses : model.subClasses;
		// size is captured once and read by every row's click listener and by the last-row checks.
		final int size = classes.size();
		for (int i = 0; i < size; i++) {
			final FlightClassModel classModel = classes.get(i);
			View v = getLayoutInflater().inflate(R.layout.subclass_layout, null);
			TextView disCount = (TextView) v.findViewById(R.id.discount);
			TextView price = (TextView) v.findViewById(R.id.price);
			TextView flightClass = (TextView) v.findViewById(R.id.flight_class);
			TextView quantity = (TextView) v.findViewById(R.id.quantity);
			ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
			TextView tgqText = (TextView) v.findViewById(R.id.tgq_text);
			View ruleView = v.findViewById(R.id.change_layout);
			View line = v.findViewById(R.id.middle_line);
			View classView = v.findViewById(R.id.class_layout);
			View bookingBtn = v.findViewById(R.id.booking_btn);
			View bottomLine = v.findViewById(R.id.bottom_line);

			final int index = i;
			classView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (size != 1) {
						createDialog(classModel, model, index);
					}
				}
			});

			// A discount of 10 or more shows the no_rate text. Lower values go through
			// StringUtils.formatDouble1 into the flight_discount format.
			if (classModel.discount >= 10f) {
				disCount.setText(getString(R.string.no_rate));

			} else {
				disCount.setText(String.format(getString(R.string.flight_discount), StringUtils.formatDouble1(classModel.discount)));
			}
			// The price is cut to an int, so 1234.9 shows as 1234. The span makes the first
			// character, the start of the rmb string, 12dp.
			int priceValue = (int) classModel.adultPrice;
			String priceString = getString(R.string.rmb) + priceValue;
			SpannableString ss = new SpannableString(priceString);
			ss.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			price.setText(ss);
			flightClass.setText(classModel.flightClass.trim() + "\\" + classModel.subClass);
			// Ten or more seats leave the count blank; fewer show the count plus the zhang suffix.
			if (classModel.quantity >= 10) {
				quantity.setText("");
			} else {
				quantity.setText(classModel.quantity + getString(R.string.zhang));
			}

			// Green marks a discount below discountRc. The red check comes after it, so a price at
			// or below policyLowestPrice wins. Example: discount 3 with discountRc 5 and price 500
			// with policyLowestPrice 600 gives red.
			if (classModel.discount < discountRc) {
				line.setBackgroundColor(getResources().getColor(R.color.green));
			}

			if (priceValue <= policyLowestPrice) {
				line.setBackgroundColor(getResources().getColor(R.color.red));
			}

			if (size == 1) {
				ruleView.setVisibility(View.VISIBLE);
				getChangeRule(classModel, model, progressBar, tgqText);
			}
			// The last row drops its bottom line. It also drops its middle line unless it is the
			// only row, where the inline rule sits below that line.
			if (i == size - 1) {
				bottomLine.setVisibility(View.GONE);
				if (size != 1) {
					line.setVisibility(View.GONE);
				}
			}
			bookingBtn.setTag(classModel);
			bookingBtn.setOnClickListener(this);
			subClassesView.addView(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * With at least two rows, hides the change-rule area of every row except the one at pos.
	 */
	private void updateExpandView(int pos) {
		int count = subClassesView.getChildCount();
		if (count >= 2) {
			for (int i = 0; i < count; i++) {
				View v = subClassesView.getChildAt(i);
				View ruleView = v.findViewById(R.id.change_layout);
				if (i != pos) {
					ruleView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Window position of the tapped list row. showDetailView fills it and backToList reuses it as
	 * the animation target.
	 */
	private int[] listItemLocation = new int[2];
	private void getPolicy() {
		CorpPolicyRequest corpReq = new CorpPolicyRequest();
		// Booking for oneself takes the policy id from preferences; otherwise it comes from the
		// GuestKeeper executor.
		if(condition.isForSelf) {
			corpReq.policyId = PreferencesKeeper.getUserPolicyId(getApplicationContext());
		} else {
			corpReq.policyId = GuestKeeper.getInstance().executor.policyId;
		}
		
		// A policy id of 0 or a non-public trip means no policy: hasPolicy is cleared and the
		// banner hidden.
		if (corpReq.policyId == 0 || !condition.isForPublic) {
			condition.hasPolicy = false;
			policyText.setVisibility(View.GONE);
		} else {
			HttpClient.getInstance().sendRequest(this, corpReq,
					new ResponseCallback<CorpPolicyResponse>() {

						@Override
						public void onFailure(int responseCode,
								String message) {
							policyText.setVisibility(View.GONE);
						}

						@Override
						public void onSuccess(CorpPolicyResponse result) {
							// Cached under the response class name for toNextPage; the list
							// fragment gets it here too, as the search may have answered first.
							CacheManager.getInstance().putBeanToCache(
									CorpPolicyResponse.class.getName(),
									result);
							// hasPolicy stays true only when createPolicyDesc gives a description.
							// A null description clears it again, so toNextPage skips the policy
							// check.
							condition.hasPolicy = true;
							String policyDesc = FlightHelper
									.createPolicyDesc(getApplicationContext(), result);
							if (policyDesc != null) {
								policyText.setVisibility(View.VISIBLE);
								policyText.setText(policyDesc);

								FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
								flightListFragment.setPolicyView(policyText);
								flightListFragment.setPolicy(result);
							} else {
								condition.hasPolicy = false;
							}
						}

					});
		}
	}

	public void searchFlights() {
		// Builds the search for the current leg. Single trips and outbound legs search departCity
		// to arriveCity on departDate. A return leg swaps the cities and uses backDate.
		FlightSearchRequest searchReq = new FlightSearchRequest();
		searchReq.Airline = "";
		if (condition.isSingleTrip || !isBackTrip) {
			// Departure Trip or Go to Trip
			searchReq.DepartCity = condition.departCity.code;
			searchReq.ArriveCity = condition.arriveCity.code;
			searchReq.DepartDate = condition.departDate
					.format("YYYY-MM-DD");
		} else {
			// Back Trip
			searchReq.DepartCity = condition.arriveCity.code;
			searchReq.ArriveCity = condition.departCity.code;
			searchReq.DepartDate = condition.backDate
					.format("YYYY-MM-DD");
		}
		searchReq.ClassNo = "";
		// FlightWay is "S" for a single trip and "D" otherwise; Airline and ClassNo are sent
		// empty.
		if (condition.isSingleTrip) {
			searchReq.FlightWay = "S";
		} else {
			searchReq.FlightWay = "D";
		}
		HttpClient.getInstance().sendRequest(this, searchReq,
				new ResponseCallback<FlightSearchResponse>() {

					@Override
					public void onFailure(int responseCode,
							String message) {
						showErrorView(responseCode, message);
					}

					@Override
					public void onSuccess(FlightSearchResponse result) {
						// An empty result shows the empty view. filterBackData shows it itself
						// when it returns false, so nothing more is done then.
						if (result.flights.size() == 0) {
							showNoFlights();
						} else if (filterBackData(result.flights)) {
							// Flights with at least one stop are gathered by flight number and
							// takeoff date. If any exist, getStopInfo finishes the display once
							// stop details arrive.
							ArrayList<StopFlightInfo> getStopInfo = new ArrayList<StopFlightInfo>();
							for (FlightListModel flightListModel : result.flights) {
								if (flightListModel.stopTimes > 0) {
									Log.e("stopTimes====", flightListModel.stopTimes +  "");
									StopFlightInfo stopFlightInfo = new StopFlightInfo();
									stopFlightInfo.flightNo = flightListModel.flight;
									stopFlightInfo.takeOffDate = flightListModel.takeOffDate;
									getStopInfo.add(stopFlightInfo);
								}
							}
							if (getStopInfo.size() != 0) {
								getStopInfo(getStopInfo, result.flights);
							} else {
								// These finishing steps match getStopInfo's success: set the
								// cached policy and the data, show the list, drop both loading
								// fragments, enable the date item and clear both empty flags.
								FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
								if (flightListFragment != null) {
									flightListFragment.setPolicy((CorpPolicyResponse) CacheManager.getInstance().getResponseFromCache(CorpPolicyResponse.class.getName()));
									flightListFragment.setData(result.flights);
									getFragmentManager().beginTransaction().show(flightListFragment).commitAllowingStateLoss();
								}
								removeLoadingFragment();
								removeReLoading();
								dateItem.setEnabled(true);
								isEmptyShow = false;
								isreloadingemptyshown = false;
							}

						}

					}

				});
	}
	
	/**
	 * Sends one request for all stopping flights, then attaches each returned entry to the models
	 * with the same flight number. A failure shows the error view, whose retry reruns the whole
	 * search.
	 */
	private void getStopInfo(ArrayList<StopFlightInfo> stopInfoList, final ArrayList<FlightListModel> models) {
		GetStopInfoRequest getStopInfoRequest = new GetStopInfoRequest();
		getStopInfoRequest.flightStops = stopInfoList;
		HttpClient.getInstance().sendRequest(this, getStopInfoRequest, new ResponseCallback<GetStopInfoResponse>() {

			@Override
			public void onFailure(int responseCode, String message) {
				showErrorView(responseCode, message);
			}

			@Override
			public void onSuccess(GetStopInfoResponse result) {
				// For each model, the last matching entry in the response wins; models with no
				// match keep a null stopFlightInfo.
				for (FlightListModel m : models) {
					for(StopFlightInfo stopFlightInfo : result.flightStops) {
						if (m.flight.equals(stopFlightInfo.flightNo)) {
							m.stopFlightInfo = stopFlightInfo;
						}
					}
				}
				FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
				if (flightListFragment != null) {
					flightListFragment.setPolicy((CorpPolicyResponse) CacheManager.getInstance().getResponseFromCache(CorpPolicyResponse.class.getName()));
					flightListFragment.setData(models);
					getFragmentManager().beginTransaction().show(flightListFragment).commitAllowingStateLoss();
				}
				removeLoadingFragment();
				removeReLoading();
				dateItem.setEnabled(true);
				isEmptyShow = false;
				isreloadingemptyshown = false;
			}

		});
	}

	/**
	 * Trims a same-day return list and reports whether anything is left to show. When it returns
	 * false it has already shown the empty view. Flights are removed from the list passed in,
	 * which is the same list later given to the fragment.
	 */
	private boolean filterBackData(final ArrayList<FlightListModel> models) {
		if (isBackTrip && condition.departDate.isSameDayAs(
				condition.backDate)) {
			ArrayList<FlightListModel> removes = new ArrayList<FlightListModel>();
			// The chosen outbound flight's arrival date and time come from
			// FlightDataKeeper.departListData, so the outbound leg must have been picked first.
			String dADate = FlightDataKeeper.getInstance().departListData.arriveDate;
			String dAtime = FlightDataKeeper.getInstance().departListData.arriveTime;
			String dArriveStr = dAtime + ":00";
			DateTime dArriveTime = new DateTime(dArriveStr);
			dArriveTime = dArriveTime.plus(0, 0, 0, 0, 0, 0, 0,
					DateTime.DayOverflow.Abort);
			// An outbound arrival in the 00 hour, such as "00:35", leaves no same-day return, so
			// the empty view is shown at once.
			String arriveHour = dAtime.substring(0, 2);
			if (arriveHour.equals("00")) {
				showNoFlights();
				return false;
			}
			for (FlightListModel flightList : models) {
				String aTime = flightList.takeOffTime + ":00";
				DateTime aDepartTime = new DateTime(aTime);
				aDepartTime = aDepartTime.plus(0, 0, 0, 0, 0, 0, 0,
						DateTime.DayOverflow.Abort);

				// A return flight whose takeoff date differs from the outbound arrival date makes
				// the whole list empty. A flight on the same date is dropped if it takes off at or
				// before the arrival: with arrival 14:20, a 14:20 takeoff is dropped and 14:25 is
				// kept.
				if (dADate.equals(flightList.takeOffDate)) {
					if (aDepartTime.lteq(dArriveTime)) {
						removes.add(flightList);
					}
				} else {
					showNoFlights();
					return false;
				}
			}
			models.removeAll(removes);
		}
		// This check also covers trips that are not same-day returns and a same-day list that
		// every flight was removed from.
		if (models.size() == 0) {
			showNoFlights();
			return false;
		}
		return true;
	}

	/**
	 * Shows the error in the fragment tagged LoadingFragment, with the default message when none
	 * came back. Its retry reruns searchFlights only, not the policy request.
	 */
	private void showErrorView(int responseCode, String message) {
		if (StringUtils.isEmpty(message)) {
			message = getString(R.string.defalut_error_msg);
		}
		Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
		if (fragment != null) {
			LoadingFragment loadingFragment = (LoadingFragment) fragment;
			loadingFragment.showErrorView(responseCode, message,
				new Runnable() {

						@Override
						public void run() {
							searchFlights();
						}
					}, true);
		}
	}

	/**
	 * Shows the empty view for a search left with no flights. On a reload it also records that the
	 * empty view lives in `loading`, so the next date pick hides that fragment instead of the first
	 * one.
	 */
	private void showNoFlights() {
		// After the empty view, the date item is enabled again so the user can pick another date.
		showEmptyView(R.string.flight_empty_msg);
		if (isreloading) {
			isreloadingemptyshown = true;
			isreloading = false;
		}
		isEmptyShow = true;
		dateItem.setEnabled(true);
	}

	/**
	 * Does nothing when no fragment tagged LoadingFragment is present.
	 */
	public void showEmptyView(int id) {
		Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
		if (fragment != null) {
			LoadingFragment loadingFragment = (LoadingFragment) fragment;
			loadingFragment.showEmptyView(getString(id), true);
		}
	}

	/**
	 * Fills a progress bar and text view with a cabin's change rules. Text built once is stored in
	 * classModel.changeRuleText, so the inline row and the dialog reuse it without another
	 * request.
	 */
	private void getChangeRule(final FlightClassModel classModel,
			final FlightListModel listModel, final ProgressBar progressBar,
			final TextView changeText) {
		if (!StringUtils.isEmpty(classModel.changeRuleText)) {
			progressBar.setVisibility(View.GONE);
			changeText.setVisibility(View.VISIBLE);
			changeText.setText(classModel.changeRuleText);
		} else {

			GetAPIChangeRuleRequest rRequest = new GetAPIChangeRuleRequest();
			// The request names the exact cabin: guid, flight number, sub class, OTA type, takeoff
			// date, both airport codes and the user's corp id.
			rRequest.guid = classModel.guid;
			rRequest.fNo = listModel.flight;
			rRequest.room = classModel.subClass;
			rRequest.oTAType = classModel.OTAType;
			rRequest.flightDate = listModel.takeOffDate;
			rRequest.orgAirportCode = listModel.dPortCode;
			rRequest.dstAirportCode = listModel.aPortCode;
			rRequest.corpId = PreferencesKeeper.getUserCropId(getApplicationContext());

			HttpClient.getInstance().sendRequest(this,
					rRequest,
					new ResponseCallback<GetAPIChangeRuleResponse>() {

						@Override
						public void onFailure(int responseCode, String message) {
							// A failure ends the spinner and shows the server message, or the
							// parse-failure message when that is empty.
							progressBar.setVisibility(View.GONE);
							changeText.setVisibility(View.VISIBLE);
							if (StringUtils.isEmpty(message)) {
								message = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
							}
							changeText.setText(message);
						}

						@Override
						public void onSuccess(GetAPIChangeRuleResponse result) {
							StringBuilder sb = new StringBuilder();
							String refundRule = result.rule.refund;
							String changeRule = result.rule.cDate;
							String transferRule = result.rule.transfer;
							String ruleString = "";
							// Rules whose texts repeat each other, are longer than 16 characters
							// and carry the headings in order are treated as one combined text in
							// the refund field.
							if ((refundRule.equals(changeRule) || changeRule.equals(transferRule))
									&& refundRule.length() > 16
									&& refundRule.indexOf("更改规定：") >= 0
									&& refundRule.indexOf("更改规定：") <= refundRule.indexOf("退票规定：")
									&& refundRule.indexOf("退票规定：") <= refundRule.indexOf("签转：")) {
								// all rules are packed into the refund text; split it by its headings
								int indexRefund = refundRule.indexOf("退票规定：");
								int indexChange = refundRule.indexOf("更改规定：");
								int indexTransfer = refundRule.indexOf("签转：");
								// The checks above guarantee that all three headings exist in the
								// order change, refund, transfer. For "更改规定：AA退票规定：BB签转：CC" the
								// parts are "更改规定：AA", "退票规定：BB" and "签转：CC", which are joined as
								// refund, change, transfer, one per line.
								changeRule = refundRule.substring(indexChange, indexRefund);
								refundRule = refundRule.substring(indexRefund, indexTransfer);
								transferRule = result.rule.refund.substring(indexTransfer, result.rule.refund.length());

								if (!StringUtils.isEmpty(refundRule)) {
									sb.append(refundRule).append("\n");
								}
								if (!StringUtils.isEmpty(changeRule)) {
									sb.append(changeRule).append("\n");
								}
								if (!StringUtils.isEmpty(transferRule)) {
									sb.append(transferRule).append("\n");
								}
								ruleString = sb.toString();
								if (StringUtils.isEmpty(ruleString)) {
									ruleString = getString(R.string.none);
								}
							} else {
								// Otherwise each non-empty field gets its own heading and a
								// newline. If all three fields are empty the text stays empty.
								changeRule = result.rule.cDate;
								refundRule = result.rule.refund;
								transferRule = result.rule.transfer;
								sb = new StringBuilder();
								if (!StringUtils.isEmpty(refundRule)) {
									sb.append("退票规定:").append(refundRule).append("\n");
								}
								if (!StringUtils.isEmpty(changeRule)) {
									sb.append("改期规定:").append(changeRule).append("\n");
								}
								if (!StringUtils.isEmpty(transferRule)) {
									sb.append("签转规定:").append(transferRule).append("\n");
								}
								ruleString = sb.toString();
							}
							// The built text is stored on the cabin, so later calls with the same
							// classModel take the first branch without a request.
							classModel.changeRuleText = ruleString;
							progressBar.setVisibility(View.GONE);
							changeText.setVisibility(View.VISIBLE);
							changeText.setText(ruleString);
						}

					});
		}
	}
	
	/**
	 * Opens the detail panel for a list row. It starts at the row's window top minus the status
	 * bar height and slides to just under the toolbar and policy banner while the list fades out
	 * over 300 ms. Example: a row at 800 with a 50 px status bar starts at 750, and with 150 + 40
	 * + 16/2 it ends at 198.
	 */
	public void showDetailView(View item, FlightListModel model, int policyLowestPrice, int discountRc) {
		dateItem.setVisible(false);
		FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
		flightListFragment.hideBottomBar();
		// The toolbar must be visible again before the policy height is read and the end margin
		// computed, because the target is measured below it.
		showTopView();
		int policyViewHeight = 0;
		if (policyText.getVisibility() == View.VISIBLE) {
			policyViewHeight = policyText.getHeight();
		}
		// Data is filled before the panel becomes visible, so the user never sees the previous
		// flight's values.
		setDetailData(model, policyLowestPrice, discountRc);
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailView.getLayoutParams();
		item.getLocationInWindow(listItemLocation);
		int top = listItemLocation[1] - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
		params.setMargins(0, top, 0, 0);
		detailView.setLayoutParams(params);
		detailLayout.setVisibility(View.VISIBLE);
		int[] range = new int[] { params.topMargin, getResources()
				.getDimensionPixelSize(R.dimen.actionbar_and_margin_height)
				+ policyViewHeight + getResources().getDimensionPixelOffset(R.dimen.default_margin) / 2};
		ValueAnimator valueAnimator = ValueAnimator.ofInt(range);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				params.topMargin = value;
				detailView.setLayoutParams(params);
			}
		});

		ObjectAnimator listAlphaAnimator = ObjectAnimator
				.ofFloat(flightListFragment.getListView(), "alpha", 1, 0);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		set.playTogether(valueAnimator, listAlphaAnimator);
		set.addListener(new AnimatorEndListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// The bottom part appears only after the slide ends, so it never moves with the
				// panel.
				expandDetailView();
			}
			
		});
		set.start();
		isDetailViewShow = true;
	}

	/**
	 * Hides the toolbar at once and slides the policy banner up by its own height plus the toolbar
	 * height, so the banner moves out with the toolbar.
	 */
	public void hideTopView() {
		getToolBar().setAnimationCacheEnabled(true);
		if (getToolBar().isShown()) {
			getToolBar().setVisibility(View.GONE);
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator hidePolicyAnim = ObjectAnimator.ofFloat(
					policyText,
					"TranslationY",
					new float[] {
							0,
							-policyText.getHeight()
									- getToolBar().getHeight() });
			hidePolicyAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			hidePolicyAnim.setDuration(mShortAnimTime);
			hidePolicyAnim.start();
		}
	}

	/**
	 * Reverses hideTopView: the banner slides back from above while the toolbar is shown again. It
	 * does nothing when the toolbar is already visible.
	 */
	public void showTopView() {
		getToolBar().setAnimationCacheEnabled(true);
		if (!getToolBar().isShown()) {
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator showPolicyAnim = ObjectAnimator.ofFloat(
					policyText,
					"TranslationY",
					new float[] {
							-policyText.getHeight() - getToolBar().getHeight(),
							0 });
			showPolicyAnim
					.setInterpolator(new AccelerateDecelerateInterpolator());
			showPolicyAnim.setDuration(mShortAnimTime);
			showPolicyAnim.start();
			getToolBar().setVisibility(View.VISIBLE);
		}
	}

	private void expandDetailView() {
		detailBottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The bottom part is hidden first, and the slide back starts 100 ms later, so the panel
	 * shrinks before it moves.
	 */
	protected void shrinkDetailView() {
		dateItem.setVisible(true);
		detailBottomLayout.setVisibility(View.GONE);
		detailBottomLayout.postDelayed(
			new Runnable() {
				@Override
				public void run() {
					backToList();
				}
			}, 100);
	}

	/**
	 * Slides the panel from its current margin back to the row position saved in listItemLocation
	 * while the list fades back in. After that the bottom bar returns and the detail layout is
	 * hidden.
	 */
	private void backToList() {
		final FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailView.getLayoutParams();

		int top = listItemLocation[1] - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
		int[] range = new int[] {params.topMargin, top};
		ValueAnimator valueAnimator = ValueAnimator.ofInt(range);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				params.topMargin = value;
				detailView.setLayoutParams(params);
			}
		});

		ObjectAnimator listAlphaAnimator = ObjectAnimator
				.ofFloat(flightListFragment.getListView(), "alpha", 0, 1);

		AnimatorSet set = new AnimatorSet();
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		set.playTogether(valueAnimator, listAlphaAnimator);
		set.addListener(
				new AnimatorEndListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						flightListFragment.showBottomBar();
						detailLayout.setVisibility(View.GONE);
					}

				});
		set.start();
	}

	protected void toNextStep(final FlightClassModel model) {
		// Same-day returns are checked against the outbound arrival. Example with arrival 14:20: a
		// 14:10 takeoff is refused, 14:40 asks for confirmation since it is before 14:50, and
		// 15:00 goes straight on.
		if (isBackTrip && condition.departDate.isSameDayAs(
				condition.backDate)) {
			String dAtime = FlightDataKeeper.getInstance().departListData.arriveTime;
			String dArriveStr = dAtime + ":00";
			DateTime dArriveTime = new DateTime(dArriveStr);
			dArriveTime = dArriveTime.plus(0, 0, 0, 0, 0, 0, 0, DateTime.DayOverflow.Abort);
			DateTime dArriveTimeAdd30min = dArriveTime.plus(0, 0, 0, 0, 30, 0, 0,
					DateTime.DayOverflow.Abort);
			// The return takeoff time is read from FlightDataKeeper.backListData, not from the
			// chosen cabin, so that slot must hold the return flight being booked.
			String aTime = FlightDataKeeper.getInstance().backListData.takeOffTime + ":00";
			DateTime aDepartTime = new DateTime(aTime);
			aDepartTime = aDepartTime.plus(0, 0, 0, 0, 0, 0, 0,
					DateTime.DayOverflow.Abort);
			if (aDepartTime.lteq(dArriveTime)) {
				String msg = getString(R.string.tip_back_time_error);
				showErrorDialog(msg);
				return;
			}
			if (aDepartTime.lt(dArriveTimeAdd30min)) {
				String msg = String.format(
						getString(R.string.tip_back_time_close), dAtime);
				showConfirmDialog(msg, model);
				return;
			}

		}

		toNextPage(model);
	}

	private void showErrorDialog(String msg) {
		ErrorInfoDialog errorDialog = new ErrorInfoDialog();
		errorDialog.setErrorText(msg);
		errorDialog.show(getFragmentManager(), "");
	}

	/**
	 * Stores the chosen cabin in the slot for the current leg before any check, then continues.
	 * For public trips with a policy, it checks the cached policy first.
	 */
	private void toNextPage(FlightClassModel model) {
		if (isBackTrip) {
			FlightDataKeeper.getInstance().backFlightClass = model;
		} else {
			FlightDataKeeper.getInstance().departFlightClass = model;
		}

		if (condition.isForPublic && condition.hasPolicy) {
			CorpPolicyResponse policy = (CorpPolicyResponse) CacheManager.getInstance()
					.getResponseFromCache(CorpPolicyResponse.class.getName());
			FlightPolicyRuleModel ruleModel = FlightHelper
					.checkPolicyRule(model, condition.policyLowestPrice, policy,
							isBackTrip ? condition.backDate : condition.departDate);
			// A cabin that breaks the policy opens the rule fragment, and confirming there still
			// continues to the next page.
			if (ruleModel.isLegal) {
				FlightHelper.toNextPage(this, isBackTrip, condition);
			} else {
				FlightPolicyRuleFragment policyRuleFragment = new FlightPolicyRuleFragment();
				policyRuleFragment.setData(ruleModel, isBackTrip);
				policyRuleFragment
						.setOnConfirmedListener(new FlightPolicyRuleFragment.OnConfirmedListener() {

							@Override
							public void onConfirmed() {
								FlightHelper.toNextPage(FlightListActivity.this, isBackTrip,
										condition);
							}
						});
				policyRuleFragment.show(getFragmentManager(), "");
			}

		} else {
			FlightHelper.toNextPage(this, isBackTrip, condition);
		}
	}

	/**
	 * Confirming a return that leaves less than 30 minutes after the outbound arrival continues
	 * through toNextPage, so the policy check still runs.
	 */
	private void showConfirmDialog(String msg, final FlightClassModel model) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setText(msg);
		dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {

			@Override
			public void onConfirmed() {
				toNextPage(model);
			}
		});
		dialog.show(getFragmentManager(), "");
	}
	
	/**
	 * Builds a new picker each time and first removes any old one with the same tag. Picking a
	 * date updates the condition and title and starts a new load in a fresh LoadingFragment placed
	 * over the hidden list.
	 */
	protected void showDatePicker() {

		Fragment oldPicker = getFragmentManager().findFragmentByTag("DatePickerFragment");
		if (oldPicker != null) {
			getFragmentManager().beginTransaction().remove(oldPicker).commitAllowingStateLoss();
		}
		DatePickerFragment datePicker = new DatePickerFragment();
		datePicker
				.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {

					@Override
					public void onClickOutside() {
						hideDatePicker();
					}
				});
		datePicker
				.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {

					@Override
					public void onDateSelected(DateTime from, DateTime to) {
						condition.departDate = from;
						// A single trip has no real return, so backDate is set to the day after
						// the new departure; a round trip takes the picked end date.
						if (condition.isSingleTrip) {
							condition.backDate = from.plusDays(1);
						} else {
							condition.backDate = to;
						}
						hideDatePicker();
						setListTitle();
						// An empty view left in either loading fragment is hidden, so it does not
						// stay visible under the new loading screen.
						if (isEmptyShow) {
							loadingFragment.hide();
						}
						if (isreloadingemptyshown) {
							loading.hide();
						}

						loading = new LoadingFragment();
						loading.setLoadTask(new Runnable() {

							@Override
							public void run() {
								// isreloading tells removeReLoading and showNoFlights that the
								// result belongs to `loading`, not to the first loading fragment.
								isreloading = true;
								dateItem.setEnabled(false);
								loadData();
							}
						});

						FlightListFragment flightListFragment = (FlightListFragment) getFragmentManager().findFragmentByTag(
								"FlightListFragment");
						getFragmentManager()
								.beginTransaction()
								.hide(flightListFragment)
								.add(R.id.flight_list_content_fragment,
										loading, "LoadingFragment")
								.commitAllowingStateLoss();

					}
				});
		datePicker.setSingleChoice(condition.isSingleTrip);
		datePicker
				.setSelectedDate(condition.departDate, condition.backDate);
		// The picker is added hidden with its slide animations and then shown in a second
		// transaction; isDatePickerShown lets Back close it.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0, 0,
						R.animator.slide_out_bottom)
				.add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
				.hide(datePicker).commit();
		getFragmentManager().beginTransaction().show(datePicker).commit();
		isDatePickerShown = true;
	}

	/**
	 * Slides the picker out but keeps it added; showDatePicker removes it the next time.
	 */
	public void hideDatePicker() {

		DatePickerFragment datepickerFragment = (DatePickerFragment) getFragmentManager().findFragmentByTag("DatePickerFragment");
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.hide(datepickerFragment)
				.commitAllowingStateLoss();
		isDatePickerShown = false;
	}
	
	/**
	 * Opens the rule dialog for one cabin of a multi-cabin flight. getChangeRule fills the
	 * dialog's own spinner and text, and because dismissOnClick is off, the confirm handler
	 * dismisses the dialog itself.
	 */
	public void createDialog(final FlightClassModel classModel,
			final FlightListModel listModel, final int pos) {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.flight_rule_dialog, null, false);
		final CustomDialog.Builder builder = new CustomDialog.Builder(this,
				R.string.flight_rule, R.string.ok);
		builder.titleTextSize(20);
		builder.titleColor(0xFF666666);
		builder.buttonTextSize(16);
		builder.dismissOnClick(false);
		final CustomDialog dialog = builder.build();
		final ProgressBar dialogProgressBar = (ProgressBar) dialogView
				.findViewById(R.id.dialog_progress_bar);
		final TextView dialogTgqText = (TextView) dialogView
				.findViewById(R.id.dialog_tgq_text);
		getChangeRule(classModel, listModel, dialogProgressBar, dialogTgqText);
		dialog.setCustomView(dialogView);
		dialog.show();
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				dialog.dismiss();
			}

			@Override
			public void onCancelClick() {
			}
		});
	}
	
}
