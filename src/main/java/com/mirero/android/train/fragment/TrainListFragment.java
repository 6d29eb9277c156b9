/*
 * Shows a list of trains in a RecyclerView, with a bottom bar whose buttons open sort and filter
 * popups. The caller passes in the trains, policy, policy view and condition through setters
 * before the view is created. onViewCreated then builds the adapter, marks each train's first
 * bookable seat and orders the trains by departure time. Scrolling down hides the activity's top
 * view and slides the bottom bar out; scrolling up, or stopping at the end of the list, brings
 * both back. The chosen sort and filter are kept, so each popup opens on the current choice and a
 * new filter is followed by a re-sort.
 */
package com.mirero.android.train.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListPopupWindow;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.train.SeatModel;
import com.mirero.android.business.train.TrainListModel;
import com.mirero.android.enumtype.TrainSortEnum;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.adapter.TrainFilterMenuAdapter;
import com.mirero.android.train.adapter.TrainListAdapter;
import com.mirero.android.train.adapter.TrainSortAdapter;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.train.model.TrainDepartTimeComparator;
import com.mirero.android.widget.MyLayoutManager;

import java.util.ArrayList;

public class TrainListFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "TrainListFragment";
    /**
     * Set by setData before the view exists; this same list is marked, reordered in place and
     * handed to the adapter.
     */
    ArrayList<TrainListModel> data;
    RecyclerView mListView;
    TrainListAdapter mListAdapter;

    View sortBtn;
    View filterBtn;

    ListPopupWindow sortPopWindow;
    ListPopupWindow filterPopWindow;
    /**
     * Starts at 0 and is updated from the filter popup; it is passed back to
     * TrainFilterMenuAdapter to mark the current choice.
     */
    int currentFilterType;
    TrainSortEnum currentSortType;

    CorpPolicyResponse policyResponse;
    TrainConditionModel condition;
    MyLayoutManager myLayoutManager;

    /**
     * Changes only when a show or hide animation ends, so it keeps its old value during the 300 ms
     * while the bar is moving.
     */
    boolean isBottomBarVisible = true;
    private Animator bottomBarShowAnim;
    private Animator bottomBarHideAnim;
    View bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentFilterType = 0;
        currentSortType = TrainSortEnum.sortByDepartTime;
        // Recreated by the system, the list has lost its trains; the activity searches again and
        // adds a new list, so this one goes.
        if (savedInstanceState != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_list_fragment, container, false);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mListView = (RecyclerView) view.findViewById(R.id.list_view);

        // Kept in a field because the scroll listener asks it for the last completely visible
        // position and the item count.
        myLayoutManager = new MyLayoutManager(getActivity().getApplicationContext());
        mListView.setLayoutManager(myLayoutManager);

        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // ListView 停止滚动, 列表置底
                if (newState == RecyclerView.SCROLL_STATE_IDLE && myLayoutManager.findLastCompletelyVisibleItemPosition() == myLayoutManager.getItemCount() - 1) {
                    // Stopping with the last row fully in view brings the bars back; for example,
                    // with 20 items, position 19 must be completely visible when scrolling goes
                    // idle.
                    if (!isBottomBarVisible) {
                        showAll();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 顶部和底部隐藏
                if (dy > 0 && isBottomBarVisible) {
                    // A positive dy means the content moved toward later rows. The flag check
                    // skips repeat calls while the bars are already hidden, and hideBottomBar also
                    // returns while its own animation is running.
                    hideAll();
                }
                // 顶部和底部显示
                else if (dy < 0 && !isBottomBarVisible) {
                    showAll();
                }
            }
        });


        bottomBar = view.findViewById(R.id.bottom_bar);
        sortBtn = view.findViewById(R.id.sort_btn);
        filterBtn = view.findViewById(R.id.filter_btn);

        sortBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
        return view;
    }

    /**
     * Top offset handed to the adapter: the toolbar height plus the policy view height, for
     * example 56 + 40 = 96 pixels.
     */
    int height;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListAdapter = new TrainListAdapter((TrainListActivity) getActivity(), data);
        mListView.setAdapter(mListAdapter);
        mListAdapter.setPolicy(policyResponse);
        // Posted so that it runs after layout, when the toolbar and policyView have measured
        // heights. setPolicyView must have been called first, and notifyDataSetChanged redraws the
        // rows with the new height.
        mListView.post(new Runnable() {
            public void run() {
                int actionbar = (((TrainListActivity) getActivity()).getToolBar().getHeight());
                height = actionbar + policyView.getHeight();
                mListAdapter.setHeight(height);
                mListAdapter.notifyDataSetChanged();
            }
        });
        // Runs synchronously, before the posted height update.
        initData();
    }

    public void setData(ArrayList<TrainListModel> data) {
        this.data = data;
    }

    /**
     * data must have been set: processTrainModel returns early on null or empty data, but the sort
     * loop below reads data.size().
     */
    private void initData() {
        processTrainModel(data);
        bottomBar.setVisibility(View.VISIBLE);
        showBottomBar();
        TrainDepartTimeComparator comparator = new TrainDepartTimeComparator();
        // Exchange sort by departure time: slot i is compared with each later slot and swapped
        // whenever it holds a later train, so each slot ends with the earliest train of the rest.
        // For departures 3,1,2: at i=0, 3 swaps with 1, giving 1,3,2; at i=1, 3 swaps with 2,
        // giving 1,2,3.
        for (int i = 0; i < data.size(); ++i) {
            for (int j = i; j < data.size(); ++j) {
                int min = i;
                TrainListModel train0 = data.get(min);
                TrainListModel train1 = data.get(j);
                int ret = comparator.compare(train0, train1);
                if (ret > 0) {
                    data.set(min, train1);
                    data.set(j, train0);
                }
            }
        }
        mListAdapter.setData(data);
        mListAdapter.notifyItemRangeChanged(0, mListAdapter.getItemCount());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sort_btn:
                showSortPopMenu();
                break;
            case R.id.filter_btn:
                showFilterPopMenu();
                break;
        }
    }

    /**
     * Returns the popup from the most recent click, or null before the button has been used,
     * because each click builds a new popup.
     */
    public ListPopupWindow getSortPopMenu() {
        return sortPopWindow;
    }

    public ListPopupWindow getFilterPopMenu() {
        return filterPopWindow;
    }

    public void setCondition(TrainConditionModel condition) {
        this.condition = condition;
    }

    public void setPolicy(CorpPolicyResponse policy) {
        this.policyResponse = policy;
    }

    private View policyView;

    public void setPolicyView(View view) {
        policyView = view;
    }


    public boolean isBottomBarVisible() {
        return isBottomBarVisible;
    }

    /**
     * 处理预定车次页面的数据
     *
     * @param trainListModelList 页面中的车次model数据
     */
    private void processTrainModel(ArrayList<TrainListModel> trainListModelList) {

        if (null == trainListModelList || trainListModelList.size() == 0) {
            return;
        }
        // Each train's hasSeatCanBooking and firstCanBookingSeat are set again: to its first seat
        // with seatBookable == 1, or to false and null when it has none. Values from an earlier
        // pass are overwritten.
        for (TrainListModel trainListModel : trainListModelList) {
            boolean hasSeatCanBooking = false;


            for (SeatModel seat : trainListModel.seats) {
                if (seat.seatBookable == 1) {
                    hasSeatCanBooking = true;
                    trainListModel.hasSeatCanBooking = true;
                    trainListModel.firstCanBookingSeat = seat;
                    break;
                }
            }

            if (!hasSeatCanBooking) {
                trainListModel.hasSeatCanBooking = false;
                trainListModel.firstCanBookingSeat = null;

            }

        }
    }

    public RecyclerView getListView() {
        return mListView;
    }

    private void showSortPopMenu() {
        // Built anew on each click, anchored to the button and as wide as it, with the adapter
        // marking currentSortType.
        sortPopWindow = new ListPopupWindow(getActivity(), null, android.R.style.Widget_Holo_Light_ListPopupWindow);
        sortPopWindow.setAnchorView(sortBtn);
        sortPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
        TrainSortAdapter adapter = new TrainSortAdapter(getActivity(), currentSortType);
        adapter.setOnItemSelectedListener(new TrainSortAdapter.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(TrainSortEnum sort) {
                // Stored before sorting so the next popup and any later filter reuse this order.
                currentSortType = sort;
                TrainHelper.sort(mListAdapter, sort);
                sortPopWindow.dismiss();
            }
        });
        sortPopWindow.setAdapter(adapter);
        sortPopWindow.setContentWidth(sortBtn.getWidth());
        sortPopWindow.show();
    }

    private void showFilterPopMenu() {
        filterPopWindow = new ListPopupWindow(getActivity(), null, android.R.style.Widget_Holo_Light_ListPopupWindow);
        filterPopWindow.setAnchorView(filterBtn);
        filterPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_popup));
        TrainFilterMenuAdapter adapter = new TrainFilterMenuAdapter(getActivity(), currentFilterType);
        adapter.setOnItemSelectedListener(new TrainFilterMenuAdapter.OnItemSelectedListener() {
            @Override
            public void OnItemSelected(int filterType) {
                currentFilterType = filterType;
                mListAdapter.filter(filterType);
                // Filtering can change which rows are shown, so the current sort is applied again
                // afterwards to keep the rows in order.
                TrainHelper.sort(mListAdapter, currentSortType);
                filterPopWindow.dismiss();
            }
        });
        filterPopWindow.setAdapter(adapter);
        filterPopWindow.setContentWidth(filterBtn.getWidth());
        filterPopWindow.show();
    }


    /**
     * Pairs the activity's top view with the bottom bar so that both hide and show together.
     */
    public void hideAll() {
        TrainListActivity trainListActivity = (TrainListActivity) getActivity();
        trainListActivity.hideTopView();
        hideBottomBar();
    }

    public void showAll() {
        TrainListActivity trainListActivity = (TrainListActivity) getActivity();
        trainListActivity.showTopView();
        showBottomBar();
    }

    public void showBottomBar() {
        if (bottomBarShowAnim != null && bottomBarShowAnim.isRunning()) {
            return;
        }
        // Slides from the bar's own height back to 0 over 300 ms; for example, a 120-pixel bar
        // starts 120 pixels below its place.
        ObjectAnimator transAction = ObjectAnimator.ofFloat(bottomBar, "TranslationY", bottomBar.getHeight(), 0);
        transAction.setInterpolator(new AccelerateDecelerateInterpolator());
        transAction.setDuration(300);
        transAction.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag flips only on a normal end; onAnimationCancel leaves it unchanged.
                isBottomBarVisible = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bottomBarShowAnim = transAction;
        transAction.start();
    }

    public void hideBottomBar() {
        if (bottomBarHideAnim != null && bottomBarHideAnim.isRunning()) {
            return;
        }
        // Mirrors the show animation, moving from 0 down to the bar's height, with the default
        // interpolator.
        ObjectAnimator transAction = ObjectAnimator.ofFloat(bottomBar, "TranslationY", 0, bottomBar.getHeight());
        transAction.setDuration(300);
        transAction.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBottomBarVisible = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bottomBarHideAnim = transAction;
        transAction.start();
    }

}
