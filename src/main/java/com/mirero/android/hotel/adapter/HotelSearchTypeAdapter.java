package com.mirero.android.hotel.adapter;

import android.content.Context;

/**
 * What the hotel list's keyword search looks in: hotel name, business area or district.
 */
public class HotelSearchTypeAdapter extends HotelMenuAdapter<HotelSearchTypeAdapter.HotelSortEnum> {

	public enum HotelSortEnum {
		searchByHotelName, searchByBusiness, searchByDistrict
	}

	public interface OnItemSelectedListener extends Listener<HotelSortEnum> {
	}

	private static final String[] TITLES = {"酒店名称", "商圈", "行政区"};

	public HotelSearchTypeAdapter(Context context, HotelSortEnum currentSortType) {
		super(context, TITLES, HotelSortEnum.values(), currentSortType);
	}
}
