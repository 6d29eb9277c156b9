/*
 * Shows hotel comments in a ListFragment with light-gray dividers two pixels high. A
 * HotelCommentAdapter is filled from the list given to setData.
 */
package com.mirero.android.hotel.fragment;

import android.app.ListFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.mirero.android.business.hotel.HotelCommentListModel;
import com.mirero.android.hotel.adapter.HotelCommentAdapter;

import java.util.ArrayList;

public class HotelCommentListFragment extends ListFragment {

    /**
     * Must be set through setData before the view is created, because onViewCreated adds it to the
     * adapter.
     */
    ArrayList<HotelCommentListModel> data;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(new ColorDrawable(Color.LTGRAY));
        getListView().setDividerHeight(2);

        HotelCommentAdapter adapter =
                new HotelCommentAdapter(getActivity().getApplicationContext());
        adapter.addAll(data);

        getListView().setAdapter(adapter);
        // Switches the ListFragment from its progress indicator to the filled list.
        setListShown(true);
    }

    public void setData(ArrayList<HotelCommentListModel> data) {
        this.data = data;
    }
}
