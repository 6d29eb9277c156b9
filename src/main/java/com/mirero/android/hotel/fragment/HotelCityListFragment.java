/*
 * Lets the user pick a hotel check-in city from a fast-scroll indexed list or from a filtered
 * search list built from the same city data loaded through DBHelper. A tap on either list writes
 * the city into the HotelConditionModel given through setData. It then hides the keyboard and asks
 * the HotelSearchActivity host to close this fragment and clear the hotel position. Typing in the
 * edit text marks the host's city search as shown and filters the search adapter, and clearing the
 * text empties it.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirero.android.R;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.hotel.adapter.HotelCityAdapter;
import com.mirero.android.hotel.adapter.HotelCitySearchResultAdapter;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.widget.IndexableListView;

import java.util.ArrayList;

public class HotelCityListFragment extends Fragment implements AdapterView.OnItemClickListener,
        TextWatcher {

    public static final String TAG = "HotelCityListFragment";

    HotelCityAdapter adapter;
    HotelCitySearchResultAdapter resultAdapter;
    IndexableListView listView;

    EditText editText;
    ListView searchResultList;
    View searchLayout;

    /**
     * Shared model set through setData; onItemClick writes into it without a null check, so it
     * must be set before any tap.
     */
    HotelConditionModel conditionModel;

    public HotelCityListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_city_list_fragment, container, false);
        listView = (IndexableListView) view.findViewById(R.id.list_view);
        // Both lists use this fragment as their click listener; onItemClick tells them apart by
        // the parent view.
        listView.setOnItemClickListener(this);

        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);

        listView.setFastScrollEnabled(true);

        // search view
        searchLayout = view.findViewById(R.id.search_layout);
        searchResultList = (ListView) view.findViewById(R.id.search_list);
        searchResultList.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DBHelper dbHelper = new DBHelper(getActivity());
        // The same city list is handed to both adapters, so search results come from the full city
        // set.
        ArrayList<HotelCityModel> data = dbHelper.getHotelCities();
        adapter = new HotelCityAdapter(getActivity().getApplicationContext(), data);
        listView.setAdapter(adapter);

        resultAdapter = new HotelCitySearchResultAdapter(getActivity().getApplicationContext(), data);
        searchResultList.setAdapter(resultAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Identity checks pick the adapter that matches the tapped list; a tap from any other view
        // leaves the model unchanged but still closes the list.
        if (parent == listView) {
            conditionModel.checkInCity = adapter.getItem(position);
        } else if (parent == searchResultList) {
            conditionModel.checkInCity = resultAdapter.getItem(position);
        }

        hideInput();

        // getActivity() can be null once the fragment is detached, so the host calls are skipped
        // in that case.
        HotelSearchActivity activity = (HotelSearchActivity)getActivity();
        if (activity != null) {
            activity.removeCityListFragment();
            activity.clearHotelPosition();
        }
    }

    public void setData(HotelConditionModel conditionModel) {
        this.conditionModel = conditionModel;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        HotelSearchActivity search = (HotelSearchActivity)getActivity();
        // Set on every change, including when the text becomes empty.
        search.isCitySearchShown = true;
        // Empty text clears the results but does not change the list's visibility; hideSearchView
        // is what hides it.
        if (TextUtils.isEmpty(s)) {
            resultAdapter.clear();
        }
        else {
            searchResultList.setVisibility(View.VISIBLE);
            // Android's Filter runs the filtering off the UI thread and publishes results later,
            // so the list can show old rows briefly.
            resultAdapter.getFilter().filter(s);
        }
    }

    public void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS closes the keyboard only if it was not opened with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showSearchView() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    public void hideSearchView() {
        hideInput();
        searchResultList.setVisibility(View.GONE);
        // Clearing the text fires afterTextChanged, which empties the result adapter and sets
        // isCitySearchShown on the host again.
        editText.setText("");
    }

}
