/*
 * Lets the user pick a location within a city from two swipeable tabs: a business-area list and a
 * district list. The tab titles come from a string array resource. Both list fragments report a
 * chosen GetBusinessAndDistinctList in the same way. It is put in a result Intent under "model",
 * returned with result code 1, and the activity then finishes. The city id and position id passed
 * in the intent are exposed through public getters.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.hotel.fragment.HotelBussineListFragment;
import com.mirero.android.hotel.fragment.HotelCantonListFragment;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.widget.SlidingTabLayout;

public class HotelLocationListActivity extends BaseActivity {


    HotelLocationPagerAdapter adapter;

    ViewPager mViewPager;

    /**
     * Assigned only through setCheckInCity.
     */
    HotelCityModel checkInCity;

    int cityId;

    /**
     * The "" initializer is overwritten in onCreate by getStringExtra, which returns null when the
     * extra is absent.
     */
    String hotelPositionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_location_fragment);
        setUpToolbar();
        getToolBar().setTitle(R.string.hotel_location_title);
        // A missing "cityId" extra defaults to 0.
        cityId = getIntent().getIntExtra("cityId", 0);
        hotelPositionId = getIntent().getStringExtra("hotelPositionId");

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new HotelLocationPagerAdapter(getFragmentManager());
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // recreates them.
        mViewPager.setOffscreenPageLimit(2);

        SlidingTabLayout tab = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tab.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Semi-transparent white, the same at every position: alpha 0xDD for the indicator
                // and 0xCC for the dividers.
                return 0xDDFFFFFF;
            }

            @Override
            public int getDividerColor(int position) {
                return 0xCCFFFFFF;
            }
        });
        // The tab strip is given the full screen width in pixels to lay out its tabs.
        tab.setViewPager(mViewPager, getResources().getDisplayMetrics().widthPixels);
        tab.setFillViewport(true);
        mViewPager.setCurrentItem(0);
    }

    public void setCheckInCity(HotelCityModel model) {
        this.checkInCity = model;
    }

    public int getCityId(){
        return cityId;
    }

    public String getHotelPositionId() {
        return hotelPositionId;
    }

    private class HotelLocationPagerAdapter extends FragmentPagerAdapter {

        public HotelLocationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Filled by the instance initializer during construction, before any getPageTitle call.
         * The array must hold at least the 2 entries that getCount promises, or getPageTitle fails
         * on the missing index.
         */
        String[] mPagerTitleArray;

        {
            mPagerTitleArray = getResources().getStringArray(R.array.hotel_location_title_array);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPagerTitleArray[position];
        }

        /**
         * Position 0 builds the business-area fragment and any other position builds the district
         * fragment. Both get an identical listener that returns the chosen model and closes this
         * screen.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            if (i == 0) {
                HotelBussineListFragment hl = new HotelBussineListFragment();
                hl.setOnBusinessListener(new HotelBussineListFragment.OnBusinessListener() {
                    @Override
                    public void onBusiness(GetBusinessAndDistinctList model) {
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        // The model travels serialized in the result extras under "model", so the
                        // caller reads it back with that key after checking result code 1.
                        bundle.putSerializable("model", model);
                        data.putExtras(bundle);
                        setResult(1, data);
                        finish();
                    }
                });
                fragment = hl;
            } else {
                HotelCantonListFragment hl = new HotelCantonListFragment();
                hl.setOnBusinessListener(new HotelCantonListFragment.OnBusinessListener() {
                    @Override
                    public void onBusiness(GetBusinessAndDistinctList model) {
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("model", model);
                        data.putExtras(bundle);
                        setResult(1, data);
                        finish();
                    }
                });
                fragment = hl;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
