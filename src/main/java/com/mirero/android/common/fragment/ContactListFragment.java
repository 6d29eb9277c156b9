/*
 * Loads the company's staff list over HTTP and shows it as a list grouped under uppercase
 * first-letter headings. The request starts in onViewCreated. A successful response is cached,
 * kept in responseData, and handed to DataTask. DataTask's background step, processData, fills the
 * shared sections, data and sectionPositions lists. Its main-thread step, initData, then builds
 * the adapter from those lists and hides the loading view. On failure, the loading view is hidden
 * and the error is shown as a toast.
 */
package com.mirero.android.common.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.SearchPassengersPersonResponse;
import com.mirero.android.business.account.SearchPassengersRequest;
import com.mirero.android.common.adapter.ContactListAdapter;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.IndexableListView;
import com.mirero.android.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactListFragment extends Fragment {
    public static final String TAG = "ContactListFragment";

    IndexableListView listView;
    ContactListAdapter adapter;

    /**
     * Null until the first successful response; processData reads it from the background thread.
     */
    ArrayList<PersonModel> responseData;
    /**
     * Distinct uppercase first letters, sorted once processData finishes; the adapter uses them as
     * the index sections.
     */
    ArrayList<String> sections = new ArrayList<String>();
    /**
     * Heading rows and person rows mixed together; after sorting, each heading comes right before
     * the people filed under its letter.
     */
    ArrayList<PersonModel> data = new ArrayList<PersonModel>();
    /**
     * Index in data of each heading row, in the same letter order as sections.
     */
    ArrayList<Integer> sectionPositions = new ArrayList<Integer>();
    View mLoadingView;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_list_layout,
                container, false);

        mLoadingView = view.findViewById(R.id.progress_layout);

        listView = (IndexableListView) view.findViewById(R.id.list_view);
        listView.setFastScrollEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Takes the adapter from the clicked view rather than the field, then marks the
                // tapped row as selected.
                ContactListAdapter adapter = (ContactListAdapter)parent.getAdapter();
                adapter.selectPosition(position);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Started here so that listView and mLoadingView are already bound when a callback
        // arrives.
        getAllContact();
    }

    /**
     * 获取所有员工列表
     **/
    private void getAllContact(){
        SearchPassengersRequest request = new SearchPassengersRequest();
        request.corpId = PreferencesKeeper.getUserCropId(getActivity().getApplicationContext());
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<SearchPassengersPersonResponse>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // The fragment may have been detached by the time the failure arrives; it only
                // touches the views and shows the toast while still attached.
                if (getActivity() != null) {
                    mLoadingView.setVisibility(View.GONE);
                    ViewHelper.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(SearchPassengersPersonResponse data) {
                // Cached under the response class's full name as the key.
                CacheManager.getInstance().putBeanToCache(data.getClass().getName(), data);
                responseData = data.results;

                // A new task is made for each response, since an AsyncTask instance can be
                // executed only once.
                DataTask task = new DataTask();
                task.execute();
            }
        });
    }

    /**
     * 开启异步任务处理数据
     */
    class DataTask extends AsyncTask<Void,Integer,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and only changes lists, never views.
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so views can be changed here.
            initData();

        }
    }

    /**
     * 处理列表数据
     */
    private void processData(){
        // Clears the lists first, so a second response rebuilds them instead of adding duplicates.
        sections.clear();
        data.clear();
        //3.以字母大写为模式，将员工集合分类
        sectionPositions.clear();
        for (PersonModel model : responseData) {
            String name;
            // Uses userName when it is non-null and non-empty; otherwise files the person under
            // fullENName.
            if (model.userName != null && !model.userName.equals("")) {
                name = model.userName;
            } else {
                name = model.fullENName;
            }

            //获取第一个汉字的汉语拼音的首字母的大写
            String letter = StringUtils.getNameFirstLetter(name);
            //4.首字母如果不在字母列表sections中，则插入字母列表中
            letter = letter.substring(0, 1).toUpperCase();
            // A linear scan keeps sections unique. The first person seen for a letter also adds a
            // heading model to data, ahead of that person.
            if (sections.size() != 0) {

                boolean isExist = false;
                for (String l : sections) {
                    if (l.equals(letter)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    sections.add(letter);
                    data.add(createSectionTitleModel(letter));
                }
            } else {
                sections.add(letter);
                data.add(createSectionTitleModel(letter));
            }
            model.nameFirstLetter = letter;
            data.add(model);
        }
        //5.将员工数据和员工姓名首字母标题按照首字母排序
        Collections.sort(data, new firstLetterComparator());
        // Collections.sort is stable, and each heading was added before any person with its
        // letter, so headings stay first within their letter. Example: if the letters come out Z,
        // L, Z, data is [titleZ, p1, titleL, p2, p3] and becomes [titleL, p2, titleZ, p1, p3], and
        // sections becomes [L, Z].
        Collections.sort(sections);

        //6.将员工名字首字母标题排序放在列表中
        for (int index = 0; index < data.size(); index++) {
            PersonModel model = data.get(index);
            if (model.isTitle) {
                // For the example above this records [0, 2], so entry i points to the heading for
                // sections.get(i).
                sectionPositions.add(index);
            }
        }
    }

    /**
     * 按首字母比较列表数据
     */
    class firstLetterComparator implements Comparator<PersonModel>{

        @Override
        public int compare(PersonModel lhs, PersonModel rhs) {
            // Compares only the letter, using String.compareTo, which orders by UTF-16 code value;
            // every model has nameFirstLetter set before sorting.
            return lhs.nameFirstLetter.compareTo(rhs.nameFirstLetter);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // 7.数据处理完毕，初始化视图
        adapter = new ContactListAdapter(getActivity(), sections, sectionPositions);
        adapter.addAll(data);
        listView.setAdapter(adapter);

        // loading消失
        if (getActivity()!=null){
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新Adapter
     */
    public void refreshAdapter(){
        // Null until the first load has finished, so a call made earlier has no effect.
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A heading row is a PersonModel flagged isTitle that carries only its letter.
     */
    private PersonModel createSectionTitleModel(String title){
        PersonModel model = new PersonModel();
        model.isTitle = true;
        model.nameFirstLetter = title;
        return model;
    }
}
