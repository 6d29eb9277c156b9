/*
 * Inflates the trip layout, sets this fragment as click listener on its three entry views, and on
 * a tap starts the search activity chosen from the tapped view's id, with a bare intent.
 */
package com.mirero.android;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.train.activity.TrainSearchActivity;

/**
 * Home tab 0: the start of booking, one entry each for flights, hotels and trains (nothing else
 * starts the three search screens, and they read no extras).
 */
public class TripFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.trip_fragment, container, false);
        view.findViewById(R.id.flight_entry).setOnClickListener(this);
        view.findViewById(R.id.hotel_entry).setOnClickListener(this);
        view.findViewById(R.id.train_entry).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Class<?> target;
        switch (v.getId()) {
            case R.id.flight_entry:
                target = FlightSearchActivity.class;
                break;
            case R.id.hotel_entry:
                target = HotelSearchActivity.class;
                break;
            // Any id other than the flight or hotel entry lands here, so the train entry needs no
            // case of its own.
            default:
                target = TrainSearchActivity.class;
                break;
        }
        // getActivity() supplies the context here, and it is null while the fragment is detached.
        startActivity(new Intent(getActivity(), target));
    }
}
