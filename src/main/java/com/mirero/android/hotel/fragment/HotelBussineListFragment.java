/*
 * Shows the business areas of the host activity's city as a tappable list, led by a "no limit"
 * row, and reports the tapped entry to an OnBusinessListener. Loading starts in onViewCreated: a
 * cached response is used when present, otherwise HttpClient fetches it, and the success path
 * writes the cache and fills the list. Only entries of type 2 are kept from the shared response.
 * Removal and error display work on a loading fragment found by the tag "LoadingFragment", which
 * this class never adds itself. The host must be a HotelLocationListActivity, which supplies the
 * city id and the hotel position id.
 */
package com.mirero.android.hotel.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

public class HotelBussineListFragment extends Fragment {

    public static final String TAG = "HotelBussineListFragment";

    private ListView listview;
    private TextView textview;

    /**
     * Receives the tapped entry; it is called without a null check, so it must be set before the
     * first tap.
     */
    OnBusinessListener fOnBusinessListener;

    HotelCityModel checkInCity;
    /**
     * Host activity, cast in onCreateView; it supplies the city id for the cache key and the
     * request, and the position id for the adapter.
     */
    HotelLocationListActivity activity;

    /**
     * Created in onViewCreated, so it exists only after the view is built; both the cache and
     * network paths fill it.
     */
    BusinessListAdapter adapter;

    public HotelBussineListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.business_list_layout, container, false);
        listview=(ListView)view.findViewById(R.id.businessitem);
        // The cast happens here so that onViewCreated, which runs next, can already read the
        // position id; a host of another type throws ClassCastException.
        activity = (HotelLocationListActivity)getActivity();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is given the host's current hotel position id along with the context.
        adapter = new BusinessListAdapter(getActivity(), activity.getHotelPositionId());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the adapter directly, so position 0 is always the
                        // "no limit" row with an empty id and type 0.
                        fOnBusinessListener.onBusiness(adapter.getItem(position));
                    }
                }
        );

        // Loading is started only after the adapter is attached, because both result paths write
        // into it.
        getBusinessAndDistinct();
    }

    public void setOnBusinessListener(OnBusinessListener listener) {
        this.fOnBusinessListener = listener;
    }

    public void setCheckInCity(HotelCityModel item) {
        checkInCity = item;
    }

    /**
     * Reads the cache first, keyed by the response class name and the city id, and sends a request for the host's
     * city only on a miss. HotelCantonListFragment reads the same key, so one cached response
     * serves both lists.
     */
    private void getBusinessAndDistinct() {
        ResponseData response = CacheManager.getInstance()
                .getResponseFromCache(GetBusinessAndDistinctByNameResponse.class.getName() + activity.getCityId());
        //从缓存中读取
        if (response != null) {
            GetBusinessAndDistinctByNameResponse listResponse = (GetBusinessAndDistinctByNameResponse)response;
            ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
            // Placeholder row with an empty id and type 0, added ahead of the filtered entries so
            // it is always the first row.
            GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
            defult.id = "";
            defult.name = "不限";
            defult.type = 0;
            //add an item named no limit
            businessList.add(defult);
            for (GetBusinessAndDistinctList model : listResponse.businessAndDistinctList) {
                // Keeps only type 2; HotelCantonListFragment keeps type 3 from the same response.
                // For example, entries of types 2, 3, 2 give three rows: "no limit" and the two
                // type-2 entries.
                if(model.type == 2)
                    businessList.add(model);
            }
            adapter.addAll(businessList);
        } else {
            GetBusinessAndDistinctByNameRequest getBusinessAndDistinctByNameRequest =
                    new GetBusinessAndDistinctByNameRequest();
            // The request carries only the city id, the same id that keys the cache.
            getBusinessAndDistinctByNameRequest.cityId = activity.getCityId();
            HttpClient.getInstance().sendRequest(getActivity(),
                    getBusinessAndDistinctByNameRequest,
                    new ResponseCallback<GetBusinessAndDistinctByNameResponse>() {
                        @Override
                        public void onFailure(int code, final String error) {
                            // The callback can arrive after the fragment is detached, when
                            // getFragmentManager() returns null, so it stops here.
                            if (getFragmentManager() == null) {
                                return;
                            }
                            // If no fragment has this tag, the failure is not shown anywhere.
                            final Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
                            if (fragment != null) {
                                ((LoadingFragment)fragment).showErrorView(code, error, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Retry runs the whole lookup again, so a cache entry
                                        // written in the meantime is used instead of a new
                                        // request.
                                        getBusinessAndDistinct();
                                    }
                                }, false);
                            }
                        }


                        @Override
                        public void onSuccess(GetBusinessAndDistinctByNameResponse response) {
                            //写入缓存
                            CacheManager.getInstance().putBeanToCache(
                                    response.getClass().getName() + activity.getCityId(), response);
                            // The cache is written before the list is built; the key matches the
                            // read key only while the runtime class is exactly
                            // GetBusinessAndDistinctByNameResponse.
                            ArrayList<GetBusinessAndDistinctList> businessList = new ArrayList<GetBusinessAndDistinctList>();
                            GetBusinessAndDistinctList defult = new GetBusinessAndDistinctList();
                            defult.id = "";
                            defult.name = "不限";
                            defult.type = 0;
                            businessList.add(defult);
                            if(response != null){
                                for (GetBusinessAndDistinctList model : response.businessAndDistinctList) {
                                    if(model.type == 2)
                                        businessList.add(model);
                                }
                            }
                            adapter.addAll(businessList);
                            // The overlay is removed only after the rows have been handed to the
                            // adapter.
                            removeLoadingFragment();
                        }
                    });
        }
    }

    /**
     * Fades out and removes the fragment tagged "LoadingFragment"; commitAllowingStateLoss lets
     * this run even after the activity has saved its state, and the null check covers a detached
     * fragment.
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

    /**
     * Callback for a tapped row; the item may be the "no limit" placeholder.
     */
    public interface OnBusinessListener {
        void onBusiness(GetBusinessAndDistinctList item);
    }
}
