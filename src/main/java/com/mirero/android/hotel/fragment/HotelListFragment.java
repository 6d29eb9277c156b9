/*
 * Shows search results in a RecyclerView and asks the hosting HotelListActivity for the next page
 * when the user scrolls to the end. isLoading and hasMoreItems gate paging: isLoading is set
 * before each request and cleared by setData or addData, and hasMoreItems comes from
 * setHasMoreItems. Scrolling also hides or shows the bottom bar passed to setBottomBar, which must
 * be set before the first scroll. Tapping a hotel opens the activity's detail page.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.adapter.HotelListAdapter;
import com.mirero.android.widget.MyLayoutManager;

import java.util.ArrayList;

public class HotelListFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    RecyclerView mListView;
    HotelListAdapter mAdapter;
    MyLayoutManager myLayoutManager;
    View loadingFooterView;
    /**
     * Starts true so no page is requested before the first setData.
     */
    boolean isLoading = true;
    boolean hasMoreItems = true;
    View bottomBar;

    /**
     * AbsListView form of the end-of-list check: with the first visible item at 10, 5 visible and
     * 15 in total, lastInScreen equals the total and the next page is requested.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastInScreen = firstVisibleItem + visibleItemCount;
        if (!isLoading && hasMoreItems && lastInScreen == totalItemCount) {
            HotelListActivity activity = (HotelListActivity) getActivity();
            isLoading = true;
            activity.loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hotel_list_fragment_layout, null);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);

        myLayoutManager = new MyLayoutManager(getActivity().getApplicationContext());
        mListView.setLayoutManager(myLayoutManager);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = myLayoutManager.findLastVisibleItemPosition();
                int totalItemCount=myLayoutManager.getItemCount();
                if(dy>0){//高度变大,移动手指向上 隐藏bottomBar
                    bottomBar.setVisibility(View.GONE);
                }else{
                    bottomBar.setVisibility(View.VISIBLE);
                }

                // dy>0 requires scrolling toward later items, and setting isLoading before the
                // call stops further scroll events from asking again while the page loads.
                // Example: with 20 items and position 19 visible, loading starts.
                if (!isLoading && hasMoreItems && lastVisibleItem >= totalItemCount-1 && dy>0) {
                    HotelListActivity activity = (HotelListActivity) getActivity();
                    isLoading = true;
                    activity.loadNextPage();
                }
            }
        });

        loadingFooterView = inflater.inflate(R.layout.loading_footer_view, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setBackgroundColor(Color.WHITE);
        mAdapter = new HotelListAdapter(getActivity());
        mAdapter.setOnEditFinishedListener(new HotelListAdapter.OnEditFinishedListener() {
            @Override
            public void setOnEditFinished(HotelListModel model) {
                // Like the paging code, this assumes the host is HotelListActivity.
                HotelListActivity activity = (HotelListActivity) getActivity();
                activity.toDetailPage(model);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Replaces the whole list, for a new search or the first page; the list may shrink, so the
     * whole data set is announced as changed.
     */
    public void setData(ArrayList<HotelListModel> list) {
        mAdapter.clearData();
        mAdapter.addAll(list);
        mAdapter.notifyDataSetChanged();
        isLoading = false;
    }

    /**
     * Drops the adapter's last item, then appends the page and announces only the new range so
     * rows already shown are not rebound. Example: with 21 items, position 20 is removed,
     * insertStart is 20, and 10 added hotels are inserted as items 20 to 29.
     */
    public void addData(ArrayList<HotelListModel> list) {
        int lastPosition = mAdapter.getItemCount()-1;
        mAdapter.removePosition(lastPosition);
        mAdapter.notifyItemRemoved(lastPosition);
        int insertStart = mAdapter.getItemCount();
        mAdapter.addAll(list);
        mAdapter.notifyItemRangeInserted(insertStart, mAdapter.getItemCount() - insertStart);
        isLoading = false;
    }

    public void setShowDistance(boolean showDistance) {
        mAdapter.showDistance(showDistance);
    }

    public void setBottomBar(View bottomBar){
        this.bottomBar=bottomBar;
    }

    /**
     * Also passed to the adapter; once false, the scroll listener stops requesting pages.
     */
    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        this.mAdapter.setHasMoreItems(hasMoreItems);
    }

    public HotelListAdapter getAdapter(){
        return mAdapter;
    }
}
