/*
 * Shows either the member's own ticket-delivery addresses or the regular and self-pickup addresses
 * in a RecyclerView, and reports the chosen one to an OnAddressSelectedListener. The host calls
 * setRegular first; onViewCreated then adds a LoadingFragment overlay whose load task uses those
 * flags to pick one of two requests. Each request's callback builds the matching adapter on its
 * first success and fills the list. It then removes the overlay, or asks the overlay to show an
 * error with a retry runnable or an empty message. A floating button opens
 * UserInfoAddAddressFragment to add an address, and closing that form reloads the member list;
 * onBackPressed closes the form first.
 */
package com.mirero.android.flight.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.mirero.android.R;
import com.mirero.android.business.account.GetMemberDeliverRequest;
import com.mirero.android.business.account.GetMemberDeliverResponse;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.business.flight.CorpAddressModel;
import com.mirero.android.business.flight.GetDeliveryTypesAddressRequest;
import com.mirero.android.business.flight.GetDeliveryTypesAddressResponse;
import com.mirero.android.business.flight.ZQAddressModel;
import com.mirero.android.flight.adapter.CommonDeliveryAddressAdapter;
import com.mirero.android.flight.adapter.DeliveryAddressAdapter;
import com.mirero.android.flight.adapter.ZQAddressAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.UserInfoAddAddressFragment;
import com.mirero.android.widget.FloatingActionButton;

/**
 * 会员送票地址选择
 *
 */
