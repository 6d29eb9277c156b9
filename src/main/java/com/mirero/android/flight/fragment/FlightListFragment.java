/*
 * Shows flight search results in a RecyclerView and lets the user sort them through a popup or
 * narrow them through a child filter fragment. The host must be a FlightListActivity, since
 * several methods cast getActivity() to it. setCondition and setBackTrip must run before the view
 * is created, and setData, setPolicy and the filter methods need the adapter built in
 * onViewCreated. setData decorates the flights, records the lowest price and keeps the time-sorted
 * list in allFlights. filterFlights rebuilds the shown list from allFlights using filterModel, the
 * object shared with the filter fragment. Scrolling hides or shows the activity's top view
 * together with the bottom sort/filter bar.
 */
package com.mirero.android.flight.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListPopupWindow;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.flight.AirLineModel;
import com.mirero.android.business.flight.FlightClassModel;
import com.mirero.android.business.flight.FlightListModel;
import com.mirero.android.enumtype.FlightSortEnum;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.adapter.FlightListAdapter;
import com.mirero.android.flight.adapter.SortTypeAdapter;
import com.mirero.android.flight.model.FlightFilterModel;
import com.mirero.android.flight.model.FlightPriceAsceComparator;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.flight.model.FlightTimeComparator;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.AnimatorEndListener;
import com.mirero.android.widget.MyLayoutManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 航班列表页面Fragment
 */
