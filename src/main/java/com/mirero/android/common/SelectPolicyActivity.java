/*
 * Lets the user pick the people for a booking from two tabs, an employee list and a contact list,
 * held in a ViewPager. The picks live in the shared GuestKeeper guests list. The toolbar's done
 * item checks that list for repeated names and swaps contacts for matching employee records by
 * corpUID. It then opens SelectPassengerFragment, whose done callback starts the flight, hotel or
 * train list activity chosen by businessType. The toolbar search item queries company staff by
 * keyword on every text change. A floating button opens an add-person fragment. Boolean flags
 * record which overlay is open, and onBackPressed closes them innermost first.
 */
package com.mirero.android.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloat;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.GetCorpStaffRequest;
import com.mirero.android.business.account.GetCorpStaffResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.SearchPassengersPersonResponse;
import com.mirero.android.common.adapter.PassengerListAdapter;
import com.mirero.android.common.fragment.ContactListFragment;
import com.mirero.android.common.fragment.EmployeeListFragment;
import com.mirero.android.common.fragment.SelectPassengerFragment;
import com.mirero.android.flight.activity.FlightListActivity;
import com.mirero.android.flight.adapter.FlightPassengerSearchResultAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.ModifyPassengerFragment;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.widget.MyLayoutManager;
import com.mirero.android.widget.SlidingTabLayout;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * 选择预订人页面
 * 通过businessType区分选择的是乘机人、还是入住人等等
 *
 */
