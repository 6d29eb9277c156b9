package com.mirero.android.hotel.adapter;

import android.content.Context;

/**
 * Sort menu of the hotel list searched by city (no distance sort there).
 */
public class HotelSortCityTypeAdapter extends HotelMenuAdapter<HotelSortCityTypeAdapter.HotelCitySortEnum> {

	public enum HotelCitySortEnum {
		sortByRecommend, sortByPriceAsce, sortByPriceDsce
	}

	public interface OnItemSelectedListener extends Listener<HotelCitySortEnum> {
	}

	private static final String[] TITLES = {"推荐排序", "价格从低到高", "价格从高到低"};

	public HotelSortCityTypeAdapter(Context context, HotelCitySortEnum currentSortType) {
		super(context, TITLES, HotelCitySortEnum.values(), currentSortType);
	}
}
