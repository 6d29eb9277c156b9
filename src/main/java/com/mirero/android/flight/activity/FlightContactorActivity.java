/*
 * Lets the user pick up to three travel contacts from the company contact list and return them to
 * the caller. A LoadingFragment task fetches contacts by the cached user's corpID; on success the
 * current user is appended, the response is cached and the adapter filled. Taps toggle selection,
 * which starts from the "links" intent extra, and Done returns the selection as result code 1
 * under "model". The floating button opens an add dialog and a long tap opens an edit dialog; both
 * validate through checkValue and send one passenger through saveContact.
 */
package com.mirero.android.flight.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.gc.materialdesign.views.ButtonFloat;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.SavePassengerList;
import com.mirero.android.business.account.SavePassengerListRequest;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.flight.adapter.FlightContactAdapter;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OnClickListener is used only for the floating action button.
 */
public class FlightContactorActivity extends BaseActivity implements View.OnClickListener{
	MenuItem searchItem;
	MenuItem doneItem;
	ListView flightContactorList;
	FlightContactAdapter contactAdapter;
	ButtonFloat floatButton;
	/**
	 * Reassigned each time onCreateDialog runs, so checkValue and saveContact always read the
	 * fields of the most recently built dialog.
	 */
	EditText username, userPhone, userEmail;
	/**
	 * Holds the dialog currently shown; the confirm handler dismisses it through this field rather
	 * than through its local variable.
	 */
	Dialog dialogEdit;
	LoadingFragment loadingFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_contactor_layout);
		setUpToolbar();
		getToolBar().setTitle(R.string.select_contactors);
		getToolBar().inflateMenu(R.menu.done);
		doneItem = getToolBar().getMenu().findItem(R.id.done);
		doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem = getToolBar().getMenu().findItem(R.id.contact_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchItem.setVisible(false);
		getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == R.id.done) {
					// Zero selected shows a hint, one to three returns the selection, more shows a
					// limit message; for example four selected contacts stay on screen with a
					// toast. Done is always reported as handled.
					if(contactAdapter.getSelectedContacts().size() == 0) {
						ViewHelper.showToast(getApplicationContext(), R.string.flightcontactorcheck, Toast.LENGTH_SHORT);
					}else if(contactAdapter.getSelectedContacts().size()<=3){
						doSelected();
					}else{
						ViewHelper.showToast(getApplicationContext(), R.string.flightcontactor, Toast.LENGTH_SHORT);	
					}
					return true;
				}else{
					return false;
				}
			}
		});
		// Read before the loading task runs, because that task needs its corpID and the success
		// handler copies its name, phone, email and uid into the extra contact.
		userInfoResponse = CacheManager.getInstance().getUserInfo(getApplicationContext());
		flightContactorList = (ListView)findViewById(R.id.flight_contactorList);
		flightContactorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				ContactModel personData = contactAdapter.getItem(position);
				// Tapping toggles: a contained contact is removed, otherwise it is added directly
				// to the adapter's selectedContacts list.
				if(contactAdapter.hasContained(personData)){
					contactAdapter.removePerson(personData);
				}else{
					contactAdapter.selectedContacts.add(personData);
				}
				contactAdapter.notifyDataSetChanged();
			}
		});
		flightContactorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialogEdit = onCreateDialog(contactAdapter.getItem(position));
				dialogEdit.show();		
				return true;
			}
		});
		contactAdapter = new FlightContactAdapter(this);
		flightContactorList.setAdapter(contactAdapter);
		loadingFragment = new LoadingFragment();
		loadingFragment.setHasBackground(true);
		flightContactorList.setVisibility(ListView.GONE);
		// Given to the loading fragment as its task; the same fetch is reused as the retry action
		// when it fails.
		loadingFragment.setLoadTask(new Runnable() {		
			@Override
			public void run() {
				getContact(userInfoResponse.corpID);
			}
		});
		floatButton = (ButtonFloat) findViewById(R.id.button_floating_action);
		floatButton.setOnClickListener(this);
		addLoadingFragment();
		contactAdapter.setSelectedContacts((ArrayList<ContactModel>)getIntent().getSerializableExtra("links"));
	}
	private void addLoadingFragment() {
		getFragmentManager().beginTransaction()
			.add(R.id.flight_contactor_layout, loadingFragment)
			.commitAllowingStateLoss();
		flightContactorList.setVisibility(ListView.VISIBLE);
	}
	
	private void removeLoadingFragment() {
		getFragmentManager().beginTransaction()
			.setCustomAnimations(0, android.R.animator.fade_out)
			.remove(loadingFragment)
			.commitAllowingStateLoss();
	}
	UserInfoResponse userInfoResponse;
	private void  getContact(final int corpID){
		GetContactRequest contactRequest = new GetContactRequest();
		contactRequest.CorpID = corpID;
		HttpClient.getInstance().sendRequest(this,contactRequest , new ResponseCallback<GetContactResponse>() {
			@Override
			public void onFailure(int statusCode, String errorMsg) {
				// An empty error message is replaced with the generic parse-failure text before
				// the error view is shown with a retry that refetches the same corpID.
				if (StringUtils.isEmpty(errorMsg))
					errorMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
				
				loadingFragment.showErrorView(statusCode, errorMsg, new Runnable() {
					@Override
					public void run() {
						getContact(corpID);
					}
				} , false);
			}

			@Override
			public void onSuccess(GetContactResponse result) {				
				// The current user is added as a contact at the end of the results before caching,
				// so the cached response under GetContactResponse's class name includes that entry
				// too.
				ContactModel contactModel = new ContactModel();
				contactModel.userName = userInfoResponse.userName;
				contactModel.mobilephone = userInfoResponse.mobile;
				contactModel.email = userInfoResponse.userEmail;
				contactModel.uId = userInfoResponse.uid;
				result.results.add(contactModel);
				CacheManager.getInstance().putBeanToCache(GetContactResponse.class.getName(),result);	
				removeLoadingFragment();
				contactAdapter.addAll(result.results);
			}
		});
		
	}

	@SuppressLint("InflateParams")
	@NonNull
	public Dialog onCreateDialog(final ContactModel contact) {	
		
		// Filled only in add mode; edit mode writes straight into the passed contact.
		final ContactModel addModel  = new ContactModel();
		View view = LayoutInflater.from(this).inflate(R.layout.user_info_add, null ,false);
		username = (EditText)view.findViewById(R.id.user_name);
		userPhone = (EditText)view.findViewById(R.id.user_telephone);
		userEmail = (EditText)view.findViewById(R.id.user_email);
		
		// A null contact means add mode: the fields stay blank and the add title is used.
		if(contact!=null){
				username.setText(contact.userName);
				userPhone.setText(contact.mobilephone);
				userEmail.setText(contact.email);
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this,
				contact!=null?R.string.user_editConact:R.string.user_addConact,R.string.ok);
		builder.titleTextSize(20);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		// Auto-dismiss is off so a failed validation keeps the dialog open with the field errors;
		// the confirm handler dismisses only after checkValue passes.
		builder.dismissOnClick(false);
		final CustomDialog dialog = builder.build();		
	    dialog.setCustomView(view);
	    dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				if (checkValue()){
					if(contact == null){	
						addModel.userName = username.getText().toString();
						addModel.mobilephone = userPhone.getText().toString();
						addModel.email = userEmail.getText().toString();
						dialogEdit.dismiss();						
						saveContact(addModel);
					}else{//修改				
						// Edit mode changes the adapter's own model in place, so
						// notifyDataSetChanged shows the new values before the save request
						// returns.
						contact.userName = username.getText().toString();
						contact.mobilephone = userPhone.getText().toString();
						contact.email = userEmail.getText().toString();
						contactAdapter.notifyDataSetChanged();
						dialogEdit.dismiss();						
						saveContact(contact);
					}	
				}				
			}
			@Override
			public void onCancelClick() {               

			}
		});

		return dialog;
	}
	/**
	 * Returns true when no single character matches the punctuation class, so an empty string
	 * passes; "A&B" returns false at '&'.
	 */
	public boolean checkSpeical(String str) {// 检测是否含有特殊字符  
		for (int i = 0; i < str.length(); i++) {  
			if (isCheckSpeicalSucess(String.valueOf(str.charAt(i)))) {  
				return false;                  
			}          
		}      
		return true;   
	}  
	public boolean isCheckSpeicalSucess(String speical) {  
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
		// The pattern is compiled on each call, and matches() requires the whole one-character
		// string to be in the class, which holds ASCII and full-width punctuation.
		Pattern p = Pattern.compile(regEx);  
		Matcher m = p.matcher(speical); 
		return m.matches();   
	} 
	private boolean checkValue(){
		// Checks run in a fixed order and stop at the first failure: empty name, empty phone,
		// phone format, email format only when an email was entered, then punctuation in the name;
		// a blank email therefore passes.
		if(username.getText().toString().trim().equals("")){
			username.setError(getString(R.string.input_name));
			return false;
		}else if(userPhone.getText().toString().trim().equals("")){	
			userPhone.setError(getString(R.string.input_phone));
			return false;
		}else if(!StringUtils.isPhone(userPhone.getText().toString().trim())){
			userPhone.setError(getString(R.string.input_phone_error));
			return false;
		}else if(!StringUtils.isEmpty(userEmail.getText().toString().trim())&&!StringUtils.isEmail(userEmail.getText().toString())){
			userEmail.setError(getString(R.string.input_email_error));
			return false;
		}else if(!checkSpeical(username.getText().toString().trim())){
			username.setError("姓名中不能包含特殊字符");
			username.requestFocus();
			return false;}
		return true;
	}
	private void saveContact(final ContactModel contact) {
		// Builds one passenger from the current dialog text rather than from the contact's fields,
		// with an empty ID card list, both flags false and Type 1; only PassengerID comes from the
		// contact.
		ArrayList<SavePassengerList> Passengers = new ArrayList<>();
		ArrayList<IDCardModel> IDCardList = new ArrayList<>();
		SavePassengerList passengerList = new SavePassengerList();
		SavePassengerListRequest savePassengerListRequest = new SavePassengerListRequest();
		passengerList.IDCardList = IDCardList;
		passengerList.Name = username.getText().toString();
		passengerList.MobilePhone = userPhone.getText().toString();
		passengerList.Email = userEmail.getText().toString();
		passengerList.IsEmoloyee = false;
		passengerList.IsServer = false;
		passengerList.PassengerID = contact.passengerID;
		passengerList.Type = 1;
		Passengers.add(passengerList);
		savePassengerListRequest.Passengers = Passengers;
		HttpClient.getInstance().sendRequest(this, savePassengerListRequest,
				new ResponseCallback<GetContactResponse>() {
					@Override
					public void onSuccess(GetContactResponse result) {
						ViewHelper.showToast(getApplicationContext(), R.string.save_contact_success, Toast.LENGTH_SHORT);
						if(contact.passengerID!=0){							
							}	
					}
					@Override
					public void onFailure(int statusCode, String errorMsg) {
						// Falls back to the local save-failed text when the server gives no
						// message.
						if (StringUtils.isEmpty(errorMsg))
							errorMsg = getString(R.string.save_contact_failed);
						ViewHelper.showToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
					}
				});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_floating_action:
			dialogEdit = onCreateDialog(null);
			dialogEdit.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the adapter's selected list back under "model" with result code 1 and closes the
	 * screen.
	 */
	public void doSelected(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", contactAdapter.getSelectedContacts());
		intent.putExtras(bundle);
		this.setResult(1, intent);
		this.finish();
	}
}
