/*
 * Screen for adding or editing one passenger's names, birthday and list of ID cards. A caller
 * picks the passenger and mode with one of the setData overloads, and optionally sets the reveal
 * origin with setStartPosition, before the view is created. onViewCreated copies the passenger's
 * cards into the working list cardListNew, and addCardList rebuilds one row per card from it. Row
 * listeners write edits straight back into that list. Submitting runs checkIDCard, which calls
 * checkValue per card, and then done, which copies the form into the passenger model. done then
 * either posts it to the server through savePassenger or adds it locally to GuestKeeper and
 * notifies the listener.
 */
package com.mirero.android.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.CostCenterModel;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.SavePassengerList;
import com.mirero.android.business.account.SavePassengerListRequest;
import com.mirero.android.business.account.SavePassengerListResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.helper.CommonHelper;
import com.mirero.android.helper.IDCardHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.user.adapter.LabelUserTypeSpinnerAdapter;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.RevealLayout.RevealLayout;

import hirondelle.date4j.DateTime;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class ModifyPassengerFragment extends Fragment implements View.OnClickListener{

	public static final String TAG = "ModifyPassengerFragment";
	EditText userName;
	EditText mFirstName;
	EditText mLastName;
	EditText mMiddleName;
	EditText userCardNumber;
	LabelUserTypeSpinnerAdapter cardTypeAdapter;
	Spinner addCardType;
	View passenger_submit_btn;
	/**
	 * Touch point used as the origin of the reveal animation; zero or negative values make
	 * onCreateView fall back to the plain reveal.
	 */
	int downX;

	int downY;
	View birthDayLayout;
	TextView mBirthDay;
	String birthday;
	OnEditFinishedListener onEditFinishedListener;
	RadioButton radioButton;
	CostCenterSelectItem selectedCostCenter;
	LinearLayout cardLayoutList;
	LinearLayout addCardBtn;
	public static final int FLAG_MODIFY_FLIGHT_PASSENGER = 0;
	public static final int FLAG_MODIFY_TRAIN_PASSENGER = 1;
	public static final int FLAG_MODIFY_COMMON_PASSENGER = 2;
	/**
	 * Chooses the card-type list, the row layout and whether done saves to the server; set through
	 * setData before the view is created.
	 */
	int flag = FLAG_MODIFY_COMMON_PASSENGER;
	/**
	 * True when setData was given no passenger, so done and savePassenger append the model to
	 * GuestKeeper's guests instead of editing an existing entry.
	 */
	boolean isAddNew = false;
	private static final int orderType = 777;
	ReasonAdapter costCenterAdapter;
	ArrayList<CostCenterSelectItem> list = new ArrayList<CostCenterSelectItem>();
	Boolean isForPublic = false;
	boolean hasAdminAccess = false;
	/**
	 * Working copy of the card list; row tags and each row's captured index are positions in this
	 * list, so it must be rebuilt with addCardList after every add or remove.
	 */
	ArrayList<IDCardModel> cardListNew = new ArrayList<IDCardModel>();
	IDCardModel cardmodel,mIdCard,addCradModel;
	/**
	 * Number of cards that came from the passenger model; rows below this index get a
	 * non-clickable type spinner, and deletions keep it aligned with those rows.
	 */
	int addIndex = 0;
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.add_card_view:

			// A new card starts with type 0 and not default; addCardList then redraws every row
			// including it.
			cardmodel = new IDCardModel();
			cardmodel.cardType = 0;
			cardmodel.isDefault = "F";
			cardListNew.add(cardmodel);
			addCardList();
			break;
		case R.id.passenger_submit_btn:
			// Rows are rebuilt from cardListNew, so a negative index means the passenger has no
			// cards and submission is refused.
			int index = cardLayoutList.getChildCount() - 1;
			if (index < 0) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.card_type_label_error1));
				dialog.show(getFragmentManager(), "");
			} else {
				if (checkIDCard()) // 检查证件类型是否重复并校验填写信息
					done();
			}
			break;
		case R.id.select_card_btn:
			// The tag is the row's position in cardListNew set by addCardList; only one card is
			// marked "T" after this.
			int tag = (Integer)v.getTag();
			for (IDCardModel cardModel : cardListNew) {
				cardModel.isDefault = "F";
			}
			cardListNew.get(tag).isDefault="T";
			addCardList();
			break;
		case R.id.select_card_rdbtn:
			int tag1=(Integer)v.getTag();
			for (IDCardModel cardModel : cardListNew) {
				cardModel.isDefault = "F";
			}
			cardListNew.get(tag1).isDefault="T";
			addCardList();
			break;
		case R.id.select_delete_btn:
			int pos = (Integer)v.getTag(); 
			// Keeps addIndex pointing just past the original cards: with 3 original cards and one
			// added, deleting position 1 makes it 2, deleting position 3 leaves it at 3, and
			// deleting the last remaining card resets it to 0.
			if ((cardListNew.size()-1)==0) {
				addIndex = 0;
			}
			if (addIndex!=0) {
				if (pos<addIndex) {
					addIndex=addIndex-1;
				}
			}
			
			cardListNew.remove(pos);
			addCardList();
			break;
		case R.id.user_birthday_layout:

			showDatePicker();
			break;
		}

	}

	public void setStartPosition(float downX, float downY) {
		this.downX = (int) downX;
		this.downY = (int) downY;
	}

	/**
	 * Counts, for each card, how many cards share its type; any count above 1 shows the
	 * duplicate-type error and stops. Cards are then validated one by one in list order, and the
	 * first failing checkValue ends the loop. An empty list returns true, which onClick prevents
	 * by checking the row count first.
	 */
	public boolean checkIDCard() {
		boolean b = true;
	
		for (IDCardModel cardModel : cardListNew) {
			int index = 0;
			for (IDCardModel otherCard : cardListNew) {
				if (cardModel.cardType == otherCard.cardType) {
					index++;
				}
			}
			if (index>1) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.card_type_label_error));
				dialog.show(getFragmentManager(), "");
				return false;
			}
			if (!checkValue(cardModel)) {
				return false;
			}
			
		}
		return b;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Binds the static form fields and wires the clickable views to onClick; the card rows
		// themselves are added later by addCardList.
		View view = inflater.inflate(R.layout.user_passenger_add, container,
				false);
		final RevealLayout mRevealLayout = (RevealLayout) view
				.findViewById(R.id.layout);
		userName = (EditText) view.findViewById(R.id.user_passenger_name);
		userCardNumber = (EditText) view.findViewById(R.id.user_card_number);
		mBirthDay = (TextView) view.findViewById(R.id.user_birthday);
		birthDayLayout = view.findViewById(R.id.user_birthday_layout);
		birthDayLayout.setOnClickListener(this);
		mFirstName = (EditText) view.findViewById(R.id.user_first_en_name);
		mMiddleName = (EditText) view.findViewById(R.id.user_middle_en_name);
		mLastName = (EditText) view.findViewById(R.id.user_last_en_name);
		passenger_submit_btn = view.findViewById(R.id.passenger_submit_btn);
		passenger_submit_btn.setOnClickListener(this);
		cardLayoutList = (LinearLayout) view.findViewById(R.id.card_type_list);
		addCardBtn = (LinearLayout) view.findViewById(R.id.add_card_view);
		addCardBtn.setOnClickListener(this);
		mRevealLayout.setContentShown(false);
		mRevealLayout.setBackgroundColor(getResources().getColor(
				R.color.blue_cc));
		ViewTreeObserver mViewTreeObserver = mRevealLayout.getViewTreeObserver();
		// The listener removes itself on the first layout pass so the reveal runs once, 50 ms
		// after the view has a size.
		mViewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mRevealLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mRevealLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(downX>0&&downY>0){
									mRevealLayout.show(downX, downY);
								}else{
									mRevealLayout.show();
								}
								
							}
						}, 50);
					}
				});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Train mode uses its own card-type array; the position-to-type mapping in addCardList
		// depends on which array is used here.
		cardTypeAdapter = new LabelUserTypeSpinnerAdapter(
				getActivity(),
				"",
				flag == FLAG_MODIFY_TRAIN_PASSENGER ? getResources()
						.getStringArray(R.array.train_id_card_type) : getResources()
						.getStringArray(R.array.id_card_type));
		cardTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		// Nothing is filled in when no setData overload was called, leaving the card list empty.
		if (model != null) {
			UserInfoResponse userInfo = CacheManager.getInstance()
					.getUserInfo(getActivity().getApplicationContext());
			// Only an access level of 1 counts as admin; employees without it cannot edit their
			// names, and name errors for them go through showNoAccessDialog.
			if (userInfo != null && userInfo.accessLevel == 1) {
				hasAdminAccess = true;
			} else {
				hasAdminAccess = false;
			}
			if (model.isEmployee && !hasAdminAccess) {
				userName.setEnabled(false);
				mFirstName.setEnabled(false);
				mMiddleName.setEnabled(false);
				mLastName.setEnabled(false);
			} else {
				userName.setEnabled(true);
				mFirstName.setEnabled(true);
				mMiddleName.setEnabled(true);
				mLastName.setEnabled(true);
			}

			userName.setText(model.userName);
			mBirthDay.setText(model.birthday);
			mFirstName.setText(StringUtils.formatEmptyString(model.firstName));
			mMiddleName.setText(StringUtils.formatEmptyString(model.middleName));
			mLastName.setText(StringUtils.formatEmptyString(model.lastName));
			if (model.cardList!=null) {
				
				// Every card present before editing is counted here so its type spinner is locked
				// in addCardList.
				addIndex = model.cardList.size();
				cardListNew.addAll(model.cardList);
			}
			
			addCardList();
			
		}

	}

	/**
	 * Discards all rows and inflates a fresh one per card in cardListNew, so tags and indexes
	 * always match current positions. Flight and train modes use a radio-button row, and the
	 * common mode uses an image button that shows a different drawable for the default card. Each
	 * row's text watcher and spinner listener write back into the card at the row's index.
	 */
	public void addCardList() {
		cardLayoutList.removeAllViews();
		for (int i = 0; i < cardListNew.size(); i++) {
			// Used only as a holder for the row index i, so the anonymous listeners below can read
			// it.
			PersonModel personModel = new PersonModel();
			View view;
			IDCardModel idCardModel = cardListNew.get(i);
			if (flag==FLAG_MODIFY_FLIGHT_PASSENGER || flag==FLAG_MODIFY_TRAIN_PASSENGER) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.order_card_type_layout, null, false);
				radioButton = (RadioButton) view.findViewById(R.id.select_card_rdbtn);
				radioButton.setTag(i);
				radioButton.setOnClickListener(this);
				if (idCardModel.isDefault.equals("T")) {
					radioButton.setChecked(true);
				}
			}else {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.card_type_layout, null, false);
				ImageButton defaultButton=(ImageButton)view.findViewById(R.id.select_card_btn);
				defaultButton.setTag(i);
				defaultButton.setOnClickListener(this);
				if (idCardModel.isDefault.equals("T")) {
					defaultButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_card));
				}
			}
			
			addCardType = (Spinner) view.findViewById(R.id.user_card_type);
			final EditText userCardNumber = (EditText) view.findViewById(R.id.user_card_number);
			ImageButton deletebtn=(ImageButton)view.findViewById(R.id.select_delete_btn);
			deletebtn.setTag(i);
			deletebtn.setOnClickListener(this);
			personModel.index = i;
			userCardNumber.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Every keystroke is copied into the card, so checkValue and savePassenger
					// read the typed number from cardListNew rather than from the view.
					cardListNew.get(personModel.index).cardNumber = s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			addCardType.setAdapter(cardTypeAdapter);
			addCardType.setTag(i);
			addCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View view,
						int position, long id) {
					// Converts the spinner position into the stored card type: in train mode
					// position 2 gives 4, position 3 gives 5 and others keep their position;
					// otherwise position 6 gives 9 and others keep their position.
					int typeId;
					if (flag == FLAG_MODIFY_TRAIN_PASSENGER) {
						if (position == 2) {
							typeId = 4;
						} else if (position == 3) {
							typeId = 5;
						} else {
							typeId = position;
						}
					} else {
						if (position == 6) {
							typeId = 9;
						} else {
							typeId = position;
						}
					}
					cardListNew.get(personModel.index).cardType = typeId;
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Setting the text after the watcher is attached writes the same number back into the
			// card through onTextChanged.
			userCardNumber.setText(idCardModel.cardNumber);
			if (i<addIndex) {
				addCardType.setClickable(false);
			}
			IDCardModel mIdCard = idCardModel;
			// This reverses the onItemSelected mapping: for train, type 4 selects position 2 and
			// type 5 selects position 3. A train type of 2 or above other than 4 and 5 leaves the
			// spinner's current selection.
			if (flag==FLAG_MODIFY_TRAIN_PASSENGER) {
				if (mIdCard.cardType == 4) {
					addCardType.setSelection(2);
				} else if (mIdCard.cardType == 5) {
					addCardType.setSelection(3);
				} else if (mIdCard.cardType < 2) {
					addCardType.setSelection(mIdCard.cardType);
				}
			} else {
				if (mIdCard.cardType == 9) {
					addCardType.setSelection(6);
				} else {
					addCardType.setSelection(mIdCard.cardType);
				}
			}
			userCardNumber.setText(mIdCard.cardNumber);
			cardLayoutList.addView(view);
		
		}

	}

	PersonModel model;

	/**
	 * Edits the guest at the given index in GuestKeeper in place; done writes the form values into
	 * that same object.
	 */
	public void setData(int index, Boolean isPublic, int flag) {
		this.flag = flag;
		isAddNew = false;
		model = GuestKeeper.getInstance().guests.get(index);
		isForPublic = isPublic;
	}

	/**
	 * A null passenger starts a new one with passengerId 0; the flag is left at its current value,
	 * which defaults to the common mode.
	 */
	public void setData(PersonModel model) {
		if (model == null) {
			isAddNew = true;
			this.model = new PersonModel();
			this.model.passengerId = 0;
		} else {
			isAddNew = false;
			this.model = model;
		}
	}

	public void setData(PersonModel model, int flag) {
		this.flag = flag;
		if (model == null) {
			isAddNew = true;
			this.model = new PersonModel();
			this.model.passengerId = 0;
		} else {
			isAddNew = false;
			this.model = model;
		}
	}

	/**
	 * Sends the single passenger to the server with a progress dialog shown until the callback
	 * runs. IDCardList refers to cardListNew itself, and the employee and server flags and Type
	 * are always sent as false and 0.
	 */
	private void savePassenger() {
		final ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.setInfo(getString(R.string.send_save));
		progressDialog.show(getFragmentManager(), "");
		ArrayList<SavePassengerList> Passengers = new ArrayList<SavePassengerList>();
		SavePassengerListRequest request = new SavePassengerListRequest();
		SavePassengerList savePassengerList = new SavePassengerList();
		savePassengerList.IDCardList = cardListNew;
		savePassengerList.Name = model.userName;
		savePassengerList.FirstName = model.firstName;
		savePassengerList.MiddleName = model.middleName;
		savePassengerList.LastName = model.lastName;
		savePassengerList.IsEmoloyee = false;
		savePassengerList.IsServer = false;
		savePassengerList.Birthday = model.birthday;
		savePassengerList.PassengerID = model.passengerId;
		savePassengerList.Type = 0;
		Passengers.add(savePassengerList);

		request.Passengers = Passengers;

		HttpClient.getInstance().sendRequest(getActivity(), request,
				new ResponseCallback<SavePassengerListResponse>() {
					@Override
					public void onFailure(int code, String errorMsg) {
						progressDialog.dismiss();
						// An empty server message is replaced by the generic save-failed text.
						if (StringUtils.isEmpty(errorMsg)) {
							errorMsg = getString(R.string.save_passenger_failed);
						}
						ViewHelper.showToast(getActivity()
								.getApplicationContext(), errorMsg,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(
							SavePassengerListResponse saveCardResponse) {
						progressDialog.dismiss();
						ViewHelper.showToast(getActivity()
								.getApplicationContext(),
								R.string.save_passenger_success,
								Toast.LENGTH_SHORT);
						// A new passenger is only added locally when a fragment tagged
						// PersonListFragment is found; it then takes the first returned id, if
						// any, as its passengerId.
						if (isAddNew) {
							if (getFragmentManager().findFragmentByTag("PersonListFragment") != null) {
								if (saveCardResponse.pIds != null
										&& saveCardResponse.pIds.size() > 0) {
									model.passengerId = saveCardResponse.pIds
											.get(0);
								}
								PersonListFragment fragment = (PersonListFragment) getFragmentManager()
										.findFragmentByTag(
												"PersonListFragment");
								if (fragment != null) {
									fragment.doSelected(orderType);
								}
								GuestKeeper.getInstance().guests.add(model);
							}
						}

						if (onEditFinishedListener != null) {
							onEditFinishedListener.setOnEditFinished(isAddNew);
						}
					}

				});

	}

	/**
	 * Validates one card together with the shared name and birthday fields. Types 0, 1 and 2
	 * require a Chinese name of at least 2 characters, all Chinese. Other types require first and
	 * last names of at least 2 English characters, with the middle name optional but English if
	 * given. Each call also sets the birthday field, so after checkIDCard it holds the value from
	 * the last card in the list.
	 */
	private Boolean checkValue(IDCardModel model) {
		IDCardModel mIdCard = model;
		if (mIdCard.cardType == 0 || mIdCard.cardType == 2
				|| mIdCard.cardType == 1) {
			String chName = userName.getText().toString();
			if (StringUtils.isEmpty(chName)) {
				userName.setError(getString(R.string.input_name));
				userName.requestFocus();
				return false;
			} else {
				String errorStr = getString(R.string.tip_passenger_chinese_name_length_invalid);
				if (chName.length() < 2) {
					showNoAccessDialog(errorStr, userName);
					return false;
				}

			}
			String errorStr = getString(R.string.tip_chinese_name);
			if (!StringUtils.isAllChinese(chName)) {
				showNoAccessDialog(errorStr, userName);
				return false;
			}
		} else {
			String firstName = mFirstName.getText().toString();
			String errorStr = getString(R.string.tip_no_first_name);
			if (StringUtils.isEmpty(firstName)) {
				showNoAccessDialog(errorStr, mFirstName);
				return false;
			} else {
				errorStr = getString(R.string.tip_first_name_length_invalid);
				if (firstName.length() < 2) {
					showNoAccessDialog(errorStr, mFirstName);
					return false;
				}
			}

			errorStr = getString(R.string.tip_first_name_not_valid);
			if (!StringUtils.isAllENChar(firstName)) {
				showNoAccessDialog(errorStr, mFirstName);
				return false;
			}

			String lastName = mLastName.getText().toString();
			errorStr = getString(R.string.tip_no_last_name);
			if (StringUtils.isEmpty(lastName)) {
				showNoAccessDialog(errorStr, mLastName);
				return false;
			} else {
				errorStr = getString(R.string.tip_last_name_length_invalid);
				if (lastName.length() < 2) {
					showNoAccessDialog(errorStr, mLastName);
					return false;
				}
			}
			errorStr = getString(R.string.tip_last_name_not_valid);
			if (!StringUtils.isAllENChar(lastName)) {
				showNoAccessDialog(errorStr, mLastName);
				return false;
			}

			String middleName = mMiddleName.getText().toString();
			errorStr = getString(R.string.tip_middle_name_not_valid);
			if (!StringUtils.isEmpty(middleName)) {
				if (!StringUtils.isAllENChar(middleName)) {
					showNoAccessDialog(errorStr, mMiddleName);
					return false;
				}
			}
		}
		if (mIdCard.cardNumber == null) {
			ErrorInfoDialog dialog = new ErrorInfoDialog();
			dialog.setErrorText(getString(R.string.input_cardNumber));
			dialog.show(getFragmentManager(), "");
			return false;
		}

		if (mIdCard.cardType == 0) {
			String CardNumber = mIdCard.cardNumber;
			try {
				String error = IDCardHelper.IDCardValidate(CardNumber);
				// An empty string from IDCardHelper.IDCardValidate means the number passed; any
				// other text is shown as the error.
				if (!"".equals(error)) {
					ErrorInfoDialog dialog = new ErrorInfoDialog();
					dialog.setErrorText(error);
					dialog.show(getFragmentManager(), "");
					return false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.input_cardNumber_error));
				dialog.show(getFragmentManager(), "");
				return false;
			}

			// A birthday the user already entered must equal the one derived from the number; an
			// empty birthday field is accepted and filled from the number below.
			if (!mBirthDay
					.getText()
					.toString()
					.trim()
					.equals("")
					&& !mBirthDay
							.getText()
							.toString()
							.trim()
							.equals(
									IDCardHelper
											.getBirthDayFromIDcardNum(CardNumber))) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText("出生日期与身份证不匹配");
				dialog.show(getFragmentManager(), "");
				return false;
			}
			birthday = IDCardHelper.getBirthDayFromIDcardNum(CardNumber);

		} else {
			// Any type other than 0 only needs at least 6 characters, so an empty number fails
			// here; the birthday must then come from the picker.
			if (mIdCard.cardNumber.length() < 6) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.input_cardNumber_error1));
				dialog.show(getFragmentManager(), "");
				return false;
			}
			birthday = mBirthDay.getText().toString();
			if (StringUtils.isEmpty(birthday)) {
				ErrorInfoDialog dialog = new ErrorInfoDialog();
				dialog.setErrorText(getString(R.string.tip_no_birthday));
				dialog.show(getFragmentManager(), "");
				return false;
			}
		}
		return true;
	}

	/**
	 * Employees without admin access cannot edit their names, so the message goes into an error
	 * dialog instead of a field error they cannot correct.
	 */
	private void showNoAccessDialog(String message, EditText et) {

		if (model.isEmployee && !hasAdminAccess) {
			CommonHelper.showErrorDialog(getActivity(), String.format(
					getString(R.string.tip_employee_name_invalid), message));
		} else {
			et.setError(message);
			et.requestFocus();
		}
	}

	private void done() {
		
		// Only reached after checkIDCard passed, so birthday already holds the value set by the
		// last checkValue call.
		model.userName = userName.getText().toString();
		model.firstName = mFirstName.getText().toString();
		model.middleName = mMiddleName.getText().toString();
		model.lastName = mLastName.getText().toString();
		// If several cards were marked "T", the last one wins; a single card is always selected
		// whether or not it is marked.
		for (IDCardModel cardModel : cardListNew) {
			if (cardModel.isDefault.equals("T")) {
			model.mSelectedCard =cardModel;
			}
		}
		if (cardListNew.size()==1) {
			model.mSelectedCard =cardListNew.get(0);
		}
		model.cardList = cardListNew;
		model.birthday = birthday;
		// Only the common mode saves to the server; flight and train modes change the local model
		// and guest list right away.
		if (flag != FLAG_MODIFY_COMMON_PASSENGER) {
			if (isAddNew) {
				PersonListFragment fragment = (PersonListFragment) getFragmentManager()
						.findFragmentByTag("PersonListFragment");
				if (fragment != null) {
					fragment.doSelected(orderType);
				}
				GuestKeeper.getInstance().guests.add(model);
			}
			if (onEditFinishedListener != null) {
				onEditFinishedListener.setOnEditFinished(isAddNew);
			}
			ViewHelper.showToast(getActivity().getApplicationContext(),
					R.string.save_passenger_success, Toast.LENGTH_SHORT);
		} else {
			savePassenger();
		}

	}

	private void showDatePicker() {
		// Defaults used when the birthday field is empty; otherwise the field is parsed as a
		// date4j DateTime.
		int year = 2000, month = 0, day = 1;
		if (!mBirthDay.getText().toString().equals("")) {
			String dateString = mBirthDay.getText().toString();
			DateTime dateTime = new DateTime(dateString);
			year = dateTime.getYear();
			// DateTime months start at 1, the picker's at 0
			month = dateTime.getMonth() - 1;
			day = dateTime.getDay();

		}
		DatePickerDialog datepickerdialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						// Zero-pads the picker values: picker month 2 and day 5 give month "03"
						// and day "05", stored as year-03-05.
						month += 1;
						String monthText;
						String dayText;
						if (month >= 10) {

							monthText = month + "";
						} else {
							monthText = "0" + month;
						}
						if (day < 10) {

							dayText = "0" + day;
						} else {
							dayText = day + "";
						}
						birthday = year + "-" + monthText + "-" + dayText;
						mBirthDay.setText(birthday);
					}
				}, year, month, day);

		Calendar calendar = Calendar.getInstance();
		int currentyear = calendar.get(Calendar.YEAR);
		// Calendar is lenient, so day 0 of January is the last day of the previous year: in year Y
		// the picker runs from the last day of Y-71 to the last day of Y-12.
		int highestyear = currentyear - 11;
		int lowestyear = currentyear - 70;
		Calendar currentcal = Calendar.getInstance();
		currentcal.set(lowestyear, 0, 0);
		Calendar highestcal = Calendar.getInstance();
		highestcal.set(highestyear, 0, 0);
		datepickerdialog.getDatePicker().setMinDate(
				currentcal.getTimeInMillis());
		datepickerdialog.getDatePicker().setMaxDate(
				highestcal.getTimeInMillis());
		datepickerdialog.show();

	}
	/**
	 * Returns the number of the first original card with the given type, or an empty string when
	 * there is no model, no cards or no match.
	 */
	private String findCardNumber(int type) {
		if (model != null && model.cardList != null
				&& model.cardList.size() != 0) {
			for (IDCardModel cardModel : model.cardList) {
				if (cardModel.cardType == type) {
					return cardModel.cardNumber;
				}
			}
		}
		return "";
	}

	public void setOnEditFinishedListener(OnEditFinishedListener mListener) {
		onEditFinishedListener = mListener;
	}

	/**
	 * Called after a save completes, with true when a new passenger was added.
	 */
	public interface OnEditFinishedListener {
		public void setOnEditFinished(boolean isAddNew);
	}

	/**
	 * Flattens every cost center's items into the list field and returns their texts in the same
	 * order, so index i in the array matches list.get(i).
	 */
	private String[] toStringArray(GetCorpCostResponse res) {
		list.clear();
		for (CostCenterModel model : res.costCenters) {
			for (CostCenterSelectItem item : model.selecteItems) {
				list.add(item);
			}
		}
		String[] costStrings = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			CostCenterSelectItem item = list.get(i);
			costStrings[i] = item.itemText;
		}
		return costStrings;
	}
}
