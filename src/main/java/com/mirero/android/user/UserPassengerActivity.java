/*
 * Shows the cached user's frequent passengers, fetched by their corpID, and lets the user edit or
 * add one in an overlay fragment. onCreate attaches a LoadingFragment and hands it getPassenger as
 * its load task. The response shows an error view with retry, an empty view, or a new adapter with
 * the loader hidden. A row edit or the floating button adds a ModifyPassengerFragment and sets
 * hasEditFragmentAdded, so Back removes the overlay instead of closing the screen. When editing
 * finishes, the overlay is removed and the list is either redrawn or fetched again.
 */
package com.mirero.android.user;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.gc.materialdesign.views.ButtonFloat;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.SearchPassengersRequest;
import com.mirero.android.business.account.SearchPassengersResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.ModifyPassengerFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.adapter.UserPassengerAdapter;
import com.mirero.android.widget.MyLayoutManager;

/**
 * 常用旅客.
 */
public class UserPassengerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	RecyclerView mListView;
	UserInfoResponse userInfo;
	UserPassengerAdapter passengerAdapter;
	ButtonFloat floatButton;
	/**
	 * Kept so the anonymous response callback in getPassenger can pass this activity to the
	 * adapter, because inside the callback "this" is the callback.
	 */
	Context context = this;
	/**
	 * Window position of the floating button, stored by onClick and passed as the edit fragment's
	 * start position. Edits started from a list row reuse whatever was stored last, which is 0,0
	 * if the button was never tapped.
	 */
	int downX, downY;
	private LoadingFragment mLoadingFragment;

	/**
	 * These flags choose the toolbar title and button state in updateTitle; FLAG_NONE is also
	 * passed to the edit fragment's setData.
	 */
	private static final int EDIT_FLAG = 0;
	private static final int ADD_FLAG = 1;
	private static final int FLAG_NONE = 2;

	/**
	 * True from addEditFragment until removePassengerFragment actually finds and removes the
	 * overlay.
	 */
	private boolean hasEditFragmentAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_passanger_layout);
		setUpToolbar();
		getToolBar().setTitle(R.string.user_passenger);
		floatButton = (ButtonFloat) findViewById(R.id.button_floating_action);
		floatButton.setOnClickListener(this);
		// Must be loaded before getPassenger runs, because the request reads corpID from it.
		userInfo = CacheManager.getInstance().getUserInfo(
				getApplicationContext());
		
		mListView = (RecyclerView) findViewById(R.id.user_passenger_list);

		MyLayoutManager mMyLayoutManager = new MyLayoutManager(
				getApplicationContext());
		mListView.setLayoutManager(mMyLayoutManager); 

		mLoadingFragment = new LoadingFragment();

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.passenger_progress_fragment, mLoadingFragment);
		ft.commitAllowingStateLoss();
		// The fetch is not started here directly; it is given to the loading fragment as its load
		// task.
		mLoadingFragment.setLoadTask(new Runnable() {
			@Override
			public void run() {
				getPassenger();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
	}

	@Override
	public void onBackPressed() {
		if (hasEditFragmentAdded) {
			removePassengerFragment();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A failure puts an error view on the loader whose retry calls this method again. Zero results
	 * show the empty view and leave any earlier adapter in place. Otherwise a new adapter replaces
	 * the old one, so a reload after an edit shows fresh data.
	 */
	private void getPassenger() {
		SearchPassengersRequest request = new SearchPassengersRequest();
		request.corpId = userInfo.corpID;
		HttpClient.getInstance().sendRequest(this, request,
				new ResponseCallback<SearchPassengersResponse>() {
					@Override
					public void onFailure(int code, String message) {
						mLoadingFragment.showErrorView(code, message,
								new Runnable() {
									@Override
									public void run() {
										getPassenger();
									}
								}, false);
					}

					@Override
					public void onSuccess(SearchPassengersResponse result) {
						if (result.results
								.size() == 0){
							mLoadingFragment.showEmptyView(
									getString(R.string.tip_passenager_empty),
									false);
	                }else{
	                	passengerAdapter = new UserPassengerAdapter(
	                			(UserPassengerActivity) context);
		                passengerAdapter.setData(result.results);
		                // A row's edit action opens the overlay for that person and switches the
		                // title to edit mode, which also hides the floating button.
		                passengerAdapter.setOnEditDoneListener(new UserPassengerAdapter.OnEditDoneListener() {
		                    @Override
		                    public void onEditDone(final PersonModel person) {
		                        addEditFragment(person);
		                        updateTitle(EDIT_FLAG);
		                    }
		                });
		                mListView.setAdapter(passengerAdapter);
		                passengerAdapter.notifyDataSetChanged();
		                hideLoadingFragment();
	                }
					}
				});
	}

	/**
	 * Called with null from the floating button and with a row's person from the adapter. When the
	 * fragment reports it is finished, the overlay is removed first. If second is false, only the
	 * existing list is redrawn. If it is true, the loader is shown again and the passengers are
	 * fetched anew.
	 */
	private void addEditFragment(PersonModel person) {
		ModifyPassengerFragment editFragment = new ModifyPassengerFragment();
		editFragment.setData(person, FLAG_NONE);
		editFragment.setStartPosition(downX, downY);
		editFragment
				.setOnEditFinishedListener(new ModifyPassengerFragment.OnEditFinishedListener() {
					@Override
					public void setOnEditFinished(boolean second) {
						removePassengerFragment();
						if (!second) {
							passengerAdapter.notifyDataSetChanged();
						} else {
							showLoadingFragment();
							getPassenger();
						}
					}
				});
		// The fragment is tagged so removePassengerFragment can find it. It is also put on the
		// back stack, which that method pops.
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.animator.slide_in_right, 0)
				.add(R.id.layout_container1, editFragment,
						"ModifyPassengerFragment").addToBackStack("")
				.commitAllowingStateLoss();
		invalidateOptionsMenu();
		hasEditFragmentAdded = true;
	}

	/**
	 * ADD_FLAG does not touch the button, because onClick has already hidden it. FLAG_NONE
	 * restores both the title and the button.
	 */
	protected void updateTitle(int flag) {
		switch (flag) {
		case EDIT_FLAG:
			getToolBar().setTitle(getString(R.string.user_editPassenger));
			floatButton.setVisibility(View.GONE);
			break;
		case ADD_FLAG:
			getToolBar().setTitle(getString(R.string.user_addPassenger));
			break;
		case FLAG_NONE:
			getToolBar().setTitle(R.string.user_passenger);
			floatButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void showLoadingFragment() {
		getFragmentManager().beginTransaction().show(mLoadingFragment)
				.commitAllowingStateLoss();
		mLoadingFragment.showLoadingView();
	}

	public void hideLoadingFragment() {
		getFragmentManager().beginTransaction().hide(mLoadingFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * If no fragment with the tag is present, nothing changes, including hasEditFragmentAdded.
	 */
	private void removePassengerFragment() {
		Fragment fragment = getFragmentManager().findFragmentByTag(
				"ModifyPassengerFragment");
		if (fragment != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(0, R.animator.slide_out_right)
					.remove(fragment).commitAllowingStateLoss();
			getFragmentManager().popBackStack();
			invalidateOptionsMenu();
			updateTitle(FLAG_NONE);
			hasEditFragmentAdded = false;
			floatButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_floating_action:
			// getLocationInWindow fills index 0 with x and index 1 with y.
			int[] location = new int[2];
			floatButton.getLocationInWindow(location);
			downX = location[0];
			downY = location[1];
			floatButton.setVisibility(View.GONE);

			addEditFragment(null);
			updateTitle(ADD_FLAG);
			break;
		default:
			break;
		}
	}
}
