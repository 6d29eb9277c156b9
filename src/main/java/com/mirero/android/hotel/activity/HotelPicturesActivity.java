/*
 * Shows a hotel's pictures in a ViewPager and fetches more of them a page at a time as the user
 * swipes. The first batch and its paging state come from the "data" intent extra and go straight
 * into a HotelPictureInfoAdapter. When the last loaded picture is selected, onPageSelected
 * increments page and calls getHotelImages. The response callback appends the new images to the
 * adapter and updates totalPage and hasMoreItems. The isLoading flag blocks a second request while
 * one is in flight.
 */
package com.mirero.android.hotel.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.hotel.GetHotelImageListData;
import com.mirero.android.business.hotel.GetHotelImageListRequest;
import com.mirero.android.business.hotel.GetHotelImageListResponse;
import com.mirero.android.hotel.adapter.HotelPictureInfoAdapter;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;

public class HotelPicturesActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	Toolbar toolBar;

	HotelPictureInfoAdapter mPictureAdapter;

	/**
	 * Page number of the last requested batch; it is compared against totalPage to decide whether
	 * more batches exist.
	 */
	int page;
	int totalPage;
	GetHotelImageListData data;
	/**
	 * Set for the length of a request so repeated selections of the last picture do not start
	 * overlapping loads.
	 */
	boolean isLoading = false;
	boolean hasMoreItems = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_pictures_layout);
		setUpToolbar();
		// Title comes from the "name" extra, and the toolbar background is made transparent over
		// the pictures.
		getToolBar().setTitle(getIntent().getStringExtra("name"));
		getToolBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		data = getIntent().getParcelableExtra("data");

		ViewPager mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		mPictureAdapter = new HotelPictureInfoAdapter(getFragmentManager());

		// With no initial data the paging state is seeded with page 0 and 10 pages, but no image
		// list is given to the adapter, so it reports a count of 0.
		if (data == null) {
			page = 0;
			totalPage = 10;
			hasMoreItems = true;
		} else {
			page = data.page;
			totalPage = data.totalPage;
			// E.g. page 1 of totalPage 3 leaves more to load, while page 3 of 3 keeps hasMoreItems
			// false.
			if (page < totalPage) {
				hasMoreItems = true;
			}
			mPictureAdapter.setTotalCount(data.totalCount);
			mPictureAdapter.setHotelImages(data.hotelImages);
		}

		mViewPager.setAdapter(mPictureAdapter);
	}

	private void getHotelImages() {
		isLoading = true;
		// The hotel id is read from the "id" extra and falls back to 0 if it is absent.
		int hotelId = getIntent().getIntExtra("id", 0);
		GetHotelImageListRequest request = new GetHotelImageListRequest();
		request.hotelId = hotelId;
		request.page = page;
		// Each request asks for 20 images of the page chosen by onPageSelected.
		request.pageSize = 20;
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<GetHotelImageListResponse>() {

					@Override
					public void onSuccess(GetHotelImageListResponse response) {
						HotelPicturesActivity.this.totalPage = response.data.totalPage;
						// page was already incremented before the request, so reaching totalPage
						// means this was the final batch. E.g. page 3 with totalPage 3 gives
						// hasMoreItems false.
						if (page == totalPage) {
							hasMoreItems = false;
						}
						else {
							hasMoreItems = true;
						}
						mPictureAdapter.addHotelImages(response.data.hotelImages);
						isLoading = false;
					}

					@Override
					public void onFailure(int errorCode, String message) {
						// Undoes the increment from onPageSelected, so the next swipe to the end
						// retries the same page.
						page--;
						isLoading = false;
					}
					
				});
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// Triggers only on the last loaded item, only when more pages remain, and only when no
		// request is pending. E.g. with 20 images loaded, selecting index 19 requests the next
		// page.
		if (mPictureAdapter.getCount() > 0 && i == mPictureAdapter.getCount() -1 && hasMoreItems && !isLoading) {
			page ++;
			getHotelImages();
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

}
