/*
 * Shows a hotel filter panel with three tabs: star rating with a price range bar, a business-area
 * list and a district list. onCreateView restores the star choice and price thumbs from the shared
 * HotelConditionModel, wires every listener, then fills both lists through getBusinessAndDistinct,
 * from the cache or the server. The star and price choices stay in fields until the done button
 * passes them to OnFilterSelectedListener, while a tapped list item is written straight into the
 * model. setConditon must be called before the view is created, and a filter listener must be set
 * before done is tapped.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameRequest;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameResponse;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.common.adapter.BusinessListAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.widget.MyRadioGroup;
import com.mirero.android.widget.RangeBar;

import java.util.ArrayList;

public class HotelStarAndBussineFragment extends Fragment implements
		View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

	public static final String TAG = HotelStarAndBussineFragment.class
			.getSimpleName();

	RangeBar rangeBar;
	MyRadioGroup radioGroupStar;
	RadioButton radioStarOne;
	RadioButton radioStarTwo;
	RadioButton radioStarThree;
	RadioButton radioStarFour;
	RadioButton radioStarFive;
	TextView title;
	View doneBtn;
	TextView errorView;
	TextView starView;
	TextView bussineView;
	TextView cantonView;
	View starLayout;
	ListView businessListView;
	ListView cantonListView;
	BusinessListAdapter businessAdapter;
	BusinessListAdapter cantonAdapter;
	/**
	 * Shared filter model: read when the view is created, changed in place by list taps, and the
	 * same object is passed to onFilterSelected on done.
	 */
	HotelConditionModel conditon;

	/**
	 * Price thumb indices. 0 and 5 are the defaults kept when the model still holds those values;
	 * the range bar listener keeps both current.
	 */
	int leftIndex = 0;
	int rightIndex = 5;

	/**
	 * Star value sent on done: "2" to "5", an empty string for the first button, or null when the
	 * model had none and nothing was checked.
	 */
	String starRated;
	private OnFilterSelectedListener onFilterSelectedListener;

	/**
	 * Optional; the touch listener checks it for null before calling it.
	 */
	OnClickOutsideListener onClickOutSideListener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports the current fields; onFilterSelectedListener must already be set, because it is
		// called directly.
		case R.id.done_btn:
			onFilterSelectedListener.onFilterSelected(starRated, leftIndex,
					rightIndex, conditon);
			break;

		// Each tab case makes exactly one of the star layout, business list and district list
		// visible, turns its label blue and turns the other two labels black.
		case R.id.star_view:
			starLayout.setVisibility(View.VISIBLE);
			businessListView.setVisibility(View.INVISIBLE);
			cantonListView.setVisibility(View.INVISIBLE);
			starView.setTextColor(getResources().getColor(R.color.blue));
			bussineView.setTextColor(getResources().getColor(R.color.black));
			cantonView.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.bussine_view:
			starLayout.setVisibility(View.INVISIBLE);
			businessListView.setVisibility(View.VISIBLE);
			cantonListView.setVisibility(View.INVISIBLE);
			starView.setTextColor(getResources().getColor(R.color.black));
			bussineView.setTextColor(getResources().getColor(R.color.blue));
			cantonView.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.canton_view:
			starLayout.setVisibility(View.INVISIBLE);
			businessListView.setVisibility(View.INVISIBLE);
			cantonListView.setVisibility(View.VISIBLE);
			starView.setTextColor(getResources().getColor(R.color.black));
			bussineView.setTextColor(getResources().getColor(R.color.black));
			cantonView.setTextColor(getResources().getColor(R.color.blue));
			break;

		default:
			break;
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotel_star_bussine_layout,
				container, false);
		final View contentView = view.findViewById(R.id.contentView);
		// A touch whose y lies above the content area's top edge counts as an outside tap;
		// returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getY() < contentView.getTop()) {
					if (onClickOutSideListener != null) {
						onClickOutSideListener.onClickOutside();
					}
				}
				return false;
			}
		});
		rangeBar = (RangeBar) view.findViewById(R.id.range_bar);
		radioStarOne = (RadioButton) view.findViewById(R.id.radio_star_one);
		radioStarTwo = (RadioButton) view.findViewById(R.id.radio_star_two);
		radioStarThree = (RadioButton) view
				.findViewById(R.id.radio_star_three);
		radioStarFour = (RadioButton) view.findViewById(R.id.radio_star_four);
		radioStarFive = (RadioButton) view.findViewById(R.id.radio_star_five);
		// Maps the saved value to a button: "2" to "5" check their own buttons, any other non-null
		// value such as "" checks the first, and null leaves the group unchecked with starRated
		// null.
		if (conditon.starRated != null) {
			starRated = conditon.starRated;
			if (conditon.starRated.equals("2")) {
				radioStarTwo.setChecked(true);
			} else if (conditon.starRated.equals("3")) {
				radioStarThree.setChecked(true);
			} else if (conditon.starRated.equals("4")) {
				radioStarFour.setChecked(true);
			} else if (conditon.starRated.equals("5")) {
				radioStarFive.setChecked(true);
			} else {
				radioStarOne.setChecked(true);
			}
		}
		// Saved indices replace the defaults only when they differ from them; saved 2 and 5, for
		// example, give leftIndex 2 while rightIndex keeps its default 5.
		if (conditon.leftPriceIndex != 0) {
			leftIndex = conditon.leftPriceIndex;
		}
		if (conditon.rightPriceIndex != 5) {
			rightIndex = conditon.rightPriceIndex;
		}
		// Places the thumbs from the restored indices; the following calls only style the bar.
		rangeBar.setThumbIndices(leftIndex, rightIndex);
		rangeBar.setTickHeight(0);
		rangeBar.setBarWeight(10);
		rangeBar.setThumbRadius(10);
		rangeBar.setBarColor(getResources().getColor(R.color.gray_9));
		radioGroupStar = (MyRadioGroup) view.findViewById(R.id.radio_group_star);
		// Attached after the buttons were checked above, so that restore does not reach
		// onCheckedChanged; starRated was copied directly instead.
		radioGroupStar.setOnCheckedChangeListener(this);

		title = (TextView) view.findViewById(R.id.title);
		doneBtn = view.findViewById(R.id.done_btn);
		doneBtn.setOnClickListener(this);
		errorView = (TextView) view.findViewById(R.id.error_view);

		// Keeps leftIndex and rightIndex in step with the thumbs, so done sends the latest range.
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				leftIndex = leftThumbIndex;
				rightIndex = rightThumbIndex;
			}
		});
		starView = (TextView) view.findViewById(R.id.star_view);
		starView.setTextColor(getResources().getColor(R.color.blue));
		starView.setOnClickListener(this);
		bussineView = (TextView) view.findViewById(R.id.bussine_view);
		bussineView.setOnClickListener(this);
		cantonView = (TextView) view.findViewById(R.id.canton_view);
		cantonView.setOnClickListener(this);
		starLayout = view.findViewById(R.id.star_layout);
		businessListView = (ListView) view.findViewById(R.id.bussine_list);

		cantonListView = (ListView) view.findViewById(R.id.canton_list);
		// Both adapters receive the model's current position id; the item taps below keep their
		// selections identical.
		businessAdapter = new BusinessListAdapter(getActivity(),
				conditon.hotelPositionId);
		cantonAdapter = new BusinessListAdapter(getActivity(),
				conditon.hotelPositionId);
		businessListView.setAdapter(businessAdapter);
		businessListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap writes the entry's name, id and type into the model and marks that id in
				// both adapters, so one location stays selected across the two lists; the district
				// listener mirrors this.
				GetBusinessAndDistinctList model = (GetBusinessAndDistinctList) parent
						.getAdapter().getItem(position);
				conditon.hotelPosition = model.name;
				conditon.hotelPositionId = model.id;
				conditon.locationType = model.type;
				businessAdapter.setSelectId(model.id);
				businessAdapter.notifyDataSetChanged();
				cantonAdapter.setSelectId(model.id);
				cantonAdapter.notifyDataSetChanged();

			}
		});
		cantonListView.setAdapter(cantonAdapter);
		cantonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GetBusinessAndDistinctList model = (GetBusinessAndDistinctList) parent
						.getAdapter().getItem(position);
				conditon.hotelPosition = model.name;
				conditon.hotelPositionId = model.id;
				conditon.locationType = model.type;
				cantonAdapter.setSelectId(model.id);
				cantonAdapter.notifyDataSetChanged();
				businessAdapter.setSelectId(model.id);
				businessAdapter.notifyDataSetChanged();

			}
		});
		// Runs last, after both adapters exist, because the cached path fills them at once.
		getBusinessAndDistinct();
		return view;
	}

	public void setOnClickOutSideListener(OnClickOutsideListener onClickListener) {
		this.onClickOutSideListener = onClickListener;
	}

	/**
	 * Fills both lists, from the cache if present, otherwise from the server. The cache key is
	 * the response class name plus the city id, so each city has its own cached response.
	 */
	private void getBusinessAndDistinct() {

		// Looks up the key that onSuccess below writes, built from the response class name and the
		// check-in city id.
		ResponseData response = CacheManager.getInstance().getResponseFromCache(
				GetBusinessAndDistinctByNameResponse.class.getName() + conditon.checkInCity.id);
		if (response != null) {
			GetBusinessAndDistinctByNameResponse businessResponse = (GetBusinessAndDistinctByNameResponse) response;
			ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
			ArrayList<GetBusinessAndDistinctList> cantonList = new ArrayList<GetBusinessAndDistinctList>();
			// One default entry, with an empty id and type 0, heads both lists; the same instance
			// is shared, and choosing it stores an empty id in the model.
			GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
			defult.id = "";
			defult.name = "不限";
			defult.type = 0;
			businessList.add(defult);
			cantonList.add(defult);
			if (response != null) {
				for (GetBusinessAndDistinctList model : businessResponse.businessAndDistinctList) {

					// Type 2 goes to the business list and every other type to the district list;
					// types 2, 1, 2 give two business rows and one district row after the default.
					if (model.type == 2) {
						businessList.add(model);
					} else {
						cantonList.add(model);
					}

				}
			}
			businessAdapter.addAll(businessList);
			cantonAdapter.addAll(cantonList);

		} else {
			final GetBusinessAndDistinctByNameRequest request = new GetBusinessAndDistinctByNameRequest();
			request.cityId = conditon.checkInCity.id;
			HttpClient.getInstance().sendRequest(getActivity(), request,
					new ResponseCallback<GetBusinessAndDistinctByNameResponse>() {

						@Override
						public void onFailure(int status, final String statusInfo) {
							// The error is shown only while a fragment tagged "LoadingFragment"
							// exists; its retry reruns this whole method, which checks the cache
							// again first.
							Fragment f = getFragmentManager().findFragmentByTag(
									"LoadingFragment");
							if (f != null) {
								LoadingFragment loadFragment = (LoadingFragment) f;
								loadFragment.showErrorView(status, statusInfo,
										new Runnable() {
											@Override
											public void run() {
												getBusinessAndDistinct();
											}
										}, false);
							}

						}

						@Override
						public void onSuccess(GetBusinessAndDistinctByNameResponse response) {
							// Stored under the class name plus request.cityId, matching the lookup
							// at the top, so the next call for this city skips the network.
							CacheManager.getInstance().putBeanToCache(
									response.getClass().getName() + request.cityId, response);
							// Builds the two lists with the same default entry and the same type 2
							// split as the cached path.
							ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
							ArrayList<GetBusinessAndDistinctList> cantonList = new ArrayList<GetBusinessAndDistinctList>();
							GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
							defult.id = "";
							defult.name = "不限";
							defult.type = 0;
							businessList.add(defult);
							cantonList.add(defult);
							if (response != null) {
								for (GetBusinessAndDistinctList model : response.businessAndDistinctList) {

									if (model.type == 2) {
										businessList.add(model);
									} else {
										cantonList.add(model);
									}

								}
							}
							businessAdapter.addAll(businessList);
							cantonAdapter.addAll(cantonList);
						}
					});
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding clears the parent's background; showing tints it translucent black (alpha 0x33,
		// about 20 percent). Both the view and its parent are checked for null first.
		if (hidden) {
			if (getView() != null) {
				final ViewParent parent = getView().getParent();
				if (parent != null) {
					View parentView = (View) parent;
					parentView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			if (getView() != null) {
				final ViewParent parent = getView().getParent();
				if (parent != null) {
					View parentView = (View) parent;
					parentView.setBackgroundColor(0x33000000);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
		this.onFilterSelectedListener = listener;
	}

	@Override
	public void onCheckedChanged(MyRadioGroup group, int checkedId) {
		// Reads the group's checked id, not checkedId; the first button maps to an empty string
		// and an unmatched id leaves starRated unchanged.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radio_star_two:
			starRated = "2";
			break;
		case R.id.radio_star_three:
			starRated = "3";
			break;
		case R.id.radio_star_four:
			starRated = "4";
			break;
		case R.id.radio_star_five:
			starRated = "5";
			break;
		case R.id.radio_star_one:
			starRated = "";
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the star value, both price indices and the model whose location the list taps may
	 * have changed.
	 */
	public static interface OnFilterSelectedListener {
		public void onFilterSelected(String starRated, int leftIndex, int rightIndex,
			HotelConditionModel conditon);
	}

	/**
	 * Fired for touches above the content area.
	 */
	public static interface OnClickOutsideListener {
		public void onClickOutside();
	}

	/**
	 * Must be called before onCreateView, which reads the model's fields.
	 */
	public void setConditon(HotelConditionModel conditon) {
		this.conditon = conditon;
	}
}
