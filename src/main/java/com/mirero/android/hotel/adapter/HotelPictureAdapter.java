/*
 * Pages through a fixed list of hotel images, creating one HotelPictureFragment per position. The
 * fragments use CENTER_CROP and are marked as coming from the hotel detail page. getItemImageUrl
 * lets callers read the URL for a given position.
 */
package com.mirero.android.hotel.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.widget.ImageView;

import com.mirero.android.business.hotel.HotelImageModel;
import com.mirero.android.hotel.fragment.HotelPictureFragment;

import java.util.ArrayList;

public class HotelPictureAdapter extends FragmentPagerAdapter {
	
	ArrayList<HotelImageModel> hotelImages;
	
	public HotelPictureAdapter(FragmentManager fm,ArrayList<HotelImageModel> hotelImages) {
		super(fm);
		// Keeps the caller's list reference, so later changes to that list affect getCount and
		// getItem.
		this.hotelImages = hotelImages;
	}

	public String getItemImageUrl(int pos){
		// Throws IndexOutOfBoundsException for positions outside the list.
		return hotelImages.get(pos).imageUrl;
	}
	
	@Override
	public Fragment getItem(int pos) {
		HotelPictureFragment fragment = new HotelPictureFragment();
		HotelImageModel model = hotelImages.get(pos);
		fragment.setImageData(model.imageUrl, model.imageName);
		fragment.setScaleType(ImageView.ScaleType.CENTER_CROP);
		fragment.setFromPage(HotelPictureFragment.FROM_HOTEL_DETAIL);
		return fragment;
	}

    @Override
	public int getCount() {
		return hotelImages.size();
	}

}
