/*
 * Runs the app's main screen: a four-page ViewPager with sliding tabs, a toolbar that shows the
 * signed-in user, and a container where order, approval and rebooking detail fragments are stacked
 * over the pages. On creation it fetches user info, falling back to the cached copy, checks the
 * server's app version, and registers a receiver for finished downloads so an update APK can be
 * fetched. Boolean flags record which overlay is on screen. onBackPressed reads them in a fixed
 * order to remove the topmost overlay and restore the user's toolbar, and with no overlay left it
 * shows a quit tip and then ends the process. The flight detail path builds passenger lists with
 * cost centres from a cached corporate response, and fetches that response when it is absent.
 */
package com.mirero.android;

import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.LogoutRequest;
import com.mirero.android.business.account.LogoutResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoRequest;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.comm.GetAppVersionRequest;
import com.mirero.android.business.comm.GetAppVersionResponse;
import com.mirero.android.business.comm.RegisterClientRequest;
import com.mirero.android.business.comm.RegisterClientResponse;
import com.mirero.android.business.flight.FlightOrderModel;
import com.mirero.android.business.flight.OrderFlightModel;
import com.mirero.android.business.hotel.HotelOrderModel;
import com.mirero.android.business.train.TrainOrderPassengerModel;
import com.mirero.android.fragment.ApprovalDetailFragment;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.fragment.ScheduleFragment;
import com.mirero.android.fragment.TravelFragment;
import com.mirero.android.fragment.UpdateDialogFragment;
import com.mirero.android.helper.AlipayHelper;
import com.mirero.android.helper.BitmapHelper;
import com.mirero.android.helper.UnipayHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.user.UserInfoFragment;
import com.mirero.android.user.fragment.ApplyChangeFragment;
import com.mirero.android.user.fragment.FlightOrderDetailFragment;
import com.mirero.android.user.fragment.HotelOrderDetailFragment;
import com.mirero.android.user.fragment.OrderListFragment;
import com.mirero.android.user.fragment.TrainOrderDetailFragment;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.SlidingTabLayout;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class IndexActivity extends BaseActivity implements View.OnClickListener {
	TextView scheduleRemind;
	UnipayHelper payHelper;
	ProgressBar mProgressBar;
	DownLoadCompleteReceiver mCompleteReceiver;
	ViewPager mViewPager;
	/**
	 * Set by the first back press that finds no overlay. From then on, any back press with no
	 * overlay calls quit(); nothing in this class resets it.
	 */
	boolean hasPressedBack = false;
	IndexActivityPagerAdapter adapter;
	/**
	 * True once user info came from the server or the cache; userLocalInfo sets it back to false
	 * when neither supplied it.
	 */
	boolean hasUserInfoLoaded = false;
	UserInfoResponse userInfo;
	/**
	 * True between onResume and onPause, and from the end of onCreate. getVersion shows the update
	 * dialog only while this is true, so a version response that arrives while paused is dropped.
	 */
	boolean visible = false;
	AlipayHelper alipayHelper;
	/**
	 * True while the flight order detail fragment sits in layout_container2;
	 * removeFlightOrderFragment clears it. The other flags below track the train, approval,
	 * rebooking, date picker and hotel overlays in the same way.
	 */
	boolean showDetailDown = false;
	boolean showTrainDetailDown = false;
	boolean isApprovalDetailShown = false;
	boolean isApplyChangeShown = false;
	/**
	 * Looked up after inflating R.menu.log_out; the page listener shows these items only on page
	 * 3.
	 */
	public MenuItem logout;
	public MenuItem changepassword;
	boolean isDatePickerShown = false;
	DatePickerFragment datePicker;
	/**
	 * Read from the launching intent's "index" extra, defaulting to 0.
	 */
	int index;
	boolean isHotelOrderShown = false;

	@Override
	public void onClick(View v) {
		if (hasUserInfoLoaded == false) {
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application so that finishAllActivity, called from
		// logout and quit, can close it.
		WanDaApplication application = (WanDaApplication) getApplication();
		application.saveActivity(this);
		GuestKeeper guestKeeper = GuestKeeper.getInstance();
		// Empties the shared GuestKeeper before the screen is built.
		guestKeeper.clear();
		// quit() sends the EXIT extra. When it is present the activity finishes, but the rest of
		// onCreate still runs in this call.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		}
		// On API 21 and above the status bar is made translucent and given a fully transparent
		// colour, so the content draws beneath it.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(0x00000000);
		}
		// Union payment results come back through onActivityResult, which passes the result intent
		// to payHelper.processPayResult.
		payHelper = new UnipayHelper(this);
		payHelper.setOnPayFinishedListener(new UnipayHelper.OnPayFinishedListener() {

			@Override
			public void onPayfinished(boolean isSuccessed) {

			}
		});
		alipayHelper = new AlipayHelper(this);
		setContentView(R.layout.index_content_layout);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		adapter = new IndexActivityPagerAdapter(getFragmentManager());
		mViewPager.setAdapter(adapter);
		// With four pages and a limit of 2, selecting page 1 or 2 keeps all four pages alive. From
		// page 0 or 3, the page at the far end is not kept.
		mViewPager.setOffscreenPageLimit(2);
		SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {

				// The tab indicator is mostly opaque white and the dividers a little more
				// transparent white; both colours are the same at every position.
				return 0xDDFFFFFF;
			}

			@Override
			public int getDividerColor(int position) {

				return 0xCCFFFFFF;
			}
		});
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Passes the screen width in pixels so the tab strip can size its tabs across the full
		// width.
		tab.setViewPager(mViewPager, dm.widthPixels);
		tab.setFillViewport(true);
		tab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Only position 3, the user info page, shows the logout and change-password items;
				// positions 0 to 2 hide them.
				if (position == 3) {
					logout.setVisible(true);
					changepassword.setVisible(true);
				}
				if (position == 1) {
					logout.setVisible(false);
					changepassword.setVisible(false);
				}
				if(position==0){
					logout.setVisible(false);
					changepassword.setVisible(false);
				}
				if(position==2){
					logout.setVisible(false);
					changepassword.setVisible(false);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		index = getIntent().getIntExtra("index", 0);

		setUpToolbar();

		getToolBar().inflateMenu(R.menu.log_out);
		getToolBar().getMenu().findItem(R.id.toolbar_date);
		getToolBar().setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.item_logout) {
							showConfirmDialog();
						}
						if (item.getItemId() == R.id.item_changepassword && userInfo != null) {
							toChangePasswordPage(userInfo.uid);
						}
						return false;
					}
				});
		logout = getToolBar().getMenu().findItem(R.id.item_logout);
		changepassword = getToolBar().getMenu().findItem(R.id.item_changepassword);
		// Both items start hidden and stay hidden until the page listener selects position 3.
		logout.setVisible(false);
		changepassword.setVisible(false);
		index = getIntent().getIntExtra("index", 0);
		// This listener replaces the one set above, since the toolbar keeps a single listener.
		// Logout goes through a confirmation dialog. Change password opens only once userInfo is
		// known, passing its uid. Returning false marks the click as not consumed.
		getToolBar().setOnMenuItemClickListener(
				new Toolbar.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if (item.getItemId() == R.id.item_logout) {
							showConfirmDialog();
						}
						if (item.getItemId() == R.id.item_changepassword && userInfo != null) {
							toChangePasswordPage(userInfo.uid);
						}
						return false;
					}
				});
		
		scheduleRemind = (TextView) findViewById(R.id.schedule_remind);
		mProgressBar = new ProgressBar(getApplicationContext());		
		// Both requests are asynchronous. Their callbacks update the toolbar later and may show
		// the update dialog.
		getUserInfo();
		getVersion();
		// Unregistered in onDestroy. startDownLoad hands it the id of each download it enqueues.
		mCompleteReceiver = new DownLoadCompleteReceiver();
		registerReceiver(mCompleteReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		visible = true;
	}

	/**
	 * logout() runs only after the user confirms the dialog.
	 */
	private void showConfirmDialog() {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setText(getString(R.string.log_out_confirm));
		dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {

			@Override
			public void onConfirmed() {
				logout();
			}
		});
		dialog.show(getFragmentManager(), "");
	}
	
	/**
	 * Shows a progress dialog while the logout request runs. On failure it shows the server
	 * message, or the default failure string when that message is empty. On success it ends the
	 * application session, deletes the cached user info, opens LoginActivity with CLEAR_TOP and
	 * finishes every registered activity. dismissAllowingStateLoss is used because the callback
	 * may arrive after the activity has saved its state.
	 */
	private void logout() {
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.log_out_ing));
		progressDialog.show(getFragmentManager(), "");

		LogoutRequest request = new LogoutRequest();
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<LogoutResponse>() {
					@Override
					public void onFailure(int code, String errorMsg) {
						progressDialog.dismissAllowingStateLoss();
						if (StringUtils.isEmpty(errorMsg)) {
							errorMsg = getString(R.string.log_out_failed);
						}

						ErrorInfoDialog dialog = new ErrorInfoDialog();
						dialog.setErrorText(errorMsg);
						dialog.show(getFragmentManager(), "");
					}

					@Override
					public void onSuccess(LogoutResponse response) {
						progressDialog.dismissAllowingStateLoss();
						WanDaApplication application = (WanDaApplication) getApplication();
						application.logout();
						CacheManager.getInstance().deleteUserInfo(
								getApplicationContext());
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						application.finishAllActivity();
					}
				});
	}

	/**
	 * Shows the count as a badge for any non-zero value, including negative ones, and hides the
	 * badge at zero. For example, 3 shows "3".
	 */
	public void setScheduleRemind(int remind) {
		if (remind != 0) {
			scheduleRemind.setVisibility(View.VISIBLE);
			scheduleRemind.setText(remind + "");
		} else {
			scheduleRemind.setVisibility(View.GONE);
		}
	}

	/**
	 * Initialises the push SDK and sends its client id together with the user's uid to the server;
	 * both outcomes are ignored. userInfo must already be set, because its uid is read. The only
	 * caller here is getUserInfo's success path, which sets userInfo first.
	 */
	public void sendRegisterClient() {
		PushManager pm = PushManager.getInstance();
		pm.initialize(this);
		RegisterClientRequest request = new RegisterClientRequest();
		request.clientID = pm.getClientid(this);
		request.uid = userInfo.uid;
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<RegisterClientResponse>() {
					@Override
					public void onSuccess(RegisterClientResponse response) {
					}

					@Override
					public void onFailure(int code, String errorMsg) {
					}
				});
	}

	/**
	 * The value passed in is the user's uid, and it travels to ChangePasswordActivity under the
	 * "uId" extra.
	 */
	private void toChangePasswordPage(String userName) {
		Intent intent = new Intent(getApplicationContext(),
				ChangePasswordActivity.class);
		intent.putExtra("uId", userName);
		startActivity(intent);
	}

	/**
	 * A null response returns at once, leaving whatever title and icon a detail fragment had set.
	 * When the logo string does not decode, the navigation icon is removed. Otherwise the logo is
	 * rounded and scaled to a square 80% of the action bar height, without keeping its aspect
	 * ratio. For example, with a 56px bar the target is 44.8px: a 100x200 logo is scaled by 0.448
	 * and 0.224, giving about 45x45.
	 */
	private void setUserInfo(UserInfoResponse response) {
		if (response == null) {
			return;
		}
		Bitmap bitmap = BitmapHelper.getImageFromStr(response.logo);
		if (bitmap == null) {
			getToolBar().setNavigationIcon(null);
		} else {
			bitmap = BitmapHelper.getRoundedCornerBitmap(bitmap);
			float width = getResources().getDimensionPixelSize(
					R.dimen.actionbar_height) * 0.8f;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Matrix m = new Matrix();
			m.postScale(width / w, width / h);
			// Passing true for the filter argument smooths the bitmap while it is scaled.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
			getToolBar().setNavigationIcon(new BitmapDrawable(bitmap));
		}

		getToolBar().setTitle(response.userName);
		getToolBar().setSubtitle(response.corpName);
	}

	/**
	 * Shows the update dialog only when the activity is visible and the server's versionCode is
	 * greater than the installed one. Failures are ignored.
	 */
	public void getVersion() {
		GetAppVersionRequest request = new GetAppVersionRequest();
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<GetAppVersionResponse>() {
					@Override
					public void onSuccess(GetAppVersionResponse response) {
						if (visible
								&& response.versionCode > getVersionNumCode())
							showUpdateDialog(response.versionName,
									response.updateNotes, response.apkUrl);
					}

					@Override
					public void onFailure(int code, String errorMsg) {
					}
				});
	}

	/**
	 * Returns 0 when the package lookup fails, and any positive server versionCode then counts as
	 * newer.
	 */
	private int getVersionNumCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * On success it stores the policy and corp ids in preferences, replaces the cached user info,
	 * updates the toolbar, marks the info as loaded, refreshes the menu and then registers the
	 * push client. On failure it falls back to the cached copy through userLocalInfo.
	 */
	private void getUserInfo() {

		UserInfoRequest request = new UserInfoRequest();
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<UserInfoResponse>() {
					@Override
					public void onFailure(int code, String errorMsg) {
						userLocalInfo();
					}

					@Override
					public void onSuccess(UserInfoResponse response) {
						Log.e("approvalType        ",response.approvalType+"");
						Log.e("costID        ",response.defaultCostCenter+"");
						userInfo = response;
						PreferencesKeeper.saveUserPolicyInfo(getApplicationContext(), userInfo.policyID,userInfo.corpID);//策略id
						CacheManager.getInstance().deleteUserInfo(
								getApplicationContext());
						CacheManager.getInstance().saveUserInfo(
								getApplicationContext(), userInfo);
						setUserInfo(userInfo);
						hasUserInfoLoaded = true;
						invalidateOptionsMenu();
						// Must come after userInfo is assigned above, because sendRegisterClient
						// reads userInfo.uid.
						sendRegisterClient();

					}
				});
	}

	/**
	 * Casts the cached object to UserInfoResponse and shows it. When nothing is cached it clears
	 * the loaded flag and shows a failure toast. The menu is invalidated in both cases.
	 */
	private void userLocalInfo() {
		Object obj = CacheManager.getInstance().getUserInfo(getApplicationContext());
		if (obj != null){
			userInfo = (UserInfoResponse) obj;
			setUserInfo(userInfo);
			hasUserInfoLoaded = true;
		}else{
			hasUserInfoLoaded = false;
			ViewHelper.showToast(getApplicationContext(),
					R.string.get_user_info_failed, Toast.LENGTH_LONG);
		}
		invalidateOptionsMenu();
		return;
	}

	/**
	 * Each press removes one overlay, checked in this order: date picker, rebooking, hotel,
	 * flight, train, approval. The date picker is opened from the rebooking fragment, which is
	 * opened from flight detail, so this order removes the topmost overlay first. With no overlay,
	 * the first press shows the quit tip and the next one quits.
	 */
	@Override
	public void onBackPressed() {
		if (isDatePickerShown) {
			hideDatePicker();
		} else if(isApplyChangeShown){
			removeApplyChangeFragment();
		}else if(isHotelOrderShown){
			removeHotelOrderFragment();
		}else if (showDetailDown) {
			removeFlightOrderFragment();
		}
		else if(showTrainDetailDown){
			removeTrainOrderFragment();
		}else if (isApprovalDetailShown) {
			removeApprovalDetailFragment();
		} else if (hasPressedBack) {
			mProgressBar = null;
			quit();
		} else {
			ViewHelper
					.showToast(getApplicationContext(), R.string.quit_tip, Toast.LENGTH_LONG);
			hasPressedBack = true;
		}
	}

	/**
	 * unregisterReceiver throws when the receiver is not registered, so any exception is caught
	 * and printed and super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mCompleteReceiver != null) {
				unregisterReceiver(mCompleteReceiver);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		visible = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		visible = true;
	}

	/**
	 * super is called only when the bundle is null. When a saved bundle exists, the framework's
	 * view state restore is skipped.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Clears the cache and the guest store, then launches the home screen with CLEAR_TOP and the
	 * EXIT extra. It notifies analytics, finishes every registered activity and moves the task
	 * back. Analytics is notified before the last line, which kills this process.
	 */
	public void quit() {
		CacheManager.getInstance().clearCache();
		GuestKeeper.getInstance().destroy();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("EXIT", true);
		startActivity(intent);
		MobclickAgent.onKillProcess(getApplicationContext());
		WanDaApplication application = (WanDaApplication) getApplication();
		application.finishAllActivity();
		moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * On confirm, a device that has a network but is not on Wi-Fi gets a second confirmation
	 * before downloading. With Wi-Fi, or with no network detected, the download starts at once.
	 */
	private void showUpdateDialog(final String versionName, String updateNotes,
			final String apkUrl) {
		UpdateDialogFragment dialog = new UpdateDialogFragment();
		dialog.setText(updateNotes);
		dialog.setAppUrl(apkUrl);
		dialog.setVersionName(versionName);
		dialog.setOnConfirmedListener(new UpdateDialogFragment.OnConfirmedListener() {
			@Override
			public void onConfirmed() {
				if (HttpClient.hasNetwork(getApplicationContext())
						&& !HttpClient.isWifiConnected(getApplicationContext())) {
					showConfirmDialog(apkUrl, versionName);
				} else {
					startDownLoad(apkUrl, versionName);
				}
			}
		});

		dialog.show(getFragmentManager(), "UpdateDialogFragment");
	}

	/**
	 * The second confirmation, used only for downloads over mobile data; confirming it starts the
	 * download.
	 */
	private void showConfirmDialog(final String apkUrl, final String versionName) {
		ConfirmDialogFragment dialog = new ConfirmDialogFragment();
		dialog.setText(getString(R.string.update_confirm_text));
		dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
			@Override
			public void onConfirmed() {
				startDownLoad(apkUrl, versionName);
			}
		});
		dialog.show(getFragmentManager(), null);
	}

	/**
	 * An empty URL does nothing. Otherwise the APK is enqueued for mobile or Wi-Fi networks and
	 * hidden from the Downloads UI. Its id goes to mCompleteReceiver, which listens for
	 * ACTION_DOWNLOAD_COMPLETE.
	 */
	private void startDownLoad(String apkUrl, String versionName) {
		if (!StringUtils.isEmpty(apkUrl)) {
			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(apkUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
					| DownloadManager.Request.NETWORK_WIFI);
			request.setVisibleInDownloadsUi(false);
			request.setTitle("下载新版本" + versionName);
			request.setDescription("正在更新...");
			long downloadId = downloadManager.enqueue(request);
			mCompleteReceiver.setDownloadId(downloadId);
		}
	}

	/**
	 * Supplies four fixed pages, with titles from a string array that needs at least four entries
	 * because getPageTitle indexes it directly. It keeps references to the schedule and travel
	 * fragments when getItem creates them. Those references are null until getItem has run for
	 * positions 1 and 2.
	 */
	private class IndexActivityPagerAdapter extends FragmentPagerAdapter {
		String[] mPagerTitleArray;
		ScheduleFragment scheduleFragment;
		TravelFragment travelFragment;
		
		public IndexActivityPagerAdapter(FragmentManager fm) {
			super(fm);
			mPagerTitleArray = getResources().getStringArray(
					R.array.indexactivity_title_array);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mPagerTitleArray[position];
		}

		@Override
		public Fragment getItem(int pos) {
			switch (pos) {
			case 0:
				TripFragment tripFragment = new TripFragment();
				return tripFragment;
			case 1:
				scheduleFragment = new ScheduleFragment();
				return scheduleFragment;
			case 2:
				travelFragment = new TravelFragment();
				return travelFragment;
			case 3:
				UserInfoFragment userInfoFragment = new UserInfoFragment();
				return userInfoFragment;
			default:
				break;
			}
			// Positions outside 0 to 3 fall through to null; getCount keeps the pager within that
			// range.
			return null;
		}

		@Override
		public int getCount() {
			return 4;
		}

		public ScheduleFragment getScheduleFragment() {
			return scheduleFragment;
		}
		public TravelFragment getTravelFragment(){
			return travelFragment;
		}
	}

	/**
	 * Stacks the hotel detail over the pages in layout_container2 and adds it to the back stack.
	 * The toolbar switches to the detail title, the order number and a back arrow. The arrow
	 * routes through onBackPressed, so the flag-driven removal runs.
	 */
	public void addHotelOrderDetail(HotelOrderModel orderModel) {
		HotelOrderDetailFragment fragment = new HotelOrderDetailFragment();
		fragment.setData(orderModel);
		// the upcoming-trips list reloads after a cancel or payment there
		fragment.setTargetFragment(adapter.getTravelFragment(), 0);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container2, fragment, "HotelOrderDetailFragment")
				.addToBackStack(null).commitAllowingStateLoss();
		getToolBar().setTitle(getString(R.string.order_detail_title));
		getToolBar().setSubtitle(String.format(getString(R.string.order_number), orderModel.orderID));
		getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_white);
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		isHotelOrderShown = true;
	}
	
	/**
	 * When isFlag is true, getGuests builds the passenger list. If cost data is not cached, that
	 * list is filled again later by getCostCenter. When isFlag is false, the fragment gets null.
	 * Finishing removes the item from the schedule page, and applying a change stacks the
	 * rebooking fragment above this one.
	 */
	public void addFlightOrderDetail(ScheduleItemViewModel model,boolean isFlag) {
		FlightOrderDetailFragment fragment = new FlightOrderDetailFragment();
		if(isFlag){
			ArrayList<PersonModel> persondata = getGuests(model.flightOrderModel);
			fragment.setData(model,persondata);
		}else{
			fragment.setData(model,null);
		}
		fragment.setOnFinishListener(new FlightOrderDetailFragment.OnFinishListener() {
					@Override
					public void onFinishListener(ScheduleItemViewModel model) {
						removeModel(model);
					}
				});
		fragment.setOnApplyChangeListener(new FlightOrderDetailFragment.OnApplyChangeListener() {
			@Override
			public void onApplyChange(FlightOrderModel model) {
				addApplyChangeFragment(model);
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container2, fragment,"FlightOrderDetailFragment")
				.addToBackStack("").commitAllowingStateLoss();
		getToolBar().setTitle(getString(R.string.order_detail_title));
		getToolBar().setSubtitle(
				String.format(getString(R.string.order_number),
						model.flightOrderModel.id));
		getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_white);
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showDetailDown = true;
	}

	/**
	 * Same layering and toolbar change as the hotel detail, with the subtitle taken from the train
	 * order id.
	 */
	public void addTrainOrderDetail(ScheduleItemViewModel model) {
		TrainOrderDetailFragment fragment = new TrainOrderDetailFragment();
		fragment.setData(model);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container2, fragment, "TrainOrderDetailFragment")
				.addToBackStack(null).commitAllowingStateLoss();
		getToolBar().setTitle(getString(R.string.order_detail_title));
		getToolBar().setSubtitle(
				String.format(getString(R.string.order_number),
						model.trainOrderItemModel.id));
		getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_white);
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		showTrainDetailDown = true;
	}

	/**
	 * Stacks the rebooking form above the flight detail and routes its date requests to the shared
	 * date picker. On finish it removes itself and clears isApplyChangeShown. onBackPressed then
	 * reaches showDetailDown and removes the flight detail underneath, after which the travel page
	 * reloads.
	 */
	public void addApplyChangeFragment(FlightOrderModel model){
		ApplyChangeFragment applyChangeFragment = new ApplyChangeFragment();
		applyChangeFragment.setOnDatePickerListener(new ApplyChangeFragment.OnDatePickerListener() {
			@Override
			public void onDatePicker(DateTime dateTime) {
				showDataPicker(dateTime);
			}
		});
		applyChangeFragment.setModel(model);
		applyChangeFragment.setOnFinishListener(new ApplyChangeFragment.OnFinishListener() {
			@Override
			public void onFinishListener() {
				removeApplyChangeFragment();
				onBackPressed();
				adapter.getTravelFragment().loadPage();
			}
		});
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container2, applyChangeFragment,"ApplyChangeFragment")
				.addToBackStack("").commitAllowingStateLoss();
		// Only the title changes here, so the order-number subtitle from the flight detail stays.
		getToolBar().setTitle("申请改签");
		isApplyChangeShown = true;
	}

	/**
	 * Removes the fragment by tag when present. It restores the user's name, company and logo
	 * through setUserInfo, drops the back-arrow listener and clears the flag. The hotel, train and
	 * approval removers below follow the same steps.
	 */
	public void removeFlightOrderFragment() {
		Fragment detailFragment = getFragmentManager()
				.findFragmentByTag("FlightOrderDetailFragment");
		if (detailFragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right)
					.remove(detailFragment).commitAllowingStateLoss();
		}

		setUserInfo(userInfo);
		getToolBar().setNavigationOnClickListener(null);
		showDetailDown = false;
	}

	public void removeTrainOrderFragment() {
		Fragment detailFragment = getFragmentManager()
				.findFragmentByTag("TrainOrderDetailFragment");
		if (detailFragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right)
					.remove(detailFragment).commitAllowingStateLoss();
		}

		setUserInfo(userInfo);
		getToolBar().setNavigationOnClickListener(null);
		showTrainDetailDown = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		payHelper.processPayResult(intent);
	}

	public void startPay(OrderListFragment orderListFragment, String paySerialId) {
		payHelper.startPayOrder(paySerialId);
	}

	public void startAlipay(String url) {
		alipayHelper.payOrder(url, "", "", "");
	}

	public void reloadData(ScheduleItemViewModel model) {
		removeModel(model);
	}

	public void showApprovalDetailFragment(ScheduleItemViewModel model) {
		ApprovalDetailFragment fragment = new ApprovalDetailFragment();
		fragment.setData(model);
		fragment.setOnEditFinishedListener(new ApprovalDetailFragment.OnEditFinishedListener() {
			@Override
			public void setOnEditFinished(ScheduleItemViewModel model) {
				removeModel(model);
				
			}
		});
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container2, fragment,"ApprovalDetailFragment")
				.addToBackStack("").commitAllowingStateLoss();
		getToolBar().setTitle("审批详情");
		getToolBar().setSubtitle(null);
		getToolBar().setNavigationIcon(R.drawable.ic_arrow_back_white);
		getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		isApprovalDetailShown = true;
	}

	public void removeApprovalDetailFragment() {
		Fragment detailFragment = getFragmentManager()
				.findFragmentByTag("ApprovalDetailFragment");
		if (detailFragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right)
					.remove(detailFragment).commitAllowingStateLoss();
		}
		setUserInfo(userInfo);
		getToolBar().setNavigationOnClickListener(null);
		isApprovalDetailShown = false;
	}

	/**
	 * Sets the title back to order detail, since the flight detail under the form is still on
	 * screen. The toolbar icon and subtitle are left as they were.
	 */
	public void removeApplyChangeFragment() {
		Fragment applyChangeFragment = getFragmentManager()
				.findFragmentByTag("ApplyChangeFragment");
		if (applyChangeFragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right)
					.remove(applyChangeFragment).commitAllowingStateLoss();
		}
		getToolBar().setTitle(getString(R.string.order_detail_title));
		isApplyChangeShown = false;
	}

	public void removeHotelOrderFragment() {
		Fragment detailFragment = getFragmentManager()
				.findFragmentByTag("HotelOrderDetailFragment");
		if (detailFragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.animator.slide_in_left,R.animator.slide_out_right)
					.remove(detailFragment).commitAllowingStateLoss();
		}

		setUserInfo(userInfo);
		getToolBar().setNavigationOnClickListener(null);
		isHotelOrderShown = false;
	}

	/**
	 * Creates a fresh picker, sets the initial date, and then shows it in a second transaction
	 * with the slide-in animation.
	 */
	private void showDataPicker(DateTime dateTime){
		addDatePicker();
		datePicker.setSelectedDate(dateTime, null);
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_bottom, 0)
				.show(datePicker)
				.commitAllowingStateLoss();
		isDatePickerShown = true;
	}

	/**
	 * Type 3 with single choice. A chosen date is formatted into the rebooking form when that
	 * fragment is found by its tag, and the picker is then removed. A tap outside the picker only
	 * removes it.
	 */
	private void addDatePicker(){
		datePicker = new DatePickerFragment();
		datePicker.setSelectType(3);
		datePicker.setSingleChoice(true);
		datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
			@Override
			public void onDateSelected(DateTime fromDate, DateTime toDate) {
				Fragment fragment = getFragmentManager().findFragmentByTag("ApplyChangeFragment");
				if (fragment != null) {
					ApplyChangeFragment applyChangeFragment = (ApplyChangeFragment) fragment;
					applyChangeFragment.setDatePicker(fromDate.format("YYYY年MM月DD日"), fromDate);
				}
				hideDatePicker();
			}
		});
		datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
			@Override
			public void onClickOutside() {
				hideDatePicker();
			}
		});
		// Added hidden so that showDataPicker's separate transaction can reveal it with the
		// slide-in animation.
		getFragmentManager().beginTransaction()
				.add(R.id.date_picker_layout, datePicker, "DatePickerFragment")
				.hide(datePicker).commitAllowingStateLoss();
	}

	/**
	 * Removes the picker rather than hiding it, so each showDataPicker builds a new one. Within
	 * this class it is only reached after addDatePicker has set datePicker.
	 */
	public void hideDatePicker() {
		getFragmentManager().beginTransaction()
				.setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(datePicker).commitAllowingStateLoss();
		isDatePickerShown = false;
	}

	/**
	 * 从日程页移除该条目
	 * @param model
	 */
	public void removeModel(ScheduleItemViewModel model) {
		// Delegates to the schedule fragment held by the adapter, which is null until page 1 has
		// been built.
		adapter.getScheduleFragment().removeModel(model);
	}

	/**
	 * Fetches cost-centre data for the corp id kept in preferences. It caches the response under
	 * its class name, the key getGuests reads. It then refills the already returned guest list in
	 * place by running getGuests again, which now finds the cache. On failure the list keeps its
	 * entries without cost centres.
	 */
	private void getCostCenter(final FlightOrderModel model, final ArrayList<PersonModel> guests){
		GetCorpCostRequest request = new GetCorpCostRequest();
		request.corpId = PreferencesKeeper.getUserCropId(getApplicationContext());
		HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetCorpCostResponse>() {
			@Override
			public void onSuccess(GetCorpCostResponse response) {
				CacheManager.getInstance().putBeanToCache(response.getClass().getName(),response);
				// the list already handed out takes the passengers with their cost centres
				guests.clear();
				guests.addAll(getGuests(model));
			}

			@Override
			public void onFailure(int code, String errorMsg) {

			}
		});
	}

	/**
	 * Builds one PersonModel per passenger, with approval type and name. When cost data is cached,
	 * each passenger's costCenterID is matched against the items of the first cost-centre group to
	 * copy costHeads and costId. Otherwise a fetch starts and the models keep empty cost centres.
	 * The first flight's rule codes are read, so flights must not be empty.
	 */
	public ArrayList<PersonModel> getGuests(FlightOrderModel orderModel){
		ArrayList<PersonModel> personModels = new ArrayList<PersonModel>();
		GetCorpCostResponse getCorpCostResponse = null;
		ResponseData costData = CacheManager.getInstance().getResponseFromCache(GetCorpCostResponse.class.getName());
		if (costData != null){
			getCorpCostResponse = (GetCorpCostResponse) costData;
		}else{
			/* 缓存中没有成本中心数据时向服务器请求 */
			getCostCenter(orderModel, personModels);
		}
		FlightOrderModel model = orderModel;
		OrderFlightModel orderFlightModel = model.flights.get(0);
		for(int i = 0;i < model.passengers.size();i++){
			PersonModel personModel = new PersonModel();
			personModel.approvalType = model.passengers.get(i).approvalType;
			personModel.userName = model.passengers.get(i).passengerName;
			personModel.costCenter = new CostCenterSelectItem();

			if (getCorpCostResponse != null) {
				for(int j = 0;j < getCorpCostResponse.costCenters.get(0).selecteItems.size();j++){
					CostCenterSelectItem item = getCorpCostResponse.costCenters.get(0).selecteItems.get(j);
					if(model.passengers.get(i).costCenterID == item.id){
						personModel.costCenter.costHeads = item.costHeads;
						personModel.costId = item.id;
					}
					// Runs only when cost data is cached and the first group has items. The shared
					// GuestKeeper is cleared and marked as a flight, and isLegal becomes false
					// when any of the first flight's day, price or rate codes is non-empty.
					GuestKeeper guestKeeper = GuestKeeper.getInstance();
					guestKeeper.clear();
					guestKeeper.isFlight = true;
					if(orderFlightModel.rCofDaysCode != null && !orderFlightModel.rCofDaysCode.equals("")){
						guestKeeper.isLegal = false;
					}
					if(orderFlightModel.rCofPriceCode != null &&  !orderFlightModel.rCofPriceCode.equals("") ){
						guestKeeper.isLegal = false;
					}
					if(orderFlightModel.rCofRateCode != null && !orderFlightModel.rCofRateCode.equals("")){
						guestKeeper.isLegal = false;
					}
				}
			}
			personModels.add(personModel);
		}
		return personModels;
	}

	/**
	 * Builds a summary with one "type count张" entry per distinct seat type, in order of first
	 * appearance. For seats A, B, A the counts are 2, 1, 2. The later duplicate A is then removed,
	 * leaving "A 2张 B 1张 ".
	 */
	private String addSeatType(ArrayList<TrainOrderPassengerModel> array){
		String seatType = "";
		array.size();
		int typeCount = 0;
		ArrayList<TrainOrderPassengerModel> seat = new ArrayList<TrainOrderPassengerModel>();
		for(TrainOrderPassengerModel model1 : array){
			for(TrainOrderPassengerModel model2 : array){
				if(model1.realSeatType.equals(model2.realSeatType)){
					typeCount++;
				}
			}
			TrainOrderPassengerModel seatModel = new TrainOrderPassengerModel();
			// The id field is reused to carry the number of passengers who share this seat type.
			seatModel.id = typeCount;
			seatModel.realSeatType = model1.realSeatType;
			seatModel.realUnitPrice = model1.realUnitPrice;
			seat.add(seatModel);
			typeCount = 0;
		}
		// Walks from the end toward i and removes later entries whose seat type equals entry i, so
		// the first occurrence of each type survives.
		for(int i = 0;i<seat.size()-1;i++){
			for(int j = seat.size()-1;j>i;j--){
				if(seat.get(j).realSeatType.equals(seat.get(i).realSeatType)){
					seat.remove(j);
				}
			}
		}
		for (TrainOrderPassengerModel seatModel : seat){
			seatType += seatModel.realSeatType +" "+ seatModel.id + "张 ";
		}
		return seatType;
	}
}
