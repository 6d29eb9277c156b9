/*
 * Shows a dialog for adding a guest or renaming one, then saves the name to the server and reports
 * back through OnModifyFinishedListener. The caller must call setData before the dialog is built,
 * because onCreateDialog and the save path read the person it picks: an existing entry from
 * GuestKeeper's guest list, or a new PersonModel with passenger id 0. Confirming runs submitData,
 * which hides the keyboard and checks the name in checkValue. Only when the name changed does it
 * send the name through savePassenger. The dialog does not dismiss itself on a button click, so
 * the listener is handed the dialog on success or when nothing changed.
 */
package com.mirero.android.hotel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.android.R;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.SavePassengerList;
import com.mirero.android.business.account.SavePassengerListRequest;
import com.mirero.android.business.account.SavePassengerListResponse;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.CallerBoundDialogFragment;
import com.mirero.android.fragment.PersonListFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.CommonHelper;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class HotelConsumerModifyFragment extends CallerBoundDialogFragment implements View.OnClickListener {

    public static final String TAG = "HotelConsumerModifyFragment";

    EditText editName;

    boolean isForPublic, isForSelf;

    PersonModel person;

    View submit;
    OnModifyFinishedListener mOnModifyFinishedListener;

    /**
     * Code passed to PersonListFragment.doSelected after a new guest is saved.
     */
    private static final int orderType = 888;

    boolean isAdd;
    String[] array;
    ArrayList<CostCenterSelectItem> list = new ArrayList<>();

    /**
     * Set in onCreateDialog from the cached user info, and true only when its accessLevel is 1;
     * employees' names can be edited only when it is true.
     */
    boolean hasAdminAccess = false;

    /**
     * Name the model held before submitData overwrote it, so onFailure can put it back.
     */
    private String previousName;

    @Override
    public void onClick(View v) {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Phone and email fields of this layout are hidden below, since savePassenger sends only
        // the name.
        View view = getActivity().getLayoutInflater().inflate(R.layout.user_info_add, null);
        editName = (EditText) view.findViewById(R.id.user_name);
        EditText user_telephone = (EditText) view.findViewById(R.id.user_telephone);
        user_telephone.setVisibility(View.GONE);
        EditText userEmail = (EditText) view.findViewById(R.id.user_email);
        userEmail.setVisibility(View.GONE);

        // Missing cached user info counts as no admin access.
        UserInfoResponse userInfoResponse = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        if(userInfoResponse!=null && userInfoResponse.accessLevel==1) {
            hasAdminAccess = true;
        }
        else{
            hasAdminAccess = false;
        }

        // A person with no name gets an empty field that stays enabled even for an employee;
        // otherwise the cursor is placed after the existing name.
        if (person != null && !StringUtils.isEmpty(person.userName)) {
            //普通账号无法修改名字
            if(person.isEmployee && !hasAdminAccess){
                editName.setEnabled(false);
            }
            editName.setText(person.userName);
            editName.setSelection(person.userName.length());
        } else {
            editName.setText("");
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), isAdd ? R.string.add_consumer : R.string.edit_consumer, R.string.ok);
        builder.titleTextSize(20);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // Keeps the dialog open after confirm, so a failed check or save leaves the typed name in
        // place.
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);

        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                submitData(dialog);
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }

    /**
     * Must run before the dialog is created. position indexes GuestKeeper's guest list and is
     * ignored when adding; the new model's passengerId 0 is what savePassenger sends for it.
     */
    public void setData(boolean isForPublic, boolean isForSelf, int position, boolean isAdd) {
        this.isForPublic = isForPublic;
        this.isForSelf = isForSelf;
        this.isAdd = isAdd;

        if (!isAdd) {
            person = GuestKeeper.getInstance().guests.get(position);

        } else {
            person = new PersonModel();
            person.passengerId = 0;
        }
    }

    private void submitData(CustomDialog dialog) {
        hideInput(editName);

        if (checkValue()) {

            // The raw text is compared while the stored name is trimmed, so 'Tom ' against 'Tom'
            // still counts as a change and is saved as 'Tom'. An unchanged name skips the request
            // and finishes at once.
            if (editName.getText().toString().equals(person.userName)) {
                if (mOnModifyFinishedListener != null) {
                    mOnModifyFinishedListener.onModifyFinished(dialog);
                }
            } else {
                // The name is written to the model before the request; the previous name is put
                // back if the save fails.
                previousName = person.userName;
                person.userName = editName.getText().toString().trim();

                Log.e("savePassenger", "savePassenger");
                savePassenger(dialog);
            }
        }
    }

    /**
     * Checks run in order: empty, shorter than two characters, then neither all Chinese nor an
     * English name per StringUtils, and the first failure decides the message. For an employee
     * seen by a non-admin, the same condition that disables the field, the message goes to an
     * error dialog instead of the field's error. Example: 'A' fails the length check and shows
     * tip_name_length_invalid.
     */
    private boolean checkValue() {
        String name = editName.getText().toString().trim();
        String tip = getString(R.string.input_nameString);
        boolean success = true;

        if (StringUtils.isEmpty(name)) {

            if(person!=null && person.isEmployee && !hasAdminAccess){
                showNoAccessDialog(tip);
                success = false;
            }else{
                editName.setError(tip);
                editName.requestFocus();
                success = false;
            }

        } else {
            tip = getString(R.string.tip_name_length_invalid);
            if (name.length() < 2) {
                if(person!=null && person.isEmployee && !hasAdminAccess){
                    showNoAccessDialog(tip);
                    success = false;
                }else{
                    editName.setError(tip);
                    editName.requestFocus();
                    success = false;
                }
            } else if (!StringUtils.isAllChinese(name) && !StringUtils.isEnName(name)) {
                if(person!=null && person.isEmployee && !hasAdminAccess){
                    showNoAccessDialog(getString(R.string.tip_consumer_name_invalid));
                    success = false;
                }else {
                    editName.setError(getString(R.string.tip_consumer_name_invalid));
                    editName.requestFocus();
                    success = false;
                }
            }
        }

        return success;
    }


    /**
     * Embeds the specific reason in the tip_employee_name_invalid2 format string.
     */
    private void showNoAccessDialog(String info){
        CommonHelper.showErrorDialog(getActivity(), String.format(getString(R.string.tip_employee_name_invalid2), info));
    }


    /**
     * Sends a single passenger built from the model, always marked non-employee, non-server and
     * type 0. The model already carries the new name; on failure it is reset to previousName, and
     * on success a new guest also takes the returned id.
     */
    private void savePassenger(final CustomDialog dialog) {
        final ProgressDialog progressDialog = new ProgressDialog();
        progressDialog.setInfo(getString(R.string.send_save));
        progressDialog.show(getFragmentManager(), "");

        ArrayList<SavePassengerList> passengerArrayList = new ArrayList<>();
        SavePassengerListRequest request = new SavePassengerListRequest();
        SavePassengerList passenger = new SavePassengerList();
        passenger.Name = person.userName;
        passenger.IsEmoloyee = false;
        passenger.IsServer = false;
        passenger.Type = 0;
        passenger.PassengerID = person.passengerId;
        passengerArrayList.add(passenger);
        request.Passengers = passengerArrayList;

        // Both callbacks dismiss the progress dialog before anything else.
        HttpClient.getInstance().sendRequest(getActivity(), request, new ResponseCallback<SavePassengerListResponse>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                progressDialog.dismiss();
                person.userName = previousName;
                if (StringUtils.isEmpty(errorMsg)) {
                    // An empty server message falls back to a generic save-failed text.
                    errorMsg = getString(R.string.save_passenger_failed);
                }
                ViewHelper.showToast(getActivity().getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(SavePassengerListResponse response) {
                progressDialog.dismiss();
                ViewHelper.showToast(getActivity().getApplicationContext(), R.string.save_passenger_success, Toast.LENGTH_SHORT);

                // Only a new guest needs a server id and a place in the shared list; an edited
                // guest is already in GuestKeeper's list, so changing its name on the model was
                // enough.
                if (isAdd) {
                    // Only the first returned id is used, since one passenger was sent; with no
                    // ids the model keeps 0.
                    if (response.pIds != null && response.pIds.size() > 0) {
                        person.passengerId = response.pIds.get(0).intValue();
                    }

                    // The person list, if open under this tag, gets doSelected before the new
                    // guest is appended to GuestKeeper's list.
                    Fragment fragment = getFragmentManager().findFragmentByTag("PersonListFragment");
                    if (fragment != null) {
                        PersonListFragment personListFragment = (PersonListFragment) fragment;
                        personListFragment.doSelected(orderType);
                    }
                    GuestKeeper.getInstance().guests.add(person);
                }

                if (mOnModifyFinishedListener != null) {
                    mOnModifyFinishedListener.onModifyFinished(dialog);
                }
            }
        });
    }

    public interface OnModifyFinishedListener {
        void onModifyFinished(CustomDialog dialog);
    }

    public void setModifyFinishedListener(OnModifyFinishedListener listener) {
        this.mOnModifyFinishedListener = listener;
    }

    /**
     * Hides the soft keyboard of the window that holds the given view; HIDE_NOT_ALWAYS leaves it
     * open if it was forced open.
     */
    public void hideInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
