/*
 * Shows one hotel's detail screen: an auto-scrolling photo pager, the address, a comment score, an
 * optional remark, and a list of bookable room rows with prices. On create, the activity reads the
 * hotel id, name, address and a search condition from the launching intent. It starts the image
 * request at once and registers the detail request as the load task of a LoadingFragment overlay.
 * When the detail arrives the overlay is removed and, if a condition was passed, the stay dates
 * are shown and the room search runs; each room and price policy in its result becomes one row.
 * Tapping a price runs advance-booking, minimum-stay and corporate price-limit checks before the
 * order screen or a rule dialog opens, and dates chosen in the picker rewrite the shared condition
 * and reload the rooms.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.squareup.picasso.Picasso;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.hotel.GetHotelDetailRequest;
import com.mirero.android.business.hotel.GetHotelDetailResponse;
import com.mirero.android.business.hotel.GetHotelImageListRequest;
import com.mirero.android.business.hotel.GetHotelImageListResponse;
import com.mirero.android.business.hotel.HotelImageModel;
import com.mirero.android.business.hotel.HotelRoomData;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.business.hotel.HotelRoomSearchRequest;
import com.mirero.android.business.hotel.HotelRoomSearchResponse;
import com.mirero.android.business.hotel.HotelsRoomPricePolicie;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.hotel.adapter.HotelPictureAdapter;
import com.mirero.android.hotel.fragment.HotelPolicyRuleFragment;
import com.mirero.android.hotel.fragment.HotelRoomDialogFragment;
import com.mirero.android.hotel.fragment.RoomPolicyDialog;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.AutoScrollViewPager;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.ParallaxScrollView;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Pager page changes only record the selected index, and one click handler routes taps on the map,
 * introduction, comment and date layouts by view id.
 */
