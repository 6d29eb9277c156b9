/*
 * Shows the signed-in user's company contacts in a list dialog. When the view is created, it reads
 * the cached user info and builds a ContactAdapter. It then starts an asynchronous contact request
 * for the user's corpID and shows the dialog straight away. The dialog and the request callback
 * share the same adapter, so the list fills in when the response arrives. The selection and click
 * callbacks have empty bodies.
 */
package com.mirero.android.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.adapter.ContactAdapter;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.ListDialogFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.UserContactActivity;
import com.mirero.android.helper.ViewHelper;

public class UserContactFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Not assigned anywhere in this class.
     */
    ContactModel contactor;
    UserInfoResponse userinfo;
    ContactAdapter contactAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_contact_fragment, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast means this fragment can only be hosted by a UserContactActivity; any other host
        // throws ClassCastException here.
        UserContactActivity activity = (UserContactActivity)getActivity();
        // Reads the user from CacheManager rather than fetching it, so a user must already be
        // cached before this screen opens; corpID is read from it on the next lines.
        userinfo = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        // The adapter must be created before getContact runs, because the success callback adds
        // results to it.
        contactAdapter = new ContactAdapter(activity.getApplicationContext());
        getContact(userinfo.corpID);
        // Runs right after the request is sent, not after it completes, so the dialog usually
        // appears empty and is filled later through the shared adapter.
        showContactorList();
    }

    private void showContactorList(){
        // The dialog gets the same adapter instance, which is how results added in onSuccess
        // become visible in it.
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setTitleResId(R.string.contactor);
        fragment.setAdapter(contactAdapter);
        fragment.show(getFragmentManager(), "");
    }

    private void getContact(int corpId){
        GetContactRequest request = new GetContactRequest();
        request.CorpID = corpId;
        // The request runs asynchronously, so this method returns before either callback fires.
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<GetContactResponse>() {
            @Override
            public void onSuccess(GetContactResponse response) {
                // Appends the returned results, so each call adds to the adapter rather than
                // replacing its contents.
                contactAdapter.addAll(response.results);
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // By the time the callback runs, the fragment may have been detached, and
                // getActivity() then returns null; the toast is only shown while an activity is
                // attached.
                if (getActivity() != null) {
                    ViewHelper.showToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View arg0) {

    }

}
