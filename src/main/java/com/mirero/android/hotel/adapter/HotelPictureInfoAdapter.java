/*
 * Pages through hotel images whose list is supplied after construction and can grow. getCount is 0
 * until setHotelImages is called. addHotelImages appends to the stored list and calls
 * notifyDataSetChanged, so the pager picks up the new pages. Each fragment gets its 1-based
 * position and the overall totalCount for display.
 */
package com.mirero.android.hotel.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import com.mirero.android.business.hotel.HotelImageModel;
import com.mirero.android.hotel.fragment.HotelPictureFragment;

import java.util.ArrayList;

public class HotelPictureInfoAdapter extends FragmentPagerAdapter {
	
	/**
	 * Total across all pages; it can be larger than the number of images loaded so far.
	 */
	int totalCount;
	
	ArrayList<HotelImageModel> hotelImages;
	
	public HotelPictureInfoAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setTotalCount(int count) {
		totalCount = count;
	}

	public void setHotelImages(ArrayList<HotelImageModel> hotelImages) {
		// The list reference is stored itself, so addHotelImages appends into the caller's list.
		this.hotelImages = hotelImages;
	}
	
	public void addHotelImages(ArrayList<HotelImageModel> hotelImages) {
		// Batches added before setHotelImages are ignored.
		if (this.hotelImages != null) {
			this.hotelImages.addAll(hotelImages);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return hotelImages == null ? 0 : hotelImages.size();
	}

	@Override
	public Fragment getItem(int i) {
		HotelPictureFragment fragment = new HotelPictureFragment();
		HotelImageModel model = hotelImages.get(i);
		fragment.setImageData(model.imageUrl, model.imageName);
		// Index passed as 1-based, e.g. page 0 of totalCount 45 is passed as 1 and 45.
		fragment.setImageIndex(i+1, totalCount);
		// No scale type is set for this pager, unlike the CENTER_CROP used by HotelPictureAdapter.
		fragment.setScaleType(null);
		fragment.setFromPage(HotelPictureFragment.FROM_HOTEL_PICTURE);
		return fragment;
	}

}
