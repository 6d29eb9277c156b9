/*
 * Four-row sort menu for nearby hotels. TITLES pairs with the enum constants by index, and the
 * base adapter checks the row whose index equals the current value's ordinal.
 */
package com.mirero.android.hotel.adapter;

import android.content.Context;

/**
 * Sort menu of the nearby-hotel list (HotelListActivity maps the types to SortBy 4/1/2/5).
 */
public class HotelSortTypeAdapter extends HotelMenuAdapter<HotelSortTypeAdapter.HotelSortEnum> {

	public enum HotelSortEnum {
		/**
		 * The constant order must match TITLES. Reordering either one changes which title selects
		 * which sort.
		 */
		sortByRecommend, sortByPriceAsce, sortByPriceDsce, sortByRange
	}

	public interface OnItemSelectedListener extends Listener<HotelSortEnum> {
	}

	private static final String[] TITLES = {"推荐排序", "价格从低到高", "价格从高到低", "距离由近到远"};

	public HotelSortTypeAdapter(Context context, HotelSortEnum currentSortType) {
		super(context, TITLES, HotelSortEnum.values(), currentSortType);
	}
}
