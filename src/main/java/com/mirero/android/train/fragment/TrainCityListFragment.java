/*
 * Lets the user pick a train station for one end of a trip and writes it into a shared
 * TrainConditionModel. Stations load from DBHelper into two adapters over the same list: an
 * indexed full list, and a search result list that the EditText filters. A tap in either list
 * stores the station as the depart or arrive city, depending on isDepartCity, and then asks the
 * TrainSearchActivity to remove this fragment. setCondition and setIsDepartCity must be called
 * before the view is created and before any tap.
 */
package com.mirero.android.train.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirero.android.R;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.train.activity.TrainSearchActivity;
import com.mirero.android.train.adapter.TrainCityAdapter;
import com.mirero.android.train.adapter.TrainCitySearchResultAdapter;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.IndexableListView;

import java.util.List;

public class TrainCityListFragment extends Fragment implements
		AdapterView.OnItemClickListener, TextWatcher {

	public static final String TAG = "TrainCityListFragment";
	TrainCityAdapter trainCityAdapter;
	IndexableListView listView;

	// view for search
	EditText editText;
	View searchLayout;
	ListView searchResultList; // city search result list
	TrainCitySearchResultAdapter mResultAdapter;

	TrainConditionModel condition;
	/**
	 * Set by setIsDepartCity and passed to TrainCityAdapter when the view is created, so changing
	 * it afterwards does not reach the adapter.
	 */
	boolean isDepartCity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TrainCityModel city;
		// The parent tells which list was tapped; a tap in the search results also closes the
		// search, which clears its text.
		if (parent == listView) {
			city = trainCityAdapter.getItem(position);
		} else {
			city = mResultAdapter.getItem(position);
			hideSearchView();
		}
		if (isDepartCity) {
			condition.departCity = city;
		} else {
			condition.arriveCity = city;
		}

		// getActivity returns null once the fragment is detached, and the removal is skipped then.
		TrainSearchActivity activity = (TrainSearchActivity) getActivity();
		if (activity != null) {
			activity.removeCityFragment();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2,
			int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void afterTextChanged(Editable editable) {

		TrainSearchActivity activity = (TrainSearchActivity) getActivity();
		// The flag is set on every text change before the empty check returns, including the empty
		// text that hideSearchView writes.
		activity.isCitySearchShown = true;

		String key = editable.toString();
		if (StringUtils.isEmpty(key)) {
			return;
		} else {

			// The filter runs asynchronously and updates mResultAdapter; an empty key leaves the
			// result list as it was.
			mResultAdapter.getFilter().filter(key);
			searchResultList.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public void setCondition(TrainConditionModel condition) {
		this.condition = condition;
	}

	public void setIsDepartCity(boolean b) {
		isDepartCity = b;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.flight_city_list_fragment,
				container, false);
		listView = (IndexableListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		editText = (EditText) view.findViewById(R.id.edit_text);
		editText.addTextChangedListener(this);
		listView.setFastScrollEnabled(true);

		searchLayout = view.findViewById(R.id.search_layout);

		searchResultList = (ListView) view.findViewById(R.id.search_list);
		searchResultList.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		Context context = getActivity().getApplicationContext();
		DBHelper helper = new DBHelper(context);
		List<TrainCityModel> cities = helper.getAllTrainStations();
		super.onViewCreated(view, savedInstanceState);
		trainCityAdapter = new TrainCityAdapter(context, isDepartCity, cities);
		listView.setAdapter(trainCityAdapter);

		// Both adapters are built over the same station list read from the database.
		mResultAdapter = new TrainCitySearchResultAdapter(context, cities);

		searchResultList.setAdapter(mResultAdapter);

	}

	public void hideInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with SHOW_FORCED.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showSearchView() {
		searchLayout.setVisibility(View.VISIBLE);
	}

	public void hideSearchView() {
		hideInput();
		// Only the result list is hidden; searchLayout stays as showSearchView left it, and
		// setText re-enters afterTextChanged with an empty key.
		searchResultList.setVisibility(View.GONE);
		editText.setText("");
	}
}
