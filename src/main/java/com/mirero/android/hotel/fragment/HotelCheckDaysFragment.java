/*
 * Inflates the hotel_check_days_fragment layout and adds no behaviour of its own; its lifecycle
 * overrides only call through to Fragment.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.android.R;

public class HotelCheckDaysFragment extends Fragment {

    public static final String TAG = "HotelCheckDaysFragment";

    public HotelCheckDaysFragment() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container adds the view itself.
        View view = inflater.inflate(R.layout.hotel_check_days_fragment,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
