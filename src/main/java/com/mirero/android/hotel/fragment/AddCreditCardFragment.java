/*
 * Collects credit card details for a hotel booking, checks them, and passes the result back
 * through OnAddFinishedListener. A caller can first pass a cached card to setCardData, which also
 * supplies the encryption key. onViewCreated then pre-fills the form from that card once the bank
 * spinner is set up. The spinner tracks the chosen bank, the validity row opens
 * CardValidityDateFragment, and the submit button runs done. Once isDataValid passes, done builds
 * the card model and, with the save switch on, stores an AES-encrypted copy through CacheManager,
 * while the listener gets the plain model.
 */
package com.mirero.android.hotel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.flight.adapter.LabelSpinnerAdapter;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.helper.IDCardHelper;
import com.mirero.android.hotel.model.CacheCreditCardInfoModel;
import com.mirero.android.hotel.model.CreditCardInfoModel;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.utils.AESUtils;
import com.mirero.android.utils.StringUtils;

import java.text.ParseException;

public class AddCreditCardFragment extends Fragment implements AdapterView.OnItemSelectedListener,
        View.OnClickListener {
    public static final String TAG = "AddCreditCardFragment";
    private Spinner mSpinnerBank;
    private String selectedBank;
    private int selectedBankIndex;
    private TextView mValidityDate;
    private EditText mCardNumber;
    private EditText mCVVText;
    private EditText mCardHolderName;
    private EditText mCardHolderMobile;
    private EditText mCardHolderId;
    private Switch mSaveSwitch;

    private OnAddFinishedListener onAddFinishedListener;

    /**
     * Shared by setCardData, onViewCreated and done. When it is set before the view exists, its
     * values pre-fill the form, and done updates it instead of creating a new one.
     */
    CacheCreditCardInfoModel cardInfoModel;

    /**
     * Comes from a cached card's key or from setEncryptKey. encrypt uses it, and done writes it
     * back into the model's key field.
     */
    private String encryptKey;

    /**
     * 回调接口
     */
    public interface OnAddFinishedListener {
        void onAddFinished(CacheCreditCardInfoModel cardModel);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same banks array the spinner adapter is built from, so the bank
        // name and index stay in step.
        selectedBank = getResources().getStringArray(R.array.banks)[position];
        selectedBankIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_new_card_layout, null);
        mSpinnerBank = (Spinner) view.findViewById(R.id.spinner_bank);
        mSpinnerBank.setOnItemSelectedListener(this);

        mValidityDate = (TextView) view.findViewById(R.id.validity_text);
        view.findViewById(R.id.validity_layout).setOnClickListener(this);

        mCardNumber = (EditText) view.findViewById(R.id.card_number_text);
        mCVVText = (EditText) view.findViewById(R.id.cvv_text);
        mCardHolderName = (EditText) view.findViewById(R.id.card_holder_name);
        mCardHolderMobile = (EditText) view.findViewById(R.id.card_holder_mobile_text);
        mCardHolderId = (EditText) view.findViewById(R.id.holder_id_text);

        mSaveSwitch = (Switch) view.findViewById(R.id.switch_save_card);
        view.findViewById(R.id.btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBankSpinner();

        // initBankSpinner has to run first so that setSelection has an adapter. The stored
        // bankIndex must be a valid position in the banks array.
        if (cardInfoModel != null) {
            mSpinnerBank.setSelection(cardInfoModel.bankIndex);
            mValidityDate.setText(cardInfoModel.cardModel.periodDate);
            mCardNumber.setText(cardInfoModel.cardModel.cardNumber);
            mCVVText.setText(cardInfoModel.cardModel.valiCode);
            mCardHolderName.setText(cardInfoModel.cardModel.masterName);
            mCardHolderMobile.setText(cardInfoModel.cardModel.masterMobileNumber);
            mCardHolderId.setText(cardInfoModel.cardModel.certificatesNumber);
        }
    }

    /**
     * A null argument is ignored, which keeps any earlier card and key. Call this before the view
     * is created if the values should appear in the form.
     */
    public void setCardData(CacheCreditCardInfoModel cardInfo) {
        if(cardInfo != null){
            cardInfoModel = cardInfo;
            encryptKey = cardInfoModel.key;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.validity_layout:
            showDatePicker();
            break;
        case R.id.btn:
            done();
            break;
        }
    }

    private void done() {
        // Nothing is built or reported while any field fails; isDataValid has already flagged the
        // first bad field.
        if (isDataValid()) {
            if (cardInfoModel == null) {
                // A cached card is updated in place, so the listener receives the same object that
                // was given to setCardData.
                cardInfoModel = new CacheCreditCardInfoModel();
            }
            cardInfoModel.cardBank = selectedBank;
            cardInfoModel.bankIndex = selectedBankIndex;
            cardInfoModel.key = encryptKey;
            String cardNo = mCardNumber.getText().toString();
            // Validation requires at least 15 characters after trimming, so there are always four
            // characters to take. The end code is the last four characters of the entered number.
            cardInfoModel.endCode = cardNo.substring(cardNo.length() - 4);

            // A fresh CreditCardInfoModel replaces any cached one, so every card field comes from
            // the form.
            cardInfoModel.cardModel = new CreditCardInfoModel();
            cardInfoModel.cardModel.cardNumber = cardNo;
            cardInfoModel.cardModel.cardType = selectedBank;
            cardInfoModel.cardModel.valiCode = mCVVText.getText().toString();
            cardInfoModel.cardModel.periodDate = mValidityDate.getText().toString();
            cardInfoModel.cardModel.certificatesNumber = mCardHolderId.getText().toString();
            cardInfoModel.cardModel.masterName = mCardHolderName.getText().toString();
            cardInfoModel.cardModel.masterMobileNumber = mCardHolderMobile.getText().toString();

            // Only the encrypted copy from encryptCard is saved; cardInfoModel itself stays plain
            // for the listener.
            if (mSaveSwitch.isChecked()) {
                // 保存信息, 内部加密。
                CacheCreditCardInfoModel m = encryptCard(cardInfoModel);
                CacheManager.getInstance().saveCardInfo(
                        getActivity().getApplicationContext(), m);
            }

            if (onAddFinishedListener != null) {
                onAddFinishedListener.onAddFinished(cardInfoModel);
            }
        }
    }

    private void initBankSpinner() {
        // Matches the spinner's starting position 0, so submitting without touching the spinner
        // uses the first bank; selectedBankIndex already defaults to 0.
        selectedBank = getResources().getStringArray(R.array.banks)[0];
        LabelSpinnerAdapter purposeAdapter = new LabelSpinnerAdapter(
                getActivity().getApplicationContext(), getString(R.string.bank_name),
                getResources()
                        .getStringArray(R.array.banks));
        purposeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSpinnerBank.setAdapter(purposeAdapter);
        mSpinnerBank.setOnItemSelectedListener(this);
    }

    public void setOnAddFinishedListener(OnAddFinishedListener onAddFinishedListener) {
        this.onAddFinishedListener = onAddFinishedListener;
    }

    /**
     * Encrypts with AESUtils using whatever key setCardData or setEncryptKey left in encryptKey.
     */
    private String encrypt(final String text) {
        return AESUtils.encryptByAES(text, encryptKey);
    }

    /**
     * 设置加密秘钥
     * @param password
     */
    public void setEncryptKey(String password) {
        this.encryptKey = password;
    }

    /**
     * 验证数据是否有效
     *
     * @return Whether data is valid or not?
     */
    private boolean isDataValid() {
        // Checks the fields in a fixed order: card number, CVV, validity, holder name, mobile,
        // then ID. It stops at the first failure and marks that field, or shows a dialog for the
        // validity date. The result is true only when every check passes.
        boolean valid;

        // 银行卡号
        String bankNo = mCardNumber.getText().toString().trim();
        if (StringUtils.isEmpty(bankNo)) {
            mCardNumber.setError(getString(R.string.credit_card_number_error));
            mCardNumber.requestFocus();
            valid = false;
        } else if (bankNo.length() < 15) {
            mCardNumber.setError(getString(R.string.credit_card_number_error1));
            mCardNumber.requestFocus();
            valid = false;
        }
        // cvv
        else if (mCVVText.length() != 3) {
            mCVVText.setError(getString(R.string.bank_cvv2_error));
            mCVVText.requestFocus();
            valid = false;
        }
        // 有效期
        else if (StringUtils.isEmpty(mValidityDate.getText().toString().trim())) {
            showErrorDialog(getString(R.string.credit_card_validity_error));
            valid = false;
        }
        // 持卡人姓名
        else if (StringUtils.isEmpty(mCardHolderName.getText().toString().trim())) {
            mCardHolderName.setError(getString(R.string.credit_card_holder_name_error));
            mCardHolderName.requestFocus();
            valid = false;
        }
        // 持卡人手机号
        else {
            String mobile = mCardHolderMobile.getText().toString().trim();
            // An empty mobile number and a malformed one get separate messages;
            // StringUtils.isPhone decides whether the format is accepted.
            if (StringUtils.isEmpty(mobile)) {
                mCardHolderMobile.setError(getString(R.string.credit_card_holder_mobile_error));
                valid = false;
            } else if (!StringUtils.isPhone(mobile)) {
                mCardHolderMobile.setError(getString(R.string.credit_card_holder_mobile_error1));
                valid = false;
            }
            // 持卡人证件号
            else {
                String idCard = mCardHolderId.getText().toString().trim();
                if (StringUtils.isEmpty(idCard)) {
                    mCardHolderId.setError(getString(R.string.credit_card_holder_id_error));
                    mCardHolderId.requestFocus();
                    valid = false;
                } else {
                    try {
                        // An empty result means the ID passed; any other result is shown as the
                        // field's error text.
                        String result = IDCardHelper.IDCardValidate(idCard);
                        if(!"".equals(result)){
                            mCardHolderId.setError(result);
                            mCardHolderId.requestFocus();
                            return false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mCardHolderId.setError(getString(R.string.credit_card_holder_id_error));
                        mCardHolderId.requestFocus();
                        return false;
                    }
                    valid = true;
                }
            }
        }

        return valid;
    }

    /**
     * Builds a new model rather than changing the given one. Bank name, index, key and end code
     * are copied unchanged, and each card field is encrypted. A null model returns null.
     */
    private CacheCreditCardInfoModel encryptCard(CacheCreditCardInfoModel model){
        if (model == null) {
            return null;
        }
        CacheCreditCardInfoModel cacheCreditCardInfoModel = new CacheCreditCardInfoModel();

        cacheCreditCardInfoModel.cardBank = model.cardBank;
        cacheCreditCardInfoModel.bankIndex = model.bankIndex;
        cacheCreditCardInfoModel.key = model .key;
        cacheCreditCardInfoModel.endCode = model.endCode;

        CreditCardInfoModel creditCardInfoModel = new CreditCardInfoModel();

        creditCardInfoModel.cardNumber = encrypt(model.cardModel.cardNumber);
        creditCardInfoModel.cardType = encrypt( model.cardModel.cardType);
        creditCardInfoModel.valiCode = encrypt(model.cardModel.valiCode);;
        creditCardInfoModel.masterName = encrypt(model.cardModel.masterName);
        creditCardInfoModel.periodDate = encrypt(model.cardModel.periodDate);
        // The certificate type is always the encrypted ID-card string resource, matching the
        // IDCardHelper check on the holder ID field.
        creditCardInfoModel.certificatesType = encrypt(getString(R.string.IDCard));
        creditCardInfoModel.masterMobileNumber = encrypt(model.cardModel.masterMobileNumber);
        creditCardInfoModel.certificatesNumber = encrypt(model.cardModel.certificatesNumber);

        cacheCreditCardInfoModel.cardModel = creditCardInfoModel;

        return cacheCreditCardInfoModel;
    }

    /**
     * Used only for the validity date error; the dialog is shown with an empty tag.
     */
    private void showErrorDialog(String error) {
        ErrorInfoDialog dialog = new ErrorInfoDialog();
        dialog.setErrorText(error);
        dialog.show(getFragmentManager(), "");
    }

    private void showDatePicker() {
        CardValidityDateFragment addFragment = new CardValidityDateFragment();
        addFragment.setOnDateSelectedListener(new CardValidityDateFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month) {
                // The month is zero-padded to two digits, so month 3 is written as "03" and month
                // 11 as "11", after the year and a dash.
                mValidityDate.setText(year + "-" + (month >= 10 ? month + "" : ("0" + month)));
            }
        });
        addFragment.show(getFragmentManager(), "CardValidityDateFragment");
    }

}
