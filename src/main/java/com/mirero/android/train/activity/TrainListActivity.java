/*
 * Searches trains between the two cities and the date held in the intent's TrainConditionModel,
 * shows them in a TrainListFragment, expands a tapped row into a detail panel, and sends the
 * chosen seat on to TrainOrderActivity. A LoadingFragment's load task calls loadData, which starts
 * the train search, the remaining-ticket query and, for public trips, the travel-policy query, all
 * in parallel. Picking a new date rewrites condition.departDate, drops the stored ticket counts,
 * and replaces the list with a fresh reload fragment that repeats loadData. The flags isEmptyShow,
 * isreloading and isreloadingemptyshown record which loading fragment holds an empty or error
 * view, so the next date change can hide it.
 */
package com.mirero.android.train.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyRequest;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.train.RemainingTicketsRequest;
import com.mirero.android.business.train.RemainingTicketsResponse;
import com.mirero.android.business.train.SearchCheciRequest;
import com.mirero.android.business.train.SearchCheciResponse;
import com.mirero.android.business.train.SearchTrainRequest;
import com.mirero.android.business.train.SearchTrainResponse;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.business.train.StopInfoModel;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.train.fragment.TrainListFragment;
import com.mirero.android.train.fragment.TrainPolicyRuleFragment;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.AnimatorEndListener;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.SlidingTouchFrameLayout;

import hirondelle.date4j.DateTime;

import java.util.List;

/**
 * 火车车次列表
 */
