/*
 * Shows the logged-in user's profile from the local cache and opens pages for contacts,
 * passengers, delivery addresses and orders. It also handles logout and password change from the
 * toolbar menu. onCreate fills the views from the cached UserInfoResponse and, only when one
 * exists, adds a loading fragment whose task calls getPolicy. A successful policy reply fills the
 * flight, hotel and train policy texts and removes that fragment; a failure falls back to text
 * built from the cached user. Logout asks for confirmation, sends a LogoutRequest, and on success
 * clears app state and the cache before opening the login screen.
 */
package com.mirero.android.user;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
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
import com.mirero.android.helper.BitmapHelper;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.StringUtils;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{

	TextView userName;
	TextView corpName;
	TextView userMobile;
	TextView userCard;
	TextView flightPolicy;
	TextView hotelPolicy;
	TextView trainPolicy;
	ImageView corpLogo;
	/**
	 * Cached user read in onCreate; it stays null when nothing is cached, and then no policy
	 * request is made and the password menu item does nothing.
	 */
	UserInfoResponse userInfo;
	
	//我的联系人，我的乘客，配送地址，订单
	View myUserContact;
	View myUserPassenger;
	View myUserAddress;
	View myUserOrder;

	/**
	 * Each of the four row views opens its own activity; clicks on any other id are ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_Contact:
			Intent inContact=new Intent(getApplicationContext(), UserContactActivity.class);
			startActivity(inContact);
			break;
		case R.id.my_passenger:
			Intent inPassenger=new Intent(getApplicationContext(), UserPassengerActivity.class);
			startActivity(inPassenger);
			break;
		case R.id.my_address:
			Intent inAddress=new Intent(getApplicationContext(), UserDeliveryAddressActivity.class);
			startActivity(inAddress);
			break;
		case R.id.my_order:
			Intent intent=new Intent(getApplicationContext(),UserOrderListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_layout);
		setUpToolbar();
		getToolBar().setTitle(R.string.user_info);
		getToolBar().inflateMenu(R.menu.log_out);
		getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getItemId()==R.id.item_logout){
					showConfirmDialog();
				}
				// The two ids are tested separately. Password change needs userInfo for its uid,
				// so it is skipped when nothing was cached.
				if (item.getItemId() == R.id.item_changepassword && userInfo != null) {
					toChangePasswordPage(userInfo.uid);
				}
				// Returning false reports the item as not consumed, whichever branch ran.
				return false;
			}
		});
		userName = (TextView) findViewById(R.id.name);
		corpName = (TextView) findViewById(R.id.dept_name);
		corpName = (TextView) findViewById(R.id.corp_name);
		corpLogo = (ImageView) findViewById(R.id.user_image);
		userMobile = (TextView) findViewById(R.id.user_mobile);
		userCard = (TextView) findViewById(R.id.user_card);
		flightPolicy = (TextView) findViewById(R.id.flight_policy);
		hotelPolicy = (TextView) findViewById(R.id.hotel_policy);
		trainPolicy = (TextView) findViewById(R.id.train_policy);
		//我的联系人，乘客，收货地址，订单
		myUserContact = findViewById(R.id.my_Contact);
		myUserContact.setOnClickListener(this);
		myUserPassenger = findViewById(R.id.my_passenger);
		myUserPassenger.setOnClickListener(this);
		myUserAddress = findViewById(R.id.my_address);
		myUserAddress.setOnClickListener(this);
		myUserOrder = findViewById(R.id.my_order);
		myUserOrder.setOnClickListener(this);
		
		// If this is null, the views keep their layout defaults and no loading fragment is added.
		userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
		if(userInfo!=null){
			userName.setText(userInfo.userName);
			corpName.setText(userInfo.corpName);
			userMobile.setText(userInfo.mobile);
			// Runs before mSelectedCard is read. The card line is only set if that field is
			// non-null afterwards.
			FlightHelper.getDefaultCard(userInfo);
			if(userInfo.mSelectedCard!=null){
				// Shows the card type's display name on one line and the card number on the next.
				userCard.setText(StringUtils.getIDCardNameById(getApplicationContext(), userInfo.mSelectedCard.cardType)+"\n"+userInfo.mSelectedCard.cardNumber);

			}
			// The logo comes from a string field and is only rounded and shown when decoding gives
			// a bitmap.
			Bitmap logo = BitmapHelper.getImageFromStr(userInfo.logo);
			if(logo!=null){
				logo = BitmapHelper.getRoundedCornerBitmap(logo);
				corpLogo.setImageBitmap(logo);
			}
			// Must come after userInfo is set, because the fragment's task reads
			// userInfo.policyID.
			addLoadingFragment();
		}
	}

	/**
	 * Covers layout_container with a white loading view whose task starts the policy request.
	 * removeLoadingFragment finds it again by the "LoadingFragment" tag, so both tags must match.
	 */
	private void addLoadingFragment(){
		LoadingFragment lf = new LoadingFragment();
		lf.setHasBackground(true);
		lf.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		lf.setLoadTask(new Runnable() {
			
			public void run() {
				getPolicy(userInfo.policyID);
			}
		});
		// commitAllowingStateLoss lets the transaction go through even after the activity state
		// has been saved.
		getFragmentManager().beginTransaction().add(R.id.layout_container, lf, "LoadingFragment").commitAllowingStateLoss();
	}

	private void removeLoadingFragment(){
		// Does nothing when no fragment with this tag is present.
		Fragment lf = getFragmentManager().findFragmentByTag("LoadingFragment");
		if(lf!=null){
			getFragmentManager().beginTransaction().remove(lf).commitAllowingStateLoss();
		}
	}

	private void showConfirmDialog(){
		ConfirmDialogFragment f = new ConfirmDialogFragment();
		f.setText(getString(R.string.log_out_confirm));
		f.setListener(new ConfirmDialogFragment.OnConfirmedListener() {
			
			public void onConfirmed() {
				logout();
			}
		});
		f.show(getFragmentManager(), "");
	}
	
	/**
	 * Fallback used when the policy request fails: texts are built from userInfo instead of a
	 * CorpPolicyResponse. Hotel text uses getHotelPolicyDesc here, not getHotelDisplayPolicyDesc
	 * as on success.
	 */
	private void setDefaultPolicy(){
		flightPolicy.setText(FlightHelper.createPolicyDesc(getApplicationContext(), userInfo));
		hotelPolicy.setText(HotelHelper.getHotelPolicyDesc(getApplicationContext(), userInfo));
		trainPolicy.setText(TrainHelper.getTrainPolicy(getApplicationContext(), userInfo));
	}

	/**
	 * 得到机票、酒店、火车票的差旅政策
	 * @param policyId
	 */
	public void getPolicy(int policyId) {
		Log.e("Userinfo--getPolicy", "getPolicy");
		CorpPolicyRequest req = new CorpPolicyRequest();
		req.policyId = policyId;
		HttpClient.getInstance().sendRequest(this, req, new ResponseCallback<CorpPolicyResponse>(){

			// Status and error text are ignored; the user only sees the fallback policy texts.
			public void onFailure(int status, String text) {
				setDefaultPolicy();
				removeLoadingFragment();
			}

			public void onSuccess(CorpPolicyResponse result) {
				// Stores the reply under the class name as key, so other readers can fetch it
				// without a new request.
				CacheManager.getInstance().putBeanToCache(CorpPolicyResponse.class.getName(), result);
				removeLoadingFragment();
				String policyDesc = FlightHelper.createPolicyDesc(getApplicationContext(), result);
				flightPolicy.setText(policyDesc);
				String hotelPolicyDesc = HotelHelper.getHotelDisplayPolicyDesc(getApplicationContext(), result);
				hotelPolicy.setText(hotelPolicyDesc);
				String trainPolicyDesc = TrainHelper.getTrainPolicy(getApplicationContext(), result);
				trainPolicy.setText(trainPolicyDesc);
			}
		});
	}
	
	private void logout(){
		// Final so both callbacks can dismiss it; it stays visible until the response arrives.
		final ProgressDialog pd = new ProgressDialog();
		pd.setInfo(getString(R.string.log_out_ing));
		pd.show(getFragmentManager(), "");
		LogoutRequest req = new LogoutRequest();
		HttpClient.getInstance().sendRequest(this, req, new ResponseCallback<LogoutResponse>(){

			public void onFailure(int status, String text) {
				pd.dismiss();
				// An empty server message is replaced by a generic failure string, and the user
				// stays logged in.
				if(StringUtils.isEmpty(text)){
					text = getString(R.string.log_out_failed);
				}
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(text);
				dialog.show(getFragmentManager(), "");
			}

			public void onSuccess(LogoutResponse result) {
				pd.dismiss();
				// Order matters: application state is cleared and the cached user deleted before
				// the login screen opens. finishAllActivity comes last, so this activity is not
				// closed before startActivity is called.
				WanDaApplication application = (WanDaApplication) getApplication();
				application.logout();
				CacheManager.getInstance().deleteUserInfo(getApplicationContext());
				Intent i = new Intent(getApplicationContext(), LoginActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				application.finishAllActivity();
			}
		});
	}
	
	/**
	 * 跳转到密码修改界面
	 * @param uid
	 */
	private void toChangePasswordPage(String uid) {
		Intent intent = new Intent(getApplicationContext(),ChangePasswordActivity.class);
		// The uid is passed under the extra key "uId".
		intent.putExtra("uId", uid);
		startActivity(intent);
	}
}
