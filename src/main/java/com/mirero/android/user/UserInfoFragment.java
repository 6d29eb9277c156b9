/*
 * Shows the signed-in user's travel policies for flights, hotels and trains, and opens the
 * contact, passenger, address, order and approval-order screens. onCreateView binds the views and
 * registers the fragment as their click listener. It then reads the cached user info, and only if
 * that exists it adds a loading overlay whose task calls getPolicy with the user's policy ID.
 * getPolicy fills the policy texts from the server response on success, or from the cached user
 * info on failure, and removes the overlay either way. Logout runs from the confirm dialog into
 * logout(), which shows a progress dialog, sends the request and, on success, clears app state and
 * the cached user before returning to the login screen.
 */
package com.mirero.android.user;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.ChangePasswordActivity;
import com.mirero.android.LoginActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.business.account.CorpPolicyRequest;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.LogoutRequest;
import com.mirero.android.business.account.LogoutResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.ConfirmDialogFragment;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.StringUtils;

public class UserInfoFragment extends Fragment implements View.OnClickListener {

    TextView flightPolicy;
    TextView hotelPolicy;
    TextView trainPolicy;
    View myUserContact;
    View myUserPassenger;
    View myUserOrder;
    View myUserAddress;
    View myUserApprovalOrder;
    TextView policy;
    /**
     * Read from the cache in onCreateView; addLoadingFragment's task and both getPolicy callbacks
     * dereference it, so they only run after it has been found non-null.
     */
    UserInfoResponse userInfo;

