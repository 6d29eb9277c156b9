/*
 * Shows the member's delivery addresses and opens an add or edit fragment over them. getData
 * fetches the list, hides the LoadingFragment and installs a new adapter; the adapter's edit
 * callback, like the floating button, calls addEditFragment. The fragment is added under a fixed
 * tag that removePassengerFragment uses to find it again, and hasEditFragmentAdded tells
 * onBackPressed whether back should close the fragment or the activity. When the fragment reports
 * that it has finished, it is removed, the title and button are restored, and the list is fetched
 * again.
 */
package com.mirero.android.user;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.gc.materialdesign.views.ButtonFloat;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.GetMemberDeliverRequest;
import com.mirero.android.business.account.GetMemberDeliverResponse;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.flight.adapter.CommonDeliveryAddressAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;

public class UserDeliveryAddressActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private boolean hasMenu = true;
    /**
     * These are the modes passed to updateTitle.
     */
    private static final int EDIT_FLAG = 0;
    private static final int ADD_FLAG = 1;
    private static final int FLAG_NONE = 2;
    /**
     * True while the add or edit fragment is on screen; addEditFragment sets it and
     * removePassengerFragment clears it.
     */
    private boolean hasEditFragmentAdded = false;
    RecyclerView mListView;
    LoadingFragment mLoadingFragment;
    CommonDeliveryAddressAdapter userAddressAdapter;
    Toolbar toolBar;

    Context context;
    ButtonFloat floatButton;
    /**
     * Window coordinates of the floating button at its last tap, passed to every new fragment as
     * its start position; they stay 0,0 until the button is first tapped.
     */
    int downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_address_layout);
        setUpToolbar();
        getToolBar().setTitle(R.string.user_address);
        context = this;
        floatButton = (ButtonFloat) findViewById(R.id.button_floating_action);
        floatButton.setOnClickListener(this);

        mListView = (RecyclerView) findViewById(R.id.list_address);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mListView.setLayoutManager(linearLayoutManager);
        mLoadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction().add(R.id.address_progress_layout, mLoadingFragment).show(mLoadingFragment).commitAllowingStateLoss();
        mLoadingFragment.setLoadTask(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 (Activity.RESULT_CANCELED) triggers a reload behind the loading view.
        if (resultCode == 0) {
            showLoadingFragment();
            getData();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getData() {
        GetMemberDeliverRequest request = new GetMemberDeliverRequest();
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetMemberDeliverResponse>() {
            @Override
            public void onSuccess(GetMemberDeliverResponse response) {
                // An empty list keeps the loading fragment up with the empty message.
                if (response.deliverys.size() == 0) {
                    mLoadingFragment.showEmptyView(getString(R.string.tip_address_empty), false);
                } else {
                    // Each non-empty result replaces the adapter, so the edit listener is attached
                    // to the new one.
                    hideLoadingFragment();
                    userAddressAdapter = new CommonDeliveryAddressAdapter(context, (UserDeliveryAddressActivity) context, response.deliverys);

                    userAddressAdapter.setOnEditDoneListener(new CommonDeliveryAddressAdapter.OnEditDoneListener() {
                        @Override
                        public void onEditDone(CommonDeliveryAddressModel addressModel) {
                            addEditFragment(addressModel);
                            updateTitle(EDIT_FLAG);
                        }
                    });
                    mListView.setAdapter(userAddressAdapter);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mLoadingFragment.showErrorView(errorCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, false);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void showLoadingFragment() {
        getFragmentManager().beginTransaction().show(mLoadingFragment).commitAllowingStateLoss();
        mLoadingFragment.showLoadingView();
    }

    public void hideLoadingFragment() {
        getFragmentManager().beginTransaction().hide(mLoadingFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_floating_action:
                int[] location = new int[2];
                floatButton.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                downX = location[0];
                downY = location[1];
                // updateTitle(ADD_FLAG) leaves the button's visibility alone, so this line is what
                // hides it while the add fragment is open.
                floatButton.setVisibility(View.GONE);
                addEditFragment(null);
                updateTitle(ADD_FLAG);
                break;
        }

    }


    /**
     * A null model opens the fragment in add mode, and the tag used here is the one
     * removePassengerFragment looks up.
     */
    private void addEditFragment(CommonDeliveryAddressModel commonDeliveryAddressModel) {
        UserInfoAddAddressFragment passengerFragment = new UserInfoAddAddressFragment();
        passengerFragment.setData(commonDeliveryAddressModel);
        passengerFragment.setStartPosition(downX, downY);
        passengerFragment.setOnEditFinishedListener(new UserInfoAddAddressFragment.OnEditFinishedListener() {
            @Override
            public void setOnEditFinished(boolean isAdd) {
                removePassengerFragment();
                // Both outcomes reload the list, but only an add shows the loading view first; an
                // edit refreshes while the current list stays visible.
                if (!isAdd) {
                    getData();
                } else {
                    showLoadingFragment();
                    getData();

                }

            }
        });
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_right, 0).add(R.id.layout_container, passengerFragment, "UserInfoAddAddressFragment").commitAllowingStateLoss();
        hasMenu = false;
        invalidateOptionsMenu();
        hasEditFragmentAdded = true;
    }

    @Override
    public void onBackPressed() {
        // While the fragment is open, back closes it instead of finishing the activity.
        if (hasEditFragmentAdded)
            removePassengerFragment();
        else
            super.onBackPressed();
    }

    /**
     * EDIT_FLAG hides the floating button itself because row edits do not go through onClick, and
     * FLAG_NONE shows it again.
     */
    protected void updateTitle(int flag) {
        switch (flag) {
            case EDIT_FLAG:
                getToolBar().setTitle(getString(R.string.user_editAddress));
                floatButton.setVisibility(View.GONE);
                break;
            case ADD_FLAG:
                getToolBar().setTitle(getString(R.string.user_addAddress));
                break;
            case FLAG_NONE:
                getToolBar().setTitle(R.string.user_address);
                floatButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * If no fragment with the tag is found, nothing happens and the flags and title stay as they
     * are.
     */
    private void removePassengerFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("UserInfoAddAddressFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right).remove(fragment).commitAllowingStateLoss();
            hasMenu = true;
            invalidateOptionsMenu();
            updateTitle(FLAG_NONE);
            hasEditFragmentAdded = false;
            floatButton.setVisibility(View.VISIBLE);
        }
    }


}
