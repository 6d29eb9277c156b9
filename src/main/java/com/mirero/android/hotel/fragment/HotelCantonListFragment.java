/*
 * Shows the districts of the host activity's city as a tappable list, led by a "no limit" row, and
 * reports the tapped entry to an OnBusinessListener. In onViewCreated it adds a LoadingFragment
 * under the tag "LoadingFragment", sets up the adapter, and hands getBusinessAndDistinct to that
 * fragment as its load task. The load reads the response cached under the response class name plus
 * city id, and otherwise requests it through HttpClient. Only entries of type 3 are kept. Both the
 * cache and success paths remove the overlay, and failures show its error view with a retry.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameRequest;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameResponse;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.common.adapter.BusinessListAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.hotel.activity.HotelLocationListActivity;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;

import java.util.ArrayList;

public class HotelCantonListFragment extends Fragment {

    public static final String TAG = "HotelCantonListFragment";

    private ListView listview;

    /**
     * Called for each tap without a null check, so it must be set before the list is used.
     */
    OnBusinessListener fOnBusinessListener;

    HotelCityModel checkInCity;
    /**
     * Host cast in onCreateView; supplies the city id and the hotel position id.
     */
    HotelLocationListActivity activity;

    BusinessListAdapter adapter;

    public HotelCantonListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_list_layout, container, false);
        listview=(ListView)view.findViewById(R.id.businessitem);
        // Cast here so onViewCreated can read the position id; a host of another type throws
        // ClassCastException.
        activity = (HotelLocationListActivity)getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment adds the overlay under the tag that both list fragments and
        // removeLoadingFragment look up, so HotelBussineListFragment can find and remove the same
        // instance.
        final LoadingFragment loadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.content_container, loadingFragment, "LoadingFragment")
                .commitAllowingStateLoss();
        // The adapter must exist before the load task can run, since every result path calls
        // adapter.addAll.
        adapter = new BusinessListAdapter(getActivity(), activity.getHotelPositionId());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is always the "no limit" placeholder, because it is added
                        // first on every path.
                        fOnBusinessListener.onBusiness(adapter.getItem(position));
                    }
                }
        );

        // The load is not called directly; the loading fragment is given it as its task.
        loadingFragment.setLoadTask(new Runnable() {
            @Override
            public void run() {
                getBusinessAndDistinct();
            }
        });
    }

    public void setOnBusinessListener(OnBusinessListener listener) {
        this.fOnBusinessListener = listener;
    }

    public void setCheckInCity(HotelCityModel item) {
        checkInCity = item;
    }

    private void getBusinessAndDistinct() {
        // This entry is written by HotelBussineListFragment's success path, so a response fetched
        // there is reused here.
        ResponseData response = CacheManager.getInstance()
                .getResponseFromCache(GetBusinessAndDistinctByNameResponse.class.getName() + activity.getCityId());
        if (response != null) {
            GetBusinessAndDistinctByNameResponse listResponse = (GetBusinessAndDistinctByNameResponse)response;
            // On a cache hit the overlay goes away before the rows are built, because no network
            // wait follows.
            removeLoadingFragment();
            ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
            // Placeholder with an empty id and type 0, so listeners can tell it apart from real
            // entries.
            GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
            defult.id = "";
            defult.name = "不限";
            defult.type = 0;
            businessList.add(defult);
            if(response != null){
                for (GetBusinessAndDistinctList model : listResponse.businessAndDistinctList) {
                    // Only type 3 is kept. For example, entries of types 2, 3, 3 give three rows:
                    // "no limit" and the two type-3 entries.
                    if(model.type == 3)
                        businessList.add(model);
                }
            }
            adapter.addAll(businessList);
        } else {
            GetBusinessAndDistinctByNameRequest getBusinessAndDistinctByNameRequest =
                    new GetBusinessAndDistinctByNameRequest();
            getBusinessAndDistinctByNameRequest.cityId = activity.getCityId();
            HttpClient.getInstance().sendRequest(getActivity(),
                    getBusinessAndDistinctByNameRequest,
                    new ResponseCallback<GetBusinessAndDistinctByNameResponse>() {
                        @Override
                        public void onFailure(int code, final String error) {
                            // A late callback after detach finds no fragment manager and returns.
                            if (getFragmentManager() == null) {
                                return;
                            }
                            final Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
                            if (fragment != null) {
                                ((LoadingFragment)fragment).showErrorView(code, error, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Retry reruns the lookup, checking the cache again before
                                        // sending another request.
                                        getBusinessAndDistinct();
                                    }
                                }, false);
                            }
                        }

                        @Override
                        public void onSuccess(GetBusinessAndDistinctByNameResponse response) {
                            // The overlay is removed first, then the rows are filled from the
                            // response.
                            removeLoadingFragment();
                            ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
                            GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
                            defult.id = "";
                            defult.name = "不限";
                            defult.type = 0;
                            businessList.add(defult);
                            if(response != null){
                                for (GetBusinessAndDistinctList model : response.businessAndDistinctList) {
                                    if(model.type == 3)
                                        businessList.add(model);
                                }
                            }
                            adapter.addAll(businessList);
                        }
                    });
        }
    }

    /**
     * Fades out the fragment tagged "LoadingFragment"; commitAllowingStateLoss lets a late
     * callback remove it after state is saved.
     */
    private void removeLoadingFragment() {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if(fragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .remove(fragment).commitAllowingStateLoss();
        }
    }

    public interface OnBusinessListener {
        void onBusiness(GetBusinessAndDistinctList item);
    }
}