public class HotelDetailActivity extends BaseActivity implements //
		ViewPager.OnPageChangeListener, OnClickListener {
	/**
	 * Intent extra key whose int value is read with default 0 and forwarded unchanged to the map
	 * screen.
	 */
	public static final String KEY_FROM_TYPE = "FROM";

	AutoScrollViewPager imageViewPager;
	HotelPictureAdapter picAdapter;
	/**
	 * Index of the last page reported through onPageSelected.
	 */
	int currentPos = 0;

	View mapLayout;
	TextView mapText;

	View commentLayout;
	TextView commentText;
	TextView remarkText;
	View remarkLine;

	ParallaxScrollView scrollView;

	TextView hotelPolicy;
	TextView arriveAtDate;
	View hotelDateEdit;
	View hotelPolicyLayout;
	View mDatePickerContainer;

	LinearLayout policDataLayout;

	/**
	 * Set to true once the detail request ends, on success or on failure.
	 */
	boolean hasDataLoaded = false;

	/**
	 * Null until the image request succeeds; room rows reuse it to pick a picture per room type,
	 * and toPicturePage passes its data on.
	 */
	GetHotelImageListResponse imageResponse;

	RelativeLayout introductionLayout;

	LinearLayout roomLinearLayout;

	View loadingImg;

	/**
	 * Hotel id from the "id" extra, 0 when absent; used for the image, detail and order requests.
	 */
	int hotelId;
	String hotelName;
	/**
	 * May be null when no "condition" extra was passed; getHotelDetail then hides the room section
	 * instead of searching.
	 */
	HotelConditionModel condition;

	/**
	 * Latitude and longitude stay 0 until setDetail copies them from the detail response; the map
	 * intent forwards them.
	 */
	double latitude;
	double longitude;

	/**
	 * Field assigned by addLoadingFragment and read by showEmptyView; the overlay added in
	 * onCreate is found later through the fragment manager tag "LoadingFragment".
	 */
	LoadingFragment mLoadingFragment;

	/**
	 * Lowest price from the detail response, truncated toward zero by the int cast.
	 */
	int lowestPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On API 21 and above the status bar becomes translucent and transparent so the header
		// pictures can draw behind it; the flags are set before the layout is inflated.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_detail_layout);
		hotelId = getIntent().getIntExtra("id", 0);
		hotelName = getIntent().getStringExtra("name");
		condition = getIntent().getParcelableExtra("condition");
		setUpToolbar();
		getToolBar().setTitleTextAppearance(getApplicationContext(), R.style.actionbar_title_shadow);
		// mutate() gives this toolbar its own background drawable, so the alpha of 0 makes only
		// this toolbar start fully transparent over the photos.
		getToolBar().getBackground().mutate().setAlpha(0);
		getToolBar().setTitle(hotelName);
		commentLayout = findViewById(R.id.comment_layout);
		commentLayout.setOnClickListener(this);
		imageViewPager = (AutoScrollViewPager) findViewById(R.id.pic_pager);
		imageViewPager.setCycle(true);
		mapLayout = findViewById(R.id.map_layout);
		mapLayout.setOnClickListener(this);
		mapText = (TextView) findViewById(R.id.map_text);
		mapText.setText(getIntent().getStringExtra("address"));

		// Converts 132 dp to pixels for the current screen, for example 264 px at density 2.0;
		// this is the scroll distance given to the scroll view together with the toolbar.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132, getResources()
				.getDisplayMetrics());
		scrollView = (ParallaxScrollView) findViewById(R.id.parallax_scroll_view);
		scrollView.setParallaxView(getToolBar(), height);

		commentText = (TextView) findViewById(R.id.comment_text);
		remarkText = (TextView) findViewById(R.id.remark);
		remarkLine = findViewById(R.id.remark_line);
		introductionLayout = (RelativeLayout) findViewById(R.id.introduction_layout);
		introductionLayout.setOnClickListener(this);

		hotelPolicyLayout = findViewById(R.id.hotel_policy_layout);
		hotelPolicy = (TextView) findViewById(R.id.hotel_policy);
		arriveAtDate = (TextView) findViewById(R.id.arriveAt_date);
		hotelDateEdit = findViewById(R.id.hotelDate_edit);
		hotelDateEdit.setOnClickListener(this);
		mDatePickerContainer = findViewById(R.id.date_picker_layout);
		roomLinearLayout = (LinearLayout) findViewById(R.id.room_layout);
		policDataLayout = (LinearLayout) findViewById(R.id.polic_data_layout);

		loadingImg = findViewById(R.id.loading_img);
		// The overlay covers bottom_container with a white background and runs getHotelDetail as
		// its load task; the "LoadingFragment" tag is how both request callbacks find it again.
		LoadingFragment mLoadingFragment = new LoadingFragment();
		mLoadingFragment.setHasBackground(true);
		mLoadingFragment.setLoadTask(new Runnable() {

			@Override
			public void run() {
				getHotelDetail();
			}
		});

		mLoadingFragment.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		getFragmentManager().beginTransaction().add(R.id.bottom_container, mLoadingFragment, "LoadingFragment")
				.commitAllowingStateLoss();
		// The image request runs alongside the detail request; neither waits for the other.
		getHotelImages();
	}

	/**
	 * Creates a loading fragment with the given task and stores it in the field without adding it
	 * to the fragment manager.
	 */
	private void addLoadingFragment(Runnable task) {
		mLoadingFragment = new LoadingFragment();
		mLoadingFragment.setLoadTask(task);
	}

	/**
	 * Needs a non-null condition with both dates set. With a policy text, the dates show as month
	 * and day; without one, the policy layout is hidden and the dates show with the full year.
	 */
	private void initData() {
		if (condition.policyText != null) {
			if (condition.policyText.length() == 0) {

			}
			hotelPolicy.setText(condition.policyText);
			// Check-in and check-out sit on two lines joined by a newline.
			arriveAtDate.setText(condition.checkInDate.format("M月D日") + "入住" + "\n"
					+ condition.checkOutDate.format("M月D日") + "退房");
		} else {
			hotelPolicyLayout.setVisibility(View.GONE);
			hotelPolicy.setText("无");
			arriveAtDate.setText(condition.checkInDate.format("YYYY年MM月DD日") + "入住" + "\n"
					+ condition.checkOutDate.format("YYYY年MM月DD日") + "退房");

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Auto-scroll stops while the screen is paused and restarts in onResume.
		imageViewPager.stopAutoScroll();
		super.onPause();
	}

	@Override
	protected void onResume() {
		imageViewPager.startAutoScroll();
		super.onResume();
	}

	/**
	 * Copies map coordinates and lowest price, writes the response city name into the condition's
	 * city so later searches and the order screen see it, and fills the comment and remark views.
	 */
	private void setDetail(GetHotelDetailResponse response) {
		latitude = response.data.latitude;
		longitude = response.data.longitude;
		lowestPrice = (int) response.data.lowestPrice;
		// Guarded because condition and its city may be absent when the screen was opened without
		// a search condition.
		if (condition != null && condition.checkInCity != null) {
			condition.checkInCity.name = response.data.cityName;
		}
		BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_big));
		// With no comments the row turns gray and is disabled, so it cannot open the comment list
		// and the score division below is never reached with a zero total.
		if (response.data.commentTotal == 0) {
			commentText.setText(R.string.hotel_no_comment_text);
			commentLayout.setBackgroundColor(0xfff0f0f0);
			commentLayout.setEnabled(false);
		} else {
			// Score is the share of good comments, for example 45 good out of 50 gives 0.9, then
			// formatted by StringUtils.formatDouble.
			double score = ((double) response.data.commentGood) / response.data.commentTotal;
			String scoreString = StringUtils.formatDouble(score);
			String hotelComment = String.format(getString(R.string.hotel_comment_text), scoreString,
					response.data.commentTotal);
			commentText.setText(hotelComment);
		}

		String remark = response.data.remark;
		if (!StringUtils.isEmpty(remark)) {
			remarkText.setVisibility(View.VISIBLE);
			remarkLine.setVisibility(View.VISIBLE);
			// Newlines are removed so the remark renders as one running paragraph inside the
			// format string.
			remark = remark.replaceAll("\n", "");
			remarkText.setText(String.format(getString(R.string.hotel_remark_text), remark));
		}
	}

	/**
	 * Requests page 1 of the hotel's images with a page size of 20.
	 */
	private void getHotelImages() {
		GetHotelImageListRequest hotelImgRequest = new GetHotelImageListRequest();
		hotelImgRequest.hotelId = hotelId;
		hotelImgRequest.page = 1;
		hotelImgRequest.pageSize = 20;

		HttpClient.getInstance().sendRequest(HotelDetailActivity.this, hotelImgRequest,
				new ResponseCallback<GetHotelImageListResponse>() {

					@Override
					public void onSuccess(GetHotelImageListResponse response) {
						imageResponse = response;
						// The adapter is built only for a non-empty list; on failure or an empty
						// list the pager keeps no adapter and does not auto-scroll.
						if (imageResponse.data != null && imageResponse.data.hotelImages != null
								&& imageResponse.data.hotelImages.size() > 0) {
							picAdapter = new HotelPictureAdapter(getFragmentManager(),
									imageResponse.data.hotelImages);
							imageViewPager.setAdapter(picAdapter);

							imageViewPager.startAutoScroll();
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {

					}
				});
	}

	/**
	 * On success the overlay fades out and the room section is loaded or hidden depending on
	 * condition; on failure the overlay stays and shows an error view whose retry calls this
	 * method again.
	 */
	private void getHotelDetail() {
		GetHotelDetailRequest req = new GetHotelDetailRequest();
		req.hotelId = hotelId;

		HttpClient.getInstance().sendRequest(HotelDetailActivity.this, req,
				new ResponseCallback<GetHotelDetailResponse>() {
					@Override
					public void onSuccess(GetHotelDetailResponse response) {
						setDetail(response);

						// Removes the overlay added in onCreate, fading it out.
						getFragmentManager().beginTransaction()
								.setCustomAnimations(0, android.R.animator.fade_out)
								.remove(getFragmentManager().findFragmentByTag("LoadingFragment"))
								.commitAllowingStateLoss();

						hasDataLoaded = true;
						if (condition != null) {
							// Room loading begins only with a search condition, since loadData and
							// initData read its dates and filters.
							loadingImg.setVisibility(View.VISIBLE);
							initData();
							loadData();
						} else {
							loadingImg.setVisibility(View.GONE);
							policDataLayout.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure(int statusCode, final String errorMsg) {
						hasDataLoaded = true;
						// The options menu is rebuilt so it is recreated now that hasDataLoaded is
						// true.
						invalidateOptionsMenu();
						LoadingFragment fragment = (LoadingFragment) getFragmentManager().findFragmentByTag(
								"LoadingFragment");
						if (fragment != null) {
							fragment.showErrorView(statusCode, errorMsg, new Runnable() {
								@Override
								public void run() {
									getHotelDetail();
								}
							}, false);
						}
					}
				});
	}

	/**
	 * Expects imageResponse to be set, since its data is put into the intent for the pictures
	 * screen.
	 */
	public void toPicturePage() {
		Intent intent = new Intent(getApplicationContext(), HotelPicturesActivity.class);
		intent.putExtra("id", hotelId);
		intent.putExtra("name", hotelName);
		intent.putExtra("data", imageResponse.data);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Records the selected page index.
	 */
	@Override
	public void onPageSelected(int pos) {
		currentPos = pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_layout:
			// Apart from latitude and longitude from the detail response, every extra for the map
			// screen is copied from this activity's own launching intent, including lowestPrice
			// and the original condition.
			Intent map_intent = new Intent(getApplicationContext(), HotelMapDetailActivity.class);
			map_intent.putExtra("id", hotelId);
			map_intent.putExtra("name", hotelName);
			map_intent.putExtra("latitude", latitude);
			map_intent.putExtra("longitude", longitude);
			map_intent.putExtra("lowestPrice", getIntent().getIntExtra("lowestPrice", 0));
			map_intent.putExtra("condition", (Parcelable) getIntent().getParcelableExtra("condition"));
			map_intent.putExtra("address", getIntent().getStringExtra("address"));
			map_intent.putExtra("img", getIntent().getStringExtra("img"));
			map_intent.putExtra(KEY_FROM_TYPE, getIntent().getIntExtra(KEY_FROM_TYPE, 0));
			startActivity(map_intent);
			break;
		case R.id.introduction_layout:
			showIntroductionFragment();
			break;
		case R.id.comment_layout:
			Intent intent = new Intent(getApplicationContext(), HotelCommentActivity.class);
			intent.putExtra("id", hotelId);
			intent.putExtra("name", hotelName);
			startActivity(intent);
			// The comment screen opens with a right-to-left slide instead of the default
			// transition.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.hotelDate_edit:
			showDatePicker();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the introduction screen with only the hotel id and name.
	 */
	private void showIntroductionFragment() {
		Intent in = new Intent(this, HotelIntroductionActivity.class);
		in.putExtra("id", hotelId);
		in.putExtra("name", hotelName);
		startActivity(in);
	}

	private void showChangeDateFragment() {
	}

	DatePickerFragment datePickerFragment;

	boolean isDatePickerShown = false;

	/**
	 * Builds a new range picker for hotel dates and adds it hidden to date_picker_layout. A
	 * selection overwrites the condition's dates and night count, refreshes the date text, reloads
	 * rooms and closes the picker; a tap outside only closes it.
	 */
	private void addDatePicker() {
		datePickerFragment = new DatePickerFragment();
		datePickerFragment.setSelectType(DatePickerFragment.SELECT_TYPE_HOTEL);
		datePickerFragment.setSingleChoice(false);
		datePickerFragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {

			@Override
			public void onDateSelected(DateTime from, DateTime to) {
				condition.checkInDate = from;
				condition.checkOutDate = to;
				// Night count is the day difference, for example check-in on day 10 and check-out
				// on day 13 gives 3.
				condition.checkDays = from.numDaysFrom(to);
				initData();
				loadData();
				hideDatePicker();
			}
		});
		datePickerFragment.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {

			@Override
			public void onClickOutside() {
				hideDatePicker();
			}
		});

		getFragmentManager().beginTransaction()
				.add(R.id.date_picker_layout, datePickerFragment, "DatePickerFragment").hide(datePickerFragment)
				.commitAllowingStateLoss();

	}

	/**
	 * A fresh picker is added on every call, preselected with the current stay, then revealed with
	 * a slide-in from the bottom.
	 */
	private void showDatePicker() {
		addDatePicker();
		datePickerFragment.setSelectedDate(condition.checkInDate, condition.checkOutDate);
		getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_bottom, 0)
				.show(datePickerFragment).commitAllowingStateLoss();
		isDatePickerShown = true;
	}

	/**
	 * The picker is hidden and then removed, so the next showDatePicker adds a new one rather than
	 * reusing it.
	 */
	private void hideDatePicker() {
		getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_bottom)
				.hide(datePickerFragment).commitAllowingStateLoss();
		getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_bottom)
				.remove(datePickerFragment).commitAllowingStateLoss();
		isDatePickerShown = false;
	}

	/**
	 * Searches rooms for this hotel with the condition's dates, price range, city and prepay flag;
	 * success rebuilds the room rows, failure replaces them with an error view.
	 */
	private void loadData() {
		HotelRoomSearchRequest req = new HotelRoomSearchRequest();

		// The hotel id is read again from the intent and sent as a string.
		req.hotelId = getIntent().getIntExtra("id", 0) + "";
		// Dates go to the server in year-month-day form.
		req.checkInDate = condition.checkInDate.format("YYYY-MM-DD");
		req.checkOutDate = condition.checkOutDate.format("YYYY-MM-DD");
		req.priceLow = condition.priceLow;
		req.priceHigh = condition.priceHigh;
		req.cityId = condition.checkInCity.id;
		req.isPrePay = condition.isPrePay;

		HttpClient.getInstance().sendRequest(HotelDetailActivity.this, req,
				new ResponseCallback<HotelRoomSearchResponse>() {

					@Override
					public void onSuccess(HotelRoomSearchResponse response) {
						ArrayList<HotelRoomData> mPriceList = response.data;
						ArrayList<HotelRoomModel> mRoomList = new ArrayList<HotelRoomModel>();
						boolean guaranteeRoom = false;
						// A room is added once per price policy, so a room with three policies
						// appears three times in the list before the set below.
						for (HotelRoomData pricePolicy : mPriceList) {
							for (HotelRoomModel room : pricePolicy.rooms) {
								for (HotelsRoomPricePolicie roomPrice : room.pricePolicies) {
									// Any policy with guarantee type 1 makes the footer appear,
									// unless the search is for prepay.
									if (roomPrice.guaranteeType == 1) {
										guaranteeRoom = true;
									}
									mRoomList.add(room);
								}
							}
						}
						if (condition.isPrePay) {
							guaranteeRoom = false;
						}
						// The HashSet keeps one entry per distinct room, so each room is laid out
						// once; row order then follows set iteration, not response order.
						HashSet<HotelRoomModel> roomList = new HashSet<HotelRoomModel>(mRoomList);
						addRoomLinearLayout(roomList, guaranteeRoom);

					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						// A missing message falls back to the cannot-connect text before mapping.
						if (errorMsg == null) {
							errorMsg = HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT;
						}
						String errorStr = getErrorStr(statusCode, errorMsg);
						View errorview = getLayoutInflater().inflate(R.layout.loading_error_layout, null, false);
						View mErrorLayout = errorview.findViewById(R.id.error_layout);
						View mLoadingLayout = errorview.findViewById(R.id.loading_layout);

						TextView mErrorText = (TextView) errorview.findViewById(R.id.error_text);
						TextView retryText = (TextView) errorview.findViewById(R.id.retry_text);
						mErrorText.setText(errorStr);
						// The loading spinner and retry link are hidden, so this error view is
						// only a message with no retry.
						mLoadingLayout.setVisibility(View.GONE);
						retryText.setVisibility(View.GONE);
						mErrorLayout.setVisibility(View.VISIBLE);
						// Old rows are cleared and the error view is shown in the room area.
						roomLinearLayout.removeAllViews();
						roomLinearLayout.addView(errorview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					}
				});

	}

	/**
	 * Known transport codes get fixed messages; any other code uses the server text, or the
	 * parse-failure message when that text is empty.
	 */
	private String getErrorStr(int errorCode, String string) {
		String errorStr = null;
		// known request error codes map to fixed messages
		switch (errorCode) {
		case HttpErrorInfo.CODE_OF_PARSH_REQUEST_FAILURE:
			errorStr = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
			break;
		case HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT:
			errorStr = HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT;
			break;
		case HttpErrorInfo.CODE_OF_NO_NETWORK:
			errorStr = HttpErrorInfo.MSG_OF_NO_NETWORK;
			break;
		default:
			if (StringUtils.isEmpty(string)) {
				errorStr = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
			} else {
				errorStr = string;
			}
			break;
		}
		return errorStr;
	}

	/**
	 * Clears the room area, shows a sold-out view for an empty set, then adds one row per room and
	 * price policy, and finally a footer when guaranteeRoom is true.
	 */
	private void addRoomLinearLayout(HashSet<HotelRoomModel> mRoomList, boolean guaranteeRoom) {
		roomLinearLayout.removeAllViews();
		if (mRoomList.size() == 0 || mRoomList == null) {
			// With isWhiteImage false, the sold-out view always takes the ic_empty icon and gray_9
			// text.
			boolean isWhiteImage = false;
			View errorview = getLayoutInflater().inflate(R.layout.loading_error_layout, null, false);
			View mErrorLayout = errorview.findViewById(R.id.error_layout);
			View mLoadingLayout = errorview.findViewById(R.id.loading_layout);

			TextView mErrorText = (TextView) errorview.findViewById(R.id.error_text);
			TextView retryText = (TextView) errorview.findViewById(R.id.retry_text);
			mErrorText.setText(getString(R.string.all_sale_out));
			mLoadingLayout.setVisibility(View.GONE);
			retryText.setVisibility(View.GONE);
			mErrorLayout.setVisibility(View.VISIBLE);

			if (isWhiteImage) {
				mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_white, 0, 0);
			} else {
				mErrorText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
			}
			if (!isWhiteImage) {
				mErrorText.setTextColor(getResources().getColor(R.color.gray_9));
				retryText.setTextColor(getResources().getColor(R.color.gray_9));
			}
			roomLinearLayout.addView(errorview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		for (final HotelRoomModel room : mRoomList) {
			// Each policy of the room gets its own row, all sharing the room's name, bed and
			// broadband text.
			for (int i = 0; i < room.pricePolicies.size(); i++) {
				final HotelsRoomPricePolicie pricePolicie = room.pricePolicies.get(i);
				// For rooms of OTA type 3, policies with guarantee type 2 or 3 have their first
				// price marked with state 1; this changes the model, so the gray button and the
				// roomState check in toOrderDetail both treat it as not bookable.
				if (room.roomOTAType == 3) {
					if (pricePolicie.guaranteeType == 2 || pricePolicie.guaranteeType == 3) {
						pricePolicie.priceInfo.get(0).roomState = 1;
					}
				}

				View convertView = getLayoutInflater().inflate(R.layout.hotel_room_item, null, false);
				TextView roomName = (TextView) convertView.findViewById(R.id.room_name);
				TextView bedType = (TextView) convertView.findViewById(R.id.bed_type);
				TextView breakfast = (TextView) convertView.findViewById(R.id.breakfast);
				TextView wifi = (TextView) convertView.findViewById(R.id.wifi);
				ImageView image = (ImageView) convertView.findViewById(R.id.image);
				TextView guarantee = (TextView) convertView.findViewById(R.id.guarantee);

				final PaperButton payBtn = (PaperButton) convertView.findViewById(R.id.pay_btn);

				String roomNameText = room.roomName;
				String policyName = pricePolicie.policyName;

				// Any hotel image whose roomId contains this room's type id becomes the room
				// picture; when several match, the last one in the list wins.
				if (imageResponse != null && imageResponse.data != null && imageResponse.data.hotelImages != null) {
					for (HotelImageModel imageModel : imageResponse.data.hotelImages) {
						if (imageModel.roomId != null && imageModel.roomId.contains(room.roomTypeId)) {
							room.imageUrl = imageModel.imageUrl;
						}

					}

				}
				// Picasso shows the placeholder while loading and also when the URL fails.
				Picasso.with(HotelDetailActivity.this).load(room.imageUrl).placeholder(R.drawable.place_holder)
						.error(R.drawable.place_holder).into(image);
				if (StringUtils.isEmpty(policyName)) {
					roomName.setText(roomNameText);
				} else {
					String string = roomNameText + " " + policyName;
					SpannableString ss = new SpannableString(string);
					int color = getResources().getColor(R.color.blue);
					// The span covers only the policy name after the joining space, for example
					// room name "Deluxe" plus " " plus a policy name starts the blue, 12 dp span
					// at index 7.
					ss.setSpan(new ForegroundColorSpan(color), roomNameText.length() + 1, ss.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					ss.setSpan(new AbsoluteSizeSpan(12, true), roomNameText.length() + 1, ss.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					roomName.setText(ss);
				}

				// Only the first price entry decides the row's state and the price shown on the
				// button.
				if (pricePolicie.priceInfo.get(0).roomState == 1) {
					payBtn.setColor(getResources().getColor(R.color.gray_9));
				}

				String priceString = "￥" + pricePolicie.priceInfo.get(0).salePrice;
				SpannableString ss = new SpannableString(priceString);
				payBtn.setText(ss.toString());
				String payType = "";
				String advDays = "";

				// A nonzero advance-days rule adds the formatted advance-booking text.
				if (pricePolicie.advDays != 0) {
					advDays = String.format(getString(R.string.hotel_policy_dys), pricePolicie.advDays);
				}
				// The guarantee label appears only for non-prepay searches; guarantee type 2 then
				// sets the prepay label instead.
				if (!condition.isPrePay && pricePolicie.guaranteeType == 1) {
					payType = "担保 ";
				}
				if (pricePolicie.guaranteeType == 2) {
					payType = "预付";
				}

				String continuousDays = "";
				String continuousFreeDays = "";

				// A continuous-stay rule adds the minimum-nights text; a positive free-nights
				// count is appended after a comma.
				if (pricePolicie.continuousType != 0) {
					int days = pricePolicie.continuousDays;
					continuousDays = String.format(getString(R.string.hotel_continuous_days), days);
				}

				if (pricePolicie.continuousFreeDays != 0) {
					int freeDays = pricePolicie.continuousFreeDays;
					if (freeDays > 0) {
						continuousFreeDays = ",送" + freeDays + "晚";
					}
				}

				String guaranteeInfo = payType + advDays + continuousDays + continuousFreeDays;
				guarantee.setText(guaranteeInfo);
				// With no guarantee text the line is hidden and bed, breakfast and broadband are
				// packed into the bed-type view; otherwise they are split across three views.
				if (guarantee.getText().equals("")) {
					guarantee.setVisibility(View.GONE);
					bedType.setText("床型:" + room.bed + "\n" + "早餐:" + pricePolicie.breakfast + "  " + "宽带:"
							+ room.broadbandDesc);
					breakfast.setText("");
					wifi.setText("");
				} else {
					bedType.setText("床型:" + room.bed + " ");
					breakfast.setText("早餐:" + pricePolicie.breakfast + "  ");
					wifi.setText("宽带:" + room.broadbandDesc);
				}

				convertView.setTag(room);

				// The button carries the room as its default tag and the policy under tag_police,
				// and its click handler reads both back to start the order checks.
				payBtn.setTag(room);
				payBtn.setTag(R.id.tag_police, pricePolicie);
				payBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HotelRoomModel room = (HotelRoomModel) v.getTag();
						HotelsRoomPricePolicie policy = (HotelsRoomPricePolicie) v.getTag(R.id.tag_police);
						toOrderDetail(room, policy);
					}
				});

				// A row tap opens a room dialog with the room, the condition, this row's policy
				// and the idTC extra; confirming goes to the order checks only when the first
				// price state is not 1.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						HotelRoomModel room = (HotelRoomModel) v.getTag();
						final HotelRoomDialogFragment fragment = new HotelRoomDialogFragment();
						fragment.setData(room);
						fragment.setCondition(condition, pricePolicie);
						fragment.setIdTC(getIntent().getIntExtra("idTC", 0));
						fragment.setOnConfirmedListener(new HotelRoomDialogFragment.OnConfirmedListener() {
							@Override
							public void onConfirmed(HotelRoomModel room, HotelsRoomPricePolicie pricePolicie) {
								if (pricePolicie.priceInfo.get(0).roomState == 1) {

								} else {

									fragment.dismiss();
									toOrderDetail(room, pricePolicie);
								}
							}
						});
						fragment.show(getFragmentManager(), "");
					}
				});

				roomLinearLayout.addView(convertView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

		}

		// The footer is added after all rows, so it always sits at the bottom of the room area.
		if (guaranteeRoom) {
			View footerView = getLayoutInflater().inflate(R.layout.hotel_room_footer, null);
			roomLinearLayout.addView(footerView);
		}
	}

	/**
	 * Relies on mLoadingFragment having been assigned by addLoadingFragment.
	 */
	private void showEmptyView() {
		mLoadingFragment.showEmptyView(getString(R.string.all_sale_out), false);
	}

	/**
	 * Builds a two-line room description: extra bed, bed width and area, then the smoking text,
	 * floor and bathroom. Empty parts are skipped but the separating spaces are always appended; a
	 * null room gives an empty string.
	 */
	private String getRoomDetail(HotelRoomModel room) {
		if (room == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isEmpty(room.addBedDesc)) {
			sb.append(room.addBedDesc);
		}
		sb.append(" ");
		if (!StringUtils.isEmpty(room.bedWidth)) {
			sb.append(String.format(getResources().getString(R.string.hotel_bed_width), room.bedWidth));
		}
		sb.append(" ");
		if (!StringUtils.isEmpty(room.area)) {
			sb.append(String.format(getResources().getString(R.string.hotel_room_size), room.area));
		}
		sb.append(" \n");
		sb.append(getSmokingStr(room.noSmoking));
		sb.append(" ");

		if (!StringUtils.isEmpty(room.floor)) {
			sb.append(room.floor + "层");
		}
		sb.append(" ");
		if (!StringUtils.isEmpty(room.ownBathDesc)) {
			sb.append(room.ownBathDesc);
		}
		return sb.toString();
	}

	/**
	 * Maps smoking codes 0 to 3 to their labels; any other code gives an empty string.
	 */
	private String getSmokingStr(int noSmoking) {
		String smokingMark = "";
		switch (noSmoking) {
		case 0:
			smokingMark = getString(R.string.type_smoke_or_not);
			break;
		case 1:
			smokingMark = getString(R.string.type_can_handle_smoke);
			break;
		case 2:
			smokingMark = getString(R.string.type_no_smoke);
			break;
		case 3:
			smokingMark = getString(R.string.type_no_smoke_floor);
			break;
		default:
			break;
		}

		return smokingMark;
	}

	/**
	 * Shows a booking-rule message whose done action reopens the date picker, so a stay that meets
	 * the rule can be chosen.
	 */
	private void showRoomPolicyDialog(String message) {
		RoomPolicyDialog dialog = new RoomPolicyDialog();
		dialog.setMessage(message);
		dialog.setOnSelectDoneListener(new RoomPolicyDialog.OnSelectDoneListener() {

			@Override
			public void onSelectDone() {
				showDatePicker();
			}
		});

		dialog.show(getFragmentManager(), "");
	}

	/**
	 * Stops silently for a first price with state 1, then checks advance booking and minimum stay,
	 * each showing a rule dialog on failure, and finally chooses between the corporate rule dialog
	 * and the order page.
	 */
	public void toOrderDetail(final HotelRoomModel room, HotelsRoomPricePolicie policie) {
		if (policie.priceInfo.get(0).roomState == 1) {
			return;
		}

		int preDays = policie.advDays;
		if (preDays > 0) {
			// Days from today to check-in must reach advDays, for example advDays 3 with check-in
			// 2 days away gives 2 < 3 and the dialog.
			int realPreDays = DateUtils.getCurrentDate().numDaysFrom(condition.checkInDate);
			if (realPreDays < preDays) {
				// error
				String msg = String.format(getString(R.string.hotel_pre_days_tip), preDays);
				showRoomPolicyDialog(msg);
				return;
			}

		}

		if (policie.continuousType != 0) {
			int continuousDays = policie.continuousDays;
			// The condition's night count must reach the policy's continuous days, for example 2
			// nights against a 3-night rule shows the dialog.
			if (condition.checkDays < continuousDays) {
				// error
				String msg = String.format(getString(R.string.hotel_continuous_days_tip), continuousDays);
				showRoomPolicyDialog(msg);
				return;
			}
		}

		final HotelsRoomPricePolicie roomPolice = policie;
		float price = roomPolice.priceInfo.get(0).salePrice;

		// Only a public trip with a corporate policy and a first price above the policy maximum
		// goes to the rule dialog.
		if (condition.isForPublic && condition.hasPolicy && price > condition.policyMaxPrice) {
			showRuleDialog(room, condition.policyMaxPrice, roomPolice);
		} else {
			toFillOrderPage(room, roomPolice);
		}
	}

	/**
	 * Expects a CorpPolicyResponse already in CacheManager, since its policy name and hotel
	 * reasons are read without a check; the dialog gets the room price and the policy limit.
	 */
	public void showRuleDialog(HotelRoomModel room, int policyPrice, HotelsRoomPricePolicie policie) {
		final HotelRoomModel selectedRoom = room;
		final HotelsRoomPricePolicie selectedPolicy = policie;
		CorpPolicyResponse response = (CorpPolicyResponse) CacheManager.getInstance().getResponseFromCache(
				CorpPolicyResponse.class.getName());
		HotelPolicyRuleFragment fragment = new HotelPolicyRuleFragment();
		float roomPrice = selectedPolicy.priceInfo.get(0).salePrice;
		fragment.setCondition(condition, selectedPolicy);
		fragment.setPrice(roomPrice, policyPrice);
		fragment.setPolicyName(response.policyName);
		fragment.setReasons(response.hotelReason);
		fragment.setSelectedRoom(selectedRoom);
		fragment.show(getFragmentManager(), "");
	}

	/**
	 * Passes the room, chosen policy, hotel id and name, current condition and the idTC extra to
	 * the order screen.
	 */
	public void toFillOrderPage(HotelRoomModel room, HotelsRoomPricePolicie roomPolicy) {
		final HotelRoomModel selectedRoom = room;
		final HotelsRoomPricePolicie selectedPolicy = roomPolicy;

		Intent intent = new Intent(HotelDetailActivity.this, HotelOrderActivity.class);
		intent.putExtra("room", selectedRoom);
		intent.putExtra("roomPolice", selectedPolicy);
		intent.putExtra("id", hotelId);
		intent.putExtra("name", hotelName);
		intent.putExtra("condition", condition);
		intent.putExtra("idTC", getIntent().getIntExtra("idTC", 0));
		startActivity(intent);
	}

	/**
	 * Adds a loading overlay into the room area under the same "LoadingFragment" tag as the one
	 * added in onCreate.
	 */
	private void showLoadingFragment() {
		LoadingFragment mLoadingFragment = new LoadingFragment();
		mLoadingFragment.setHasBackground(true);
		getFragmentManager().beginTransaction().add(R.id.room_layout, mLoadingFragment, "LoadingFragment")
				.commitAllowingStateLoss();
	}

	/**
	 * Removes whichever fragment holds the "LoadingFragment" tag with a fade, and does nothing
	 * when none is attached.
	 */
	private void hideLoadingFragment() {
		Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction().setCustomAnimations(0, android.R.animator.fade_out).remove(fragment)
					.commitAllowingStateLoss();

		}
	}

}
