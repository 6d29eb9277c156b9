/*
 * Lets the user enter or edit a delivery address and sends it to the server. The address has a
 * receiver name, a phone, a zip code, detail text, and a three-level choice of province, city and
 * canton. Provinces are read from the local database when the view is built. Picking a province
 * loads its cities, and picking a city loads its cantons; each level is shown in a newly built
 * list dialog. The chosen ids are kept in shared int fields, where 0 means nothing is chosen, and
 * a pick at one level resets the levels below it. setData must be called before the view is
 * created for the form to be prefilled.
 */
package com.mirero.android.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.MyListItem;
import com.mirero.android.business.flight.CommonDeliveryAddressModel;
import com.mirero.android.business.flight.SaveMemberDeliverRequest;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.user.adapter.LabelAddressSpinnerAdapter;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;
import com.mirero.android.widget.RevealLayout.RevealLayout;

import java.util.List;

public class UserInfoAddAddressFragment extends Fragment implements
		View.OnClickListener {
	public static final String TAG = "UserInfoAddAddressFragment";
	
	/**
	 * Form inputs read by checkValue and copied into the save request by saveAddress.
	 */
	EditText receiver,userPhone,zipCode;
	EditText Address_detail;
	/**
	 * Optional callback; when it is null, a successful save only shows a toast.
	 */
	OnEditFinishedListener onEditFinishedListener;
	PaperButton userinfoAddress_submit_btn;
	TextView provinceView;
	LinearLayout provinceLayout;
	TextView cityView;
	LinearLayout cityLayout;
	TextView cantonView;
	LinearLayout cantonLayout;
	/**
	 * Created in onCreateView, so initSpinnerCitys and initSpinnerCanton must not run before the
	 * view exists.
	 */
	DBHelper dbHelper;

	
	/**
	 * 省的布局
	 */
	AlertDialog.Builder builderProvince;
	/**
	 * 省的dialog
	 */
	Dialog ProvinceDialog;
	/**
	 * 城市的Dialog
	 */
	Dialog CitysDialog;
	/**
	 * 县的Dialog
	 */
	Dialog CantonDialog;
	
	/**
	 * 选中省的id
	 */
	int inProvince=0;
	/**
	 * 选中的市的id
	 */
	int inCity=0;
	/**
	 * 选中的县的id
	 */
	int inCanton=0;
	/**
	 * A null cityAdapter or cantonAdapter means that level has no loaded list yet, and onClick
	 * then shows an error dialog instead of the picker.
	 */
	LabelAddressSpinnerAdapter provinceAdapter=null;
	LabelAddressSpinnerAdapter cityAdapter=null;
	LabelAddressSpinnerAdapter cantonAdapter=null;
	/**
	 * Rows from the database; listProvinces is loaded once per view creation, and the other two
	 * are reloaded on each parent pick.
	 */
	List<MyListItem> listProvinces = null;
	List<MyListItem> listCitys = null;
	List<MyListItem> listCantons = null;
	
	/**
	 * Address being edited, or null when a new address is being added.
	 */
	CommonDeliveryAddressModel model;
	
	/**
	 * Touch point for the reveal animation, truncated to int by setStartPosition; a value of 0 or
	 * less on either axis falls back to the default reveal.
	 */
	int downX;
	int downY;
	/**
	 * Becomes true only when setData is called with null, and is handed back to the listener after
	 * a successful save.
	 */
	boolean isAddNew=false;
	public UserInfoAddAddressFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_info_addaddress, container,
				false);
		final RevealLayout mRevealLayout = (RevealLayout) view
				.findViewById(R.id.layout);

		receiver = (EditText) view.findViewById(R.id.recive_name);
		userPhone = (EditText) view.findViewById(R.id.reciver_telephone);
		zipCode = (EditText) view.findViewById(R.id.zipCode);
		Address_detail = (EditText) view.findViewById(R.id.Address_detail);
		// The helper is built before the prefill below, because initSpinnerCitys and
		// initSpinnerCanton query it.
		dbHelper = new DBHelper(getActivity());
		
		provinceView=(TextView) view.findViewById(R.id.user_Province);
		provinceLayout =(LinearLayout) view.findViewById(R.id.type_layout_privince);
		provinceLayout.setOnClickListener(this);
		cityView=(TextView) view.findViewById(R.id.user_city);
		cityLayout =(LinearLayout) view.findViewById(R.id.type_layout_city);
		cityLayout.setOnClickListener(this);
		cantonView=(TextView) view.findViewById(R.id.user_Canton);
		cantonLayout =(LinearLayout) view.findViewById(R.id.type_layout_canton);
		cantonLayout.setOnClickListener(this);
		
		listProvinces=dbHelper.getProvinces();
		
		userinfoAddress_submit_btn = (PaperButton) view
				.findViewById(R.id.userinfoaddress_submit_btn);
		userinfoAddress_submit_btn.setOnClickListener(this);
		// When editing, the saved ids are copied into the selection fields, and the city and
		// canton lists are loaded for them, so both pickers can open without a new province pick.
		if(model!=null){
			receiver.setText(model.receiver);
			userPhone.setText(model.mobile);
			zipCode.setText(model.zipCode);
			Address_detail.setText(model.address);
			provinceView.setText(model.provinceName);
			cityView.setText(model.cityName);
			cantonView.setText(model.cantonName);
			inProvince=model.provinceId;
			inCity=model.cityId;
			inCanton=model.cantonId;
			this.initSpinnerCitys(String.valueOf(model.provinceId));
			this.initSpinnerCanton(String.valueOf(model.cityId));
		}
			// The content stays hidden behind the colored background until the reveal runs.
			mRevealLayout.setContentShown(false);
			mRevealLayout.setBackgroundColor(getResources().getColor(
					R.color.blue_cc));

			mRevealLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself so the reveal fires only on the first
							// layout pass, not on every later relayout.
							mRevealLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							// The reveal waits 50 ms after that first layout before starting.
							mRevealLayout.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (downX > 0 && downY > 0)
										mRevealLayout.show(downX, downY);
									else
										mRevealLayout.show();
								}
							}, 50);
						}
					});

		return view;
	}
	
	
	
	public void setData(CommonDeliveryAddressModel model ){
		this.model = model;
		isAddNew = model == null;
	}
	
	/**
	 * Floats are truncated, not rounded: for example, x = 120.7 gives downX = 120.
	 */
	public void setStartPosition(float x, float y) {
		this.downX = (int) x;
		this.downY = (int) y;
	}
 
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.type_layout_privince:
			showProvinceDialog();
			// City and canton pickers need a loaded list, which exists only after a parent pick or
			// an edit prefill.
			break;
		case R.id.type_layout_city:
			if(cityAdapter!=null){
				showCitysDialog();
			}else {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.select_city));
				dialog.show(getFragmentManager(), "");
			}
			break;
		case R.id.type_layout_canton:
			if(cantonAdapter!=null){
				showCantonDialog();
			}else {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.select_canton));
				dialog.show(getFragmentManager(), "");
			}
			break;
		case R.id.userinfoaddress_submit_btn:
			// saveAddress runs only after every check in checkValue has passed.
			if (checkValue()) {
				saveAddress();
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	public void showProvinceDialog(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View customdialog2view = inflater.inflate(R.layout.user_addressprovie_list,  
                                                 null, false);
		builderProvince = new AlertDialog.Builder(getActivity());
		builderProvince.setTitle(getString(R.string.province_label));
		builderProvince.setView(customdialog2view); 
	
		listViewProvince = (ListView)customdialog2view.findViewById(R.id.province_list);
		provinceAdapter = new LabelAddressSpinnerAdapter(getActivity(), getString(R.string.province_label), listProvinces);
		listViewProvince.setAdapter(provinceAdapter);
		listViewProvince.setOnItemClickListener(new SpinnerOnSelectedListenerProvince());
		ProvinceDialog = builderProvince.create();
		ProvinceDialog.show();
	}
	@SuppressLint("InflateParams")
	public void showCitysDialog(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View customdialog2view = inflater.inflate(R.layout.user_addressprovie_list,null, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.city_label));
		builder.setView(customdialog2view); 
		ListView listView = (ListView)customdialog2view.findViewById(R.id.province_list);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new SpinnerOnSelectedListenerCity());
		CitysDialog = builder.create();
		CitysDialog.show();
	}
	@SuppressLint("InflateParams")
	public void showCantonDialog(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View customdialog2view = inflater.inflate(R.layout.user_addressprovie_list,  
                                                 null, false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.canton_label);
		builder.setView(customdialog2view); 
		ListView listView = (ListView)customdialog2view.findViewById(R.id.province_list);
		listView.setAdapter(cantonAdapter);
		listView.setOnItemClickListener(new SpinnerOnSelectedListenerCanton());
		CantonDialog = builder.create();
		CantonDialog.show();
	}
	
	ListView listViewProvince;
 
	/**
	 * pcode is the parent province code as text; the rows returned become the list behind the next
	 * city dialog.
	 */
	public void initSpinnerCitys(String  pcode) {
		listCitys = dbHelper.getDeliveryCities(pcode);
		cityAdapter = new LabelAddressSpinnerAdapter(getActivity(), getString(R.string.city_label), listCitys);
	}

	/**
	 * pcode here is the city code, and the cantons returned back the canton dialog.
	 */
	public  void initSpinnerCanton(String pcode) {
		listCantons = dbHelper.getDeliveryCantons(pcode);
		cantonAdapter = new LabelAddressSpinnerAdapter(getActivity(), getString(R.string.canton_label), listCantons);
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure, which gets the error and,
	 * for text fields, the focus. The order is receiver, phone, zip code, detail, special
	 * characters in receiver then detail, then province, city and canton. The last three only mark
	 * the TextView, without moving focus. The keyboard is hidden only when everything passes.
	 */
	private boolean checkValue() {
		boolean valid = true;
		if (receiver.getText().toString().trim().equals("")) {
			receiver.setError(getString(R.string.input_receiver));
			receiver.requestFocus();
			valid = false;
		} else {
			// The phone text is not trimmed before the empty and format checks.
			String phone = userPhone.getText().toString();
			if (StringUtils.isEmpty(phone)) {
				userPhone.setError(getString(R.string.input_receiver_phone));
				userPhone.requestFocus();
				valid = false;
			} else {
				if (!StringUtils.isPhone(phone)) {
					userPhone.setError(getString(R.string.input_phone_error));
					userPhone.requestFocus();
					valid = false;
				} else {

					String postCode = zipCode.getText().toString().trim();
					if (StringUtils.isEmpty(postCode)) {
						zipCode.setError(getString(R.string.input_zipCode));
						zipCode.requestFocus();
						valid = false;
					} else {
						// Checks the same trimmed text as the emptiness check above, so " 100080"
						// with a leading space is accepted here.
						if (!checkPostCode(postCode)) {
							zipCode.setError(getString(R.string.input_zipCode_error));
							zipCode.requestFocus();
							valid = false;
						} else {
							if (Address_detail.getText().toString().trim()
									.equals("")) {
								Address_detail
										.setError(getString(R.string.input_addressdetail));
								Address_detail.requestFocus();
								valid = false;
							} else {

								if (!checkSpeical(receiver.getText().toString()
										.trim())) {
									receiver.setError("收件人中不能包含特殊字符");
									receiver.requestFocus();
									valid = false;
								} else {
									if (!checkSpeical(Address_detail.getText()
											.toString().trim())) {
										Address_detail.setError("详细地址中不能包含特殊字符");
										Address_detail.requestFocus();
										valid = false;
									}else {
										if (inProvince==0) {
											provinceView.setError(getString(R.string.select_city));
											valid = false;
										}else {
											if (inCity==0) {
												cityView.setError(getString(R.string.select_canton));
												valid = false;
											}else {
												if (inCanton==0) {
													cantonView.setError(getString(R.string.select_quxian));
													valid = false;
												} else {
													hideInput(Address_detail);
												}
											}
										}
									}

								}

							}
						}

					}

				}
			}
		}
		return valid;
	}
	
	/**
	 * matches() must cover the whole string, so exactly six digits pass: "100080" passes, while
	 * "10008" and "1000800" fail.
	 */
	public boolean checkPostCode(String code){
		   String str = "[0-9]\\d{5}(?!\\d)" ;
		   return code.matches(str);
	}

	/**
	 * Tests one character at a time and returns false at the first match; an empty string returns
	 * true.
	 */
	public boolean checkSpeical(String text) {
		boolean valid = true;
		for (int i = 0; i < text.length(); i++) {
			if (isCheckSpeicalSucess(String.valueOf(text.charAt(i)))) {
				valid = false;
				break;
			}
		}
		return valid;
	}

	/**
	 * code is a single character; true means it is one of the listed punctuation marks, for
	 * example "@".
	 */
	public boolean isCheckSpeicalSucess(String code) {
		String str = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		return code.matches(str);
	}
	
	private void saveAddress(){
		// The progress dialog is dismissed in both callbacks.
		final ProgressPopDialog dialog = new ProgressPopDialog();
		dialog.setMessage(getString(R.string.send_save));
		dialog.show(getFragmentManager(), "");
		SaveMemberDeliverRequest request= new SaveMemberDeliverRequest();
        request.Province=inProvince;
        request.City=inCity;
        request.Canton=inCanton;
        request.ZipCode=zipCode.getText().toString();
        // 0 is sent as the id for a new address; when editing, the model's id is sent.
        request.AddID=model!=null?model.addId:0;
        request.IsDefault=false;
        request.Mobile=userPhone.getText().toString();
        request.LastUseDate=null;
        request.Address=Address_detail.getText().toString();
        request.RecipientName=receiver.getText().toString();
		// Reaching getActivity() in either callback assumes the fragment is still attached when
		// the response arrives.
		HttpClient.getInstance().sendRequest(getActivity(), request,
				new ResponseCallback<GetContactResponse>() {
					@Override
					public void onFailure(int errorCode, String message) {
						dialog.dismiss();
						// An empty server message is replaced with the generic failure text.
						if (StringUtils.isEmpty(message)) {
							message = getString(R.string.save_address_failed);
						}
						Toast.makeText(UserInfoAddAddressFragment.this.getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(GetContactResponse response) {
						dialog.dismiss();
						Toast.makeText(UserInfoAddAddressFragment.this.getActivity().getApplicationContext(), R.string.save_common_address_success,
								Toast.LENGTH_SHORT).show();
						if(onEditFinishedListener!=null)
						{
							onEditFinishedListener.setOnEditFinished(isAddNew);
						}
					}

	
				});

	}
	
	public void setOnEditFinishedListener(OnEditFinishedListener callBack){
		this.onEditFinishedListener=callBack;
	}
	
	/**
	 * A province pick clears the city and canton text, ids and adapters, so a lower level from the
	 * old province cannot be submitted.
	 */
	class SpinnerOnSelectedListenerProvince implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			cityView.setText(null);
			cityView.setHint(getString(R.string.select_ing));
			cantonView.setText(null);
			cantonView.setHint(getString(R.string.select_ing));
			inCity=0;
			inCanton=0;
			cityAdapter=null;
			cantonAdapter=null;
			// Integer.valueOf throws NumberFormatException if the item code is not numeric. The
			// same code string is then used to query cities.
			inProvince=Integer.valueOf(((MyListItem) parent.getItemAtPosition(position)).code);
			initSpinnerCitys(((MyListItem) parent.getItemAtPosition(position)).code);
			provinceView.setText(((MyListItem) parent.getItemAtPosition(position)).name);
			provinceView.setError(null);
			ProvinceDialog.dismiss();
		}
 
	}
	
	class SpinnerOnSelectedListenerCity implements
	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A city pick clears only the canton level, then loads the cantons for the new city
			// code.
			cantonView.setText(null);
			cantonView.setHint(getString(R.string.select_ing));
			inCanton=0;
			cantonAdapter=null;
			inCity=Integer.valueOf(((MyListItem) parent.getItemAtPosition(position)).code);
			initSpinnerCanton(((MyListItem) parent.getItemAtPosition(position)).code);
			cityView.setText(((MyListItem) parent.getItemAtPosition(position)).name);
			cityView.setError(null);
			CitysDialog.dismiss();
		}
}

	class SpinnerOnSelectedListenerCanton implements
	AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The last level: it only records the id and name, because no list depends on it.
			inCanton=Integer.valueOf(((MyListItem) parent.getItemAtPosition(position)).code);
			cantonView.setText(((MyListItem) parent.getItemAtPosition(position)).name);
			cantonView.setError(null);
			CantonDialog.dismiss();
		}

	}
	
	/**
	 * Uses the given view's window token, so that view must be attached to a window.
	 */
	public void hideInput(View view){
		InputMethodManager inputManager =
				(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 提交地址后回调
	 */
	public interface OnEditFinishedListener {
		/**
		 * 
		 * @param isAddNew 是否是新增
		 */
		public  void setOnEditFinished(boolean isAddNew);
	}
}