    @Override
    public void onClick(View view) {
        // Each case matches an id wired to this listener in onCreateView; any other id falls
        // through and does nothing.
        switch (view.getId()) {
        	case R.id.my_Contact:
	        	Intent inContact = new Intent(getActivity(),UserContactActivity.class);
	        	startActivity(inContact);
	        	break;
	        case R.id.my_passenger:
	        	Intent inPassenger = new Intent(getActivity(),UserPassengerActivity.class);
	        	startActivity(inPassenger);
	        	break;
	        case R.id.my_address:
	        	Intent inAddress = new Intent(getActivity(),UserDeliveryAddressActivity.class);
	        	startActivity(inAddress);
	        	break;
	        case R.id.my_order:
	        	Intent intent = new Intent(getActivity(), UserOrderListActivity.class);
	        	startActivity(intent);
	        	break;
	        case R.id.my_approval_order:
	        	Intent in = new Intent(this.getActivity(),UserApprovalOrderListActivity.class);
	        	startActivity(in);
	        	break;
        }
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.user_info_layout1, container, false);
        policy = (TextView) view.findViewById(R.id.policy);
    	flightPolicy = (TextView) view.findViewById(R.id.flight_policy);
        hotelPolicy = (TextView) view.findViewById(R.id.hotel_policy);
        trainPolicy = (TextView) view.findViewById(R.id.train_policy);
        myUserContact = view.findViewById(R.id.my_Contact);
        myUserContact.setOnClickListener(this);
        myUserPassenger = view.findViewById(R.id.my_passenger);
        myUserPassenger.setOnClickListener(this);
        myUserAddress = view.findViewById(R.id.my_address);
        myUserAddress.setOnClickListener(this);
        myUserOrder = view.findViewById(R.id.my_order);
        myUserOrder.setOnClickListener(this);
        myUserApprovalOrder = view.findViewById(R.id.my_approval_order);
        myUserApprovalOrder.setOnClickListener(this);
        userInfo = CacheManager.getInstance().getUserInfo(getActivity());
        // With no cached user no request is made and the policy TextViews keep whatever the layout
        // gives them.
        if(userInfo != null){
        	FlightHelper.getDefaultCard(userInfo);
        	addLoadingFragment();
        }
        return view;
    }
    
    private void addLoadingFragment() {
        LoadingFragment fragment = new LoadingFragment();
        fragment.setHasBackground(true);
        fragment.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // The task runs getPolicy with the cached policy ID; it is only set here, inside the
        // non-null userInfo branch, so userInfo.policyID can be read.
        fragment.setLoadTask(new Runnable() {
            @Override
            public void run() {
                getPolicy(userInfo.policyID);
            }
        });
        // The tag "LoadingFragment" must match the lookup in removeLoadingFragment, or the overlay
        // would never be removed; commitAllowingStateLoss lets the add go through even after the
        // activity has saved its state.
        getFragmentManager().beginTransaction().add(R.id.layout_container, fragment, "LoadingFragment").commitAllowingStateLoss();
    }

    private void removeLoadingFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        // The null check makes removal a no-op when the overlay is absent, so both request
        // callbacks can call it unconditionally.
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    private void showConfirmDialog() {
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setText(getString(R.string.log_out_confirm));
        dialog.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
            @Override
            public void onConfirmed() {
                logout();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    // Fallback policy texts built from the cached user info
    private void setDefaultPolicy() {
    	flightPolicy.setText(FlightHelper.createPolicyDesc(getActivity(), userInfo));
    	hotelPolicy.setText(HotelHelper.getHotelPolicyDesc(getActivity(), userInfo));
    	trainPolicy.setText(TrainHelper.getTrainPolicy(getActivity(), userInfo));
    }
    
    /**
     * Both callbacks remove the loading overlay, so it stays up exactly until the request
     * finishes, whether it succeeds or fails.
     */
    public void getPolicy(int policyId){
    	CorpPolicyRequest policyRequest = new CorpPolicyRequest();
    	policyRequest.policyId = policyId;
    	HttpClient.getInstance().sendRequest(getActivity(), policyRequest, new ResponseCallback<CorpPolicyResponse>() {
    		
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// Failure builds the three texts from the cached userInfo instead of server data;
				// the summary line in policy is not set on this path.
				setDefaultPolicy();
                removeLoadingFragment();
			}

			@Override
			public void onSuccess(CorpPolicyResponse data) {
		        // The response is stored under its class name as the cache key.
		        CacheManager.getInstance().putBeanToCache(CorpPolicyResponse.class.getName(), data);
		        removeLoadingFragment();
		        String flightPolicyDesc = FlightHelper.createPolicyDesc(getActivity(), data);
		        flightPolicy.setText(flightPolicyDesc);
		        // Joins the policy name with the approval label from getApprovalStatus; for
		        // example, approvalType 1 appends the label of case 1.
		        policy.setText(getString(R.string.policy) + data.policyName+","+"审批类型:"+getApprovalStatus(userInfo.approvalType));
		        //酒店
		        hotelPolicy.setText(HotelHelper.getHotelDisplayPolicyDesc(getActivity(), data));
		        //火车
		        String trainPolicy1 = TrainHelper.getTrainPolicy(getActivity(), data);
		        trainPolicy.setText(trainPolicy1);
			}
		});
    }
    /**
     * Maps approval codes 0, 1 and 2 to fixed labels and any other value, negative included, to
     * the default label, so the result is never null.
     */
    public String getApprovalStatus(int types){
    	String result=null;
    	switch (types) {
		case 0:
			result="免审";
			break;
		case 1:
			result="出行审批";
			break;
		case 2:
			result="违规审批";
			break;
		default:
			result="无";
			break;
		}
    	return result;
    }

    private void logout() {
        // Declared final so both callbacks can dismiss it, which each does before anything else.
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setInfo(getString(R.string.log_out_ing));
        progressDialog.show(getFragmentManager(), "");
        LogoutRequest request = new LogoutRequest();
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<LogoutResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                // When the server sends no usable message (StringUtils.isEmpty), the localized
                // logout-failed string is shown instead.
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.log_out_failed);
                }
                ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog();
                errorInfoDialog.setErrorText(errorMsg);
                errorInfoDialog.show(getFragmentManager(), "");
            }

            @Override
            public void onSuccess(LogoutResponse data) {
                progressDialog.dismiss();
                // Order matters: the application's logout state and the cached user are cleared
                // before LoginActivity starts with FLAG_ACTIVITY_CLEAR_TOP, and only then are all
                // tracked activities finished.
                WanDaApplication application = (WanDaApplication) getActivity().getApplication();
                application.logout();
                CacheManager.getInstance().deleteUserInfo(getActivity());
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                application.finishAllActivity();
            }
        });
    }

    private void toChangePasswordPage(String userId) {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        // The receiving activity reads the user ID under the key "uId".
        intent.putExtra("uId", userId);
        startActivity(intent);
    }

	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    

}
