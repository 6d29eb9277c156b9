/*
 * Runs the hotel results screen: it builds a hotel search request from the condition passed in the
 * "condition" extra, shows the returned hotels in a list fragment or a map fragment, and lets the
 * user re-sort, filter, change dates, type a keyword or open a hotel. Every reload goes through a
 * shared HotelListSearchRequest; loadData builds a fresh one from conditionModel, while the sort,
 * filter, paging and map searches change fields of the existing one and resend it, so loadData
 * must run first (onCreate does this). Replies pass through initData, which fills or extends the
 * list, sets paging and removes the LoadingFragment cover that the callers add before sending.
 * Overlays (date picker, filter sheet, popups, map, search bar) each keep a flag or window that
 * onBackPressed checks to close the top one first.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyRequest;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.comm.GetBusinessAndDistinctByNameResponse;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.business.hotel.HotelListSearchRequest;
import com.mirero.android.business.hotel.HotelListSearchResponse;
import com.mirero.android.common.adapter.BusinessListAdapter;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.AnimatorHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.LocationHelper;
import com.mirero.android.hotel.adapter.HotelListAdapter;
import com.mirero.android.hotel.adapter.HotelSearchTypeAdapter;
import com.mirero.android.hotel.adapter.HotelSortCityTypeAdapter;
import com.mirero.android.hotel.adapter.HotelSortTypeAdapter;
import com.mirero.android.hotel.fragment.HotelListFragment;
import com.mirero.android.hotel.fragment.HotelListMapFragment;
import com.mirero.android.hotel.fragment.HotelStarAndBussineFragment;
import com.mirero.android.hotel.fragment.HotelStarFragment;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.user.adapter.QuerySuggestionsAdapter;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyLayoutManager;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;

public class HotelListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Static list fragment from the layout; it owns the adapter, the paging state and the bottom
     * bar handed to it in onCreate.
     */
    HotelListFragment listFragment;

    /**
     * The request last sent by loadData or loadDataSearch; sort, filter, next-page and map-region
     * searches change fields on it and resend it, so it must be non-null before any of those run.
     */
    HotelListSearchRequest request;

    View bottomBar;
    /**
     * Shared search state read by every request builder and changed by the filter sheets, date
     * picker and search suggestions; it is also passed on to the detail page.
     */
    HotelConditionModel conditionModel;
    TextView sortBtn;
    HotelStarFragment filterFragment;
    HotelStarAndBussineFragment filterBussineFragment;
    /**
     * True while the map fragment is flipped to the front; it changes what the sort button does
     * and what Back does.
     */
    boolean isShowMapFragment = false;
    ImageView mapBtn;
    HotelListMapFragment listMapFragment;
    /**
     * Sort chosen for nearby searches; only one of this and currentCitySortType is set in
     * onCreate, depending on isSearchNearBy, and getSortType lets the city value win if both are
     * set.
     */
    HotelSortTypeAdapter.HotelSortEnum currentSortType = null;
    HotelSortCityTypeAdapter.HotelCitySortEnum currentCitySortType = null;

    boolean isShowFilterFragment = false;

    /**
     * Page count from the last reply; initData compares it with request.page to decide whether
     * more pages can be loaded.
     */
    int totalPage;

    DatePickerFragment datePickerFragment;
    boolean isSearchBarShown = false;

    TextView policyText;
    View policyLayout;

    View searchFragmentContainer;
    View mDatePickerContainer;

    View searchListLayout;
    RecyclerView searchRecyclerView;
    View searchLayout;
    Button searchBtn;
    SearchView searchView;
    BusinessListAdapter businessAdapter;
    QuerySuggestionsAdapter querySuggestionsAdapter;
    MenuItem searchItem;
    MenuItem dateItem;
    /**
     * These show flags and the two popup windows are what onBackPressed checks, in its fixed
     * order, to decide what to close.
     */
    boolean isDatePickerShown = false;
    /**
     * Cached business and district entries loaded in onCreate for city searches; filterSearchList
     * appends them to the hotel results before matching the typed text.
     */
    ArrayList<GetBusinessAndDistinctList> searchListData = new ArrayList<>();
    /**
     * Checked by the query listener to skip a request; filterSearchList sets it back to false
     * after refreshing the suggestions.
     */
    Boolean isLoading = false;
    /**
     * Working list of suggestion entries: loadDataSearch clears it and adds one entry per returned
     * hotel, then filterSearchList appends searchListData and filters it.
     */
    ArrayList<GetBusinessAndDistinctList> searchListHotel = new ArrayList<>();

    LocationHelper mLocationHelper;
    ListPopupWindow searchPopWindow;
    ListPopupWindow sortPopWindow;

    @Override
    public void onClick(View v) {
        // Dispatches the three bottom bar buttons; the sort button does a different job while the
        // map is in front.
        switch (v.getId()) {
            case R.id.sort_btn:
                // In map mode the sort button is relabelled as a search of the visible map area,
                // so it asks the map fragment for its region instead of opening the sort menu.
                if (isShowMapFragment) {
                    listMapFragment.searchVisibleRegion();
                } else {
                    showSortPopMenu();
                }
                break;
            case R.id.filter_btn:
                showFilterFragment();
                break;
            case R.id.map_btn:
                // Flips between the two fragment views, swapping the sort button label and the map
                // button icon so each shows what a tap will do next; markers are added every time
                // the map comes to the front.
                if (isShowMapFragment) {
                    AnimatorHelper.flip(listMapFragment.getView(), listFragment.getView());
                    isShowMapFragment = false;
                    sortBtn.setText(R.string.sort);
                    mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_map));
                } else {
                    AnimatorHelper.flip(listFragment.getView(), listMapFragment.getView());
                    listMapFragment.addMarkers();
                    isShowMapFragment = true;
                    sortBtn.setText(R.string.search_map_visible);
                    mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_hotel_edit));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_list_layout);
        // The condition must be present in the launching intent; the code below reads its fields
        // without null checks.
        conditionModel = getIntent().getParcelableExtra("condition");
        searchListLayout = findViewById(R.id.search_layout);
        searchRecyclerView= (RecyclerView) this.findViewById(R.id.search_recyclerView);
        MyLayoutManager mLayoutManager = new MyLayoutManager(this);
        searchRecyclerView.setLayoutManager(mLayoutManager);
        querySuggestionsAdapter = new QuerySuggestionsAdapter(this);
        // Business and district suggestions come only from the cache filled elsewhere under the
        // response class name; nearby searches never use them.
        ResponseData object = CacheManager.getInstance().getResponseFromCache(GetBusinessAndDistinctByNameResponse.class.getName());
        if (object!=null){
            if (!conditionModel.isSearchNearBy) {
                GetBusinessAndDistinctByNameResponse searchListResponse = (GetBusinessAndDistinctByNameResponse) object;
                searchListData.addAll(searchListResponse.businessAndDistinctList);
            }
        }
        // A picked suggestion either opens that hotel directly (entries built from search results
        // carry a hotel) or, for a business area or district, stores it as the position filter,
        // reloads the list and closes the search bar.
        querySuggestionsAdapter.setOnEditDoneListener(new QuerySuggestionsAdapter.OnEditDoneListener() {
            @Override
            public void onEditDone(GetBusinessAndDistinctList model) {
                if (model.hotel!=null){
                    toDetailPage(model.hotel);
                }else {
                    conditionModel.hotelPosition = model.name;
                    conditionModel.hotelPositionId = model.id;
                    conditionModel.locationType = model.type;
                    // The cover is added and removed right after loadData sends its request; the
                    // reply is handled later, on its own callback.
                    showLoadingFragment();
                    loadData();
                    hideLoadingFragment();
                    searchLayout.setVisibility(View.GONE);
                    searchItem.setVisible(true);
                    dateItem.setVisible(true);
                    isSearchBarShown = false;
                    searchListLayout.setVisibility(View.GONE);
                }
            }
        });
        searchRecyclerView.setAdapter(querySuggestionsAdapter);

        setUpToolbar();
        getToolBar().setTitle(R.string.hotel_search_title);
        getToolBar().inflateMenu(R.menu.toolbar_search_menu);
        // The listener refers to searchItem and dateItem, which are looked up from the inflated
        // menu just below, before any menu click can arrive.
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.toolbar_date:
                        showDatePicker();
                        break;
                    case R.id.toolbar_search:
                        // Each search tap clears old suggestions, inflates a new search layout and
                        // adds it to the toolbar, then hides both menu items until Back or a
                        // picked suggestion restores them.
                        querySuggestionsAdapter.clearData();
                        querySuggestionsAdapter.notifyDataSetChanged();
                        searchListLayout.setVisibility(View.VISIBLE);
                        searchLayout = getLayoutInflater().inflate(R.layout.toolbar_search, null, false);
                        searchBtn = (Button) searchLayout.findViewById(R.id.search_btn);
                        searchView = (SearchView) searchLayout.findViewById(R.id.search_text);
                        businessAdapter = new BusinessListAdapter(getApplicationContext(), "");
                        // The hint is wrapped in a span covering its whole length so it renders in
                        // white on the toolbar.
                        SpannableString ss = new SpannableString(getString(R.string.hotel_filter_keyword));
                        //设置字体颜色
                        ss.setSpan(new ForegroundColorSpan(HotelListActivity.this.getResources().getColor(R.color.white)), 0, ss.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        searchView.setQueryHint(ss);
                        // Expanding the view at once opens the text field without the user tapping
                        // the search icon first.
                        searchView.onActionViewExpanded();
                        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                return false;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // Clearing the field empties the suggestions without a request;
                                // any other text is trimmed into conditionModel.keyWord and sent
                                // as a keyword search unless isLoading is set.
                                if (newText.isEmpty()) {
                                    querySuggestionsAdapter.clearData();
                                    querySuggestionsAdapter.notifyDataSetChanged();
                                } else {
                                    if (isLoading){
                                        return false;
                                    }else {
                                        conditionModel.keyWord = newText.trim();
                                        loadDataSearch(newText);
                                        return false;
                                    }
                                }
                                return false;
                            }
                        });
                        getToolBar().addView(searchLayout);
                        searchItem.setVisible(false);
                        dateItem.setVisible(false);
                        isSearchBarShown = true;
                }
                return false;
            }
        });

        // SHOW_AS_ACTION_ALWAYS keeps both items as toolbar icons instead of letting them fall
        // into the overflow menu.
        searchItem = getToolBar().getMenu().findItem(R.id.toolbar_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        dateItem = getToolBar().getMenu().findItem(R.id.toolbar_date);
        dateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        policyText = (TextView) findViewById(R.id.policy_text);
        policyLayout = findViewById(R.id.policy_layout);
        searchFragmentContainer = findViewById(R.id.search_fragment);
        mDatePickerContainer = findViewById(R.id.date_picker_layout);

        initBottomBar();

        listFragment = (HotelListFragment) getFragmentManager().findFragmentById(R.id.list_fragment);
        // The list fragment receives the bottom bar so it can work with it while the list scrolls;
        // initData makes the bar visible once a reply arrives.
        listFragment.setBottomBar(bottomBar);

        listMapFragment = (HotelListMapFragment) getFragmentManager().findFragmentById(R.id.list_map_fragment);

        // Location updates start here and stop in onDestroy; initData reads the current position
        // from this helper to compute hotel distances for nearby searches.
        mLocationHelper = new LocationHelper();
        mLocationHelper.startLocation(this);
        // The cover stays up until the first reply reaches initData, which removes it, or an error
        // or empty view is shown on it.
        showLoadingFragment();

        // The starting sort is by distance for nearby searches and the recommended order for city
        // searches; getSortType turns these into 5 and 4 for the first request.
        if (conditionModel.isSearchNearBy) {
            currentSortType = HotelSortTypeAdapter.HotelSortEnum.sortByRange;
        } else {
            currentCitySortType = HotelSortCityTypeAdapter.HotelCitySortEnum.sortByRecommend;
        }

        loadListData();

        setListTitle();

        getFragmentManager().beginTransaction()
                .show(listFragment);
    }

    /**
     * Matches the typed text against hotel names for hotel entries and against the entry name for
     * business and district entries, then replaces the suggestion list with the matches.
     */
    private void filterSearchList(String newText) {
        // The cached business and district entries are appended after the hotels from the latest
        // reply, so hotels are listed first among the matches.
        searchListHotel.addAll(searchListData);
        ArrayList<GetBusinessAndDistinctList> newData = new ArrayList<>();

        for (GetBusinessAndDistinctList model : searchListHotel) {
            if (model.hotel != null) {
                // String.contains is a case-sensitive substring test; for example "Plaza" matches
                // "Grand Plaza Hotel" but "plaza" does not.
                if (model.hotel.hotelName.contains(newText)){
                    newData.add(model);
                }
            }else {
                if (model.name.contains(newText)){
                    newData.add(model);
                }
            }
        }
        querySuggestionsAdapter.clearData();
        Log.e("newData=======", newData.size()+"");
        querySuggestionsAdapter.addAll(newData);
        querySuggestionsAdapter.notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Fills businessAdapter from the cached business and district reply; with no cached reply the
     * adapter is left as it is.
     */
    private void getBusinessAndDistinct(){
        ResponseData object = CacheManager.getInstance().getResponseFromCache(GetBusinessAndDistinctByNameResponse.class.getName());
        if (object!=null){
            GetBusinessAndDistinctByNameResponse searchListResponse = (GetBusinessAndDistinctByNameResponse)object;
            businessAdapter.addAll(searchListResponse.businessAndDistinctList);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the updates started in onCreate before the activity goes away.
        mLocationHelper.stopLocation();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time in this order: date picker, filter sheet, sort popup,
        // search popup, map view, search bar; only when none is open does the activity finish.
        if (isDatePickerShown) {
            hideDatePicker();
        } else if (isShowFilterFragment) {
            hideFilterFragment();
        } else if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        } else if (searchPopWindow != null && searchPopWindow.isShowing()) {
            searchPopWindow.dismiss();
        } else if (isShowMapFragment) {
            AnimatorHelper.flip(listMapFragment.getView(), listFragment.getView());
            isShowMapFragment = false;
            sortBtn.setText(R.string.sort);
            mapBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_map));
        } else if (isSearchBarShown) {
            searchLayout.setVisibility(View.GONE);
            searchItem.setVisible(true);
            dateItem.setVisible(true);
            isSearchBarShown = false;
            searchListLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title is the city name for city searches and a fixed label for nearby ones; the subtitle
     * shows both dates as month and day plus the night count.
     */
    public void setListTitle() {
        if (conditionModel.isSearchNearBy) {
            getToolBar().setTitle(R.string.around_hotel);
        } else {
            getToolBar().setTitle(conditionModel.checkInCity.name);
        }
        String inDate = conditionModel.checkInDate.format("M月D日");
        String outDate = conditionModel.checkOutDate.format("M月D日");
        // numDaysFrom counts calendar days between the two dates; a stay from the 3rd to the 5th
        // gives 2 nights.
        int night = conditionModel.checkInDate.numDaysFrom(conditionModel.checkOutDate);
        getToolBar().setSubtitle(inDate + "-" + outDate + " " + night + getString(R.string.night));
    }

    /**
     * Starts the list load and, for business trips in a city, the policy lookup in parallel;
     * nearby business trips fetch the policy only after the list reply arrives, in loadData's
     * onSuccess.
     */
    private void loadListData() {
        loadData();

        // 公务预订时查询差旅政策
        if (conditionModel.isForPublic && !conditionModel.isSearchNearBy) {
            getPolicy();
        }
    }

    /**
     * Adds the cover and resends the existing request with the current filter fields; initData
     * removes the cover on success.
     */
    public void filterHotels() {
        showLoadingFragment();
        searchHotelsByFilter();
    }

    /**
     * Each call adds a new LoadingFragment under the same tag; hideLoadingFragment removes the one
     * the fragment manager finds by that tag.
     */
    private void showLoadingFragment() {
        LoadingFragment mLoadingFragment = new LoadingFragment();
        mLoadingFragment.setHasBackground(true);
        mLoadingFragment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        // commitAllowingStateLoss lets this run from network callbacks that may arrive after the
        // activity state has been saved.
        getFragmentManager().beginTransaction()
                .add(R.id.loading_fragment, mLoadingFragment, "LoadingFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when no cover is present; otherwise it fades the cover out while removing it.
     */
    private void hideLoadingFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, android.R.animator.fade_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Wires all three bottom bar buttons to this activity's onClick, which tells them apart by
     * view id.
     */
    private void initBottomBar() {
        bottomBar = findViewById(R.id.bottom_bar);
        sortBtn = (TextView) bottomBar.findViewById(R.id.sort_btn);
        sortBtn.setOnClickListener(this);

        View filterBtn = bottomBar.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);

        mapBtn = (ImageView) bottomBar.findViewById(R.id.map_btn);
        mapBtn.setOnClickListener(this);
    }

    /**
     * Exposes the list fragment's adapter, which holds the hotels loaded so far.
     */
    public HotelListAdapter getLoadedData() {
        return listFragment.getAdapter();
    }

    /**
     * Builds a new first-page request from conditionModel and replaces the shared request,
     * dropping any changes the sort, filter, paging or map searches made to the old one.
     */
    public void loadData() {
        request = new HotelListSearchRequest();
        // feeType is 1 when isForPublic is set and 2 otherwise; reserveType below follows
        // isForSelf the same way.
        if (conditionModel.isForPublic) {
            request.feeType = 1;
        } else {
            request.feeType = 2;
        }

        if (conditionModel.isForSelf) {
            request.reserveType = 1;
        } else {
            request.reserveType = 2;
        }
        // Nearby searches send city 0 with the stored coordinates; city searches send the city id
        // with empty coordinates.
        if (conditionModel.isSearchNearBy) {
            request.cityID = 0;
            request.latitude = String.valueOf(conditionModel.latitude);
            request.longitude = String.valueOf(conditionModel.longitude);
        } else {
            request.cityID = conditionModel.checkInCity.id;
            request.latitude = "";
            request.longitude = "";
        }
        // Missing position fields are sent as empty strings; the same is done for starRated below.
        request.hotelPosition = conditionModel.hotelPosition!=null?conditionModel.hotelPosition:"";
        request.hotelPositionId = conditionModel.hotelPositionId!=null?conditionModel.hotelPositionId:"";
        request.locationType = conditionModel.locationType;

        // Dates go out in year-month-day form with zero-padded month and day.
        request.checkInDate = conditionModel.checkInDate.format("YYYY-MM-DD");
        request.checkOutDate = conditionModel.checkOutDate.format("YYYY-MM-DD");
        request.priceLow = conditionModel.priceLow;
        request.priceHigh = conditionModel.priceHigh;
        request.page = 1;
        // The keyword is only set when conditionModel has one, so it stays whatever the new
        // request starts with otherwise.
        if (conditionModel.keyWord != null) {
            request.hotelKeyWord = conditionModel.keyWord;
        }
        // The sort code comes from whichever sort enum is current; see getSortType for the
        // mapping.
        request.sortBy = getSortType(currentSortType, currentCitySortType);
        request.facility = "";
        request.isPrePay = conditionModel.isPrePay;
        request.radius = 5000;
        request.starRated = conditionModel.starRated != null ? conditionModel.starRated : "";

        HttpClient.getInstance().sendRequest(this, request,
                new ResponseCallback<HotelListSearchResponse>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        // An empty server message is replaced with a default one so the error view
                        // always has text; the retry action reruns this whole method.
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                        }
                        showErrorView(errCode,errorMsg, new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HotelListSearchResponse response) {
                        initData(response, true);
                        // Only the nearby public case fetches the policy here; loadListData
                        // already fetched it for the city case.
                        if (conditionModel.isForPublic && conditionModel.isSearchNearBy) {
                            getPolicy();
                        }
                    }
                });
    }

    /**
     * Sends the same first-page search as loadData but with the typed keyword, and uses the hotels
     * in the reply as suggestions instead of list data.
     */
    public void loadDataSearch(final String newText) {
        request = new HotelListSearchRequest();
        if (conditionModel.isForPublic) {
            request.feeType = 1;
        } else {
            request.feeType = 2;
        }

        if (conditionModel.isForSelf) {
            request.reserveType = 1;
        } else {
            request.reserveType = 2;
        }
        if (conditionModel.isSearchNearBy) {
            request.cityID = 0;
            request.latitude = String.valueOf(conditionModel.latitude);
            request.longitude = String.valueOf(conditionModel.longitude);
        } else {
            request.cityID = conditionModel.checkInCity.id;
            request.latitude = "";
            request.longitude = "";
        }
        request.hotelPosition = conditionModel.hotelPosition!=null?conditionModel.hotelPosition:"";
        request.hotelPositionId = conditionModel.hotelPositionId!=null?conditionModel.hotelPositionId:"";
        request.locationType = conditionModel.locationType;
        request.checkInDate = conditionModel.checkInDate.format("YYYY-MM-DD");
        request.checkOutDate = conditionModel.checkOutDate.format("YYYY-MM-DD");
        request.priceLow = conditionModel.priceLow;
        request.priceHigh = conditionModel.priceHigh;
        request.page = 1;
        // Unlike loadData, the keyword is always copied, which is the trimmed text stored by the
        // query listener.
        request.hotelKeyWord = conditionModel.keyWord;
        request.sortBy = getSortType(currentSortType, currentCitySortType);
        request.facility = "";
        request.isPrePay = conditionModel.isPrePay;
        request.radius = 5000;
        request.starRated = conditionModel.starRated != null ? conditionModel.starRated : "";

        HttpClient.getInstance().sendRequest(this, request,
                new ResponseCallback<HotelListSearchResponse>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                        }
                        // A failed keyword search shows the error on the cover, if present, and
                        // the retry reloads the main list through loadData rather than the
                        // suggestions.
                        showErrorView(errCode,errorMsg, new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HotelListSearchResponse response) {
                        // Each returned hotel is wrapped as a suggestion entry with only its hotel
                        // set; the list is cleared first so results of one query do not pile onto
                        // the last. A reply to an older query is dropped.
                        if (searchView != null && !newText.equals(searchView.getQuery().toString())) {
                            return;
                        }
                        // With no data in the reply the old suggestions stay as they are.
                        if (response.data!=null){
                            searchListHotel.clear();
                            for (HotelListModel model : response.data.hotels){
                                GetBusinessAndDistinctList searchModel = new GetBusinessAndDistinctList();
                                searchModel.hotel = model;
                                searchListHotel.add(searchModel);
                            }
                            filterSearchList(newText);
                        }
                    }
                });
    }

    /**
     * Error and empty views are drawn by the LoadingFragment, so when no cover is showing these
     * calls change nothing on screen.
     */
    private void showErrorView(int code, String errorMsg, Runnable runner) {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            LoadingFragment errorLoadingFragment = (LoadingFragment) fragment;
            errorLoadingFragment.showErrorView(code, errorMsg, runner,false);
        }
    }

    private void showEmptyView(String emptyMsg) {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            LoadingFragment loadingFragment = (LoadingFragment) fragment;
            loadingFragment.showEmptyView(emptyMsg, false);
        }
    }

    /**
     * Looks up the travel policy and shows its description in the policy bar; with no stored
     * policy, or when the lookup fails, hasPolicy is cleared and the bar hidden.
     */
    private void getPolicy() {
        int policyId = PreferencesKeeper.getUserPolicyId(getApplicationContext());
        CorpPolicyRequest request = new CorpPolicyRequest();
        // Trips for oneself use the stored policy id; trips for someone else use the executor's
        // policy id from GuestKeeper.
        if (conditionModel.isForSelf) {
            request.policyId = policyId;
        } else {
            request.policyId = GuestKeeper.getInstance().executor.policyId;
        }
        // The skip test always looks at the stored user policy id, even when the request carries
        // the executor's id.
        if (policyId == 0) {
            conditionModel.hasPolicy = false;
            policyLayout.setVisibility(View.GONE);
        } else {
            HttpClient.getInstance().sendRequest(this, request,
                    new ResponseCallback<CorpPolicyResponse>() {
                        @Override
                        public void onFailure(int errCode, String errorMsg) {
                            conditionModel.hasPolicy = false;
                            policyLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(CorpPolicyResponse response) {
                            // The reply is described by HotelHelper and cached under its class
                            // name, where other screens can read it back.
                            String title = HotelHelper.getHotelPolicyDesc(getApplicationContext(), response, conditionModel);
                            CacheManager.getInstance().putBeanToCache(response.getClass().getName(), response);
                            // The bar is shown only when conditionModel.hasPolicy is true and
                            // hotelRc equals "T"; equals is called on hotelRc, so it must not be
                            // null.
                            if (conditionModel.hasPolicy && response.hotelRc.equals("T")) {
                                policyLayout.setVisibility(View.VISIBLE);
                                // The text is a fixed label prefix followed by the policy
                                // description.
                                policyText.setText("差旅政策:" + title);
                            } else {
                                policyLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Turns the chosen sort into the request's numeric code: recommended gives 4, price ascending
     * 1, price descending 2 and distance 5; a city sort, when set, overrides a nearby one, and no
     * sort gives 0.
     */
    private int getSortType(HotelSortTypeAdapter.HotelSortEnum sortBy, HotelSortCityTypeAdapter.HotelCitySortEnum citySortBy) {
        int sort = 0;
        if (sortBy != null) {
            switch (sortBy) {
                case sortByRecommend:
                    sort = 4;
                    break;
                case sortByPriceAsce:
                    sort = 1;
                    break;
                case sortByPriceDsce:
                    sort = 2;
                    break;
                case sortByRange:
                    sort = 5;
                    break;
            }
        }
        // The city enum has no distance case here, so for example (null, sortByPriceDsce) gives 2
        // and (sortByRange, null) gives 5.
        if (citySortBy != null) {
            switch (citySortBy) {
                case sortByRecommend:
                    sort = 4;
                    break;
                case sortByPriceAsce:
                    sort = 1;
                    break;
                case sortByPriceDsce:
                    sort = 2;
            }
        }
        return sort;
    }

    /**
     * Stores the new sort as current, maps it to a code with the same rules as getSortType, and
     * resends the shared request from page 1 so all other fields of the last search are kept.
     */
    private void searchHotelBySortType(final HotelSortTypeAdapter.HotelSortEnum sortBy, final HotelSortCityTypeAdapter.HotelCitySortEnum citySortBy) {
        currentSortType = sortBy;
        currentCitySortType = citySortBy;
        int sort = 0;
        if (sortBy != null) {
            switch (sortBy) {
                case sortByRecommend:
                    sort = 4;
                    break;
                case sortByPriceAsce:
                    sort = 1;
                    break;
                case sortByPriceDsce:
                    sort = 2;
                    break;
                case sortByRange:
                    sort = 5;
                    break;
            }
        }
        if (citySortBy != null) {
            switch (citySortBy) {
                case sortByRecommend:
                    sort = 4;
                    break;
                case sortByPriceAsce:
                    sort = 1;
                    break;
                case sortByPriceDsce:
                    sort = 2;
            }
        }
        // Resetting the page means paging restarts under the new order.
        request.sortBy = sort;
        request.page = 1;
        HttpClient.getInstance().sendRequest(this, request,
                new ResponseCallback<HotelListSearchResponse>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                        }

                        // Unlike showErrorView, the retry here repeats the same sort request and
                        // the last argument passed is true.
                        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
                        if (fragment != null) {
                            LoadingFragment errorLoadingFragment = (LoadingFragment) fragment;
                            errorLoadingFragment.showErrorView(errCode, errorMsg, new Runnable() {
                                @Override
                                public void run() {
                                    searchHotelBySortType(sortBy, citySortBy);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void onSuccess(HotelListSearchResponse response) {
                        initData(response, true);
                    }
                });
    }

    /**
     * Copies the price, prepay and district values into the shared request and resends page 1;
     * star rating and keyword keep whatever the request already had.
     */
    public void searchHotelsByFilter() {
        request.isPrePay = conditionModel.isPrePay;
        request.priceLow = conditionModel.priceLow;
        request.priceHigh = conditionModel.priceHigh;
        // The position comes from districtName and districtId, not from hotelPosition as in
        // loadData.
        request.hotelPosition = conditionModel.districtName;
        request.hotelPositionId = conditionModel.districtId;
        request.page = 1;
        HttpClient.getInstance().sendRequest(this, request,
                new ResponseCallback<HotelListSearchResponse>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
                        }
                        showErrorView(errCode, errorMsg, new Runnable() {
                            @Override
                            public void run() {
                                searchHotelsByFilter();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(HotelListSearchResponse response) {
                        initData(response, true);
                    }
                });
    }

    /**
     * Greys out and disables the sort button; enableSortBtn reverses this after a map region
     * search succeeds.
     */
    public void disableSortBtn() {
        sortBtn.setEnabled(false);
        sortBtn.setTextColor(Color.GRAY);
    }

    private void enableSortBtn() {
        sortBtn.setEnabled(true);
        sortBtn.setTextColor(Color.WHITE);
    }

    /**
     * Recentres the shared request on the map centre with the given radius and sends it; the
     * hotels returned become map markers instead of list rows.
     */
    public void searchVisibleRegion(LatLng center, float radius) {
        if (center != null) {
            request.latitude = center.latitude + "";
            request.longitude = center.longitude + "";
            // The radius is truncated to an int, so 1234.7 is sent as 1234.
            request.radius = (int) radius;
            HttpClient.getInstance().sendRequest(this, request,
                    new ResponseCallback<HotelListSearchResponse>() {
                        // Failures are ignored, so the sort button stays as it was and the markers
                        // are unchanged.
                        @Override
                        public void onFailure(int errCode, String errorMsg) {
                        }

                        @Override
                        public void onSuccess(HotelListSearchResponse response) {
                            listMapFragment.addMarkers(response.data.hotels);
                            enableSortBtn();
                        }
                    });

        }
    }

    /**
     * A first page with no hotels empties the list and shows the empty view (while a loading
     * cover is up) but still shows the bottom bar so the filters stay reachable. Later pages with
     * no hotels fall through and just end paging.
     */
    private void initData(HotelListSearchResponse response, boolean isFirstPage) {
        if (isFirstPage && response.data.hotels.size() == 0) {
            listFragment.setHasMoreItems(false);
            listFragment.setData(response.data.hotels);
            showEmptyView(getString(R.string.can_not_find_hotel));
            Log.e("can_not_find_hotel", getString(R.string.can_not_find_hotel));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            // The page count is kept for the paging test below and for later pages.
            totalPage = response.data.totalPage;
            // Nearby searches start without a city, so one is made from the first hotel's city id
            // with a fixed label as its name.
            if (conditionModel.checkInCity == null && response.data.hotels != null && response.data.hotels.size() > 0) {
                conditionModel.checkInCity = new HotelCityModel();
                conditionModel.checkInCity.id = response.data.hotels.get(0).cityId;
                conditionModel.checkInCity.name = getString(R.string.around_hotel);
            }
            // Distances are computed from the helper's current position to each hotel and stored
            // on the model as text for the list to show.
            if (conditionModel.isSearchNearBy) {
                listFragment.setShowDistance(true);
                LatLng curLatlng = mLocationHelper.getLocation();
                for (HotelListModel model : response.data.hotels) {
                    // Coordinates are parsed from strings; a hotel with either value zero or
                    // negative keeps its old distance.
                    double lat = Double.valueOf(model.latitude);
                    double lng = Double.valueOf(model.longitude);
                    if (!(lat <= 0) && !(lng <= 0)) {
                        LatLng hotelLatLng = new LatLng(lat, lng);
                        float distance = AMapUtils.calculateLineDistance(curLatlng, hotelLatLng);
                        model.distance = StringUtils.convertDistance(getApplicationContext(), distance);
                    }
                }
            } else {
                listFragment.setShowDistance(false);
            }

            // Paging stops when there is one page, when the page just loaded is the last, or when
            // a later page comes back empty; for example with totalPage 3, page 2 leaves more and
            // page 3 ends paging.
            if (totalPage == 1 || request.page == totalPage || response.data.hotels.size() == 0) {
                listFragment.setHasMoreItems(false);
            } else {
                listFragment.setHasMoreItems(true);
            }
            // A first page replaces the list; later pages are appended.
            if (isFirstPage) {
                listFragment.setData(response.data.hotels);
            } else {
                listFragment.addData(response.data.hotels);
            }
            bottomBar.setVisibility(View.VISIBLE);

            // Only first-page replies remove the cover and reveal the content layout, since later
            // pages are loaded without a cover.
            if (isFirstPage) {
                hideLoadingFragment();
                findViewById(R.id.list_content_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for the page after the last one loaded, using the shared request with all its current
     * filters.
     */
    public void loadNextPage() {
        request.page++;
        listFragment.setHasMoreItems(true);
        HttpClient.getInstance().sendRequest(this, request,
                new ResponseCallback<HotelListSearchResponse>() {
                    @Override
                    public void onFailure(int errCode, String errorMsg) {
                        // On failure the page number is stepped back so the next attempt asks for
                        // the same page again, and paging stays enabled to allow that retry.
                        request.page--;
                        listFragment.setHasMoreItems(true);
                    }

                    @Override
                    public void onSuccess(HotelListSearchResponse response) {
                        initData(response, false);
                    }
                }
        );
    }

    /**
     * Creates a new star, price and business-area sheet for city searches and adds it hidden;
     * showFilterFragment then shows it and hideFilterFragment removes it, so each opening starts
     * from a fresh fragment built from conditionModel.
     */
    private void addBusinessFilterFragment() {
        filterBussineFragment = new HotelStarAndBussineFragment();
        filterBussineFragment.setConditon(conditionModel);
        filterBussineFragment.setOnClickOutSideListener(new HotelStarAndBussineFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideFilterFragment();
            }
        });
        filterBussineFragment.setOnFilterSelectedListener(new HotelStarAndBussineFragment.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String starLevel, int priceMinIndex, int priceMaxIndex, HotelConditionModel conditionModel) {
                // Copies the chosen values into the activity's own condition; the callback's
                // conditionModel parameter is the sheet's copy and only supplies the position
                // fields.
                HotelListActivity.this.conditionModel.starRated = starLevel;
                HotelListActivity.this.conditionModel.leftPriceIndex = priceMinIndex;
                HotelListActivity.this.conditionModel.rightPriceIndex = priceMaxIndex;
                // Price bounds are turned from slider positions into amounts by getPriceRange.
                HotelListActivity.this.conditionModel.priceLow = getPriceRange(priceMinIndex);
                HotelListActivity.this.conditionModel.priceHigh = getPriceRange(priceMaxIndex);
                // A locationType of 0 clears the position filter; any other type keeps the
                // position the sheet chose.
                HotelListActivity.this.conditionModel.hotelPosition = conditionModel.locationType != 0 ? conditionModel.hotelPosition : null;
                HotelListActivity.this.conditionModel.hotelPositionId = conditionModel.locationType != 0 ? conditionModel.hotelPositionId : null;
                HotelListActivity.this.conditionModel.locationType = conditionModel.locationType;
                showLoadingFragment();
                loadData();
                hideLoadingFragment();
                hideFilterFragment();
            }
        });

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .add(R.id.content_view, filterBussineFragment, "HotelStarAndBussineFragment")
                .hide(filterBussineFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Builds the star and price sheet used for nearby searches and shows it straight away; it is
     * added hidden first and shown in a second transaction so the slide-in animation plays.
     */
    private void addFilterFragment() {
        filterFragment = new HotelStarFragment();
        filterFragment.setConditon(conditionModel);
        filterFragment.setOnClickOutSideListener(new HotelStarFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideFilterFragment();
            }
        });
        filterFragment.setOnFilterSelectedListener(new HotelStarFragment.OnFilterSelectedListener() {
            @Override
            public void onFilterSelected(String starRated, int leftPriceIndex, int rightPriceIndex) {
                HotelListActivity.this.conditionModel.starRated = starRated;
                HotelListActivity.this.conditionModel.leftPriceIndex = leftPriceIndex;
                HotelListActivity.this.conditionModel.rightPriceIndex = rightPriceIndex;
                // For example positions 1 and 4 give a price range of 150 to 600.
                HotelListActivity.this.conditionModel.priceLow = getPriceRange(leftPriceIndex);
                HotelListActivity.this.conditionModel.priceHigh = getPriceRange(rightPriceIndex);
                showLoadingFragment();
                loadData();
                hideLoadingFragment();
                hideFilterFragment();
            }
        });
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .add(R.id.content_view, filterFragment, "HotelStarFragment")
                .hide(filterFragment)
                .commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(filterFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Picks the sheet by search mode; the nearby sheet shows itself inside addFilterFragment,
     * while the business sheet is shown here.
     */
    private void showFilterFragment() {
        if (conditionModel.isSearchNearBy) {
            addFilterFragment();
        } else {
            addBusinessFilterFragment();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0)
                    .show(filterBussineFragment)
                    .commitAllowingStateLoss();
        }
        isShowFilterFragment = true;
    }

    /**
     * Hides and then removes whichever sheet belongs to the current mode, in two transactions, and
     * clears the flag Back checks.
     */
    public void hideFilterFragment() {
        if (conditionModel.isSearchNearBy) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0)
                    .hide(filterFragment)
                    .commitAllowingStateLoss();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0)
                    .remove(filterFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0)
                    .hide(filterBussineFragment)
                    .commitAllowingStateLoss();
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_bottom, 0)
                    .remove(filterBussineFragment)
                    .commitAllowingStateLoss();
        }
        isShowFilterFragment = false;
    }

    /**
     * Builds its popup once, anchored to the toolbar at a fixed pixel size, and reuses it; a call
     * while it is already showing does nothing.
     */
    private void showSearchPopMenu(View anchorView) {
        if (searchPopWindow != null && searchPopWindow.isShowing()) {
            return;
        }
        if (searchPopWindow == null) {
            searchPopWindow = new ListPopupWindow(getApplicationContext());
            searchPopWindow.setAnchorView(getToolBar());
            searchPopWindow.setWidth(300);
            searchPopWindow.setHeight(200);
            searchPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));

            HotelSearchTypeAdapter sortAdapter = new HotelSearchTypeAdapter(getApplicationContext(), null);
            sortAdapter.setOnItemSelectedListener(new HotelSearchTypeAdapter.OnItemSelectedListener() {
                @Override
                public void OnItemSelected(HotelSearchTypeAdapter.HotelSortEnum sortBy) {

                }
            });
            searchPopWindow.setAdapter(sortAdapter);
        }
        searchPopWindow.show();
    }

    /**
     * Builds the sort popup on first use and reuses it afterwards; the adapter type depends on the
     * search mode at that time and starts with the current sort marked.
     */
    private void showSortPopMenu() {
        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            return;
        }
        if (sortPopWindow == null) {
            sortPopWindow = new ListPopupWindow(getApplicationContext());
            sortPopWindow.setAnchorView(sortBtn);
            sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
            if (conditionModel.isSearchNearBy) {
                HotelSortTypeAdapter sortAdapter = new HotelSortTypeAdapter(getApplicationContext(), currentSortType);
                sortAdapter.setOnItemSelectedListener(new HotelSortTypeAdapter.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(HotelSortTypeAdapter.HotelSortEnum sortBy) {
                        // Choosing the sort already in use keeps the popup open and sends nothing;
                        // a new choice closes it, adds the cover and reloads with that order.
                        if (sortBy != currentSortType) {
                            sortPopWindow.dismiss();
                            showLoadingFragment();
                            searchHotelBySortType(sortBy, null);
                        }
                    }
                });
                sortPopWindow.setAdapter(sortAdapter);
            } else {
                HotelSortCityTypeAdapter sortCityAdapter = new HotelSortCityTypeAdapter(getApplicationContext(), currentCitySortType);
                sortCityAdapter.setOnItemSelectedListener(new HotelSortCityTypeAdapter.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(HotelSortCityTypeAdapter.HotelCitySortEnum sortBy) {
                        if (sortBy != currentCitySortType) {
                            sortPopWindow.dismiss();
                            showLoadingFragment();
                            searchHotelBySortType(null, sortBy);
                        }
                    }
                });
                sortPopWindow.setAdapter(sortCityAdapter);
            }
            // The popup content matches the sort button's width as measured when the popup is
            // first built.
            sortPopWindow.setContentWidth(sortBtn.getWidth());
        }
        sortPopWindow.show();
    }

    /**
     * Opens the detail page with the hotel's identifiers, name, address, image and lowest price,
     * plus the current condition.
     */
    public void toDetailPage(HotelListModel hotelModel) {
        // Nearby searches have no city of their own, so the hotel's city id is stored in the
        // condition before it is passed on.
        if (conditionModel.isSearchNearBy) {
            conditionModel.checkInCity = new HotelCityModel();
            conditionModel.checkInCity.id = hotelModel.cityId;
        }
        Intent intent = new Intent(getApplicationContext(), HotelDetailActivity.class);
        intent.putExtra("id", hotelModel.hotelId);
        intent.putExtra("name", hotelModel.hotelName);
        intent.putExtra("condition", conditionModel);
        intent.putExtra("address", hotelModel.address);
        intent.putExtra("idTC", hotelModel.hotelIdTC);
        intent.putExtra("img", hotelModel.img);
        // The lowest price is truncated to an int, so 299.9 is passed as 299.
        intent.putExtra("lowestPrice", (int) hotelModel.lowestPrice);
        startActivity(intent);
    }


    /*----------------------日期选控件-------------------------*/
    private void addDatePicker() {
        // A new picker is made on each opening; hideDatePicker removes it again.
        datePickerFragment = new DatePickerFragment();
        datePickerFragment.setSelectType(DatePickerFragment.SELECT_TYPE_HOTEL);
        datePickerFragment.setOnClickOutSideListener(new DatePickerFragment.OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                hideDatePicker();
            }
        });
        datePickerFragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(DateTime checkInDate, DateTime checkOutDate) {
                conditionModel.checkInDate = checkInDate;
                conditionModel.checkOutDate = checkOutDate;

                hideDatePicker();
                setListTitle();
                showLoadingFragment();
                loadData();
                hideLoadingFragment();
            }
        });

        // The picker is added hidden and then shown in a second transaction; showDatePicker shows
        // it once more with the slide-in animation after setting the selected dates.
        getFragmentManager().beginTransaction()
                .add(R.id.date_picker_layout, datePickerFragment, "DatePickerFragment")
                .hide(datePickerFragment)
                .commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .show(datePickerFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The picker is set to the current stay so it opens on the dates already searched.
     */
    private void showDatePicker() {
        addDatePicker();
        datePickerFragment.setSelectedDate(conditionModel.checkInDate, conditionModel.checkOutDate);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_bottom, 0)
                .show(datePickerFragment)
                .commitAllowingStateLoss();
        isDatePickerShown = true;
    }

    /*----------------------日期选控件-------------------------*/

    public void hideDatePicker() {
        // Hides with the slide-out animation and then removes the fragment, so the next opening
        // builds a new one.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .hide(datePickerFragment).commitAllowingStateLoss();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.animator.slide_out_bottom)
                .remove(datePickerFragment)
                .commitAllowingStateLoss();
        isDatePickerShown = false;
    }

    /**
     * Closes the soft keyboard attached to the window of the given view.
     */
    public void hideInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Turns a price slider position into a price bound: 0 to 0, 1 to 150, 2 to 300, 3 to 450, 4 to
     * 600 and 5 to 10000; any other position gives 0.
     */
    private int getPriceRange(int priceIndex) {
        int price = 0;
        switch (priceIndex) {
            case 0:
                price = 0;
                break;
            case 1:
                price = 150;
                break;
            case 2:
                price = 300;
                break;
            case 3:
                price = 450;
                break;
            case 4:
                price = 600;
                break;
            case 5:
                price = 10000;
                break;
        }
        return price;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The condition is saved under the key "conditon"; onRestoreInstanceState reads it back
        // under the same key.
        outState.putParcelable("conditon", conditionModel);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring replaces the condition onCreate took from the intent with the saved one.
        conditionModel = savedInstanceState.getParcelable("conditon");
    }
}
