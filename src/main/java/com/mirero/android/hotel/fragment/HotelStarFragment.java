/*
 * Shows a star radio group and a price range bar, restored from the HotelConditionModel in
 * onCreateView and reported through OnFilterSelectedListener when done is tapped. The star value
 * and thumb indices sit in fields that the group and bar listeners keep current. The parent's dim
 * background follows hide and show, or explicit onShowBackGround calls. setConditon must come
 * before the view is created.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.widget.MyRadioGroup;
import com.mirero.android.widget.RangeBar;

public class HotelStarFragment extends Fragment implements
		View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

	public static final String TAG = HotelStarFragment.class.getSimpleName();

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
	HotelConditionModel conditon;

	int leftIndex = 0;
	int rightIndex = 5;

	String starRated;
	private OnFilterSelectedListener onFilterSelectedListener;

	OnClickOutsideListener onClickOutSideListener;

	/**
	 * Only the done button is registered here, so any click reports the current star value and
	 * range; a filter listener must be set first.
	 */
	@Override
	public void onClick(View v) {
		onFilterSelectedListener.onFilterSelected(starRated, leftIndex, rightIndex);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hotel_star_layout,
				container, false);
		final View contentView = view.findViewById(R.id.contentView);
		// Touches above the content area's top call the outside listener when one is set; the
		// event is never consumed.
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
		// "2" to "5" check their own buttons, any other non-null value checks the first, and null
		// leaves none checked; this runs before the group listener is attached.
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
		// Saved indices override the 0 and 5 defaults only when they differ from them.
		if (conditon.leftPriceIndex != 0) {
			leftIndex = conditon.leftPriceIndex;
		}
		if (conditon.rightPriceIndex != 5) {
			rightIndex = conditon.rightPriceIndex;
		}
		rangeBar.setThumbIndices(leftIndex, rightIndex);
		rangeBar.setTickHeight(0);
		rangeBar.setBarWeight(10);
		rangeBar.setThumbRadius(10);
		rangeBar.setBarColor(getResources().getColor(R.color.gray_9));
		radioGroupStar = (MyRadioGroup) view.findViewById(R.id.radio_group_star);
		radioGroupStar.setOnCheckedChangeListener(this);

		title = (TextView) view.findViewById(R.id.title);
		doneBtn = view.findViewById(R.id.done_btn);
		doneBtn.setOnClickListener(this);
		errorView = (TextView) view.findViewById(R.id.error_view);

		// Keeps both indices current so done sends the latest thumb positions.
		rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

			@Override
			public void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex,
					int rightThumbIndex) {
				leftIndex = leftThumbIndex;
				rightIndex = rightThumbIndex;
			}
		});

		return view;
	}

	public void setOnClickOutSideListener(OnClickOutsideListener onClickListener) {
		this.onClickOutSideListener = onClickListener;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding clears the parent's background; showing sets it to 0x33000000, a translucent
		// black.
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

	/**
	 * Has the same effect as onHiddenChanged with the flag inverted: true dims the parent and
	 * false clears it. It does nothing while there is no view or parent, and show must not be
	 * null, because it is unboxed.
	 */
	public void onShowBackGround(Boolean show) {

		if (show) {
			if (getView() != null) {
				final ViewParent parent = getView().getParent();
				if (parent != null) {
					View parentView = (View) parent;
					parentView.setBackgroundColor(0x33000000);
				}
			}
		} else {
			if (getView() != null) {
				final ViewParent parent = getView().getParent();
				if (parent != null) {
					View parentView = (View) parent;
					parentView.setBackgroundColor(Color.TRANSPARENT);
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
		// Uses the group's checked id; the first star button gives an empty string, and unmatched
		// ids keep the previous value.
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
	 * Gets the star value and the two price indices; no model is passed.
	 */
	public static interface OnFilterSelectedListener {
		public void onFilterSelected(String starRated, int leftIndex, int rightIndex);
	}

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