public class SelectPolicyActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Created anew on each call to addSelectPolicyFragment and found again by its tag
	 * "SelectPassengerFragment" when it is removed.
	 */
	SelectPassengerFragment selectPassengerFragment;
	public MenuItem doneItem, searchItem;
	ViewPager mViewPager;
	SelectPassengerPagerAdapter adapter;
	SlidingTabLayout tab;
	ButtonFloat floatButton;
	/**
	 * Window coordinates of the floating button, captured in onClick and handed to the add-person
	 * fragment as its start position.
	 */
	int downX, downY;
	View searchLayout ;
	Button searchBtn;
	SearchView searchView;
	RecyclerView passengerSearchRecyclerView;
	FlightPassengerSearchResultAdapter passengerSearchResultAdapter;
	/**
	 * These flags and isSearchListShown decide what onBackPressed closes, so every path that shows
	 * or hides an overlay must keep them in step.
	 */
	boolean isAddPassengerFragmentShown = false;
	boolean selectPassengerFragmentShown = false;
	boolean selectModifyShown = false;
	/**
	 * Filled by setPassenger from the cached staff list and cached search results, and cleared
	 * whenever the search list closes.
	 */
	ArrayList<PersonModel> passengerlist = new ArrayList<PersonModel>();
	boolean isSearchListShown = false;
	/**
	 * 0 is flight, 1 is hotel, and any other value, including the default -1, leads to the train
	 * list in toListPage.
	 */
	private int businessType; // 业务类型
	boolean isLoading = false;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The location is read at click time so the add fragment starts from the button's current
		// place in the window.
		case R.id.button_floating_action:
			int[] location = new int[2];
			floatButton.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			downX = location[0];
			downY = location[1];
			showAddPassengerFragment();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_add_layout);
		setUpToolbar();
		// The menu is inflated straight onto the toolbar, and both items are forced to stay
		// visible as actions.
		getToolBar().inflateMenu(R.menu.done);
		doneItem = getToolBar().getMenu().findItem(R.id.done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem = getToolBar().getMenu().findItem(R.id.contact_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Returning true consumes the click; the search branch below falls through to
				// return false.
				if (item.getItemId() == R.id.done) {
					doSelected();
					return true;
				}else if(item.getItemId() == R.id.contact_search){
					// Each click inflates a fresh search layout and adds it to the toolbar; hiding
					// the search item stops a second one being added until the search closes.
					searchLayout = getLayoutInflater().inflate(R.layout.toolbar_search, null, false);
					searchBtn = (Button) searchLayout.findViewById(R.id.search_btn);
					searchView = (SearchView) searchLayout.findViewById(R.id.search_text);

					// Only hotel bookings (1) get the guest hint; every other type gets the
					// traveller hint, both drawn in white.
					if (businessType == 1) {
						SpannableString s = new SpannableString("搜索入住人");
						s.setSpan(new ForegroundColorSpan(SelectPolicyActivity.this.getResources()
								.getColor(R.color.white)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						searchView.setQueryHint(s);
					}else {
						SpannableString s = new SpannableString("搜索出行人");
						s.setSpan(new ForegroundColorSpan(SelectPolicyActivity.this.getResources()
								.getColor(R.color.white)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						searchView.setQueryHint(s);
					}

					// 直接弹出输入框
					searchView.onActionViewExpanded();
					searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextSubmit(String s) {
							return false;
						}

						@Override
						public boolean onQueryTextChange(String s) {
							// An empty query only clears the shown results; any other text starts
							// a new staff request through filterSearchList.
							if (s.isEmpty()) { // 删除关键词，清空搜索结果
								passengerSearchResultAdapter.clearData();
								passengerSearchResultAdapter.notifyDataSetChanged();
							}else {
								filterSearchList(s);
							}

							return false;
						}
					});

					getToolBar().addView(searchLayout);
					searchItem.setVisible(false);
					doneItem.setVisible(false);
					// Must run before the user types, because the text listener uses
					// passengerSearchResultAdapter, which setPassenger creates.
					setPassenger();
					// 显示搜索结果
					passengerSearchRecyclerView.setVisibility(View.VISIBLE);
					isSearchListShown = true;
				}
				return false;
			}
		});

		// The recycler view gets no adapter here; getAllEmployee sets one when a search succeeds.
		passengerSearchRecyclerView = (RecyclerView) findViewById(R.id.search_recyclerView);
		MyLayoutManager layoutManager = new MyLayoutManager(this);
		passengerSearchRecyclerView.setLayoutManager(layoutManager);

        // -1 when the caller sent no type; setTitle then leaves the toolbar title unchanged.
        businessType = getIntent().getIntExtra("businessType", -1); // 选择人页面的类型，机票、酒店、动车
		setTitle();

		mViewPager = (ViewPager) findViewById(R.id.add_view_pager);
        adapter = new SelectPassengerPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(adapter);
		// With only two pages, a limit of one keeps both tab fragments alive at once.
		mViewPager.setOffscreenPageLimit(1);

		tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // ARGB white at alpha 0xDD, so the indicator and dividers are slightly
                // translucent.
                return 0xDDffffff;
            }

            @Override
            public int getDividerColor(int position) {
                return 0xDDffffff;
            }
        });
		tab.setViewPager(mViewPager,getResources().getDisplayMetrics().widthPixels);
		mViewPager.setCurrentItem(0);

		floatButton = (ButtonFloat) findViewById(R.id.button_floating_action);
		floatButton.setOnClickListener(this);

		tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// getItem returns the instances stored in the pager adapter, so the cast matches
				// the page: 0 is EmployeeListFragment, 1 is ContactListFragment. Refreshing on
				// selection re-binds the list that just came into view.
				Fragment fragment = adapter.getItem(position);
				if (fragment != null) {
					if (position==0) { // 员工列表
						EmployeeListFragment listFragment = (EmployeeListFragment) fragment;
						PassengerListAdapter adapter = listFragment.getAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}else { // 常用联系人列表
						ContactListFragment listFragment = (ContactListFragment) fragment;
						listFragment.refreshAdapter();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 0 and 2 share the passenger title and 1 uses the consumer title; other values leave the
	 * current title. It is called again after overlays close to restore the title.
	 */
	public void setTitle(){
		if (businessType == 0) {
			getToolBar().setTitle(R.string.select_passenger);
		}
		if (businessType == 1) {
			getToolBar().setTitle(R.string.select_consumer);
		}
		if (businessType == 2) {
			getToolBar().setTitle(R.string.select_passenger);
		}
	}

	/**
	 * FragmentPagerAdapter reuses a fragment it still finds in the FragmentManager, so both pages
	 * are removed first. executePendingTransactions makes the removal finish before the new
	 * adapter builds fresh fragments.
	 */
	public void reloadData(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (Fragment f : adapter.fragments) {
			transaction.remove(f);
		}
		transaction.commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		adapter = null;
		adapter = new SelectPassengerPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(adapter);
	}

	/**
	 * 添加选人政策页
	 */
	public void addSelectPolicyFragment() {
		// Hides the pager, button and tabs while the policy fragment is shown; the OnSelectPerson
		// callback or the back key shows them again.
		mViewPager.setVisibility(View.GONE);
		floatButton.setVisibility(View.GONE);
		tab.setVisibility(View.GONE);
		selectPassengerFragment = new SelectPassengerFragment();
		selectPassengerFragment.setSelectType(businessType);
		selectPassengerFragment.setOnSelectPersonListener(new SelectPassengerFragment.OnSelectPersonListener() {
			@Override
			public void OnSelectPerson() {
				mViewPager.setVisibility(View.VISIBLE);
				floatButton.setVisibility(View.VISIBLE);
				tab.setVisibility(View.VISIBLE);
				removeSelectPassengerFragment();
			}
		});
		selectPassengerFragment.setOnSelectPersonDoneListener(new OnSelectPersonDoneListener() {
			@Override
			public void onSelectPersonDone() {
				toListPage(); // 进入列表页
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left)
				.add(R.id.layout_container, selectPassengerFragment, "SelectPassengerFragment")
				.commitAllowingStateLoss();
		selectPassengerFragmentShown = true;
		doneItem.setVisible(false);
		searchItem.setVisible(false);
	}

	/**
	 * 进入列表页
	 */
	private void toListPage() {
		// The "condition" extra received by this activity is forwarded unchanged to whichever list
		// page is opened.
		if(businessType == 0){
			Intent intent = new Intent(SelectPolicyActivity.this,FlightListActivity.class);
			intent.putExtra("condition", (Parcelable) this.getIntent().getParcelableExtra("condition"));
			startActivity(intent);
		}else if(businessType == 1){
			Intent intent = new Intent(SelectPolicyActivity.this,HotelListActivity.class);
			intent.putExtra("condition", (Parcelable) this.getIntent().getParcelableExtra("condition"));
			startActivity(intent);
		}else{
			Intent intent = new Intent(SelectPolicyActivity.this,TrainListActivity.class);
			intent.putExtra("condition", (Parcelable) this.getIntent().getParcelableExtra("condition"));
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		// Several overlays can be open at once, so the order is edit, add, search, then policy
		// page; the activity finishes only when none is open.
		if (selectModifyShown) {
			removeModifyPassengerFragment();
		}else if (isAddPassengerFragmentShown) {
			removeAddPassengerFragment();
		}else if (isSearchListShown) {
			// Unlike onEditDone, which only hides the search layout, back removes it from the
			// toolbar.
			getToolBar().removeView(searchLayout);
			passengerSearchRecyclerView.setVisibility(View.GONE);
			passengerlist.clear();
			passengerSearchResultAdapter.clearData();
			searchItem.setVisible(true);
			doneItem.setVisible(true);
			isSearchListShown = false;
		}else if (selectPassengerFragmentShown) {
			removeSelectPassengerFragment();
			mViewPager.setVisibility(View.VISIBLE);
			floatButton.setVisibility(View.VISIBLE);
			tab.setVisibility(View.VISIBLE);
		}else {
			super.onBackPressed();
		}
	}

	/**
	 * Null data opens the fragment for a new person. When editing finishes, reloadData rebuilds
	 * both tab fragments so the new entry can appear.
	 */
	private void showAddPassengerFragment(){
		ModifyPassengerFragment modifyPassengerFragment = new ModifyPassengerFragment();
		modifyPassengerFragment.setData((PersonModel)null);
		modifyPassengerFragment.setStartPosition(downX, downY);
		modifyPassengerFragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean status) {
				removeAddPassengerFragment();
				adapter.notifyDataSetChanged();
				reloadData();
			}
		});
		// The add and edit fragments share the tag "ModifyPassengerFragment", which is how the
		// remove methods find either one.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left)
				.add(R.id.layout_container, modifyPassengerFragment, "ModifyPassengerFragment")
				.commitAllowingStateLoss();
		isAddPassengerFragmentShown = true;
		doneItem.setVisible(false);
		searchItem.setVisible(false);
		getToolBar().setTitle(R.string.train_add_passenger_title);
	}

	private void removeAddPassengerFragment(){
		Fragment fragment = getFragmentManager().findFragmentByTag("ModifyPassengerFragment");
		// The flags and menu are reset only when the tagged fragment was actually found.
		if(fragment != null){
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			isAddPassengerFragmentShown = false;
			setTitle();
			doneItem.setVisible(true);
			searchItem.setVisible(true);
		}
	}

	/**
	 * 移除当前选人页
	 */
	private void removeSelectPassengerFragment(){
		Fragment fragment = getFragmentManager().findFragmentByTag("SelectPassengerFragment");
		if(fragment != null){
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			selectPassengerFragmentShown = false;
			doneItem.setVisible(true);
			searchItem.setVisible(true);
		}
	}

	/**
	 * Compares every ordered pair of guests by userName and stops at the first match; a null
	 * userName never matches. Example: for guests [A, B, A], i=0 and j=2 match, the dialog names
	 * A, and the method returns true.
	 */
	public boolean nameRepeat() {
		boolean repeat = false;
		ArrayList<PersonModel> passengers = GuestKeeper.getInstance().guests;
		for (int i = 0; i < passengers.size(); i++) {
			PersonModel p = passengers.get(i);
			for (int j = 0; j < passengers.size(); j++) {
				PersonModel pp = passengers.get(j);
				if (i != j) {
					if (p.userName != null && p.userName.equals(pp.userName)) {
						createDialog(String.format(getString(R.string.repeat_name), p.userName));
						repeat = true;
						return repeat;
					}
				}
			}
		}
		return repeat;
	}

	private void createDialog(String msg) {

		// The message view is inflated with the application context and placed into the dialog as
		// its custom view.
		final View message = LayoutInflater.from(getApplicationContext()).inflate(R.layout.back_layout, null, false);
		TextView messageInfo = (TextView) message.findViewById(R.id.message);

		if (msg != null) {
			messageInfo.setText(msg);
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.hint, R.string.ok);
		builder.titleTextSize(20);
		builder.titleColor(0xff666666);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		builder.dismissOnClick(false);

		final CustomDialog dialog = builder.build();
		dialog.setCustomView(message);
		dialog.show();

		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				// Confirming goes on exactly as a selection with no repeated names would, so a
				// repeated name is a warning the user can accept.
				replacePersonToEmployee();
				addSelectPolicyFragment();
				dialog.dismiss();
			}

			@Override
			public void onCancelClick() {

			}
		});

	}

	/**
	 * 提交要预订的乘机人
	 */
	public void doSelected() {
		// A null or empty guest list only shows a toast, with hotel wording when businessType is
		// 1; otherwise the names are checked before going on.
		int str;
		ArrayList<PersonModel> data = GuestKeeper.getInstance().guests;
		if (data == null || data.size() == 0) {
			if (businessType == 1) {
				str = R.string.tip_no_consumer;
			} else {
				str = R.string.tip_no_passenger;
			}
			ViewHelper.showToast(SelectPolicyActivity.this,
					str, Toast.LENGTH_SHORT);
		}else {
			if (!nameRepeat()) {
				replacePersonToEmployee(); // 将常用联系人替换为员工信息
				addSelectPolicyFragment();
			}
		}
	}

	/**
	 * 选择入住人或者出行人时，将常用联系人替换为员工信息
	 * 检测选择的人是否在员工列表中，若有，先在原列表中删掉，再把员工信息添加到列表中
	 */
	private void replacePersonToEmployee() {
		// 获取员工列表当前adapter
		Fragment fragment = adapter.getItem(0);
		// Only employees already loaded into the first tab's adapter can be matched; if the
		// fragment or its adapter is missing, the guests stay as they are.
		if(fragment != null){
			EmployeeListFragment listFragment = (EmployeeListFragment) fragment;
			PassengerListAdapter adapter = listFragment.getAdapter();
			if (adapter != null) {
				ArrayList<PersonModel> passengers = GuestKeeper.getInstance().guests; // 当前选择的预定人列表

				// Walks backwards so remove(i) never shifts an entry not yet visited, and
				// employees appended at the end are never revisited. Example: [C1, X], where C1
				// shares a corpUID with employee E1, becomes [X, E1]; a replaced guest moves to
				// the end.
				for (int i = passengers.size() - 1; i >= 0; i--) { // 选择的预定人列表循环
					PersonModel p = passengers.get(i);
					for (int j = 0; j < adapter.getCount(); j++) { // 员工列表循环，判断corpUID是否一致
						PersonModel pp = adapter.getItem(j);
						if (p.corpUID != null && p.corpUID.equals(pp.corpUID)) { // 员工信息保留，常用联系人的移除
							passengers.remove(i);
							passengers.add(pp);
						}
					}
				}
			}
		}
	}

	/**
	 * Edits the guest at index pos. Unlike the add fragment, this one goes on the back stack, so
	 * removing it also pops the stack.
	 */
	public void toModifyPassengerPage(int pos) {
		ModifyPassengerFragment fragment = new ModifyPassengerFragment();
		fragment.setData(pos, true, ModifyPassengerFragment.FLAG_MODIFY_FLIGHT_PASSENGER);
		fragment.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(boolean status) {
				removeModifyPassengerFragment();
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container, fragment,"ModifyPassengerFragment")
				.addToBackStack("")
				.commitAllowingStateLoss();
		selectModifyShown = true;
		getToolBar().setTitle(getString(R.string.user_editPassenger));
	}

	public void removeModifyPassengerFragment() {
		Fragment fragment = getFragmentManager().findFragmentByTag("ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment)
					.commitAllowingStateLoss();
			// setTitle runs after the fixed passenger title so that hotel bookings get the
			// consumer title back; a type of -1 keeps the fixed title.
			getFragmentManager().popBackStack();
			getToolBar().setTitle(getString(R.string.select_passenger));
			setTitle();
			selectModifyShown = false;
		}
	}

	/**
	 * 获取当前常用联系人和搜索结果的人员
	 */
	public void setPassenger() {
		// Builds a new result adapter on every search opening. The staff and past-search caches
		// are each optional and are merged into passengerlist when present.
		passengerSearchResultAdapter = new FlightPassengerSearchResultAdapter(SelectPolicyActivity.this, businessType);
		ResponseData data = CacheManager.getInstance().getResponseFromCache(GetCorpStaffResponse.class.getName()); // 从缓存中拿到员工列表
		if (data != null) {
			GetCorpStaffResponse response = (GetCorpStaffResponse) data;
			passengerlist.addAll(response.staffs);
		}
		ResponseData responseData = CacheManager.getInstance().getResponseFromCache(SearchPassengersPersonResponse.class.getName()); // 从缓存中拿到之前搜索的结果
		if (responseData != null) {
			SearchPassengersPersonResponse response = (SearchPassengersPersonResponse) responseData;
			passengerlist.addAll(response.results);
		}
		passengerSearchResultAdapter.setOnEditDoneListener(new FlightPassengerSearchResultAdapter.OnEditDoneListener() {
			@Override
			public void onEditDone(PersonModel p) {
				PersonModel person = p;
				// Adds the picked person only if the guests list does not already contain an equal
				// object, then closes the search UI the same way back does, except that it hides
				// the layout rather than removing it.
				if (!GuestKeeper.getInstance().guests.contains(person)) {
					GuestKeeper.getInstance().guests.add(person);
				}
				passengerSearchRecyclerView.setVisibility(View.GONE);
				passengerlist.clear();
				passengerSearchResultAdapter.clearData();
				searchItem.setVisible(true);
				doneItem.setVisible(true);
				isSearchListShown = false;
				searchLayout.setVisibility(View.GONE);
			}
		});
	}

	private void filterSearchList(String key) {
		getAllEmployee(key);
	}

	/**
	 * 搜索所有员工
	 */
	private void getAllEmployee(String key){
		// Asks for the first page of at most 50 staff in the user's company that match the
		// keyword.
		isLoading = true;
		GetCorpStaffRequest staffRequest = new GetCorpStaffRequest();
		staffRequest.corpId = PreferencesKeeper.getUserCropId(getApplicationContext());
		staffRequest.pageSize = 50;
		staffRequest.pageNumber = 1;
		staffRequest.keyWord = key;
		// Each keystroke sends its own request, and each success replaces the shown results, so
		// the list shows whichever response arrives last.
		HttpClient.getInstance().sendRequest(this, staffRequest, new ResponseCallback<GetCorpStaffResponse>() {
			@Override
			public void onFailure(int statusCode, String message) {
				isLoading = false;
				final int code = statusCode;
				final String errorMsg = message;
				// The error is shown only if a fragment tagged "LoadingFragment" is present, with
				// a runnable that does nothing.
				Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
				if (fragment != null) {
					LoadingFragment loadingFragment = (LoadingFragment) fragment;
					loadingFragment.showErrorView(code, errorMsg, new Runnable() {
						@Override
						public void run() {

						}
					}, false);
				}
			}

			@Override
			public void onSuccess(GetCorpStaffResponse response) {
				GetCorpStaffResponse searchEmployeeResponse = response;
				passengerSearchResultAdapter.clearData();
				passengerSearchResultAdapter.addAll(searchEmployeeResponse.staffs);
				// The adapter is attached on each success, since the recycler view has none until
				// the first result arrives.
				passengerSearchRecyclerView.setAdapter(passengerSearchResultAdapter);
				passengerSearchResultAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Creates both pages once in its constructor and returns those same instances from getItem,
	 * which is what the activity's casts of positions 0 and 1 rely on. Titles come from a string
	 * array read by position, so that array needs at least two entries.
	 */
	public class SelectPassengerPagerAdapter extends FragmentPagerAdapter {

		String[] mPagerTitleArray = getResources().getStringArray(R.array.selectpassenger_title_array);
		Fragment[] fragments;

		public SelectPassengerPagerAdapter(FragmentManager fm) {
			super(fm);
			// The employee tab gets the booking type, no extra button and policy display turned
			// on; the contact tab is used with its defaults.
			EmployeeListFragment employeeListFragment = new EmployeeListFragment();
			employeeListFragment.setSelectType(businessType);
			employeeListFragment.setHasButton(false);
			employeeListFragment.setShowPolicy(true);
			ContactListFragment contactListFragment = new ContactListFragment();
			fragments= new Fragment[]{employeeListFragment, contactListFragment};
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mPagerTitleArray[position];
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