public class FlightListFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "FlightListFragment";
	
	/** 查询条件实体对象 */
	private FlightSearchConditionsModel conditionModel;
	/**
	 * Created in onViewCreated; setPolicy, the runnable posted by setPolicyView, initData,
	 * filterFlights and clearData all dereference it.
	 */
	private FlightListAdapter adapter;
	private RecyclerView mListView;

	private ListPopupWindow sortPopWindow;
	private SortTypeAdapter sortTypeAdapter;

	/**
	 * 是否返程
	 */
	private boolean isBackTrip;

	private View bottomBar;
	private View sortBtn;
	private View filterBtn;
	
	/**
	 * Set by showFilterFragment, removeFilterFragment and setFilterShown; onBackPressed reads it
	 * to decide whether back closes the filter panel.
	 */
	boolean isFilterFragmentShown = false;

	CorpPolicyResponse policyResponse;
	private View policyView;
	
	/**
	 * Toolbar height plus policy view height, computed in setPolicyView's posted runnable; it
	 * stays 0 until that runnable runs, and initData passes whatever value it holds at that
	 * moment.
	 */
	int height;

	/**
	 * One entry per distinct airline code from the last setData, handed to the filter fragment as
	 * its choices.
	 */
	private ArrayList<AirLineModel> filterAirLines = new ArrayList<AirLineModel>();
	
	/**是否已经过滤过数据**/
	private boolean isFiltered = false;
	/** 查询到的全部航班，每次过滤都从它开始 */
	private ArrayList<FlightListModel> allFlights = new ArrayList<FlightListModel>();
	/**
	 * 上次过滤信息实体类
	 */
	private FlightFilterModel filterModel;
	
	/**
	 * Changed only in animation end callbacks, so during an animation it still holds the previous
	 * state; the isRunning checks in hideBottomBar and showBottomBar keep repeated scroll events
	 * from restarting an animation.
	 */
	private boolean isBottomBarVisible = true;

	private Animator bottomBarHideAnim;
	private Animator bottomBarShowAnim;

	MyLayoutManager myLayoutManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flight_list_fragment, container,
				false);
		mListView = (RecyclerView) view.findViewById(R.id.list_view);
		
		myLayoutManager= new MyLayoutManager(getActivity().getApplicationContext());
		mListView.setLayoutManager(myLayoutManager);
		// Content moving up (dy > 0) hides both bars and moving down shows them. When the list
		// stops with its last item fully visible, the bars are shown even without a reverse
		// scroll.
		mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
		        	// With 20 items, a last fully visible index of 19 equals 20 - 1, so showAll
		        	// runs.
		        	if (myLayoutManager.findLastCompletelyVisibleItemPosition() == myLayoutManager.getItemCount()-1) {
		        		if(!isBottomBarVisible){
		        			showAll();
		        		}
		        		
					}
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dy > 0 && isBottomBarVisible) {
					hideAll();
				} else if (dy < 0 && !isBottomBarVisible) {
					showAll();
				}
			}
			
			
		});

		bottomBar = view.findViewById(R.id.bottom_bar);
		sortBtn = view.findViewById(R.id.sort_btn);
		sortBtn.setOnClickListener(this);
		filterBtn = view.findViewById(R.id.filter_btn);
		filterBtn.setOnClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// conditionModel and isBackTrip are read here, so they have to be set before the view is
		// created.
		adapter = new FlightListAdapter(getActivity(), conditionModel,
				isBackTrip);
		mListView.setAdapter(adapter);

		adapter.setBackTrip(isBackTrip);

		// policyResponse may still be null at this point; setPolicy pushes a later value to the
		// adapter again.
		adapter.setPolicy(policyResponse);
	}

	/**
	 * Forwards the policy straight to the adapter, so it must be called after onViewCreated.
	 */
	public void setPolicy(CorpPolicyResponse policyResponse) {
		this.policyResponse = policyResponse;
		adapter.setPolicy(this.policyResponse);
	}

	public void setPolicyView(View policyView) {
		this.policyView = policyView;
		
		// This is posted so both views have been laid out and report real heights. For example, a
		// 56 px toolbar and a 40 px policy view give height = 96, which the adapter gets here and
		// in initData.
		mListView.post(new Runnable() {
			
			@Override
			public void run() {
				int actionBarHeight = ((FlightListActivity)getActivity()).getToolBar().getHeight();
				height = actionBarHeight + FlightListFragment.this.policyView.getHeight();
				adapter.setHeight(height);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置查询条件实体对象
	 * 
	 * @param conditionModel
	 */
	public void setCondition(FlightSearchConditionsModel conditionModel) {
		this.conditionModel = conditionModel;
	}

	public void setBackTrip(boolean isBackTrip) {
		this.isBackTrip = isBackTrip;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sort_btn:
			showSortPopMenu();
			break;
		case R.id.filter_btn:
			showFilterFragment();
			break;
		}
	}

	/**
	 * The popup and its adapter are built lazily on first use and reused afterwards, and the popup
	 * width is taken from sortBtn at that first creation. A second click while the popup is
	 * showing does nothing.
	 */
	private void showSortPopMenu() {
		if (sortPopWindow != null && sortPopWindow.isShowing()) {
			return;
		}

		if (sortPopWindow == null) {
			sortPopWindow = new ListPopupWindow(getActivity());
			sortPopWindow.setAnchorView(sortBtn);
			sortPopWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_popup));
			sortTypeAdapter = new SortTypeAdapter(getActivity());
			sortTypeAdapter
					.setOnItemSelectedListener(new SortTypeAdapter.OnItemSelectedListener() {

						@Override
						public void OnItemSelected(FlightSortEnum fse) {
							// Sorts the adapter's current data by the chosen enum through
							// FlightHelper, then closes the popup.
							FlightHelper.sortFlightList(adapter, fse);
							sortPopWindow.dismiss();
						}
					});
			sortPopWindow.setAdapter(sortTypeAdapter);
			sortPopWindow.setContentWidth(sortBtn.getWidth());
		}

		sortPopWindow.show();
	}

	/** 过滤航空公司列表 */
	private void filterAirlines(ArrayList<FlightListModel> list) {
		filterAirLines.clear();
		for (FlightListModel flightListModel : list) {

			String aCode = flightListModel.airlineCode;
			String sName = FlightHelper.getAirLineName(aCode);
			flightListModel.airShortName = sName;
			boolean hasAdded = false;
			for (AirLineModel airLineModel: filterAirLines) {
				if (airLineModel.code.endsWith(aCode)) {
					hasAdded = true;
					break;
				}
			}
			
			if(!hasAdded){
				filterAirLines.add(new AirLineModel(aCode, sName));
			}
		}
	}

	public void setData(ArrayList<FlightListModel> datas) {
		// A null list is ignored and leaves the current data untouched.
		if (datas == null) {
			return;
		}
		
		initData(datas);
	}

	/**
	 * processFlightData runs first, so subClasses, the lowest price and the time order are in
	 * place before the list is stored. allFlights is assigned the same list object that the
	 * adapter receives.
	 */
	private void initData(ArrayList<FlightListModel> datas) {
		processFlightData(datas);
		filterAirlines(datas);
		bottomBar.setVisibility(View.VISIBLE);
		// Needed because setVisibility alone does not undo a TranslationY left by an earlier hide;
		// showBottomBar animates only when the bar is flagged hidden.
		showBottomBar();
		
		// height is still 0 here if setPolicyView's runnable has not run yet.
		adapter.setHeight(height);
		allFlights = datas;
		adapter.setAllData(datas);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 开始过滤
	 */
	public void filterFlights() {
		// filterModel exists only after showFilterFragment has run at least once and before
		// clearData nulls it.
		if (filterModel == null) {
			return;
		}
		
		isFiltered = true;
		
		ArrayList<FlightListModel> filterData = new ArrayList<FlightListModel>();
		for (FlightListModel flightListModel : allFlights) {
			// Clears class results from the previous run. When no class filter is chosen, the
			// fields stay null.
			flightListModel.filterClasses = null;
		}
		
		// An empty airline selection keeps every flight. A selection of {MU} keeps flights whose
		// airlineCode equals MU exactly.
		if (filterModel.filterAirLines.isEmpty()) {
			filterData.addAll(allFlights);
		} else {
			for (FlightListModel flightListModel : allFlights) {
				boolean isContain = false;
				for (AirLineModel airLineModel : filterModel.filterAirLines) {
					if (airLineModel.code.equals(flightListModel.airlineCode)) {
						isContain = true;
						break;
					}
				}
				if (isContain) {
					filterData.add(flightListModel);
				}
			}
		}
		
		// A flight survives only if at least one of its classes matches. For example, a flight
		// with subClasses named coach and other keeps one filter class and stays, while a flight
		// with no coach class is dropped.
		if (filterModel.classFilterType == FlightFilterModel.CLASS_FILTER_COACH) {
			for (FlightListModel flightListModel : filterData) {
				filterCoachClass(flightListModel);
			}
			
			ArrayList<FlightListModel> data = new ArrayList<FlightListModel>();
			for (FlightListModel flightListModel : filterData) {
				if (!flightListModel.filterClasses.isEmpty()) {
					data.add(flightListModel);
				}
			}
			
			filterData = data;
		} else if (filterModel.classFilterType == FlightFilterModel.CLASS_FILTER_FIRST) {
			for (FlightListModel flightListModel : filterData) {
				filterFirstClass(flightListModel);
			}
			
			ArrayList<FlightListModel> data = new ArrayList<FlightListModel>();
			for (FlightListModel flightListModel : filterData) {
				if (!flightListModel.filterClasses.isEmpty()) {
					data.add(flightListModel);
				}
			}
			
			filterData = data;
		}
		
		adapter.setAllData(filterData);
		adapter.notifyDataSetChanged();
		
		// Brings the bars back so the new results are shown with the sort/filter bar visible.
		showAll();
	}

	/**
	 * Derives the display fields for each flight. It copies the flight's own top-level fare into a
	 * FlightClassModel inserted at index 0 of subClasses, so that fare becomes the first class the
	 * class filters examine.
	 */
	private void processFlightData(ArrayList<FlightListModel> datas) {
		for (FlightListModel flightListModel : datas) {
			flightListModel.takeOffTimeMinute = DateUtils
					.convertTimeStrToMinute(flightListModel.takeOffTime);
			flightListModel.dAirportShortName = StringUtils
					.shortAirPortName(flightListModel.dAirport);
			flightListModel.aAirportShortName = StringUtils
					.shortAirPortName(flightListModel.aAirport);
			flightListModel.airLineLogo = FlightHelper
					.getAirLineLogoByCode(flightListModel.airlineCode);
			
			FlightClassModel classModel = new FlightClassModel();
			classModel.OTAType = flightListModel.OTAType;
			classModel.adultOilFee = flightListModel.adultOilFee;
			classModel.adultPrice = flightListModel.adultPrice;
			classModel.adultStandardPrice = flightListModel.adultStandardPrice;
			classModel.adultTax = flightListModel.adultTax;
			classModel.childOilFee = flightListModel.childOilFee;
			classModel.childPrice = flightListModel.childPrice;
			classModel.childStandardPrice = flightListModel.childStandardPrice;
			classModel.childTax = flightListModel.childTax;
			classModel.discount = flightListModel.discount;
			classModel.flightClass = flightListModel.flightClass;
			classModel.guid = flightListModel.guid;
			classModel.miutripguid = flightListModel.miutripguid;
			classModel.quantity = flightListModel.quantity;
			classModel.subClass = flightListModel.subClass;
			classModel.serverFee = flightListModel.serverFee;
			
			if (flightListModel.subClasses == null) {
				flightListModel.subClasses = new ArrayList<FlightClassModel>();
			}
			flightListModel.subClasses.add(0, classModel);
		}

		// 按价格排序，并获取最低价
		Collections.sort(datas, new FlightPriceAsceComparator());
		int price = (int) datas.get(0).adultPrice;
		adapter.setLowestPrice(price);
		// 按时间先后排序
		Collections.sort(datas, new FlightTimeComparator());
	}

	/**
	 * 处理过滤数据，只过滤出经济舱数据
	 * 
	 * @param flightListModel
	 */
	private void filterCoachClass(FlightListModel flightListModel) {
		String caString = getString(R.string.coach_class);
		if (flightListModel.filterClasses == null) {
			flightListModel.filterClasses = new ArrayList<FlightClassModel>();
		}
		
		flightListModel.filterClasses.clear();
		
		ArrayList<FlightClassModel> classModels = flightListModel.subClasses;
		for (FlightClassModel flightClassModel : classModels) {
			if (caString.equals(flightClassModel.flightClass.trim())) {
				flightListModel.filterClasses.add(flightClassModel);
			}
		}
	}

	/**
	 * 过滤商务舱
	 * 
	 * @param flightListModel
	 */
	private void filterFirstClass(FlightListModel flightListModel) {
		String caString = getString(R.string.coach_class);
		if (flightListModel.filterClasses == null) {
			flightListModel.filterClasses = new ArrayList<FlightClassModel>();
		}
		
		flightListModel.filterClasses.clear();
	
		ArrayList<FlightClassModel> classModels = flightListModel.subClasses;
		for (FlightClassModel flightClassModel : classModels) {
			if (!caString.equals(flightClassModel.flightClass.trim())) {
				flightListModel.filterClasses.add(flightClassModel);
			}
		}
	}

	public RecyclerView getListView() {
		return mListView;
	}
	
	/**
	 * Hides the activity's top view and the bottom bar together; showAll reverses both.
	 */
	private void hideAll() {
		FlightListActivity activity = (FlightListActivity) getActivity();
		activity.hideTopView();
		hideBottomBar();
	}

	private void showAll() {
		FlightListActivity activity = (FlightListActivity) getActivity();
		activity.showTopView();
		showBottomBar();
	}

	/**
	 * Slides the bar down by its own height, from 0 to height. For example, a 48 px bar moves 48
	 * px over config_shortAnimTime. It is skipped if the bar is already flagged hidden or a hide
	 * is already running.
	 */
	public void hideBottomBar() {
		if (isBottomBarVisible
				&& (bottomBarHideAnim == null || !bottomBarHideAnim.isRunning())) {
			int height = bottomBar.getHeight();
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator hideAnim = ObjectAnimator.ofFloat(bottomBar,
					"TranslationY", 0, height);

			hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			hideAnim.setDuration(mShortAnimTime);
			hideAnim.addListener(new AnimatorEndListener() {

				@Override
				public void onAnimationEnd(Animator animator) {
					isBottomBarVisible = false;
				}

			});

			bottomBarHideAnim = hideAnim;
			hideAnim.start();
		}
	}

	/**
	 * The null check allows calls from initData or showAll before the view exists. The animation
	 * moves the bar from its height back to 0.
	 */
	public void showBottomBar() {
		if ( bottomBar!=null && !isBottomBarVisible
				&& (bottomBarShowAnim == null || !bottomBarShowAnim.isRunning())) {
			int height = bottomBar.getHeight();
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator showAnim = ObjectAnimator.ofFloat(bottomBar,
					"TranslationY", height, 0);

			showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			showAnim.setDuration(mShortAnimTime);
			showAnim.addListener(new AnimatorEndListener() {

				@Override
				public void onAnimationEnd(Animator animator) {
					isBottomBarVisible = true;
				}

			});

			bottomBarShowAnim = showAnim;
			showAnim.start();
		}
	}

	/**
	 * 显示过滤页面
	 */
	public void showFilterFragment() {
		if (filterModel == null) {
			filterModel = new FlightFilterModel();
		}

		FlightFilterFragment filterFragment = new FlightFilterFragment();
		filterFragment.setData(filterModel, filterAirLines);
		// The panel is closed first, then filtering runs with the filterModel that the fragment
		// has updated in place.
		filterFragment.setOnBeginFilterListener(new FlightFilterFragment.OnBeginFilterListener() {
			
			@Override
			public void onBeginFilter() {
				removeFilterFragment();
				filterFlights();
			}
		});
		
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0, 0,
						R.animator.slide_out_bottom)
				.add(R.id.flight_filter_container, filterFragment, "FlightFilterFragment")
				.commitAllowingStateLoss();
		FlightListActivity listActivity = (FlightListActivity) getActivity();
		listActivity.getToolBar().setTitle(R.string.flight_filter_title);
		listActivity.dateItem.setVisible(false);
		
		isFilterFragmentShown = true;
	}

	/**
	 * Finds the panel by the tag used in showFilterFragment and restores the list title and the
	 * date item.
	 */
	private void removeFilterFragment() {
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(getFragmentManager().findFragmentByTag("FlightFilterFragment"))
				.commitAllowingStateLoss();
		FlightListActivity activity = (FlightListActivity) getActivity();
		activity.setListTitle();
		activity.dateItem.setVisible(true);
		
		isFilterFragmentShown = false;
	}

	public boolean getFilterShown() {
		return isFilterFragmentShown;
	}

	/**
	 * Lets the host resynchronise the flag when it changes the panel itself.
	 */
	public void setFilterShown(Boolean filterScreenIsShown) {
		this.isFilterFragmentShown = filterScreenIsShown;
	}

	/**
	 * Empties the adapter and drops the filter selections, so the next opening starts with a new
	 * FlightFilterModel. allFlights and filterAirLines keep their values until the next setData.
	 */
	public void clearData() {
		adapter.resetData();
		filterModel = null;
	}

	/**
	 * Returns false when back was consumed, by closing the filter panel first or else the sort
	 * popup. Returns true when the host should handle back itself.
	 */
	public boolean onBackPressed() {
		boolean canBack = true;

		if (isFilterFragmentShown) {
			removeFilterFragment();
			canBack = false;
		} else if (sortPopWindow != null && sortPopWindow.isShowing()) {
			sortPopWindow.dismiss();
			canBack = false;
		}

		return canBack;
	}
}
