/*
 * Lists the guests held in GuestKeeper as passengers or hotel consumers for one of three booking
 * types, lets the user pick a policy executor, and checks the whole selection before saving it
 * back. The host calls setSelectType before the view is created. onViewCreated then draws the
 * guests through addPerson, starts loading server cards into serverCardList, and reads the cached
 * corporate policy. Tapping the executor row builds a dialog of candidates, and the pick arrives
 * in onItemSelected. The main button runs done(), which stores guests and executor in GuestKeeper
 * only when every check passes, then notifies the done listener.
 */
package com.mirero.android.common.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.R;
import com.mirero.android.business.account.CorpPolicyResponse;
import com.mirero.android.business.account.GetServerCardRequest;
import com.mirero.android.business.account.GetServerCardResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.common.OnSelectPersonDoneListener;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.common.adapter.ExecutorAdapter;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.ListDialogFragment;
import com.mirero.android.helper.FlightHelper;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.helper.TrainHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.http.ResponseData;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.PaperButton;

import java.util.ArrayList;

public class SelectPassengerFragment extends Fragment implements View.OnClickListener,
        ListDialogFragment.OnItemSelectedListener {
    public static final String TAG = "SelectPassengerFragment";
    /**
     * Booking-type codes. The if/else chains treat any value other than 0 or 1 as train, while the
     * switch statements match only these three.
     */
    public static final int SELECT_FLIGHT_PASSENGER = 0;
    public static final int SELECT_HOTEL_CONSUMER = 1;
    public static final int SELECT_TRAIN_PASSENGER = 2;

    TextView passengerTitle;
    LinearLayout passengerList;
    TextView executorName;
    TextView policy;
    PaperButton btn;

    /**
     * Points at the same list object as GuestKeeper.guests rather than a copy, so policy
     * descriptions cached on its entries are visible through GuestKeeper too.
     */
    ArrayList<PersonModel> personList;
    /**
     * Stays null until the user picks someone in the executor dialog, and done() refuses to finish
     * while it is null.
     */
    PersonModel executor;
    ArrayList<PersonModel> executorList;
    /**
     * Filled asynchronously by getServerCards. If the executor dialog opens before the response
     * arrives, it offers only employee guests and the current user.
     */
    ArrayList<PersonModel> serverCardList;
    ExecutorAdapter executorAdapter;
    CorpPolicyResponse corpPolicyResponse;
    UserInfoResponse userInfo;

    /**
     * Defaults to 0, which means flight, when setSelectType is never called.
     */
    int selectType;

    OnSelectPersonDoneListener onSelectPersonDoneListener;
    OnSelectPersonListener mOnSelectPersonListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn:
                if (mOnSelectPersonListener != null) {
                    mOnSelectPersonListener.OnSelectPerson();
                }
                break;
            case R.id.btn:
                // done() runs first and shows its own error dialog on failure, so the listener is
                // told only about a selection that passed validation.
                if (done() && onSelectPersonDoneListener != null) {
                    onSelectPersonDoneListener.onSelectPersonDone();
                }
                break;
            case R.id.executor_layout:
                showExecutorList();
                break;
            case R.id.edit: {
                // The tag is the guest's index in personList, set in addPerson.
                int pos = (int) v.getTag();
                // The cast assumes the host activity is SelectPolicyActivity. Any other host
                // throws ClassCastException here.
                SelectPolicyActivity parent = (SelectPolicyActivity) getActivity();
                parent.toModifyPassengerPage(pos);
            }
                break;
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Positions follow executorList order: server cards first, then employee guests, then the
        // current user when the user is not already a guest.
        PersonModel person = executorAdapter.getItem(position);
        executor = person;
        executorName.setText(executor.userName);
        if (selectType == SELECT_FLIGHT_PASSENGER) {
            policy.setText(executor.flightPolicyDesc);
        } else if (selectType == SELECT_HOTEL_CONSUMER) {
            policy.setText(executor.hotelPolicyDesc);
        } else {
            policy.setText(executor.trainPolicyDesc);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executorList = new ArrayList<>();
        serverCardList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.select_passenger_layout, container,
                false);
        passengerTitle = (TextView)view.findViewById(R.id.passenger_title);
        passengerList = (LinearLayout)view.findViewById(R.id.passenger_list);
        view.findViewById(R.id.executor_layout).setOnClickListener(this);
        executorName = (TextView)view.findViewById(R.id.executor_name);
        policy = (TextView)view.findViewById(R.id.policy);
        btn = (PaperButton)view.findViewById(R.id.btn);
        btn.setOnClickListener(this);
        view.findViewById(R.id.select_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached user info is needed later by showExecutorList to build the entry for the current
        // user and to detect whether that user is already a guest.
        userInfo = CacheManager.getInstance().getUserInfo(getActivity().getApplicationContext());
        if (selectType == SELECT_FLIGHT_PASSENGER) {
            passengerTitle.setText(R.string.flight_passenger);
        } else if (selectType == SELECT_HOTEL_CONSUMER) {
            passengerTitle.setText(R.string.consumer_title);
        } else {
            passengerTitle.setText(R.string.train_passenger);
        }
        GuestKeeper guestKeeper = GuestKeeper.getInstance();
        // Guests are drawn only when GuestKeeper holds at least one. Otherwise personList stays
        // null, and both the executor dialog and done() treat the list as empty.
        if (guestKeeper.guests != null && guestKeeper.guests.size() > 0) {
            personList = guestKeeper.guests;
            addPerson();
        }
        getServerCards();
        ResponseData rsp = CacheManager.getInstance().getResponseFromCache(
                CorpPolicyResponse.class.getName());
        // The corporate policy is only read from the cache, not requested. showExecutorList uses
        // it to fill the current user's flight fields.
        corpPolicyResponse = (CorpPolicyResponse) rsp;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clears any target fragment reference before the state is saved, so none is written into
        // the saved state.
        this.setTargetFragment(null, -1);
        super.onSaveInstanceState(outState);
    }

    /**
     * Must be called before onViewCreated, because the title and every policy description are
     * chosen from this value.
     */
    public void setSelectType(int type) {
        this.selectType = type;
    }

    private void showExecutorList() {
        if (personList == null) {
            return;
        }
        // Set to true when a guest's corpUID matches the logged-in uid, so the current user is not
        // offered twice. Guests with an empty corpUID never match.
        boolean selected = false;
        for (PersonModel p : personList) {
            if (!StringUtils.isEmpty(p.corpUID) && p.corpUID.equals(userInfo.uid)) {
                selected = true;
                break;
            }
        }
        // Builds a fresh entry for the current user from userInfo and the corporate policy. Only
        // the description for the active booking type is filled in.
        PersonModel person = new PersonModel();
        person.uId = userInfo.uid;
        person.userName = userInfo.userName;
        person.deptName = userInfo.deptName;
        person.policyId = userInfo.policyID;
        person.policyName = userInfo.policyName;
        person.orderRange = userInfo.orderRange;
        person.fltPreBookDays = corpPolicyResponse.fltPreBookDays;
        person.fltDiscountRC = corpPolicyResponse.discountRc;
        if (selectType == SELECT_FLIGHT_PASSENGER) {
            person.flightPolicyDesc = FlightHelper
                    .createPolicyDesc(getActivity(), corpPolicyResponse);
        } else if (selectType == SELECT_HOTEL_CONSUMER) {
            if (StringUtils.isEmpty(person.hotelPolicyDesc)) {
                person.hotelPolicyDesc = HotelHelper.getHotelPolicyDesc(
                        getActivity().getApplicationContext(), userInfo);
            }
        } else {
            if (StringUtils.isEmpty(person.trainPolicyDesc)) {
                person.trainPolicyDesc = TrainHelper.getTrainPolicy(
                        getActivity().getApplicationContext(), userInfo);
            }
        }
        // Only guests flagged isEmployee may act as executor.
        ArrayList<PersonModel> newPersons = new ArrayList<>();
        for (PersonModel p : personList) {
            if (p.isEmployee) {
                newPersons.add(p);
            }
        }
        ListDialogFragment dialog = new ListDialogFragment();
        dialog.setTitleResId(R.string.select_executor_title);
        dialog.setOnItemSelectedListener(this);
        // The adapter is created once and then reused. Both lists are cleared and refilled on
        // every opening, so repeated taps do not pile up entries.
        if (executorAdapter == null) {
            executorAdapter = new ExecutorAdapter(
                    getActivity().getApplicationContext(), selectType);
        }
        executorList.clear();
        executorAdapter.clear();
        // Example: with two server cards, guests A (employee) and B (not an employee), and a user
        // who is not a guest, the list becomes [card1, card2, A, user], and picking position 3
        // selects the user.
        executorList.addAll(serverCardList);
        executorList.addAll(newPersons);
        if (!selected) {
            executorList.add(person);
        }
        executorAdapter.addAll(executorList);
        dialog.setAdapter(executorAdapter);
        dialog.show(getFragmentManager(), "");
    }

    private void getServerCards() {
        GetServerCardRequest request = new GetServerCardRequest();
        request.cropId = PreferencesKeeper.getUserCropId(getActivity().getApplicationContext());
        HttpClient.getInstance().sendRequest(getActivity(), request,
                new ResponseCallback<GetServerCardResponse>() {

                    @Override
                    public void onSuccess(GetServerCardResponse response) {
                        // Success replaces the previous cards. Failure leaves serverCardList as it
                        // was, which is empty on the first load.
                        serverCardList.clear();
                        serverCardList.addAll(response.cards);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Checks run in a fixed order: empty list, flight count, train count, missing executor,
     * booking access. The first failure shows one dialog and returns false. An empty list for
     * hotel or train shows the same hotel message.
     */
    public boolean done() {
        if (personList == null || personList.size() == 0) {
            if (selectType == SELECT_FLIGHT_PASSENGER) {
                ErrorInfoDialog errorDialog = new ErrorInfoDialog();
                errorDialog.setErrorText(getString(R.string.select_flight_passenger));
                errorDialog.show(getFragmentManager(), null);
            } else {
                ErrorInfoDialog errorDialog = new ErrorInfoDialog();
                errorDialog.setErrorText(getString(R.string.select_hotel_passenger));
                errorDialog.show(getFragmentManager(), "");
            }
            return false;
        }
        // Flights accept at most 9 passengers and trains at most 5. For example, 10 flight guests
        // fail here, while 9 go on to the executor check.
        if (selectType == SELECT_FLIGHT_PASSENGER && personList.size() > 9) {
            ErrorInfoDialog errorDialog = new ErrorInfoDialog();
            errorDialog.setErrorText(getString(R.string.flight_passenger_count_error));
            errorDialog.show(getFragmentManager(), "");
            return false;
        }
        if (selectType == SELECT_TRAIN_PASSENGER && personList.size() > 5) {
            ErrorInfoDialog errorDialog = new ErrorInfoDialog();
            errorDialog.setErrorText(getString(R.string.train_passenger_count_error_tip));
            errorDialog.show(getFragmentManager(), "");
            return false;
        }
        if (executor == null) {
            ErrorInfoDialog errorDialog = new ErrorInfoDialog();
            errorDialog.setErrorText(getString(R.string.select_policy_executor));
            errorDialog.show(getFragmentManager(), "");
            return false;
        }
        if (!hasAccess()) {
            ErrorInfoDialog dialog = new ErrorInfoDialog();
            // A module label for the booking type is inserted into the no-access format string. It
            // stays empty for a type outside the three constants.
            String modelName = "";
            switch (selectType) {
                case SELECT_FLIGHT_PASSENGER:
                    modelName = "国内机票";
                    break;
                case SELECT_HOTEL_CONSUMER:
                    modelName = "国内酒店";
                    break;
                case SELECT_TRAIN_PASSENGER:
                    modelName = "火车票";
                    break;
            }
            dialog.setErrorText(String.format(getString(R.string.tip_executor_no_access), modelName));
            dialog.show(getFragmentManager(), "");
            return false;
        }
        // GuestKeeper is written only after every check passes, storing the same list reference
        // and the chosen executor.
        GuestKeeper.getInstance().guests = personList;
        GuestKeeper.getInstance().executor = executor;
        return true;
    }

    public boolean hasAccess() {
        // A policyId of 0 grants access without consulting orderRange. Any other id defers to the
        // helper for the active booking type.
        if (executor.policyId == 0) {
            return true;
        } else {
            switch (selectType) {
                case SELECT_FLIGHT_PASSENGER:
                    return FlightHelper.hasBookingAccess(executor.orderRange);
                case SELECT_HOTEL_CONSUMER:
                    return HotelHelper.hasBookingAccess(executor.orderRange);
                case SELECT_TRAIN_PASSENGER:
                    return TrainHelper.hasBookingAccess(executor.orderRange);
            }
        }
        // Reached only when selectType is none of the three constants.
        return true;
    }

    @SuppressLint("InflateParams")
    private void addPerson() {
        if (personList == null || personList.size() == 0) {
            return;
        }
        // Existing rows are removed first so that a second call does not duplicate them.
        passengerList.removeAllViews();
        for (int i = 0; i < personList.size(); i++) {
            PersonModel person = personList.get(i);
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.passenger_item_edit, null, false);
            TextView name = (TextView)view.findViewById(R.id.name);
            TextView dept = (TextView)view.findViewById(R.id.dept_name);
            TextView policy = (TextView)view.findViewById(R.id.policy);
            View guestEditBtn = view.findViewById(R.id.edit);
            // The row index is stored as the tag, and onClick reads it back to open the edit page
            // for that guest.
            guestEditBtn.setTag(i);
            guestEditBtn.setOnClickListener(this);
            // Falls back to fullENName when userName is null or empty.
            if (person.userName != null && !person.userName.equals("")) {
                name.setText(person.userName);
            } else {
                name.setText(person.fullENName);
            }
            dept.setText(person.deptName);
            String policyDesc;
            if (selectType == SELECT_FLIGHT_PASSENGER) {
                // The description is computed once and cached on the guest object, so later
                // renders and the executor dialog reuse it.
                if (StringUtils.isEmpty(person.flightPolicyDesc)) {
                    person.flightPolicyDesc = FlightHelper.createPolicyDesc(getActivity()
                            .getApplicationContext(), person);
                }
                policyDesc = person.flightPolicyDesc;
            } else if (selectType == SELECT_HOTEL_CONSUMER) {
                if (StringUtils.isEmpty(person.hotelPolicyDesc)) {
                    person.hotelPolicyDesc = HotelHelper.getHotelPolicyDesc(getActivity().getApplicationContext(),
                            person);
                }
                policyDesc = person.hotelPolicyDesc;
            } else {
                if (StringUtils.isEmpty(person.trainPolicyDesc)) {
                    person.trainPolicyDesc = TrainHelper.getTrainPolicy(getActivity()
                            .getApplicationContext(), person);
                }
                policyDesc = person.trainPolicyDesc;
            }
            policy.setText(policyDesc);
            // Each row is added at full width and a fixed height of 140 pixels.
            passengerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 140);
        }
    }

    /**
     * Implemented by the host and fired by the select button.
     */
    public interface OnSelectPersonListener {
        void OnSelectPerson();
    }

    public void setOnSelectPersonDoneListener(
            OnSelectPersonDoneListener onSelectPersonDoneListener) {
        this.onSelectPersonDoneListener = onSelectPersonDoneListener;
    }

    public void setOnSelectPersonListener(OnSelectPersonListener onSelectPersonListener) {
        this.mOnSelectPersonListener = onSelectPersonListener;
    }
}