public class DeliveryAddressFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String TAG = "DeliveryAddressFragment";
    Context context;

    RecyclerView mListView;
    FloatingActionButton floatButton;

    /**
     * Receives the selection; each adapter's edit-done callback passes its address in the argument
     * that matches its model type and null in the other two.
     */
    OnAddressSelectedListener onAddressSelectedListener;
    /**
     * Adapter for CorpAddressModel items, built from the delivery-types response only when
     * isRegular is set.
     */
    DeliveryAddressAdapter adapter;
    // 自取地址适配器
    ZQAddressAdapter zqAddressAdapter;
    // 普通地址适配器
    CommonDeliveryAddressAdapter commonAddressAdapter;

    /**
     * These flags choose the data source: both false loads the member's own addresses and keeps
     * the add button; either true loads delivery types and hides the button. They are read inside
     * the load task, so setRegular has to be called before onViewCreated runs.
     */
    boolean isRegular = false;
    boolean isSelfTake = false;

    /**
     * True while the form added by addEditFragment is on screen; onBackPressed reads it to close
     * that form instead of letting the host handle back.
     */
    private boolean hasEditFragmentAdded = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonDeliveryAddressModel commonAddress = null;
        ZQAddressModel selfAddressModel = null;
        CorpAddressModel addressModel = null;
        if (onAddressSelectedListener != null) {
            onAddressSelectedListener.onAddressSelected(addressModel, commonAddress,
                    selfAddressModel);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_floating_action:
                addEditFragment(null);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_address_fragment, null);
        // Cached host activity, used below to build the RecyclerView's layout manager.
        context = getActivity();
        mListView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mListView.setLayoutManager(layoutManager);
        floatButton = (FloatingActionButton) view
                .findViewById(R.id.button_floating_action);
        floatButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The overlay is found later by its "LoadingFragment" tag from removeLoadingFragment,
        // showErrorView and showEmptyView, so the tag strings must stay identical.
        LoadingFragment mLoadingFragment = new LoadingFragment();
        mLoadingFragment.setLoadTask(new Runnable() {
            @Override
            public void run() {
                if (!isRegular && !isSelfTake) {
                    getMemberDeliveryAddress();
                } else {
                    getDeliveryTypes();
                    floatButton.setVisibility(View.GONE);
                }

            }
        });
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, accepting that it is dropped if that state is restored.
        getFragmentManager().beginTransaction().add(R.id.loading_container, mLoadingFragment,
                "LoadingFragment").commitAllowingStateLoss();
    }

    /**
     * Fades out and removes the overlay; if it is already gone the lookup returns null and nothing
     * happens, so repeated calls are harmless.
     */
    public void removeLoadingFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().setCustomAnimations(
                    android.R.animator.fade_in, android.R.animator.fade_out).remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    public void setRegular(boolean isRegular, boolean isSelfTake) {
        this.isRegular = isRegular;
        this.isSelfTake = isSelfTake;
    }

    /**
     * On failure the overlay gets a runnable that calls this method again, so each retry sends a
     * fresh request.
     */
    private void getMemberDeliveryAddress() {
        GetMemberDeliverRequest request = new GetMemberDeliverRequest();
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<GetMemberDeliverResponse>() {
                    @Override
                    public void onFailure(int error_code, String error_msg) {
                        showErrorView(error_code, error_msg, new Runnable() {
                            @Override
                            public void run() {
                                getMemberDeliveryAddress();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(GetMemberDeliverResponse object) {
                        // The adapter is created and attached only on the first success; later
                        // successes, such as a retry or the reload after the add form closes,
                        // reuse it.
                        if (!isRegular && !isSelfTake && commonAddressAdapter == null) {
                            commonAddressAdapter = new CommonDeliveryAddressAdapter(getActivity()
                                    .getApplicationContext(), getActivity(), null);
                            commonAddressAdapter.setOnEditDoneListener(
                                    new CommonDeliveryAddressAdapter.OnEditDoneListener() {
                                        @Override
                                        public void onEditDone(CommonDeliveryAddressModel address) {
                                            if (onAddressSelectedListener != null) {
                                                onAddressSelectedListener
                                                        .onAddressSelected(null, address, null);
                                            }
                                        }
                                    });
                            mListView.setAdapter(commonAddressAdapter);
                        }
                        // New items are appended and the count is checked afterwards, so a
                        // response with no addresses into an empty adapter shows the empty message
                        // and the overlay stays.
                        commonAddressAdapter.addAll(object.deliverys);
                        commonAddressAdapter.notifyDataSetChanged();
                        if (commonAddressAdapter.getItemCount() == 0) {
                            showEmptyView(getString(R.string.tip_address_empty));
                        } else {
                            removeLoadingFragment();
                        }
                    }
                });
    }


    /**
     * Same retry pattern as getMemberDeliveryAddress: a failure hands the overlay a runnable that
     * repeats this request.
     */
    private void getDeliveryTypes() {
        GetDeliveryTypesAddressRequest request = new GetDeliveryTypesAddressRequest();
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<GetDeliveryTypesAddressResponse>() {
                    @Override
                    public void onFailure(int error_code, String error_msg) {
                        showErrorView(error_code, error_msg, new Runnable() {
                            @Override
                            public void run() {
                                getDeliveryTypes();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(GetDeliveryTypesAddressResponse object) {
                        // Regular branch: the adapter is built from corpAddressList on the first
                        // success, and an empty list shows the empty message and returns before
                        // the self-take branch and before the overlay is removed.
                        if (isRegular) {
                            if (adapter == null) {
                                adapter = new DeliveryAddressAdapter(getActivity()
                                        .getApplicationContext(),
                                        object.corpAddressList);
                                adapter.setOnEditDoneListener(
                                        new DeliveryAddressAdapter.OnEditDoneListener() {
                                            @Override
                                            public void onEditDone(CorpAddressModel address) {
                                                if (onAddressSelectedListener != null) {
                                                    onAddressSelectedListener
                                                            .onAddressSelected(address, null,
                                                                    null);
                                                }
                                            }
                                        });
                                mListView.setAdapter(adapter);
                            }
                            if (adapter.getItemCount() == 0) {
                                showEmptyView(getString(R.string.tip_address_empty));
                                return;
                            }
                        }

                        // Self-take branch: the adapter is built from zqAddress and replaces
                        // whatever adapter the list had; a null zqAddress is checked separately
                        // before it is passed to addAll, and both null and zero items end with the
                        // empty message.
                        if (isSelfTake) {
                            if (zqAddressAdapter == null) {
                                zqAddressAdapter = new ZQAddressAdapter(getActivity()
                                        .getApplicationContext(),
                                        object.zqAddress);
                                zqAddressAdapter.setOnEditDoneListener(
                                        new ZQAddressAdapter.OnEditDoneListener() {
                                            @Override
                                            public void onEditDone(ZQAddressModel address) {
                                                if (onAddressSelectedListener != null) {
                                                    onAddressSelectedListener
                                                            .onAddressSelected(null, null, address);
                                                }
                                            }
                                        });
                                mListView.setAdapter(zqAddressAdapter);
                            }
                            if (object.zqAddress == null) {
                                showEmptyView(getString(R.string.tip_address_empty));
                                return;
                            }
                            zqAddressAdapter.addAll(object.zqAddress);
                            if (zqAddressAdapter.getItemCount() == 0) {
                                showEmptyView(getString(R.string.tip_address_empty));
                                return;
                            }
                        }
                        // Reached only when every enabled branch found items, so the overlay is
                        // removed only for a non-empty list.
                        removeLoadingFragment();
                    }
                });
    }

    private void showErrorView(int error_code, String error_msg, Runnable
            retryRunnable) {
        // If the overlay was already removed the lookup fails and no error is shown.
        Fragment f = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (f != null) {
            LoadingFragment fragment;
            fragment = (LoadingFragment) f;
            fragment.showErrorView(error_code, error_msg, retryRunnable, false);
        }
    }

    private void showEmptyView(String emptyMessage) {
        // As in showErrorView, nothing is shown once the overlay is gone.
        Fragment f = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (f != null) {
            LoadingFragment fragment;
            fragment = (LoadingFragment) f;
            fragment.showEmptyView(emptyMessage, false);
        }
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener onAddressSelectedListener) {
        this.onAddressSelectedListener = onAddressSelectedListener;
    }

    /**
     * Opens the form sliding in from the right over R.id.layout_container; the floating button
     * passes null for the address.
     */
    private void addEditFragment(CommonDeliveryAddressModel address) {
        UserInfoAddAddressFragment fragment = new UserInfoAddAddressFragment();
        fragment.setData(address);
        fragment.setOnEditFinishedListener(
                new UserInfoAddAddressFragment.OnEditFinishedListener() {
                    @Override
                    public void setOnEditFinished(boolean isDataChanged) {
                        // The form is closed and the member addresses are reloaded whether or not
                        // isDataChanged is true.
                        removeAddAddressFragment();
                        getMemberDeliveryAddress();
                    }
                });
        getFragmentManager().beginTransaction().setCustomAnimations(
                R.animator.slide_in_right, 0).add(R.id.layout_container, fragment,
                "UserInfoAddAddressFragment").commitAllowingStateLoss();
        // Set after the commit so a following back press is routed to removeAddAddressFragment.
        hasEditFragmentAdded = true;
    }

    private void removeAddAddressFragment() {
        // Uses the same tag as addEditFragment; the flag is reset only when a form was found and
        // removed.
        Fragment fragment = getFragmentManager().findFragmentByTag("UserInfoAddAddressFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().setCustomAnimations(0,
                    R.animator.slide_out_right).remove(fragment).commitAllowingStateLoss();
            hasEditFragmentAdded = false;
        }
    }

    /**
     * Returns false when the back press was used to close the form, and true when the host should
     * handle it itself.
     */
    public boolean onBackPressed() {
        if (hasEditFragmentAdded) {
            removeAddAddressFragment();
            return false;
        }
        return true;
    }

    /**
     * 传递入参
     */
    public interface OnAddressSelectedListener {
        /**
         * The three arguments are positional: CorpAddressModel for a regular address,
         * CommonDeliveryAddressModel for a member address and ZQAddressModel for a self-pickup
         * address.
         */
        public void onAddressSelected(CorpAddressModel normalAddress,
                CommonDeliveryAddressModel address,
                ZQAddressModel selfAddress);
    }
}