public class TrainListActivity extends BaseActivity implements
		OnClickListener {

	public final static String TAG = TrainListActivity.class.getSimpleName();
	/**
	 * 查询火车车次的条件
	 */
	TrainConditionModel condition;
	/**
	 * First loading fragment, added in onCreate; empty and error results go here while isreloading
	 * is false.
	 */
	LoadingFragment loadingFragment;
	private DatePickerFragment datePicker;

	/**
	 * Container of the date picker; the touch check compares event Y with its top edge.
	 */
	private View mDatePickerContainer;
	/**
	 * Null until searchTrain gets a non-empty train list; onBackPressed and the date handler check
	 * for null before using it.
	 */
	TrainListFragment listFragment;

	/**
	 * 详情页面使用的变量
	 */
	View detailView;
	/**
	 * Wrapper of the detail panel; showDetailView makes it visible and shrinkDetailView sets it
	 * GONE once its animation ends.
	 */
	View detailLayout;
	TextView number;
	TextView departTime;
	TextView departStation;
	TextView arriveTime;
	TextView arriveStation;
	/**
	 * Lower part of the detail panel (seats and stops) whose height is animated open and closed.
	 */
	View detailBottomLayout;
	LinearLayout seatList;
	TextView policyText;
	LinearLayout stopInfoList;
	TextView duration;
	/**
	 * Train shown in the detail panel, set by showDetailView and read by setDetailData,
	 * addStopInfo and both toOrderPage methods.
	 */
	TrainListModel currentListModel;
	/**
	 * Window position of the tapped row, written by showDetailView and read again by
	 * shrinkDetailView so the panel shrinks back to the same row.
	 */
	int[] listItemLocation = new int[2];
	View detailLoadingView;
	/**
	 * 剩余座位
	 */
	RemainingTicketsResponse remainingTicketsResponse;
	/**
	 * Fees copied from the last non-empty train search and passed unchanged to the order page.
	 */
	private float serviceFee;
	private String corpServiceFee;
	
	/**
	 * True between showDatePicker and hideDatePicker; onBackPressed closes the picker first while
	 * it is set.
	 */
	boolean isDatePickerShown = false;
	/**
	 * Set when the detail panel opens; onBackPressed clears it after starting the shrink
	 * animation.
	 */
	boolean isDetailViewShow = false;	
	/**
	 * Set when an empty or error view is shown; a date change then hides loadingFragment before
	 * adding the reload fragment.
	 */
	boolean isEmptyShow = false;
	/**
	 * Set when the reload fragment's task runs; searchTrain reads it to pick which loading
	 * fragment shows empty or error views, and removeReLoading removes `loading` only while it is
	 * set.
	 */
	boolean isreloading=false;
	/**
	 * Set when the reload fragment shows an empty or error view, so the next date change hides
	 * that fragment.
	 */
	boolean isreloadingemptyshown=false;
	MenuItem dateItem;
	/**
	 * Reload fragment, created anew on each date selection.
	 */
	LoadingFragment loading;
	/**
	 * Builds the toolbar with the date action, adds the first LoadingFragment whose task runs
	 * loadData, caches the detail views and starts an early remaining-ticket query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_list_layout);
		setUpToolbar();
		getToolBar().inflateMenu(R.menu.toolbar_date);
		dateItem = getToolBar().getMenu().findItem(R.id.toolbar_date);
		dateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		getToolBar().setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						boolean handled = false;
						if (item.getItemId() == R.id.toolbar_date) {
							showDatePicker();
							handled = true;
						}
						return handled;
					}
				});

		policyText = (TextView) findViewById(R.id.policy_text);
		detailLayout = findViewById(R.id.detail_layout);
		detailView = findViewById(R.id.detail_view);
		condition = getIntent().getParcelableExtra("condition");
		loadingFragment = new LoadingFragment();
		loadingFragment.setLoadTask(new Runnable() {

			@Override
			public void run() {
				// The date action stays disabled while the search runs; searchTrain's callbacks
				// enable it again.
				dateItem.setEnabled(false);
				loadData();
			}
		});
		FragmentTransaction ts = getFragmentManager().beginTransaction();
		ts.add(R.id.content_layout,loadingFragment,"LoadingFragment").commitAllowingStateLoss();
		new SlidingTouchFrameLayout(getApplicationContext()) {
			public boolean onInterceptTouchEvent(MotionEvent event) {
				boolean intercepted = false;
				if (isDatePickerShown
						&& event.getY() < mDatePickerContainer.getTop()) {
					hideDatePicker();
					intercepted = true;
				}
				return intercepted;
			}
		};
		mDatePickerContainer = findViewById(R.id.date_picker_layout);
		setListTitle();
		initDetailView();
		
		// The reply is kept only if the date still matches condition.departDate when it arrives.
		SearchRemainingTickets();
	}

	/**
	 * Each call drops the previous picker fragment and adds a new one, hidden, to
	 * date_picker_layout, so showDatePicker can animate it in.
	 */
	private void addDatePicker() {
		if (datePicker != null) {
			getFragmentManager().beginTransaction().remove(datePicker).commitAllowingStateLoss();
		}
		datePicker = new DatePickerFragment();
		datePicker.setSelectType(DatePickerFragment.SELECT_TYPE_TRAIN);
		datePicker.setSingleChoice(true);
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
					public void onDateSelected(DateTime startDate,
							DateTime endDate) {
						// A new date invalidates the old ticket counts, so they are cleared before
						// the title is refreshed and the reload starts.
						condition.departDate = startDate;
						remainingTicketsResponse = null;
						hideDatePicker();
						setListTitle();
						// 隐藏当前LoadingFragment
						if(isEmptyShow){
							loadingFragment.hide();
						}
						if(isreloadingemptyshown){
							loading.hide();
						}
						// 显示重新加载的Fragment
						loading = new LoadingFragment();
						loading.setLoadTask(new Runnable() {

							@Override
							public void run() {
								isreloading=true;
								dateItem.setEnabled(false);
								loadData();
							}
						});
						// Removing the old list in the same transaction puts the reload fragment
						// alone in content_layout; before any successful search only the add is
						// needed.
						if (listFragment != null) {
							getFragmentManager().beginTransaction()
									.add(R.id.content_layout, loading,"LoadingFragment")
									.remove(listFragment).commitAllowingStateLoss();
						} else {
							getFragmentManager().beginTransaction()
									.add(R.id.content_layout, loading,"LoadingFragment")
									.commitAllowingStateLoss();
						}
					}
				});
		getFragmentManager().beginTransaction()
				.add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
				.hide(datePicker).commitAllowingStateLoss();
	}

	/**
	 * Rebuilds the picker on every open, preselects the current departure date and slides it in
	 * from the bottom.
	 */
	protected void showDatePicker() {
		addDatePicker();
		datePicker.setSelectedDate(condition.departDate, null);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0, 0,R.animator.slide_out_bottom)
				.hide(datePicker).show(datePicker).commit();
		isDatePickerShown = true;
	}

	public void hideDatePicker() {
		// Resetting the selection to condition.departDate discards any date tapped but not
		// confirmed; datePicker must already exist, which showDatePicker guarantees.
		datePicker.setSelectedDate(condition.departDate, null);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.hide(datePicker).commitAllowingStateLoss();
		isDatePickerShown = false;
	}

	@Override
	public void onBackPressed() {
		if (isDatePickerShown) {
			hideDatePicker();
		} else if(isDetailViewShow ){
			shrinkDetailView();
			invalidateOptionsMenu();  
			isDetailViewShow = false;
		}else {
			if (listFragment != null) {
				ListPopupWindow sortPop = listFragment.getSortPopMenu();
				if (sortPop != null && sortPop.isShowing()) {
					sortPop.dismiss();
					return;
				}
				ListPopupWindow filterPopMenu = listFragment.getFilterPopMenu();
				if (filterPopMenu != null && filterPopMenu.isShowing()) {
					filterPopMenu.dismiss();
					return;
				}
			}
			cancelAllRequest();
			super.onBackPressed();
		}

	}

	/**
	 * Title reads "depart-arrive" by site name.
	 */
	public void setListTitle() {
		getToolBar().setTitle(condition.departCity.siteName + "-"+ condition.arriveCity.siteName);
		getToolBar().setSubtitle(DateUtils.shortDate(condition.departDate)+"出发");
		// This second call replaces the subtitle set just before, so the subtitle shows month and
		// day, e.g. "03月05日" for the fifth of March.
		getToolBar().setSubtitle(condition.departDate.format("MM月DD日"));
	}

	@Override
	public void onClick(View v) {
		// Seat buttons are the only views given this listener, and each gets its SeatModel as the
		// tag beforehand.
		switch(v.getId()){
		case R.id.btn:
			SeatModel seatModel = (SeatModel) v.getTag();
			toOrderPage(seatModel);
			break;
		}
	}
	
	/** 获取LoadingFragment */
	public LoadingFragment getLoadingFragment(){
		return loadingFragment;
	}
	/** 添加LoadingFragment */
	public void addLoadingFragment(Runnable loadRunnable) {
		// Reuses the same loadingFragment instance with a new task; it is added without a tag.
		loadingFragment.setLoadTask(loadRunnable);
		getFragmentManager().beginTransaction()
				.add(R.id.content_layout, loadingFragment).commitAllowingStateLoss();
	}

	/** 移除LoadingFragment */
	public void removeLoadingFragment() {
		// Removal happens only if the fragment is currently added, so repeated calls do nothing.
		if (loadingFragment.isAdded()) {
			getFragmentManager().beginTransaction().remove(loadingFragment)
					.commitAllowingStateLoss();
		}
	}
	
	/** 移除重新加载的Fragment*/
	public void removeReLoading(){
		// Removes `loading` only once its load task has run and set isreloading.
		if(isreloading){
			getFragmentManager().beginTransaction().remove(loading).commitAllowingStateLoss();
		}
	}
	/* 显示ListFragment */
	public void addListFragment() {
		// Shows the existing listFragment; it must already have been added.
		getFragmentManager().beginTransaction()
				.show(listFragment).commitAllowingStateLoss();
	}

	/* 隐藏ListFragment */
	private void removeListFragment() {
		// Hides the list fragment without removing it.
		getFragmentManager().beginTransaction()
				.hide(listFragment).commitAllowingStateLoss();
	}

	private void updateCityHistory() {
		// Records the current departure and arrival city pair in the train history table.
		DBHelper dbHelper = new DBHelper(getApplicationContext());
		dbHelper.insertTrainHistory(condition.departCity, condition.arriveCity);
	}
	/**
	 * 显示详情页面
	 * @param anchorView 参考View，就是点击放大的View
	 * @param listModel 列表的信息
	 */
	public void showDetailView(View anchorView,TrainListModel listModel) {
		
        // Opening the panel hides the date action and brings the toolbar back, and the list's
        // bottom bar is hidden while the panel covers it.
        dateItem.setVisible(false);
		showTopView();
		if (!listFragment.isBottomBarVisible()) {
		}
		if(listFragment.isBottomBarVisible()){
			listFragment.hideBottomBar();
		}
		// 得到policy的高度
		int policyViewHeight = 0;
		if (policyText.getVisibility() == View.VISIBLE) {
			policyViewHeight = policyText.getHeight();
		}
		
		currentListModel = listModel;
		setDetailData();
		// 详情View的位置变化和大小变化
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) detailView.getLayoutParams();
	    anchorView.getLocationInWindow(listItemLocation);
		// The panel starts level with the tapped row: e.g. a row at window y 600 with a 75px
		// status bar gives a starting top margin of 525.
		int y = listItemLocation[1] - getResources().getDimensionPixelSize(R.dimen.status_bar_height);

		// 顶部先与点击的列表项对齐
		params.setMargins(0,y, 0, 0);
		detailView.setLayoutParams(params);
		detailLayout.setVisibility(View.VISIBLE);
		AnimatorSet animatorSet = new AnimatorSet();
		// Over 300ms the top margin moves to actionbar_and_margin_height plus the banner height
		// while the list fades to transparent.
		ValueAnimator moveAnimator = ValueAnimator.ofInt(new int[] {params.topMargin,getResources().getDimensionPixelSize(R.dimen.actionbar_and_margin_height)+ policyViewHeight});
		moveAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.topMargin = (Integer) animation.getAnimatedValue();
				detailView.setLayoutParams(params);
			}
		});
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(listFragment.getListView(), "alpha", 1.0f, 0.0f);
		detailBottomLayout.setVisibility(View.VISIBLE);
		detailBottomLayout.scrollTo(0, 0);
		final LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) detailBottomLayout.getLayoutParams();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Open height of the lower part is the screen height minus actionbar_and_margin_height
		// minus 115dp; e.g. 1920px, 200px and 115dp at density 3 (345px) give 1375px.
		float bottomHeight = dm.heightPixels
				- getResources().getDimensionPixelSize(R.dimen.actionbar_and_margin_height)
				- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, dm);
		ValueAnimator bottomAnimator = ValueAnimator.ofInt(0,(int)bottomHeight);
		bottomAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				bottomParams.height = ((Integer) animation.getAnimatedValue());
				detailBottomLayout.setLayoutParams(bottomParams);
			}
		});
		animatorSet.playTogether(moveAnimator,fadeAnimator,bottomAnimator);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.start();
		isDetailViewShow = true;		
	}

	/**
	 * Reverses showDetailView: the lower part collapses to 0, the top margin returns to the saved
	 * row position and the list fades back in, all over 300ms.
	 */
	private void shrinkDetailView() {
		dateItem.setVisible(true);
		AnimatorSet animatorSet = new AnimatorSet();
		final LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) detailBottomLayout.getLayoutParams();
	    ValueAnimator bottomAnimator = ValueAnimator.ofInt(new int[] {bottomParams.height,0});
	    bottomAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				bottomParams.height = value;
				detailBottomLayout.setLayoutParams(bottomParams);
			}
		});
	    
		final FrameLayout.LayoutParams detailViewLayoutParams = (FrameLayout.LayoutParams) detailView.getLayoutParams();
		int y = listItemLocation[1] - getResources().getDimensionPixelSize(R.dimen.status_bar_height);	
		ValueAnimator moveAnimator = ValueAnimator.ofInt(new int[] {detailViewLayoutParams.topMargin,y});
		moveAnimator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				detailViewLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
				detailView.setLayoutParams(detailViewLayoutParams);
			}
		});
		
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(listFragment.getListView(),"alpha", 0.0f, 1.0f);
		animatorSet.playTogether(bottomAnimator,moveAnimator,fadeAnimator);
		animatorSet.setDuration(300);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animatorSet.addListener(new AnimatorEndListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The bottom bar returns and the panel is hidden only after the animation ends, so
				// the panel stays visible while it shrinks.
				listFragment.showBottomBar();
				detailLayout.setVisibility(View.GONE);
			}
		});
		animatorSet.start();
	}
	private void initDetailView(){
		// Caches the detail panel's child views once; setDetailData and addStopInfo rely on these
		// being set.
		number = (TextView) detailView.findViewById(R.id.number);
		departTime = (TextView) detailView.findViewById(R.id.depart_time);
		departStation = (TextView) detailView.findViewById(R.id.depart_station);
		arriveTime = (TextView) detailView.findViewById(R.id.arrive_time);
		arriveStation = (TextView) detailView.findViewById(R.id.arrive_station);
		detailBottomLayout =  detailView.findViewById(R.id.bottom_layout);
		seatList = (LinearLayout) detailView.findViewById(R.id.seat_layout);
		stopInfoList = (LinearLayout) detailView.findViewById(R.id.stop_info_list);
		detailLoadingView = detailView.findViewById(R.id.loading_view);
		duration = (TextView) detailView.findViewById(R.id.duration);
	}
	
	/**
	 * Fills the panel header, clears the stops and shows their spinner, starts the stop and ticket
	 * queries, then builds one row per seat.
	 */
	private void setDetailData(){
		number.setText(currentListModel.trainNumber);
		departTime.setText(currentListModel.departTime);
		arriveTime.setText(currentListModel.arriveTime);
		departStation.setText(currentListModel.fromStationName);
		arriveStation.setText(currentListModel.toStationName);
		duration.setText(DateUtils.convertDuration(currentListModel.runTime));
		stopInfoList.removeAllViews();
		detailLoadingView.setVisibility(View.VISIBLE);
		searchCheci(currentListModel.trainNumber);
		SearchRemainingTickets();
		//去掉中铺和上铺
		for(int j=0;j<currentListModel.seats.size();j++){
			SeatModel seatModel = currentListModel.seats.get(j);
			String aString = seatModel.seatName.substring(seatModel.seatName.length() - 1, seatModel.seatName.length());
			if(aString.equals("中")||aString.equals("上")){
				currentListModel.seats.remove(seatModel);
				j--;
			}
		}
		final int size = currentListModel.seats.size();
		seatList.removeAllViews();
		for(int i=0;i<size;i++){
			SeatModel seatModel = currentListModel.seats.get(i);
			View view = getLayoutInflater().inflate(R.layout.train_seat_item,seatList, false);
			TextView seatName = (TextView) view.findViewById(R.id.seat_name);
			TextView price = (TextView) view.findViewById(R.id.price);
			TextView yupiao = (TextView) view.findViewById(R.id.yupiao);
			PaperButton btn = (PaperButton) view.findViewById(R.id.btn);
			//硬卧、软卧只显示去掉铺位后缀的名称
			String aString = seatModel.seatName.substring(0, seatModel.seatName.length() - 1);
			if(aString.equals("硬卧")||aString.equals("软卧")){
				seatName.setText(aString);				
			}else{
				seatName.setText(seatModel.seatName);
			}
			String priceString = "￥"+seatModel.seatPrice;
			SpannableString spannableString =new SpannableString(priceString);
			// The span shrinks only the first character, the ￥ sign, to 12dip.
			spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
			price.setText(spannableString);
			// Without live counts, a seat is shown as sold out when seatBookable is not 1 or
			// seatYupiao is empty, "*" or "0"; only other seats get a tag and a click listener.
			if(remainingTicketsResponse == null||remainingTicketsResponse.remainTickets == null){
				if(seatModel.seatBookable != 1){
					yupiao.setText(getString(R.string.train_no_seat));
					btn.setClickable(false);
					btn.setColor(Color.GRAY);
				}else if(StringUtils.isEmpty(seatModel.seatYupiao)||"*".equals(seatModel.seatYupiao)||"0".equals(seatModel.seatYupiao)){
					yupiao.setText("");
					yupiao.setText(getString(R.string.train_no_seat));
					btn.setClickable(false);
					btn.setColor(Color.GRAY);
				}else{
					yupiao.setText(String.format(getString(R.string.train_remaining_seat), seatModel.seatYupiao));
					btn.setTag(seatModel);
					btn.setOnClickListener(this);
				}
				seatList.addView(view, LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.default_cell_height));
				continue;
			}
			// Every entry whose train_number matches is applied, so with several matches the last
			// one's counts remain; seatId picks the field: 1 YZ, 2 to 4 YW, 5 RZ, 6 to 8 RW, 9 SW,
			// 12 TDZ, 16 GW, 13 RZ1, 14 RZ2.
			int remainTicketCount=remainingTicketsResponse.remainTickets.size();
			for(int t=0;t<remainTicketCount;t++){
				if(currentListModel.trainNumber.equals(remainingTicketsResponse.remainTickets.get(t).train_number)){
					if(seatModel.seatId == 1){
						// A count of "-", empty or "0" means sold out: grey, unclickable button
						// and no listener.
						if(remainingTicketsResponse.remainTickets.get(t).YZ_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).YZ_YP)||remainingTicketsResponse.remainTickets.get(t).YZ_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).YZ_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 2||seatModel.seatId == 3||seatModel.seatId == 4){
						if(remainingTicketsResponse.remainTickets.get(t).YW_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).YW_YP)||remainingTicketsResponse.remainTickets.get(t).YW_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).YW_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 5){
						if(remainingTicketsResponse.remainTickets.get(t).RZ_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).RZ_YP)||remainingTicketsResponse.remainTickets.get(t).RZ_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).RZ_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 6||seatModel.seatId == 7||seatModel.seatId == 8){
						if(remainingTicketsResponse.remainTickets.get(t).RW_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).RW_YP)||remainingTicketsResponse.remainTickets.get(t).RW_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).RW_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 9){
						if(remainingTicketsResponse.remainTickets.get(t).SW_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).SW_YP)||remainingTicketsResponse.remainTickets.get(t).SW_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).SW_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 12){
						if(remainingTicketsResponse.remainTickets.get(t).TDZ_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).TDZ_YP)||remainingTicketsResponse.remainTickets.get(t).TDZ_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).TDZ_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 16){
						if(remainingTicketsResponse.remainTickets.get(t).GW_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).GW_YP)||remainingTicketsResponse.remainTickets.get(t).GW_YP.equals("0")||remainingTicketsResponse.remainTickets.get(t).GW_YP.equals(0)){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).GW_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 13){
						if(remainingTicketsResponse.remainTickets.get(t).RZ1_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).RZ1_YP)||remainingTicketsResponse.remainTickets.get(t).RZ1_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).RZ1_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
					if(seatModel.seatId == 14){
						if(remainingTicketsResponse.remainTickets.get(t).RZ2_YP.equals("-")||StringUtils.isEmpty(remainingTicketsResponse.remainTickets.get(t).RZ2_YP)||remainingTicketsResponse.remainTickets.get(t).RZ2_YP.equals("0")){
							yupiao.setText(getString(R.string.train_no_seat));
							btn.setClickable(false);
							btn.setColor(Color.GRAY);
						}else{
							yupiao.setText(String.format(getString(R.string.train_remaining_seat),remainingTicketsResponse.remainTickets.get(t).RZ2_YP));
							btn.setTag(seatModel);
							btn.setOnClickListener(this);
						}
					}
				}
				
			}
			seatList.addView(view, LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.default_cell_height));
		}
	}
	
	/**
	 * Asks for the stop list of one train on the departure date and fills the panel when it
	 * arrives; either way the stop spinner is hidden.
	 */
	private void searchCheci(final String trainNumber) {
		SearchCheciRequest request = new SearchCheciRequest();
		request.trainNumber = trainNumber;
		request.date = condition.departDate.format("YYYY-MM-DD");
		HttpClient.getInstance().sendRequest(TrainListActivity.this,
				request, new ResponseCallback<SearchCheciResponse>() {
					@Override
					public void onSuccess(SearchCheciResponse response) {
						detailLoadingView.setVisibility(View.GONE);
						if(response.stations != null){
							addStopInfo(response.stations);
						}						
						}
					@Override
					public void onFailure(int statusCode, String msg) {
						detailLoadingView.setVisibility(View.GONE);
						if(StringUtils.isEmpty(msg)){
							// An empty failure message is replaced with the default parse-failure
							// text before the toast.
							msg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
						}
						ViewHelper.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
					}
				});
	}
	
	/**
	 * One row per stop; the first row's top line and the last row's bottom line are hidden so the
	 * connecting line runs only between stops.
	 */
	private void addStopInfo(List<StopInfoModel> list){
		stopInfoList.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		final int size = list.size();
		for(int i=0;i<size;i++){
			StopInfoModel model = list.get(i);
			View view = inflater.inflate(R.layout.train_stop_info_item, stopInfoList, false);
			View topLine = view.findViewById(R.id.top_line);
			View bottomLine = view.findViewById(R.id.bottom_line);
			TextView timeText = (TextView) view.findViewById(R.id.time);
			TextView stationText = (TextView) view.findViewById(R.id.station);
			TextView duration = (TextView) view.findViewById(R.id.stop_duration);
			if(i==0){
				topLine.setVisibility(View.INVISIBLE);
			}
			if(i == size -1){
				bottomLine.setVisibility(View.INVISIBLE);
			}
			timeText.setText(model.to_time);
			stationText.setText(model.to_stations_name);
			// Stop duration is shown only for intermediate stops, as minutes between from_time and
			// to_time; with 3 stops only the middle row gets it and the last gets an empty string.
			if(i>0){
				String durationText = "";
				if(i<size-1){
					int durationInt = DateUtils.getMinuteBetweenTimes(model.from_time, model.to_time);
					durationText += String.format(getString(R.string.train_stop_duration_label), durationInt);
				}
				duration.setText(durationText);
			}
			String stationCode = model.to_station_pinyin;
			
			// Rows matching the selected train's own boarding or alighting station by pinyin code
			// are coloured blue.
			if(stationCode.equals(currentListModel.fromStationPin) || stationCode.equals(currentListModel.toStationPin)){
				int blue = getResources().getColor(R.color.blue);
				stationText.setTextColor(blue);
				timeText.setTextColor(blue);
			}
			stopInfoList.addView(view, LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.default_cell_height));	
		}
	}
	
	private void toOrderPage(final SeatModel model) {
		// Clears any earlier reason code before the policy check runs again.
		condition.selectedReasonCode = null;
		// Seats are checked only on public trips whose policy needs a reason; G trains use
		// policyGSeat, D trains policyDSeat, and all others policyCSeat through a separate check.
		if(condition.isForPublic && condition.isTrainNeedRc){
			boolean isLegal ;
			if(currentListModel.trainNumber.startsWith("G")){
				isLegal = TrainHelper.checkDGSeat(getApplicationContext(),model.seatName,condition.policyGSeat);
			}else if(currentListModel.trainNumber.startsWith("D")){
				isLegal = TrainHelper.checkDGSeat(getApplicationContext(),model.seatName, condition.policyDSeat);
			}else{
				isLegal = TrainHelper.checkPTKSeat(getApplicationContext(),model.seatName, condition.policyCSeat);
			}
			if(!isLegal){
				// An out-of-policy seat opens the rule dialog, and only its confirm callback
				// continues to the order page.
				TrainPolicyRuleFragment trainPolicyRuleFragment = new TrainPolicyRuleFragment();
				trainPolicyRuleFragment.setCondition(condition);
				trainPolicyRuleFragment.setOnConfirmedListener(new TrainPolicyRuleFragment.OnConfirmedListener() {
					@Override
					public void onConfirmed() {
						toOrderPage(model, condition);
					}
				});
				trainPolicyRuleFragment.show(getFragmentManager(), "");
				return;
			}
		}
		toOrderPage(model, condition);
	}
	private void toOrderPage(SeatModel model ,TrainConditionModel trainCondition){
		// Passes the selected train with its seat list already trimmed, the seat, the condition
		// and both fees to TrainOrderActivity.
		Intent intent = new Intent(getApplicationContext(), TrainOrderActivity.class);
		intent.putExtra("train", currentListModel);
		intent.putExtra("seat", model);
		intent.putExtra("condition", trainCondition);
		intent.putExtra("serviceFee", serviceFee);
		intent.putExtra("corpServiceFee", corpServiceFee);
		startActivity(intent);
	}
	
	/**
	 * 剩余座位
	 */
	public void SearchRemainingTickets(){
		// Queries remaining tickets for the city pair and date; the spinners of any seat rows on
		// screen are swapped for their count text whether it succeeds or fails.
		RemainingTicketsRequest request = new RemainingTicketsRequest();
		request.from = condition.departCity.siteSpell;
		request.to = condition.arriveCity.siteSpell;
		request.date = condition.departDate.format("YYYY-MM-DD");
		final String requestDate = request.date;
		HttpClient.getInstance().sendRequest(TrainListActivity.this,
				request, new ResponseCallback<RemainingTicketsResponse>() {
					@Override
					public void onSuccess(final RemainingTicketsResponse response) {
						for (int i = 0; i < seatList.getChildCount(); i++) {
							seatList.getChildAt(i).findViewById(R.id.yupiao_loading_view).setVisibility(View.GONE);
							seatList.getChildAt(i).findViewById(R.id.yupiao).setVisibility(View.VISIBLE);							
						}
						// A reply for a date the user has since changed is dropped; a stored reply
						// is not applied to rows already drawn but is read when setDetailData runs
						// next.
						if (requestDate.equals(condition.departDate.format("YYYY-MM-DD"))) {
							remainingTicketsResponse = response;
						}
					}
					@Override
					public void onFailure(int statusCode, String msg) {
						if(StringUtils.isEmpty(msg)){
							msg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
						}
						for (int i = 0; i < seatList.getChildCount(); i++) {
							seatList.getChildAt(i).findViewById(R.id.yupiao_loading_view).setVisibility(View.GONE);
							seatList.getChildAt(i).findViewById(R.id.yupiao).setVisibility(View.VISIBLE);
						}
						ViewHelper.showToast(getApplicationContext(), msg, Toast.LENGTH_SHORT);
					}
				});
	}
	/**
	 * 获取差旅政策
	 */
	public void getPolicy() {
		// The policy id comes from the user's preferences for self trips and from the guest
		// executor otherwise; a zero id or a non-public trip skips the request.
		CorpPolicyRequest request = new CorpPolicyRequest();
		if (condition.isForSelf) {
			request.policyId = PreferencesKeeper.getUserPolicyId(getApplicationContext());
		} else {
			request.policyId = GuestKeeper.getInstance().executor.policyId;
		}

		if (request.policyId != 0 && condition.isForPublic) {
			HttpClient.getInstance().sendRequest(this, request,
					new ResponseCallback<CorpPolicyResponse>() {
						@Override
						public void onFailure(int statusCode, String msg) {
							policyText.setVisibility(View.GONE);
							// A failed policy request hides the banner and turns off the reason
							// check, so toOrderPage skips the seat check.
							condition.isTrainNeedRc = false;
						}

						@Override
						public void onSuccess(CorpPolicyResponse response) {
							// "T", in any case, turns on the reason check and copies the seat
							// limits and reasons into condition; the banner appears only if a
							// reason is needed and a description exists.
							if ("T".equalsIgnoreCase(response.isTrainNeedRC)) {
								condition.isTrainNeedRc = true;
								condition.policyGSeat = response.gSeat;
								condition.policyDSeat = response.dSeat;
								condition.policyCSeat = response.commonSeat;
								condition.trainReason = response.trainReason;
							} else {
								condition.isTrainNeedRc = false;
							}
							String policyDesc = TrainHelper
						.getTrainPolicy(getApplicationContext()
						.getApplicationContext(), response);
							if (condition.isTrainNeedRc && policyDesc != null) {
							policyText.setVisibility(View.VISIBLE);
							policyText.setText(policyDesc);
							}
						}
					});
		} else {
			policyText.setVisibility(View.GONE);
			if (policyText.getVisibility() == View.GONE) {
			}
			condition.isTrainNeedRc = false;
		}
	}
	/**
	 * 获取一天内的火车
	 */
	public void searchTrain() {
		// Fetches the day's trains for the city pair; an empty list shows an empty view with
		// retry, a non-empty one replaces both loading fragments with a new list fragment.
		SearchTrainRequest search = new SearchTrainRequest();
		search.fromCity = condition.departCity.siteSpell;
		search.toCity = condition.arriveCity.siteSpell;
		search.date = condition.departDate.format("YYYY-MM-DD");
		HttpClient.getInstance().sendRequest(TrainListActivity.this, search,
				new ResponseCallback<SearchTrainResponse>() {
					@Override
					public void onSuccess(SearchTrainResponse response) {
						if (response.trains.size() == 0) {
							//展示空页面
							if(isreloading){
								loading.showEmptyView(getString(R.string.train_list_empty),true);	
								isreloadingemptyshown = true;
								isreloading =false;
								}else{
							getLoadingFragment().showEmptyView(getString(R.string.train_list_empty),true);
							isEmptyShow = true;
							}
							isEmptyShow = true;							
							dateItem.setEnabled(true);
						} else {
							// The list fragment gets the shared condition, the policy banner view
							// and the cached policy response, if any.
							serviceFee = response.serviceFee;
							corpServiceFee = response.corpServiceFee;
							listFragment = new TrainListFragment();
							listFragment.setCondition(condition);
							listFragment.setPolicyView(policyText);
							listFragment.setPolicy((CorpPolicyResponse) CacheManager
									.getInstance().getResponseFromCache(
											CorpPolicyResponse.class.getName()));
							listFragment.setData(response.trains);
							removeLoadingFragment();
							removeReLoading();
							// 进入车次列表界面
							getFragmentManager()
									.beginTransaction()
									.add(R.id.content_layout, listFragment,"TrainListFragment")
									.commitAllowingStateLoss();
							dateItem.setEnabled(true);
							isEmptyShow = false;
							isreloadingemptyshown = false;
						}
					}

					@Override
					public void onFailure(int statusCode, String msg) {
						if (StringUtils.isEmpty(msg)) {
							msg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
						}
						final String errorMessage = msg;
						// Another date can be picked instead of retrying.
						dateItem.setEnabled(true);
						// 展示错误页面并设置重试: on the fragment on screen, the reload one after a
						// date change, and hidden by the next date change like an empty result.
						isreloadingemptyshown = isreloading;
						// isreloading is left as is here, so a retry's result goes to the same
						// fragment that shows this error.
						if (!isreloading) {
							isEmptyShow = true;
						}
						(isreloading ? loading : getLoadingFragment()).showErrorView(statusCode, errorMessage,
								new Runnable() {
									@Override
									public void run() {
										// A retry runs only searchTrain.
										searchTrain();
									}
								}, true);
					}
				});
	}

	/**
	 * Starts the three requests at once with no ordering between them; the policy request is sent
	 * only for public trips.
	 */
	public void loadData() {
		searchTrain();
		SearchRemainingTickets();
		if (condition.isForPublic) {
			getPolicy();
		}
	}

	/**
	 * Hides the toolbar at once and slides the policy banner up by its own height plus the
	 * toolbar's, only if the toolbar is currently shown.
	 */
	public void hideTopView() {

		getToolBar().setAnimationCacheEnabled(true);
		if (getToolBar().isShown()) {
			// 上移出屏
			getToolBar().setVisibility(View.GONE);
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator anim = ObjectAnimator.ofFloat(policyText, "TranslationY",
					0,-policyText.getHeight()-getToolBar().getHeight());
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(mShortAnimTime);
			anim.start();
		}
	}

	/**
	 * Reverse of hideTopView: slides the banner down from the same offset to 0 and shows the
	 * toolbar, only when the toolbar is not shown.
	 */
	public void showTopView() {
		getToolBar().setAnimationCacheEnabled(true);
		if (!getToolBar().isShown()) {

			// 下移回到屏内
			int mShortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);
			ObjectAnimator anim = ObjectAnimator.ofFloat(policyText, "TranslationY",
					-policyText.getHeight()-getToolBar().getHeight(),0);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(mShortAnimTime);
			anim.start();

			getToolBar().setVisibility(View.VISIBLE);
		}
	}
}
