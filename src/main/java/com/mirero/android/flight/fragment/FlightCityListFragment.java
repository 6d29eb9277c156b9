/*
 * Lets the user pick a departure or arrival city for a flight search, either from an indexed list
 * of all cities with recent history or from a filtered search result list. setData supplies the
 * search conditions and the direction before onCreate, which uses the direction to pick the
 * history list it loads from DBHelper. Typing in the edit text filters the result adapter. A tap
 * on either list writes the city into the conditions, hides the keyboard and asks
 * FlightSearchActivity to remove this fragment. The host must be FlightSearchActivity, because
 * several methods cast getActivity() to it.
 */
package com.mirero.android.flight.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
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
import com.mirero.android.business.flight.FlightCityModel;
import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.flight.adapter.FlightCityAdapter;
import com.mirero.android.flight.adapter.FlightCitySearchResultAdapter;
import com.mirero.android.flight.model.FlightSearchConditionsModel;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.widget.IndexableListView;

import java.util.ArrayList;

public class FlightCityListFragment extends Fragment implements TextWatcher,
        AdapterView.OnItemClickListener {
    public static final String TAG = "FlightCityListFragment";

    FlightSearchConditionsModel condition;

    IndexableListView listView;
    FlightCityAdapter adapter;

    ArrayList<FlightCityModel> flightCities;
    ArrayList<FlightCityModel> cityHistory;

    EditText editText;

    View searchLayout;
    ListView searchResultList;
    FlightCitySearchResultAdapter resultAdapter;

    /**
     * Decides both which history list onCreate loads and which field of condition onItemClick
     * sets.
     */
    boolean isSelecteArriveCity;

    /**
     * Must be called before onCreate, which reads isSelecteArriveCity; condition must be non-null
     * before any item is tapped.
     */
    public void setData(FlightSearchConditionsModel condition, boolean isSelecteArriveCity) {
        this.condition = condition;
        this.isSelecteArriveCity = isSelecteArriveCity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_city_list_fragment, container, false);

        listView = (IndexableListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.addTextChangedListener(this);

        listView.setFastScrollEnabled(true);

        searchLayout = view.findViewById(R.id.search_layout);
        searchResultList = (ListView) view.findViewById(R.id.search_list);
        // Both lists share this fragment as their click listener, and onItemClick tells them apart
        // by reference.
        searchResultList.setOnItemClickListener(this);

        return view;
    }

    public void showSearchView() {
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the text fires afterTextChanged with empty text, which empties the result adapter
     * and sets isCitySearchViewShown on the activity again; searchLayout itself stays visible.
     */
    public void hideSearchView() {
        hideInput();
        searchResultList.setVisibility(View.GONE);
        editText.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBHelper db = new DBHelper(getActivity());
        flightCities = db.getFlightCities();
        if (isSelecteArriveCity) {
            cityHistory = db.getFlightBackCityHistory();
        } else {
            cityHistory = db.getFlightDepartCityHistory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getActivity().getApplicationContext();

        // Both adapters are built on the same flightCities list; the result adapter's filter
        // decides which cities it shows.
        resultAdapter = new FlightCitySearchResultAdapter(context, flightCities);
        searchResultList.setAdapter(resultAdapter);

        adapter = new FlightCityAdapter(getActivity().getApplicationContext(),
                flightCities, cityHistory);
        listView.setAdapter(adapter);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag is set on every text change, including the clear done by hideSearchView.
        FlightSearchActivity activity = (FlightSearchActivity) getActivity();
        activity.isCitySearchViewShown = true;
        // Empty text clears the adapter but leaves the result list's visibility unchanged.
        if (TextUtils.isEmpty(s)) {
            resultAdapter.clear();
        } else {
            searchResultList.setVisibility(View.VISIBLE);
            resultAdapter.getFilter().filter(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        FlightCityModel city;
        // The position is resolved against the adapter of the list that was tapped; any source
        // other than listView is the search result list.
        if (l == listView) {
            city = adapter.getItem(position);
        } else {
            city = resultAdapter.getItem(position);
        }
        if (isSelecteArriveCity) {
            condition.arriveCity = city;
        } else {
            condition.departCity = city;
        }
        hideInput();
        FlightSearchActivity activity = (FlightSearchActivity) getActivity();
        activity.removeCityListFragment();
    }
}
