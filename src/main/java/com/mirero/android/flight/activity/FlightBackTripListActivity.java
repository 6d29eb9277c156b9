/*
 * Runs the return-trip variant of the flight list: it flags the list as a back trip and overlays a
 * single-choice date picker fragment in the back-date container. Picking a date stores it in
 * condition.backDate, closes the picker, retitles the list and swaps the list fragment for a new
 * LoadingFragment whose task reloads the data. isDatePickerShown is the shared state that lets the
 * back key and touches above the picker container close it. showDatePicker rebuilds the picker on
 * every call before sliding it in.
 */
package com.mirero.android.flight.activity;

import android.view.MotionEvent;
import android.view.View;

import com.mirero.android.R;
import com.mirero.android.flight.fragment.FlightListFragment;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.LoadingFragment;

import hirondelle.date4j.DateTime;

public class FlightBackTripListActivity extends FlightListActivity {
	
	public static final String TAG = "FlightListActivity";
	

	/**
	 * Set only by showDatePicker and hideDatePicker; onBackPressed and dispatchTouchEvent read it
	 * to decide whether input should close the picker instead.
	 */
	boolean isDatePickerShown = false;
	View datePickerContainer;
	DatePickerFragment datePicker;
	
	@Override
	protected void init() {
		// isBackTrip must be set before setListTitle so the title is built for the return leg.
		isBackTrip = true;
		setListTitle();
		invalidateOptionsMenu();	//refresh menu item
		
		datePickerContainer = findViewById(R.id.back_date_picker_layout);
	}
	
	@Override
	public void onBackPressed() {
		if(isDatePickerShown) {
			hideDatePicker();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret;
		// A touch whose Y lies above the picker container's top counts as a tap outside; it closes
		// the picker and is consumed, so the list below never receives it.
		if(isDatePickerShown && ev.getY() < datePickerContainer.getTop()) {
			hideDatePicker();
			ret = true;
		} else {
			ret = super.dispatchTouchEvent(ev);
		}
		
		return ret;
	}
	
	private void addDatePicker() {

		// Drops the previous picker so repeated opens do not stack fragments in the container.
		if (datePicker != null) {
			getFragmentManager().beginTransaction().remove(datePicker).commitAllowingStateLoss();
		}
		datePicker = new DatePickerFragment();
		datePicker.setSelectType(DatePickerFragment.SELECT_TYPE_FLIGHT);
		datePicker.setSingleChoice(true);
		datePicker.setBackDate(true);
		
		datePicker.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
			
			@Override
			public void onDateSelected(DateTime backdate, DateTime notused) {
				condition.backDate = backdate;
				
				hideDatePicker();
				setListTitle();
				// Any loading views already on screen are hidden before a fresh LoadingFragment
				// replaces the reference.
				if(isEmptyShow){
					loadingFragment.hide();
				}
				if (isreloadingemptyshown) {
					loading.hide();
				}
				loading = new LoadingFragment();
				
				loading.setLoadTask(new Runnable() {
					@Override
					public void run() {
						// The reload flag is set and the date menu item disabled before loadData,
						// so no second date change can start while this load is running.
						isreloading = true;
						dateItem.setEnabled(false);
						loadData();
					}
				});
				FlightListFragment listfragment = (FlightListFragment) getFragmentManager().findFragmentByTag("FlightListFragment");
			       
				// The list fragment is only hidden, not removed, so it stays under its tag while
				// the loading fragment takes the same container.
				getFragmentManager().beginTransaction().hide(listfragment).add(R.id.flight_list_content_fragment, loading, "LoadingFragment").commitAllowingStateLoss();
				
				
			}
		});
		
		datePicker.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
			
			@Override
			public void onClickOutside() {
				hideDatePicker();
			}
		});
		
		// Added hidden so showDatePicker can reveal it with the slide-in animation.
		getFragmentManager().beginTransaction()
			.add(R.id.back_date_picker_layout, datePicker)
			.hide(datePicker)
			.commitAllowingStateLoss();

	}
	
	protected void showDatePicker() {
		addDatePicker();
		// The minimum date is the departure date, so no return date before departure can be
		// picked; the current back date is preselected.
		datePicker.setMinDate(condition.departDate);
		datePicker.setSelectedDate(condition.backDate, null);
		getFragmentManager().beginTransaction()
			.setCustomAnimations(R.animator.slide_in_bottom, 0, 0, R.animator.slide_out_bottom)
			.show(datePicker)
			.commit();
		isDatePickerShown = true;
	}
	
	public void hideDatePicker() {
		getFragmentManager().beginTransaction()
			.setCustomAnimations(0, R.animator.slide_out_bottom)
			.hide(datePicker)
			.commitAllowingStateLoss();
		isDatePickerShown = false;
	}
	

	
}
