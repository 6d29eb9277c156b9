/*
 * Lists the signed-in user's saved contacts for their corporation ID and lets the user add, edit
 * and delete them. onCreate puts a LoadingFragment over the list, and its load task calls
 * getContact. A non-empty fetch builds a fresh UserContactAdapter whose edit callback opens
 * onCreateDialog. The dialog stores its three EditText views in shared fields that checkValue and
 * saveContact read later, so both always act on the most recently built dialog. Saving an edit
 * patches the adapter row in place, while saving a new contact or returning from another activity
 * refetches the whole list.
 */
package com.mirero.android.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.DeleteMemberPassengerRequest;
import com.mirero.android.business.account.DeleteMemberPassengerResponse;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.IDCardModel;
import com.mirero.android.business.account.SavePassengerList;
import com.mirero.android.business.account.SavePassengerListRequest;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.ProgressPopDialog;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.adapter.UserContactAdapter;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyLayoutManager;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserContactActivity extends BaseActivity {

    /**
     * These three are rebound every time onCreateDialog runs, and checkValue and saveContact read
     * them, so they only hold usable views once a dialog has been built.
     */
    EditText username;
    EditText userPhone;
    EditText userEmail;
    /**
     * Stays null until the first non-empty fetch and is replaced by a new instance on each later
     * one.
     */
    UserContactAdapter contactAdapter;
    Context context;
    UserInfoResponse userInfo;
    /**
     * Holds the dialog last opened from the menu or from a row edit, so that saveContact's
     * callbacks can dismiss it.
     */
    Dialog dialogEdit;
    RecyclerView mListView;

    private LoadingFragment mLoadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_contact_layout);
        setUpToolbar();
        getToolBar().setTitle(R.string.user_Contact);
        getToolBar().inflateMenu(R.menu.add_menu);
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The add item is recognised by comparing its title with the add_new string, and
                // the null model opens the dialog in add mode.
                if (menuItem.getTitle().equals(getString(R.string.add_new))) {
                    dialogEdit = onCreateDialog(null);
                    dialogEdit.show();
                    return true;
                }
                return false;
            }
        });

        getToolBar().getMenu().findItem(R.id.add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        context = this;
        userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
        mLoadingFragment = new LoadingFragment();
        // The loading fragment covers the list area from the start, and the load task registered
        // below fetches contacts using the cached user's corpID.
        getFragmentManager().beginTransaction().add(R.id.contact_progress_layout, mLoadingFragment).show(mLoadingFragment).commitAllowingStateLoss();
        mLoadingFragment.setLoadTask(new Runnable() {
            @Override
            public void run() {
                getContact(userInfo.corpID);
            }
        });
        mListView = (RecyclerView) findViewById(R.id.list);
        MyLayoutManager layoutManager = new MyLayoutManager(getApplicationContext());
        mListView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED; on it the list is hidden and refetched, and
        // getContact makes the list visible again once rows arrive.
        if (resultCode == 0) {
            mListView.setVisibility(View.GONE);
            showLoadingFragment();
            getContact(userInfo.corpID);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * position must index the adapter's current data, and the passenger ID is read before the
     * request is sent.
     */
    public void deleteUserContact(final int position) {
        final ProgressPopDialog dialog = new ProgressPopDialog();
        dialog.setMessage(getString(R.string.send_delete));
        dialog.show(getFragmentManager(), "");
        DeleteMemberPassengerRequest request = new DeleteMemberPassengerRequest();
        request.passengerID = contactAdapter.getData().get(position).passengerID;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<DeleteMemberPassengerResponse>() {
            @Override
            public void onSuccess(DeleteMemberPassengerResponse response) {
                dialog.dismiss();
                // When the reply arrives, the row is looked up again by position, removed from the
                // list by object, and the whole list is redrawn.
                contactAdapter.getData().remove(contactAdapter.getData().get(position));
                contactAdapter.notifyDataSetChanged();
                ViewHelper.showToast(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dialog.dismiss();
                // A server message takes precedence, and the generic delete_failed text is used
                // only when that message is empty.
                ViewHelper.showToast(getApplicationContext(), StringUtils.isEmpty(errorMsg) ? getString(R.string.delete_failed) : errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * On failure the error view gets a retry task that calls this method again with the same
     * corpID.
     */
    private void getContact(final int corpID) {
        GetContactRequest request = new GetContactRequest();
        request.CorpID = corpID;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetContactResponse>() {
            @Override
            public void onSuccess(GetContactResponse response) {
                // An empty result keeps the loading fragment up with the empty message, and any
                // earlier adapter is left in place.
                if (response.results.size() == 0) {
                    mLoadingFragment.showEmptyView(getString(R.string.tip_no_contact), false);
                } else {
                    // A new adapter is built on every non-empty result, so the edit listener has
                    // to be attached again each time.
                    contactAdapter = new UserContactAdapter((UserContactActivity) context);
                    contactAdapter.setData(response.results);
                    mListView.setAdapter(contactAdapter);
                    contactAdapter.notifyDataSetChanged();
                    contactAdapter.setOnEditDoneListener(new UserContactAdapter.OnEditDoneListener() {
                        @Override
                        public void onEditDone(ContactModel model) {

                            dialogEdit = onCreateDialog(model);
                            dialogEdit.show();
                        }
                    });
                    hideLoadingFragment();
                    // Only onActivityResult hides the list, and this restores it after that
                    // refetch.
                    if (mListView.getVisibility() == View.GONE) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mLoadingFragment.showErrorView(errorCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        getContact(corpID);
                    }
                }, false);
            }
        });
    }

    public void showLoadingFragment() {
        getFragmentManager().beginTransaction().show(mLoadingFragment).commitAllowingStateLoss();
        mLoadingFragment.showLoadingView();
    }

    public void hideLoadingFragment() {
        getFragmentManager().beginTransaction().hide(mLoadingFragment).commitAllowingStateLoss();
    }


    /**
     * Builds but does not show the dialog: a null model means add, while a non-null model prefills
     * the fields and gives the dialog the edit title.
     */
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(final ContactModel contactmodel) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.user_info_add, null, false);

        username = (EditText) view.findViewById(R.id.user_name);
        userPhone = (EditText) view.findViewById(R.id.user_telephone);
        userEmail = (EditText) view.findViewById(R.id.user_email);
        if (contactmodel != null) {
            username.setText(contactmodel.userName);
            userPhone.setText(contactmodel.mobilephone);
            userEmail.setText(contactmodel.email);
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this, contactmodel != null ? R.string.user_editConact : R.string.user_addConact, R.string.ok);
        builder.titleTextSize(20);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // With dismissOnClick off, a failed checkValue leaves the dialog open with its field
        // errors showing, and saveContact's callbacks close it through dialogEdit.
        builder.dismissOnClick(false);

        CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                if (checkValue()) {

                    if (contactmodel == null) {
                        // New contacts are sent with passengerID 0, which saveContact later uses
                        // to choose a full refetch over an in-place row update.
                        ContactModel model = new ContactModel();
                        model.passengerID = 0;
                        model.userName = username.getText().toString();
                        model.mobilephone = userPhone.getText().toString();
                        model.email = userEmail.getText().toString();
                        saveContact(model);
                    } else
                        saveContact(contactmodel);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        return dialog;
    }


    /**
     * The checks run in this order and stop at the first failure, flagging only that field: empty
     * name, name with a special character, empty phone, malformed non-empty email, malformed
     * phone. For example, name "Li", phone "" and email "x" flag only the phone, because the
     * empty-phone check comes before the email check.
     */
    private boolean checkValue() {
        boolean isSucess = true;
        if (username.getText().toString().trim().equals("")) {
            username.setError(getString(R.string.input_name));
            isSucess = false;
        } else if (!checkSpeical(username.getText().toString().trim())) {
            username.setError("姓名中不能包含特殊字符");
            isSucess = false;
        } else if (userPhone.getText().toString().trim().equals("")) {
            userPhone.setError(getString(R.string.input_phone));
            isSucess = false;
        } else if (!userEmail.getText().toString().equals("") && !StringUtils.isEmail(userEmail.getText().toString())) {
            userEmail.setError(context.getString(R.string.input_email_error));
            isSucess = false;
        } else if (!StringUtils.isPhone(userPhone.getText().toString())) {
            userPhone.setError(getString(R.string.input_phone_error));
            isSucess = false;
        }
        return isSucess;
    }

    /**
     * Returns false as soon as one character is in the special-character class, and true
     * otherwise, including for an empty string. For "Li.Wei" the '.' matches and the result is
     * false; for "Li Wei" no character is in the class, so the result is true.
     */
    public boolean checkSpeical(String search) {
        for (int i = 0; i < search.length(); i++) {
            if (isCheckSpeicalSucess(String.valueOf(search.charAt(i)))) {
                return false;
            }
        }

        return true;
    }

    /**
     * matches() needs the whole input to match a one-character class, so only single-character
     * strings can return true. The pattern is compiled again on each call.
     */
    public boolean isCheckSpeicalSucess(String s) {
        boolean isSpeical = false;
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\\\\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";// 特殊符号，添加正则
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        if (m.matches()) {
            isSpeical = true;
        }
        return isSpeical;
    }


    /**
     * The passenger is built from the current dialog fields; the model supplies only passengerID
     * and, for edits, index.
     */
    private void saveContact(final ContactModel model) {

        final ProgressPopDialog dialog = new ProgressPopDialog();
        dialog.setMessage(getString(R.string.send_save));
        dialog.show(getFragmentManager(), "");
        ArrayList<SavePassengerList> Passengers = new ArrayList<>();
        ArrayList<IDCardModel> IDCardList = new ArrayList<>();
        SavePassengerListRequest request = new SavePassengerListRequest();
        SavePassengerList result = new SavePassengerList();
        result.IDCardList = IDCardList;
        result.Name = username.getText().toString();
        result.MobilePhone = userPhone.getText().toString();
        result.Email = userEmail.getText().toString();
        // These values are the same for every save made from this screen: an empty ID card list,
        // both flags false, and Type 1.
        result.IsEmoloyee = false;
        result.IsServer = false;
        result.PassengerID = model.passengerID;
        result.Type = 1;
        Passengers.add(result);
        request.Passengers = Passengers;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetContactResponse>() {
            @Override
            public void onSuccess(GetContactResponse response) {

                dialog.dismiss();
                dialogEdit.dismiss();
                ViewHelper.showToast(getApplicationContext(), R.string.save_contact_success, Toast.LENGTH_SHORT);
                // A non-zero passengerID marks an edit, so the row at model.index is overwritten
                // with the dialog text without a refetch. A new contact (ID 0) has no row yet, so
                // the list is reloaded behind the loading view.
                if (model.passengerID != 0) {
                    contactAdapter.getData().get(model.index).userName = username.getText().toString();
                    contactAdapter.getData().get(model.index).mobilephone = userPhone.getText().toString();
                    contactAdapter.getData().get(model.index).email = userEmail.getText().toString();
                    contactAdapter.notifyDataSetChanged();
                } else {
                    showLoadingFragment();
                    getContact(userInfo.corpID);

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                dialog.dismiss();
                // The edit dialog is closed on failure as well, so the typed input is discarded.
                dialogEdit.dismiss();
                ViewHelper.showToast(getApplicationContext(), StringUtils.isEmpty(errorMsg) ? getString(R.string.save_contact_failed) : errorMsg, Toast.LENGTH_SHORT);
            }
        });
    }

}
