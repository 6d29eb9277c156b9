/*
 * A Fragment that inflates a business list layout and keeps a handle to its ListView. onAttach,
 * onCreate and onViewCreated only call through to Fragment, so the fragment's own setup all
 * happens in onCreateView. setType stores an integer on the instance.
 */
package com.mirero.android.widget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.common.adapter.BusinessListAdapter;
import com.mirero.android.hotel.activity.HotelLocationListActivity;
import com.mirero.android.hotel.model.HotelCityModel;

public class Hehe extends Fragment {
	
	/**
	 * A public constant so other code can refer to this fragment by a fixed string.
	 */
	public static final String TAG = "HotelBussineListFragment";

	BusinessListAdapter adapter;
	HotelCityModel checkInCity;
	private TextView textview;
	private ListView listview;
	HotelLocationListActivity activity;
	int type;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself. Passing the container still lets the layout root's XML layout params
		// take effect.
		View v = inflater.inflate(R.layout.business_list_layout, container, false);
		// listview stays null until onCreateView runs, and it points into the view created here.
		listview = (ListView) v.findViewById(R.id.businessitem);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public void setType(int type){
		// This only records the value and has no effect on the view.
		this.type = type;
	}

}
