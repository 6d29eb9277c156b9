/*
 * Shows the company's contacts in a list and lets the user either pick one or edit one. On create,
 * a loading overlay runs getContactList for the cached user's corporation ID. On success it
 * appends the current user as one more entry, removes the overlay and fills the adapter. A tap
 * sends the chosen ContactModel back as the activity result. A long press opens an edit dialog
 * that validates the fields with checkValue, updates the model in place and posts it with
 * saveContact. The EditText fields are set by onCreateDialog, so checkValue and saveContact only
 * work once a dialog has been built.
 */
package com.mirero.android.train.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.adapter.ContactAdapter;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.SavePassengerList;
import com.mirero.android.business.account.SavePassengerListRequest;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class TrainContactorActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView trainContactorList;
	ContactAdapter contactAdapter;
	LoadingFragment loadingFragment;
	/**
	 * Reassigned each time onCreateDialog runs, so checkValue and saveContact read the fields of
	 * the most recently built dialog.
	 */
	EditText username, userEmail, userPhone;
	/**
	 * Kept so onConfirmClick can close the dialog itself, because the builder disables
	 * dismiss-on-click.
	 */
	Dialog dialogEdit;
	UserInfoResponse userinfo;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_contact_list);
		setUpToolbar();
		getToolBar().setTitle(R.string.select_contactors);
        // Read once and used twice: for the corporation ID in the load task and for the extra self
        // entry added in onSuccess.
        userinfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
		trainContactorList = (ListView) this.findViewById(R.id.train_contactorList);
		contactAdapter = new ContactAdapter(this);
		trainContactorList.setAdapter(contactAdapter);
		trainContactorList.setOnItemClickListener(this);
		loadingFragment= new LoadingFragment();
		loadingFragment.setHasBackground(true);
		// Hidden here, but addLoadingFragment makes the list visible again right after it adds the
		// overlay.
		trainContactorList.setVisibility(View.GONE);
		trainContactorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter, so the dialog opens in edit mode with that
				// contact's values filled in.
				dialogEdit = onCreateDialog(contactAdapter.getItem(position));
				dialogEdit.show();
				return true;
			}
		});
		loadingFragment.setLoadTask(new Runnable() {
			@Override
			public void run() {
				getContactList(userinfo.corpID);
			}
		});
		addLoadingFragment();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactModel model = contactAdapter.getItem(position);
		Intent data = new Intent();
		Bundle bun = new Bundle();
		bun.putSerializable("model", model);
		data.putExtras(bun);
		// The caller receives result code 2, with the serialized ContactModel under the extra key
		// "model".
		setResult(2, data);
		finish();

	}
	public Dialog onCreateDialog(final ContactModel model) {
		View view = LayoutInflater.from(this).inflate(R.layout.user_info_add, null, false);
		username = (EditText) view.findViewById(R.id.user_name);
		userPhone = (EditText) view.findViewById(R.id.user_telephone);
		userEmail = (EditText) view.findViewById(R.id.user_email);
		if (model != null) {
			username.setText(model.userName);
			userPhone.setText(model.mobilephone);
			userEmail.setText(model.email);

		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this, model != null ? R.string.user_editConact : R.string.user_addConact, R.string.ok);
		builder.titleTextSize(20);
		builder.buttonTextSize(16);
		builder.negativeText(R.string.cancel);
		// The dialog stays open when validation fails, so the field errors remain visible until
		// the input is corrected.
		builder.dismissOnClick(false);
		CustomDialog dialog = builder.build();
		dialog.setCustomView(view);
		dialog.setClickListener(new CustomDialog.ClickListener() {
			@Override
			public void onConfirmClick() {
				// The model is changed and the list refreshed before the save request goes out, so
				// the new values show even if the server later rejects them.
				if(checkValue()==true){
					model.userName = username.getText().toString();
					model.mobilephone = userPhone.getText().toString();
					model.email = userEmail.getText().toString();
					contactAdapter.notifyDataSetChanged();
					dialogEdit.dismiss();
					saveContact(model);
				}
			}
			@Override
			public void onCancelClick() {

			}
		});

		return dialog;
	}

	private void getContactList(final int corpId) {
		GetContactRequest request = new GetContactRequest();
		request.CorpID = corpId;
		HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetContactResponse>() {

			@Override
			public void onFailure(int resultCode, String message) {
				// An empty error message is replaced with the parse-failure text. The retry action
				// calls the same request again with the same corpId.
				if(StringUtils.isEmpty(message)) {
					message = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
				}
				loadingFragment.showErrorView(resultCode, message, new Runnable() {
					@Override
					public void run() {
						getContactList(corpId);
					}
				},false);
			}

			@Override
			public void onSuccess(GetContactResponse response) {
				// The logged-in user is added after the server's contacts, so it appears as the
				// last row.
				ContactModel model = new ContactModel();
				model.userName = userinfo.userName;
				model.mobilephone = userinfo.mobile;
				model.email = userinfo.userEmail;
				model.uId = userinfo.uid;
				response.results.add(model);
				// The overlay is removed before the adapter is filled, so the loaded rows are not
				// covered.
				removeLoadingFragment();
                contactAdapter.addAll(response.results);
			}
		});
	}

	private void saveContact(final ContactModel model) {
		ArrayList<SavePassengerList> Passengers = new ArrayList<SavePassengerList>();
		ArrayList<IDCardModel> IDCardList = new ArrayList<IDCardModel>();
		SavePassengerListRequest request = new SavePassengerListRequest();
		// Builds a single passenger from the dialog's current text rather than from the model.
		// Only passengerID is taken from the model, the ID card list is sent empty, and Type is
		// fixed at 1.
		SavePassengerList plist= new SavePassengerList();
		plist.IDCardList = IDCardList;
		plist.Name = username.getText().toString();
		plist.MobilePhone = userPhone.getText().toString();
		plist.Email = userEmail.getText().toString();
		plist.IsEmoloyee = false;
		plist.IsServer = false;
		plist.PassengerID = model.passengerID;
		plist.Type = 1;
		Passengers.add(plist);
		request.Passengers=Passengers;
		// The response body is not read; the outcome is shown only as a toast.
		HttpClient.getInstance().sendRequest(this, request,new ResponseCallback<GetContactResponse>() {


			@Override
			public void onFailure(int resultCode, String message) {
				if(StringUtils.isEmpty(message)) {
					message = getString(R.string.save_contact_failed);
				}
				ViewHelper.showToast(getApplicationContext(), message, Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(GetContactResponse response) {
				ViewHelper.showToast(getApplicationContext(), R.string.save_contact_success, Toast.LENGTH_SHORT);
				if(model.passengerID!=0){

				}
			}
		});
	}

	private void addLoadingFragment() {
		// commitAllowingStateLoss lets the transaction commit even after the activity state has
		// been saved.
		getFragmentManager().beginTransaction().add(R.id.train_contact_layout, loadingFragment).
				commitAllowingStateLoss();
		trainContactorList.setVisibility(View.VISIBLE);
	}

	private void removeLoadingFragment() {
		getFragmentManager().beginTransaction().setCustomAnimations(0, android.R.animator.fade_out)
				.remove(loadingFragment).commitAllowingStateLoss();
	}
	public boolean isCheckSpeicalSucess(String s) {
		// The pattern is a single character class, so matches() is true only for a one-character
		// string from the listed ASCII or full-width marks: "@" gives true, while "a" and "@@"
		// give false.
		String regex = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		return s.matches(regex);
	}
	public boolean checkSpeical(String s) {
		boolean flag = true;
		String word = null;
		// Each character is tested on its own because the pattern only matches single characters.
		// The loop stops at the first special one, and an empty string returns true.
		for (int i = 0; i < s.length(); i++) {
			word = String.valueOf(s.charAt(i));
			if (isCheckSpeicalSucess(word)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	//匹配电话，email Address，
	public boolean checkValue(){
		// The checks run in order and stop at the first failure, so only one error shows at a
		// time: with an empty name and a bad phone, only the name error appears. The phone is
		// trimmed for the empty check but passed untrimmed to isPhone. The email may be empty but
		// otherwise must pass isEmail, and the special-character check on the trimmed name runs
		// last.
		boolean result = true;
		if(username.getText().toString().trim().equals("")){
			username.setError(getString(R.string.input_name));
			result = false;
		}else if(userPhone.getText().toString().trim().equals("")) {
			userPhone.setError(getString(R.string.input_phone));
			result = false;
		}else if(!StringUtils.isPhone(userPhone.getText().toString())){
			userPhone.setError(getString(R.string.input_phone_error));
			result =false;
		}else if(!userEmail.getText().toString().equals("")&&!StringUtils.isEmail(userEmail.getText().toString())){
			userEmail.setError(getString(R.string.input_email_error));
			result = false;
		}else if(checkSpeical(username.getText().toString().trim())==false){
			username.setError("姓名中不能包含特殊字符");
			username.requestFocus();
			result=false;
		}
		return result;

	}

}
