/*
 * Shows a company's staff as a selectable list loaded from the server in pages of 50, with a done
 * button that hands the chosen people on through OnSelectPersonDoneListener. onViewCreated shows a
 * loading overlay, copies the current GuestKeeper guests into personContainer, then starts the
 * staff and policy requests. Each staff page is cached and stored in staffResponse; DataTask
 * builds the sorted, sectioned rows off the UI thread, and initData binds them on the UI thread.
 * Scrolling to the bottom asks for the next page, but only while isLoading is false and
 * hasMoreItems is true.
 */
package com.mirero.android.common.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyRequest;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.GetCorpStaffRequest;
import com.mirero.android.business.account.GetCorpStaffResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.common.OnSelectPersonDoneListener;
import com.mirero.android.common.adapter.PassengerListAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EmployeeListFragment extends Fragment implements AbsListView.OnScrollListener {

    public static final String TAG = "EmployeeListFragment";
    ListView mListView;
    View mDoneBtn;
    boolean hasButton = true;
    /**
     * Passed to the adapter, and picks the empty-selection tip: 1 shows the consumer tip, any
     * other value the passenger tip.
     */
    int selectType;
    PassengerListAdapter adapter;
    boolean showPolicy = true;
    OnSelectPersonDoneListener onSelectPersonDoneListener;
    View loadingFooterView;
    /**
     * One-based page number sent as pageNumber. onScroll increases it, and a failed request puts
     * it back.
     */
    int pageIndex = 1;
    /**
     * Starts true so that scroll callbacks fired during layout cannot request a page before the
     * first response arrives.
     */
    boolean isLoading = true;
    boolean hasMoreItems = false;

    /**
     * Once onViewCreated has run, this holds the caller's list or a copy of the guests at that
     * moment. The done click copies it back into the shared guests.
     */
    ArrayList<PersonModel> personContainer;



    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public void setHasButton(boolean hasButton) {
        this.hasButton = hasButton;
    }

    /* 传进来的联系人容器 */
    public void setPersonContainer(ArrayList<PersonModel> personContainer) {
        this.personContainer = personContainer;
    }

    public void setShowPolicy(boolean showPolicy) {
        this.showPolicy = showPolicy;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the loading footer while it is attached. For example, first 10
        // and 8 visible with 18 total gives lastItem 18, which triggers the next page.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (!isLoading && hasMoreItems && (lastItem == totalItemCount)) {
            pageIndex++;
            getAllEmployee();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The shared guest list is replaced in place, so other readers of GuestKeeper see the
            // new selection.
            ArrayList<PersonModel> guests = GuestKeeper.getInstance().guests;
            if (personContainer != null) {
                guests.clear();
                guests.addAll(personContainer);
            }
            // With nothing selected, a tip is shown and the listener is not called.
            if (guests == null || guests.size() == 0) {

                int stringId = -1;
                if (selectType == 1) {
                    stringId = R.string.tip_no_consumer;
                } else {
                    stringId = R.string.tip_no_passenger;
                }

                Context ctx = getActivity().getApplicationContext();
                ViewHelper.showToast(ctx, stringId, Toast.LENGTH_SHORT);
                return;
            }
            if (onSelectPersonDoneListener != null) {
                onSelectPersonDoneListener.onSelectPersonDone();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.passenger_list_layout, container, false);
        mListView = (ListView) rootView.findViewById(R.id.list);
        mListView.setOnScrollListener(this);
        mDoneBtn = rootView.findViewById(R.id.btn);
        // Hidden until the first response is handled, then shown only when hasButton is true.
        mDoneBtn.setVisibility(View.GONE);
        mDoneBtn.setOnClickListener(onClickListener);

        // Must be loaded here because onViewCreated reads userInfo.policyID right after.
        userInfo = CacheManager.getInstance().getUserInfo(getActivity());

        // A second, indexable list with fast scroll. initData shows it instead of mListView when
        // the staff fits in one page.
        listView = (IndexableListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectPosition(position);
            }
        });
        listView.setFastScrollEnabled(true);

        // The footer is attached before initData sets any adapter, and setHasMoreItems(false) is
        // the only code that detaches it.
        loadingFooterView = inflater.inflate(R.layout.loading_footer_view, null, false);
        mListView.addFooterView(loadingFooterView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectPosition(position);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "LoadingFragment" tag is how removeLoadingFragment and the failure callback find
        // this overlay again.
        LoadingFragment loadingFragment = new LoadingFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.content_container, loadingFragment, "LoadingFragment")
                .commitAllowingStateLoss();

        if (personContainer == null) {
            personContainer = new ArrayList<PersonModel>();
            personContainer.addAll(GuestKeeper.getInstance().guests);
        }

        // The two requests run independently, and the policy result is only cached.
        getAllEmployee();
        getPolicy(userInfo.policyID);
    }

    // 获取政策信息
    public void getPolicy(int policyid) {
        CorpPolicyRequest request = new CorpPolicyRequest();
        request.policyId = policyid;

        // A failure is ignored. A success stores the response in CacheManager under the
        // CorpPolicyResponse class name.
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<CorpPolicyResponse>() {

                    @Override
                    public void onFailure(int statusCode, String message) {

                    }

                    @Override
                    public void onSuccess(CorpPolicyResponse response) {

                        CacheManager
                                .getInstance()
                                .putBeanToCache(
                                        CorpPolicyResponse.class.getName(),
                                        response);
                    }
                });
    }

    private void removeLoadingFragment() {
        // Does nothing once the overlay is gone, so calling it again is harmless.
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null) {
            getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                    .remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * processData fills these three lists on the DataTask thread and the adapter reads them.
     * sections holds the sorted distinct first letters, data holds the title rows and people, and
     * sectionPositions holds the indices of the title rows in data.
     */
    ArrayList<String> sections = new ArrayList<String>();
    ArrayList<PersonModel> data = new ArrayList<PersonModel>();
    ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
    IndexableListView listView;

    private void getAllEmployee() {
        // Set before sending so that further scrolling cannot start an overlapping page request.
        isLoading = true;
        GetCorpStaffRequest request = new GetCorpStaffRequest();
        request.corpId = PreferencesKeeper
                .getUserCropId(getActivity().getApplicationContext());
        request.pageSize = 50;
        request.pageNumber = pageIndex;
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<GetCorpStaffResponse>() {

                    @Override
                    public void onSuccess(GetCorpStaffResponse response) {
                        // An empty first page means there are no employees. Nothing is processed;
                        // the loading overlay is removed and the list stays empty.
                        if (pageIndex == 1 && response.staffs.size() == 0) {
                            setHasMoreItems(false);
                            isLoading = false;
                            if (hasButton) {
                                mDoneBtn.setVisibility(View.VISIBLE);
                            }
                            removeLoadingFragment();
                        } else {
                            // More pages exist only if this page is non-empty and not the last
                            // one. For example, with totalPages 3, pageIndex 3 sets false and
                            // detaches the footer.
                            if (response.totalPages != pageIndex && response.staffs.size() != 0) {
                                setHasMoreItems(true);
                            } else {
                                setHasMoreItems(false);
                            }
                            Log.e("response.stuffs.size()====", response.staffs.size() + "");
                            // Each page overwrites the previous page held under the same
                            // class-name key.
                            CacheManager
                                    .getInstance()
                                    .putBeanToCache(
                                            response.getClass()
                                                    .getName(), response);
                            CacheManager
                                    .getInstance()
                                    .putBeanToCache(
                                            GetCorpStaffResponse.class
                                                    .getName(),
                                            response);
                            // DataTask reads this field in the background, so it must be assigned
                            // before execute().
                            staffResponse = response;
                            new DataTask().execute();
                        }
                    }

                    @Override
                    public void onFailure(final int statusCode, final String message) {
                        // Undoes the increment from onScroll, so the next scroll asks for the same
                        // page again. For example, a failed page 3 sets pageIndex back to 2, and
                        // the next scroll asks for 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        isLoading = false;
                        // While the loading overlay is shown, clearing hasMoreItems removes the
                        // footer and its error view's retry reloads. Otherwise scrolling retries.
                        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
                        if (fragment != null) {
                            setHasMoreItems(false);
                            LoadingFragment loadingFragment = (LoadingFragment) fragment;
                            loadingFragment.showErrorView(statusCode, message, new Runnable() {
                                @Override
                                public void run() {
                                    getAllEmployee();
                                }
                            }, false);
                        }


                    }
                });
    }


    /**
     * Passing true does not re-attach the footer, so once it is removed it stays removed.
     */
    private void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        if (!hasMoreItems) {
            mListView.removeFooterView(loadingFooterView);
        }
    }

    /**
     * processData runs on a background thread, and onPostExecute then calls initData on the UI
     * thread.
     */
    class DataTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            initData();
        }
    }

    // 初始化数据
    private void initData() {
        // The adapter is kept across pages so that later pages append to the same list.
        if (adapter == null) {
            adapter = new PassengerListAdapter(getActivity(), selectType, showPolicy, sectionPositions, sections);
        }
        // For a single page, a fresh adapter gets the sectioned rows (titles and people) on the
        // indexable list, and the paged list is hidden. Otherwise the raw staff of each page is
        // appended, and mListView gets the adapter only on page 1.
        if (staffResponse.totalPages == 1) {
            adapter = new PassengerListAdapter(getActivity(), selectType, showPolicy, sectionPositions, sections);
            adapter.addAll(data);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            /* 设置数据信息 */
            adapter.addAll(staffResponse.staffs);
            if (pageIndex == 1) {
                mListView.setAdapter(adapter);
            }
        }

        // getActivity() is null if the fragment was detached before the task finished. In that
        // case the button, isLoading and the overlay are left untouched.
        if (getActivity() != null) {
            if (hasButton) {
                mDoneBtn.setVisibility(View.VISIBLE);
            }
            isLoading = false;
            removeLoadingFragment();
        }

    }



    /**
     * A header row: only isTitle and the letter are set, and the comparator uses that letter to
     * place the row.
     */
    private PersonModel createSectionTitleModel(String firstLetter) {
        PersonModel titleModel = new PersonModel();
        titleModel.isTitle = true;
        titleModel.nameFirstLetter = firstLetter;
        return titleModel;
    }

    GetCorpStaffResponse staffResponse;
    UserInfoResponse userInfo;

    /**
     * Rebuilds all three lists from the current staffResponse only. substring(0, 1) needs
     * getNameFirstLetter to return a non-empty string, and it throws on an empty one.
     */
    private void processData() {
        sections.clear();
        data.clear();
        sectionPositions.clear();
        for (PersonModel person : staffResponse.staffs) {
            String firstLetter = "";
            firstLetter = StringUtils.getNameFirstLetter(person.userName);

            firstLetter = firstLetter.substring(0, 1).toUpperCase();
            // Linear search over the letters seen so far. Only the first person with a new letter
            // adds a title row, placed just before that person.
            if (sections.size() != 0) {
                boolean isAdd = false;
                for (String item : sections) {
                    if (item.equals(firstLetter)) {
                        isAdd = true;
                        break;
                    }
                }

                if (!isAdd) {
                    sections.add(firstLetter);
                    data.add(createSectionTitleModel(firstLetter));
                }
            } else {
                sections.add(firstLetter);
                data.add(createSectionTitleModel(firstLetter));
            }
            person.nameFirstLetter = firstLetter;
            data.add(person);
        }

        // Collections.sort is stable, so each title row, added before every person with its
        // letter, stays ahead of them. For example, Bob, Amy, Ben gives [B-title, Bob, A-title,
        // Amy, Ben], which sorts to [A-title, Amy, B-title, Bob, Ben], with sectionPositions [0,
        // 2].
        Collections.sort(data, new FirstLetterComparator());
        Collections.sort(sections);
        // 在有序的数据中找出title的location
        for (int i = 0; i < data.size(); i++) {
            PersonModel person = data.get(i);
            if (person.isTitle) {
                sectionPositions.add(i);
            }
        }
    }

    /**
     * Orders rows by String.compareTo on the uppercased first letter, which means char-code order.
     */
    class FirstLetterComparator implements Comparator<PersonModel> {

        @Override
        public int compare(PersonModel lhs, PersonModel rhs) {
            return lhs.nameFirstLetter.compareTo(rhs.nameFirstLetter);

        }

    }

    /**
     * Returns null until the first page has reached initData.
     */
    public PassengerListAdapter getAdapter() {
        return this.adapter;
    }
}
