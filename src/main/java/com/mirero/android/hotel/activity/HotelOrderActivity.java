/*
 * Runs the hotel order form: it shows the chosen hotel, room, dates and price, collects guests,
 * room count, arrival time, contact, cost centers and an optional guarantee card, and then submits
 * the order. Hotel, room, price policy and search condition come from the launching Intent. The
 * guest list is shared through GuestKeeper.getInstance().guests; every add, delete or edit
 * rebuilds the rows with addConsumers, which ends in reloadConsumersData and so resets the room
 * count and totals. Startup runs a LoadingFragment chain: for a pay-at-hotel room with
 * guaranteeType 1 it is guarantee policy, then AES key, then cost centers; otherwise cost centers
 * alone. Each step retries its own call from the loading screen on failure. Submission runs
 * checkValue and then submitOrder, which encrypts card fields with the fetched key and opens
 * OrderResultActivity.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.CheckBox;
import com.umeng.analytics.MobclickAgent;
import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.business.account.ContactModel;
import com.mirero.android.business.account.CostCenterSelectItem;
import com.mirero.android.business.account.GetContactRequest;
import com.mirero.android.business.account.GetContactResponse;
import com.mirero.android.business.account.GetCorpCostRequest;
import com.mirero.android.business.account.GetCorpCostResponse;
import com.mirero.android.business.account.PersonModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.hotel.AESKeyRequest;
import com.mirero.android.business.hotel.AESKeyResponse;
import com.mirero.android.business.hotel.GetGuaranteePolicyRequest;
import com.mirero.android.business.hotel.GetGuaranteePolicyResponse;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.business.hotel.HotelsRoomPricePolicie;
import com.mirero.android.business.hotel.SubmitHotelOrderGuest;
import com.mirero.android.business.hotel.SubmitHotelOrderRequest;
import com.mirero.android.business.hotel.SubmitHotelOrderResponse;
import com.mirero.android.common.OrderResultActivity;
import com.mirero.android.fragment.ErrorInfoDialog;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.fragment.PersonListFragment;
import com.mirero.android.fragment.ProgressDialog;
import com.mirero.android.helper.HotelHelper;
import com.mirero.android.hotel.fragment.AddCreditCardFragment;
import com.mirero.android.hotel.fragment.HotelArriveTimeDialog;
import com.mirero.android.hotel.fragment.HotelConsumerModifyFragment;
import com.mirero.android.hotel.fragment.HotelRoomCountDialog;
import com.mirero.android.hotel.model.CacheCreditCardInfoModel;
import com.mirero.android.hotel.model.CreditCardInfoModel;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.storage.GuestKeeper;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.train.activity.TrainContactorActivity;
import com.mirero.android.utils.AESUtils;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.dialog.CustomDialog;
import com.mirero.android.widget.dialog.CustomListDialog;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Date;

public class HotelOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to PersonListFragment.doSelected when the toolbar done item confirms a
     * guest selection.
     */
    private static final int orderType = 888;

    HotelConditionModel condition;
    HotelRoomModel roomModel;
    HotelsRoomPricePolicie roomPolice;
    TextView hotelName, checkDate, roomText, price;
    TextView arriveTimeText,roomCountText,amountText,contactTextName,contactTextPhone,contactTextEmail,guaranteeAmount,guaranteeText,serviceFeeText;
    View arriveTimeLayout,roomCountLayout,contactLayout,creditCardLayout,guaranteeLayout;
    RelativeLayout service_fee_layout;
    LinearLayout consumerList,cardList;
    /**
     * roomPrice is the sale price of the first priceInfo entry; amount is recomputed by setAmount
     * and sent to the result page and analytics after submit.
     */
    float roomPrice,amount; //每间房价格，总价格
    /**
     * Hour of day chosen for arrival. checkTime replaces the initial 18 with the earliest allowed
     * hour; values above 23 stand for early morning of the next day.
     */
    int arriveTime=18; //到店时间
    int roomCount=1; //房间数
    int minArriveTime; //最小到店时间，12点后
    int minRoomCount=1; //最小房间数=1
    /**
     * Reset to the guest count by reloadConsumersData, so the room count picker never offers more
     * rooms than there are guests.
     */
    int maxRoomCount=1; //最大房间数=入住人数量
    float serviceFee = 0;//房间服务费用
    UserInfoResponse userInfo;
    ArrayList<CacheCreditCardInfoModel> cards;
    /**
     * Starts with the logged-in user added by addContact, then getContact appends the corporate
     * contacts.
     */
    ArrayList<ContactModel> contacts = new ArrayList<ContactModel>();
    ContactModel contact;
    /**
     * AES key and its registration time from getEncryptKey. They are fetched only in the guarantee
     * branch, which is the only branch where card fields are encrypted.
     */
    String encryptKey;
    GetGuaranteePolicyResponse mGuaranteeResponse;
    /**
     * Set only by checkNeedGuarantee, and only once mGuaranteeResponse exists, so it stays false
     * for rooms that need no guarantee.
     */
    boolean isNeedGuarantee;
    /**
     * Card selected for the guarantee. addCard marks the row whose model is this same object,
     * comparing by reference.
     */
    CacheCreditCardInfoModel cardInfo;
    View mScrollView;
    PersonListFragment personListFragment ;
    MenuItem doneItem,searchItem;
    String regTime;
    /**
     * When true the toolbar shows the done item; updateOptionMenu reads it after every fragment
     * change.
     */
    boolean hasMenu = false;
    /**
     * Flags read by onBackPressed, in this order, to decide which overlay a back press closes.
     */
    boolean isConsumerListShown = false,isAddConsumerShown = false,isShowModifyDown = false,isCardAdd = false;
    GetCorpCostResponse costResponse ;//差旅成本中心
    /**
     * Return value of creatDialog; it is reset to false there and not changed anywhere else in
     * this class.
     */
    boolean defaut;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_order_layout);
        setUpToolbar();
        getToolBar().setTitle(R.string.fill_order);
        // The done and contact_search items come from R.menu.done; updateOptionMenu below hides
        // both until the guest list is shown.
        getToolBar().inflateMenu(R.menu.done);
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(menuItem.getItemId() == R.id.done){
                    // Only a PersonListFragment registered under this tag handles done; doSelected
                    // returns true when the selection repeats a guest, and the list then stays
                    // open.
                    PersonListFragment personListFragment = (PersonListFragment)getFragmentManager().findFragmentByTag("PersonListFragment");
                    if(personListFragment!=null){
                        boolean isRepeat = personListFragment.doSelected(orderType);
                        if(!isRepeat) {
                            hideConsumerListFragment(R.string.fill_order);
                            addConsumers();
                        }
                    }
                }
                return false;
            }
        });
        doneItem = getToolBar().getMenu().findItem(R.id.done);
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchItem = getToolBar().getMenu().findItem(R.id.contact_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        updateOptionMenu();
        // The room, condition and roomPolice extras must all be present, because the following
        // lines read their fields with no null check.
        roomModel = getIntent().getParcelableExtra("room");
        condition = getIntent().getParcelableExtra("condition");
        roomPolice = getIntent().getParcelableExtra("roomPolice");

        mScrollView = findViewById(R.id.scroll_view);
        hotelName = (TextView)findViewById(R.id.hotel_name);
        checkDate = (TextView)findViewById(R.id.date);
        roomText = (TextView)findViewById(R.id.room);
        price = (TextView)findViewById(R.id.price);
        service_fee_layout = (RelativeLayout)findViewById(R.id.service_fee_layout);

        // Gives the hotel name focus at startup so no input field in the form takes it first.
        hotelName.setFocusableInTouchMode(true);
        hotelName.requestFocus();

        hotelName.setText(getIntent().getStringExtra("name"));
        checkDate.setText(condition.checkInDate.format("YYYY年MM月DD日") + " - " +
                condition.checkOutDate.format("YYYY年MM月DD日") + " " + condition.checkDays+getString(R.string.night));

        roomText.setText(roomModel.roomName+roomPolice.policyName);

        // The per-night price comes from the first priceInfo entry only, so the list must hold at
        // least one entry.
        roomPrice = roomPolice.priceInfo.get(0).salePrice;
        String priceText = getString(R.string.rmb) + roomPrice;
        SpannableString priceSS = new SpannableString(priceText);
        // Shrinks only the first character of the price text to 12dp. The rest keeps the
        // TextView's own size.
        priceSS.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setText(priceSS);

        arriveTimeLayout = findViewById(R.id.arrive_time_layout);
        arriveTimeText = (TextView)findViewById(R.id.arrive_time) ;
        arriveTimeLayout.setOnClickListener(this);

        roomCountLayout = findViewById(R.id.room_count_layout);
        roomCountText = (TextView)findViewById(R.id.room_count);
        roomCountText.setText(1+"间");
        roomCountLayout.setOnClickListener(this);

        consumerList = (LinearLayout)findViewById(R.id.consumer_list);

        contactLayout = findViewById(R.id.contactor_layout);
        contactTextName =(TextView)findViewById(R.id.contactor_name);
        contactTextPhone =(TextView)findViewById(R.id.contactor_phone);
        contactTextEmail =(TextView)findViewById(R.id.contactor_email);
        contactLayout.setOnClickListener(this);


        amountText =(TextView)findViewById(R.id.amount);

        View subBtn = findViewById(R.id.submit_btn);
        subBtn.setOnClickListener(this);

        View addBtn = findViewById(R.id.edit_btn);
        addBtn.setOnClickListener(this);


        guaranteeLayout = findViewById(R.id.guarantee_layout);
        guaranteeText = (TextView)findViewById(R.id.guarantee_desc);
        guaranteeAmount = (TextView)findViewById(R.id.guarantee_amount);

        creditCardLayout = findViewById(R.id.credit_card_layout);
        cardList = (LinearLayout)findViewById(R.id.card_list);
        serviceFeeText =(TextView)findViewById(R.id.server_fee_price);

        // The service fee is charged per room per night in setAmount; when it is zero or less its
        // row is hidden rather than showing zero.
        serviceFee= roomPolice.priceInfo.get(0).serviceFee;
        if(serviceFee>0){
            serviceFeeText.setText(StringUtils.getPriceString(getApplicationContext(), serviceFee));
        }else{
            service_fee_layout.setVisibility(View.GONE);
        }

        // userInfo is read from the cache and used without a null check in setConsumer, getContact
        // and getCostCenter, so a cached user must exist here.
        userInfo = CacheManager.getInstance().getUserInfo(getApplicationContext());
        addContact();

        // A public booking for oneself fixes the guest list to the current user and hides the add
        // button. Any other booking keeps whatever GuestKeeper already holds and lets the user
        // edit it.
        if(condition.isForPublic && condition.isForSelf){
            minRoomCount = 1;
            maxRoomCount = 1;

            setConsumer();
            setAmount();
            addBtn.setVisibility(View.GONE);
        }else{
            setGuestMobile();
            addConsumers();
            addBtn.setVisibility(View.VISIBLE);

        }
        reloadConsumersData();

        getContact(userInfo.corpID);

        // Must run before the loading chain starts: it sets the earliest arrival hour that
        // checkNeedGuarantee will later compare against the policy.
        checkTime();
        // A pay-at-hotel room with guaranteeType 1 loads the saved cards and starts the longer
        // chain, guarantee policy then AES key then cost centers. Every other room loads only the
        // cost centers.
        if(!condition.isPrePay && roomPolice.guaranteeType== 1) {
            guaranteeLayout.setVisibility(View.VISIBLE);
            loadCard();
            addLoadingFragment(new Runnable() {
                @Override
                public void run() {
                    getGuaranteePolicy();
                }

            });
        }else{
            addLoadingFragment(new Runnable() {
                @Override
                public void run() {
                    getCostCenter();
                }

            });
        }
        // guaranteeType 2 turns the booking into a prepaid one. This happens after the branch
        // above has chosen its loading chain, and it changes the isPrePay flag passed to the
        // result page.
        if(roomPolice.guaranteeType==2){
            condition.isPrePay = true;
        }



        // The person picker is created once and added hidden; showSelectConsumerFragment and
        // hideConsumerListFragment only toggle its visibility, so its state persists between
        // openings.
        personListFragment = new PersonListFragment();
        personListFragment.setType(1);
        personListFragment.setOnAddNewPersonListener(new PersonListFragment.OnAddNewPersonListener() {
            @Override
            public void onAddNewPerson(int resId, int iconId) {
                showAddConsumerFragment();
            }
        });
        getFragmentManager().beginTransaction().add(R.id.layout_container, personListFragment, "PersonListFragment").hide(personListFragment).commitAllowingStateLoss();

    }

    /**
     * Shows a confirm dialog before leaving the form. Confirm finishes the activity directly;
     * cancel does nothing, and dismissOnClick(false) keeps the dialog open after a click. The
     * returned flag is false, so the caller never runs the default back handling.
     */
    public boolean creatDialog() {
        defaut = false;
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null, false);
        final CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.hint, R.string.ok);
        builder.titleTextSize(20);
        builder.titleColor(0xff666666);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.show();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
        return defaut;

    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost overlay first: the add-guest fragment, then the person list,
        // then the card fragment. Only when none of these is showing, and the modify flag is
        // false, does it ask before leaving.
        if(isAddConsumerShown){
            removeAddPersonFragment(R.string.select_consumer_title);
        }else if(isConsumerListShown){
            hideConsumerListFragment(R.string.fill_order);
        }else if(isCardAdd){
            removeCardFragment();
        }else if (!isShowModifyDown){
            if (creatDialog()){
                super.onBackPressed();
            }
        }

    }
    /**
     * Hides the form while the task runs inside the loading fragment. removeLoadingFragment shows
     * the form again once the chain's last step, getCostCenter, succeeds.
     */
    private void addLoadingFragment(Runnable task) {
        mScrollView.setVisibility(View.GONE);
        LoadingFragment fragment = new LoadingFragment();
        fragment.setLoadTask(task);
        getFragmentManager().beginTransaction().add(R.id.layout_container, fragment, "LoadingFragment").commitAllowingStateLoss();
    }

    private void removeLoadingFragment() {
        // Looks the fragment up by the tag used in addLoadingFragment. If it was never added,
        // remove receives null.
        LoadingFragment fragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
        getFragmentManager().beginTransaction().setCustomAnimations(0,android.R.animator.fade_out).remove(fragment).commitAllowingStateLoss();
        mScrollView.setVisibility(View.VISIBLE);
    }

    private void loadCard() {
        // The first cached card is preselected. A null cache becomes an empty list so that
        // showAddCardFragment can append to it later.
        cards = CacheManager.getInstance().getCardInfo(getApplicationContext());
        if(cards!=null && cards.size()>0) {
            cardInfo = cards.get(0);
        }else if(cards==null){
            cards = new ArrayList<CacheCreditCardInfoModel>();
        }
        addCard();
    }

    /**
     * Rebuilds the card rows from scratch. Each saved card gets a checkbox that selects it and a
     * label that opens it for editing, and the add-new row always comes last.
     */
    private void addCard() {
        cardList.removeAllViews();
        int minHeight = getResources().getDimensionPixelSize(R.dimen.default_cell_height);
        if(cards==null || cards.size()==0){
            addNewLayout(minHeight);
            return;
        }
        int size = cards.size();
        // Loops one step past the last card so that index size appends the add-new row and
        // returns. For example, 2 cards give rows 0 and 1 for the cards and row 2 for add-new.
        for(int i=0;i<size+1;i++) {
            if(i==size){
                addNewLayout(minHeight);
                return;
            }
            CacheCreditCardInfoModel card = cards.get(i);
            View view = getLayoutInflater().inflate(R.layout.credit_card_item, null);
            CheckBox checkImage = (CheckBox)view.findViewById(R.id.check_image);
            TextView text = (TextView)view.findViewById(R.id.text);
            if(cardInfo==card){
                checkImage.setChecked(true);
            }else{
                checkImage.setChecked(false);
            }
            text.setText(card.cardBank+" " + "尾号" + card.endCode);
            cardList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
            // Both the label and the checkbox carry the card model as their tag; onClick reads it
            // to tell which card was tapped.
            text.setTag(card);
            text.setOnClickListener(this);
            checkImage.setTag(card);
            checkImage.setOnClickListener(this);

        }
    }

    private void addNewLayout(int minHeight) {
        View view = getLayoutInflater().inflate(R.layout.add_new_card_item, null);
        view.setOnClickListener(this);
        cardList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
    }


    /**
     * The earliest arrival is 12:00. If check-in is today, it is the next full hour when that is
     * later. For example, at 15:40 on the check-in day it becomes 16; at 09:10 it stays 12; at
     * 23:05 it becomes 24, which setArriveTime shows as 00:00.
     */
    private void checkTime() {
        minArriveTime = 12;
        if (condition.checkInDate != null) {
            // The current time is formatted to a string and parsed back as a date4j DateTime so it
            // can be compared with the check-in date with isSameDayAs.
            String d = DateUtils.formatDateWithTime(new Date());
            DateTime today = new DateTime(d);
            if (today.isSameDayAs(condition.checkInDate)) {
                int todayHour = today.getHour();
                if (todayHour + 1 > minArriveTime) {
                    minArriveTime = todayHour + 1;
                }
            }
        }
        arriveTime = minArriveTime;
        setArriveTime();
        checkNeedGuarantee();

    }

    private void setArriveTime() {
        int time = arriveTime;
        // Hours past midnight wrap for display only; arriveTime itself keeps the value above 23.
        // For example, 25 shows as 01:00 and 9 shows as 09:00.
        if (time > 23) {
            time -= 24;
        }
        if (time < 10) {
            arriveTimeText.setText("0" + time + ":00");
        } else {
            arriveTimeText.setText(time + ":00");
        }

    }

    private void setGuestMobile() {
    }

    /**
     * Makes the logged-in user the default contact and the first entry in contacts. The email line
     * is hidden when the user has no email.
     */
    private void addContact() {
        if (userInfo != null) {
            ContactModel con = new ContactModel();
            con.userName = userInfo.userName;
            con.mobilephone = userInfo.mobile;
            con.uId = userInfo.uid;

            contact = con;
            contacts.add(con);

            contactTextName.setText(userInfo.userName);
            contactTextPhone.setText(userInfo.mobile);
            contactTextEmail.setText(userInfo.userEmail);

            if(contactTextEmail.getText().toString().equals("")){
                contactTextEmail.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the shared guest list with a single employee entry built from the logged-in user.
     * It carries the user's default cost center, so addConsumers can match it against the cost
     * center list later.
     */
    private void setConsumer() {
        PersonModel guest = new PersonModel();
        guest.uId = userInfo.uid;
        guest.passengerId = 0;
        guest.userName = userInfo.userName;
        guest.isEmployee = true;
        guest.defaultCostCenter = userInfo.defaultCostCenter;

        // The guest list is changed in place on the GuestKeeper instance, so the person picker and
        // the modify fragments see the same entries.
        ArrayList<PersonModel> guests = GuestKeeper.getInstance().guests;
        if (guests == null) {
            guests = new ArrayList<PersonModel>();
        }
        guests.clear();
        guests.add(guest);
        addConsumers();
    }

    /**
     * Called after every rebuild of the guest rows. It caps the room count at the guest count and
     * resets the selection to one room. For example, after adding a third guest the picker allows
     * 1 to 3 rooms and shows 1.
     */
    private void reloadConsumersData() {
        int size = GuestKeeper.getInstance().guests.size();
        maxRoomCount = size;
        minRoomCount = 1;
        roomCount = minRoomCount;
        roomCountText.setText(roomCount + "间");

        setAmount();
        setGuestMobile();

        // checkNeedGuarantee already refreshes the guarantee amount when the policy is loaded; the
        // extra setGuaranteeAmount also covers the case before it loads, when the amount shows
        // zero.
        checkNeedGuarantee();
        setGuaranteeAmount();
    }

    private void setAmount() {
        // Total = (room price + service fee) × nights × rooms. For example, (300 + 20) × 2 nights
        // × 2 rooms = 1280.
        amount = (roomPrice+serviceFee) * condition.checkDays * roomCount;

        String priceText = getString(R.string.rmb) + StringUtils.formatDouble1(Double.valueOf(amount));
        SpannableString priceSS = new SpannableString(priceText);
        priceSS.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(priceSS);

    }

    private void showTimePicker() {
        HotelArriveTimeDialog fragment = new HotelArriveTimeDialog();
        fragment.setTitle(getString(R.string.hotel_arrive_time));
        // The picker starts at the current choice and offers nothing earlier than minArriveTime.
        fragment.setInitValue(minArriveTime, arriveTime);
        fragment.setOnSelectedListener(new HotelArriveTimeDialog.OnSelectedListener() {
            @Override
            public void OnSelected(int value) {
                arriveTime = value;
                setArriveTime();
                // A later arrival time can change whether the policy requires a guarantee, so the
                // check runs again after each pick.
                checkNeedGuarantee();
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    private void showCountPicker() {
        HotelRoomCountDialog fragment = new HotelRoomCountDialog();
        fragment.setData(minRoomCount, maxRoomCount, roomCount);
        fragment.setOnSelectedListener(new HotelRoomCountDialog.OnSelectedListener() {
            @Override
            public void OnSelected(int value) {
                roomCount = value;
                roomCountText.setText(roomCount + "间");
                setAmount();
                // The guarantee rule and amount both depend on the room count, so a new count
                // recalculates the total and then the guarantee.
                checkNeedGuarantee();
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Rebuilds one row per shared guest. Each row's controls are tagged with the guest's list
     * index, which onClick uses to find the guest. With no guests it shows a single prompt that
     * opens the picker.
     */
    public void addConsumers() {
        consumerList.removeAllViews();
        final ArrayList<PersonModel> consumers = GuestKeeper.getInstance().guests;
        if (consumers == null || consumers.size() == 0) {
            TextView text = new TextView(getApplicationContext());
            text.setText(R.string.addhotelpassenger_label);
            text.setTextColor(0xff666666);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectConsumerFragment();
                }
            });
            consumerList.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height)));
            return;
        }
        for (int i = 0; i < consumers.size(); i++) {
            final PersonModel person = consumers.get(i);
            View view = getLayoutInflater().inflate(R.layout.hotel_consumer_item, null);
            final TextView name = (TextView) view.findViewById(R.id.name);
            TextView costCenter = (TextView)view.findViewById(R.id.dept);
            final RelativeLayout costCenterLayout = (RelativeLayout)view.findViewById(R.id.cost_center_layout);
            costCenterLayout.setOnClickListener(this);
            // The tag is the position in GuestKeeper's list; the rows are rebuilt after every
            // removal, so positions stay in step with the list.
            costCenterLayout.setTag(i);
            View delete = view.findViewById(R.id.trash);
            // The edit control renames this guest.
            View edit = view.findViewById(R.id.edit);
            edit.setTag(i);
            edit.setOnClickListener(this);

            name.setText(person.userName);
            // Public bookings show the guest's cost center. A guest without one gets the entry
            // from the first cost center group whose id equals their default, and that entry is
            // stored on the guest so that checkValue and submitOrder see it.
            if (condition.isForPublic) {
                if (person.costCenter != null) {
                    costCenter.setText(String.format(getString(R.string.flight_cost_center),person.costCenter.itemText));
                }else if (costResponse != null) {
                    for(int j=0;j< costResponse.costCenters.get(0).selecteItems.size();j++) {
                        if (person.defaultCostCenter == costResponse.costCenters.get(0).selecteItems.get(j).id){
                            costCenter.setText(String.format(getString(R.string.flight_cost_center),costResponse.costCenters.get(0).selecteItems.get(j).itemText));
                            Log.e("defaultCostCenter",person.defaultCostCenter+"");
                            person.costCenter = costResponse.costCenters.get(0).selecteItems.get(j);
                        }
                    }
                }
            } else {
                costCenterLayout.setVisibility(View.GONE);
            }
            delete.setTag(i);
            delete.setOnClickListener(this);
            // In a public booking the delete control is disabled when booking for oneself, and
            // also when the guest's corporate uid equals the executor's, so the executor cannot be
            // removed from the list.
            if(condition.isForPublic&&(condition.isForSelf||(!StringUtils.isEmpty(person.corpUID)&&person.corpUID.equals(GuestKeeper.getInstance().executor.corpUID)))){
                delete.setBackgroundResource(R.drawable.delete_card_info_unclicked);
                delete.setClickable(false);
            }
            // Each guest's admin flag is copied from the logged-in user's access level each time
            // the rows are rebuilt; only level 1 counts as admin.
            if (userInfo != null && userInfo.accessLevel == 1) {
                person.hasAdminAccess = true;
            } else {
                person.hasAdminAccess = false;
            }


            // Public rows are laid out with a taller height because they carry the cost center
            // line.
            if (!condition.isForPublic) {
                consumerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_and_margin_height));
            }else{
                consumerList.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.passenger_list_height));
            }

        }

        // Recalculates the room limits and totals from the new guest count; this also resets any
        // chosen room count to one.
        reloadConsumersData();
    }

    /**
     * p is the index of the guest row that was tapped. The options are the item texts of the first
     * cost center group, and the selected index picks the matching entry from that same group.
     */
    public void showCostCenterDialog(final int p){
        View view = LayoutInflater.from(this).inflate(R.layout.delivery_type, null, false);
        LinearLayout delivery_list = (LinearLayout) view.findViewById(R.id.delivery_list);
        String[] items = new String[costResponse.costCenters.get(0).selecteItems.size()];
        for (int i = 0; i < costResponse.costCenters.get(0).selecteItems.size(); i++) {
            items[i] = costResponse.costCenters.get(0).selecteItems.get(i).itemText;
        }
        String title = getResources().getString(R.string.select_costCenter_hint);
        CustomListDialog.Builder builder = new CustomListDialog.Builder(this, title, items);
        builder.titleTextSize(20);
        builder.titleColor(0xff666666);
        builder.titleTextSize(16);
        final CustomListDialog dialog = builder.build();
        dialog.show();
        for (int i = 0; i < costResponse.costCenters.get(0).selecteItems.size(); i++) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.delivery_list, null, false);
            TextView delivery_list_item = (TextView) view1.findViewById(R.id.delivery_list_item);
            delivery_list_item.setText(items[i]);
            delivery_list_item.setTextSize(16);
            delivery_list_item.setTextColor(getResources().getColor(R.color.gray_6));
            delivery_list.addView(view1, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.actionbar_height));
            // The listener is set again on each pass of the loop; every copy does the same thing,
            // so the last one set handles the pick.
            dialog.setListClickListener(new CustomListDialog.ListClickListener() {
                @Override
                public void onListItemSelected(int index, String[] items, String selectedItem) {
                    // Assigns the chosen cost center to the guest at position p and rebuilds the
                    // rows so the new name appears.
                    PersonModel passenger = GuestKeeper.getInstance().guests.get(p);
                    CostCenterSelectItem costCenterSelectItem = costResponse.costCenters.get(0).selecteItems.get(index);
                    passenger.costCenter = costCenterSelectItem;
                    addConsumers();
                }
            });


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrive_time_layout:
                showTimePicker();
                break;
            case R.id.room_count_layout:
                showCountPicker();
                break;
            case R.id.contactor_layout:
                toModifyContactPage();
                break;
            case R.id.submit_btn:
                // Submission runs only when every field passes checkValue, which shows its own
                // error dialog and stops at the first failure.
                if (checkValue()) {
                    submitOrder();
                }
                break;
            case R.id.trash:
                // The trash tag is the guest's list index; removing by int position drops that
                // guest, and then the rows and room limits are rebuilt.
                int pos = (Integer) v.getTag();
                GuestKeeper.getInstance().guests.remove(pos);
                addConsumers();
                break;
            case R.id.edit_btn:
                showSelectConsumerFragment();
                break;
            case R.id.add_new_card_layout:
                showAddCardFragment();
                break;
            case R.id.check_image:
                // Tapping a card's checkbox makes it the guarantee card and redraws the list so
                // only that row is checked.
                CacheCreditCardInfoModel model =(CacheCreditCardInfoModel)v.getTag();
                cardInfo = model;
                addCard();
                break;
            case R.id.text:
                model =(CacheCreditCardInfoModel)v.getTag();
                showModifyCardFragment(model);
                break;
            case R.id.cost_center_layout:
                int p = (Integer)v.getTag();
                showCostCenterDialog(p);
                break;
            case R.id.edit:
                showModifyFragment((Integer) v.getTag());
                break;
        }
    }

    private void toModifyContactPage() {
        Intent intent = new Intent(getApplicationContext(),TrainContactorActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts a new contact whenever the result code is 2, whatever the request code, and
        // expects a serializable ContactModel under "model". The email line is shown or hidden to
        // match.
        if(2==(resultCode)){
            ContactModel con = (ContactModel)data.getSerializableExtra("model");
            contact = con;
            contactTextName.setText(con.userName);
            contactTextPhone.setText(con.mobilephone);
            contactTextEmail.setText(con.email);

            if(contactTextEmail.getText().toString().equals("")){
                contactTextEmail.setVisibility(View.GONE);
            }else{
                contactTextEmail.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getContact(int corpId) {
        GetContactRequest request = new GetContactRequest();
        request.CorpID = corpId;

        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetContactResponse>() {
            @Override
            public void onSuccess(GetContactResponse response) {
                // Adds the fetched corporate contacts after the default user entry. A failure is
                // ignored and leaves only the user.
                contacts.addAll(response.results);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

            }
        });
    }
    /**
     * The last step of both loading chains. On success it caches the response, rebuilds the guest
     * rows so default cost centers can resolve, and then reveals the form.
     */
    private void getCostCenter() {
        GetCorpCostRequest request = new GetCorpCostRequest();
        request.corpId = userInfo.corpID;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetCorpCostResponse>() {
            @Override
            public void onSuccess(GetCorpCostResponse response) {
                CacheManager.getInstance().putBeanToCache(GetCorpCostResponse.class.getName(), response);
                costResponse = response;
                addConsumers();
                removeLoadingFragment();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {

                // On failure the loading fragment shows the error with a retry that repeats just
                // this request.
                LoadingFragment fragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
                fragment.showErrorView(statusCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        getCostCenter();
                    }
                }, true);

            }
        });
    }

    private void showModifyFragment(int p) {
        HotelConsumerModifyFragment fragment = new HotelConsumerModifyFragment();
        // Opens the modify dialog for the guest at index p in edit mode, then rebuilds the rows
        // when it finishes.
        fragment.setData(condition.isForPublic, condition.isForSelf, p, false);
        fragment.setModifyFinishedListener(new HotelConsumerModifyFragment.OnModifyFinishedListener() {
            @Override
            public void onModifyFinished(CustomDialog dialog) {
                dialog.dismiss();
                addConsumers();
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Checks, in order: at least one guest; no more rooms than guests; each guest name non-empty
     * and either all Chinese or an English name; a cost center for each guest on public bookings;
     * the contact's name at least 2 characters; a valid contact phone; and a selected card when a
     * guarantee is needed. The first check that fails shows its message and returns false.
     */
    private boolean checkValue() {
        int guestCount = GuestKeeper.getInstance().guests.size();
        if(guestCount==0){
            ErrorInfoDialog d = new ErrorInfoDialog();
            d.setErrorText(getString(R.string.select_consumer1));
            d.show(getFragmentManager(), "");
            return false;
        }
        int minRoomCount = guestCount%2==0?guestCount/2:guestCount/2+1;
        // For example, 2 guests with 3 rooms fails here. The picker's maximum usually prevents
        // this, because every guest change resets roomCount to 1.
        if(roomCount>guestCount){
            ErrorInfoDialog d = new ErrorInfoDialog();
            d.setErrorText(getString(R.string.min_consumer_count));
            d.show(getFragmentManager(), "");
            return false;
        }
        for (int i = 0; i < GuestKeeper.getInstance().guests.size(); i++) {
            PersonModel person = GuestKeeper.getInstance().guests.get(i);
            String userName = person.userName;
            if (StringUtils.isEmpty(userName)) {
                String str = getString(R.string.tip_consumer_name_empty);
                // The message template receives the guest's 1-based position, so the first guest
                // is reported as 1.
                showErrorDialog(String.format(str, i + 1));
                return false;
            }
            if (!StringUtils.isAllChinese(userName) && !StringUtils.isEnName(userName)) {
                String str = getString(R.string.tip_consumer_name_invalid2);
                showErrorDialog(String.format(str, userName));
                return false;
            }
            if(person.costCenter==null && condition.isForPublic){
                ErrorInfoDialog d = new ErrorInfoDialog();
                d.setErrorText(person.userName + getString(R.string.select_costCenter));
                d.show(getFragmentManager(), "");
                return false;
            }

        }

        if(contact==null){
            showErrorDialog(getString(R.string.select_contacts));
            return false;
        }
        String contactorName = contact.userName;
        if (StringUtils.isEmpty(contactorName)) {
            showErrorDialog(getString(R.string.contacts_name_error));
            return false;
        }
        if (contactorName.length() < 2) {
            showErrorDialog(getString(R.string.input_contact_name_correct));
            return false;
        }
        String contactorPhone = contact.mobilephone;
        if (StringUtils.isEmpty(contactorPhone)) {
            showErrorDialog(getString(R.string.contacts_tel_error));
            return false;
        }
        if (!StringUtils.isPhone(contactorPhone)) {
            showErrorDialog(getString(R.string.contacts_name_error1));
            return false;
        }

        // Only guarantee-type rooms whose current count and arrival time require a guarantee need
        // a selected card. submitOrder reads cardInfo whenever isNeedGuarantee is true.
        if(roomPolice.guaranteeType==1&&isNeedGuarantee){
            if(cardInfo==null){
                showErrorDialog(getString(R.string.error_no_guarantee_card));
                return false;
            }
        }


        return true;
    }

    private void showAddConsumerFragment() {
        HotelConsumerModifyFragment fragment = new HotelConsumerModifyFragment();
        // Opens the modify dialog in add mode with index 0. Once it finishes, the guest rows are
        // rebuilt and the picker is closed as well.
        fragment.setData(false, false, 0, true);
        fragment.setModifyFinishedListener(new HotelConsumerModifyFragment.OnModifyFinishedListener() {
            @Override
            public void onModifyFinished(CustomDialog dialog) {
                dialog.dismiss();
                addConsumers();
                hideConsumerListFragment(R.string.fill_order);
            }
        });
        fragment.show(getFragmentManager(), "");
    }

    private void removeAddPersonFragment(int title) {
        // Only acts when a fragment with this tag is present; it then restores the given title and
        // the done menu, and clears the add flag.
        Fragment fragment =getFragmentManager().findFragmentByTag("HotelConsumerModifyFragment");
        if(fragment!=null){
            getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right).remove(fragment).commitAllowingStateLoss();
            addConsumers();
            hasMenu = true;
            getToolBar().setTitle(title);
            updateOptionMenu();
            isAddConsumerShown = false;
        }
    }

    public void updateOptionMenu() {
        if(hasMenu){
            doneItem.setVisible(true);
            searchItem.setVisible(false);
        }else{
            doneItem.setVisible(false);
            searchItem.setVisible(false);
        }
    }

    private void showSelectConsumerFragment() {

        // Reloads the picker's data before showing it again, because it is reused rather than
        // recreated.
        personListFragment.reloadData();
        getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_right, 0).show(personListFragment).commitAllowingStateLoss();
        isConsumerListShown = true;
        hasMenu = true;
        updateOptionMenu();
        getToolBar().setTitle(R.string.select_consumer_title);
    }

    public void hideConsumerListFragment(int title) {
        if(personListFragment!=null) {
            // Cancels outstanding requests before closing the picker.
            cancelAllRequest();
            getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right).hide(personListFragment).commitAllowingStateLoss();
            hasMenu = false;
            updateOptionMenu();
            isConsumerListShown = false;
            getToolBar().setTitle(title);
        }
    }

    private void showErrorDialog(String msg) {
        ErrorInfoDialog dialog = new ErrorInfoDialog();
        dialog.setErrorText(msg);
        dialog.show(getFragmentManager(), "");
    }


    /**
     * Builds the order request from the form state and the shared guest list. It shows a
     * non-cancelable progress dialog for the duration of the request and dismisses it on both
     * success and failure.
     */
    private void submitOrder() {
        final ProgressDialog submitOrderDialog = new ProgressDialog();
        submitOrderDialog.setCancelable(false);
        submitOrderDialog.setInfo(getString(R.string.submit_train_order));
        submitOrderDialog.show(getFragmentManager(), "");

        SubmitHotelOrderRequest request = new SubmitHotelOrderRequest();
        // Public bookings send fee type 1, with reserve type 1 for oneself or 2 for others. For
        // others the policy uid is the executor's corporate uid, falling back to their uid.
        // Private bookings send fee type 2 and reserve type 0. Both send an empty cost center
        // value at index 0.
        if (condition.isForPublic) {
            request.feeType = 1;
            if (condition.isForSelf) {
                request.reserveType = 1;
            } else {
                request.reserveType = 2;
                PersonModel executor = GuestKeeper.getInstance().executor;
                if(!StringUtils.isEmpty(executor.corpUID)) {
                    request.policyUid = executor.corpUID;
                }else{
                    request.policyUid = executor.uId;
                }

            }
            if (condition.selectedReason == null) {
                request.reasonCode = "";
            } else {
                request.reasonCode = condition.selectedReason.reasonCode;
            }
            request.ccIndex = 0;
            request.ccValue = "";
        } else {
            request.feeType = 2;
            request.reserveType = 0;
            request.reasonCode = "";
            request.ccIndex = 0;
            request.ccValue = "";
        }
        if (condition.checkInCity == null) {
            request.cityId = 0;
        } else {
            request.cityId = condition.checkInCity.id;
        }
        request.hotelId = getIntent().getIntExtra("id", 0);
        request.roomOTAType = roomModel.roomOTAType;
        // Rooms of OTA type 10 take the room type id from the price policy; all others take it
        // from the room model.
        if (roomModel.roomOTAType == 10) {
            request.roomTypeId = roomPolice.roomTypeId;
        } else {
            request.roomTypeId = roomModel.roomTypeId;
        }
        request.OTAType = roomPolice.OTAType;
        request.OTAPolicyID = roomPolice.OTAPolicyID;
        request.comeDate = condition.checkInDate.format("YYYY-MM-DD");
        request.leaveDate = condition.checkOutDate.format("YYYY-MM-DD");
        // The arrival time is sent as the displayed text, so hours past midnight go out in their
        // wrapped form, for example 01:00.
        request.arriveTime = arriveTimeText.getText().toString();
        request.contactId = contact.uId;
        request.contactName = contact.userName;
        request.contactMobile = contact.mobilephone;
        request.contentEmail ="";
        request.remarks = "";
        request.roomNumber = roomCount;
        request.guestMobile = contact.mobilephone;


        Build build = new Build();
        String deviceName = build.MODEL;
        // The device id is sent in the userIP field; when it is empty the device model name is
        // used instead.
        request.userIP = PreferencesKeeper.getDeviceId(getApplicationContext()).equals("")?deviceName:PreferencesKeeper.getDeviceId(getApplicationContext());
        // regTime comes from the AES key response and is null when the guarantee branch never ran.
        request.regTime = regTime;

        ArrayList<PersonModel> list = GuestKeeper.getInstance().guests;
        ArrayList<SubmitHotelOrderGuest> orderList = new ArrayList<SubmitHotelOrderGuest>();
        for (PersonModel consumer : list) {
            SubmitHotelOrderGuest model = new SubmitHotelOrderGuest();
            model.pid = consumer.passengerId;
            model.uid = consumer.uId;
            model.userName = consumer.userName;
            // Guests without a cost center send an empty string and no cost center id; others send
            // the entry's value and id.
            if(consumer.costCenter==null){
                model.costCenter="";
            }else {
                model.costCenter = consumer.costCenter.itemValue;
                model.costCenterId = consumer.costCenter.id;
            }
            model.shareAmount = 0;
            orderList.add(model);
        }
        request.guests = orderList;

        CreditCardInfoModel cardModel = new CreditCardInfoModel();
        // Card fields are AES-encrypted with the key from getEncryptKey, except the holder's
        // mobile number. isNeedGuarantee can only be true after the guarantee policy loaded, and
        // that branch fetches the key before the form appears. The certificate type is always the
        // ID card string.
        if(isNeedGuarantee){
            cardModel.cardNumber = encrypt(cardInfo.cardModel.cardNumber);
            cardModel.cardType = encrypt(cardInfo.cardModel.cardType);
            cardModel.valiCode =encrypt( cardInfo.cardModel.valiCode);
            cardModel.masterName = encrypt(cardInfo.cardModel.masterName);
            cardModel.periodDate =encrypt(cardInfo.cardModel.periodDate);
            cardModel.certificatesType = encrypt(getString(R.string.IDCard));
            cardModel.certificatesNumber = encrypt(cardInfo.cardModel.certificatesNumber);
            cardModel.masterMobileNumber  = cardInfo.cardModel.masterMobileNumber;
            request.creditCardInfo = cardModel;
        }else{
            request.creditCardInfo = null;
        }
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<SubmitHotelOrderResponse>() {
            @Override
            public void onSuccess(SubmitHotelOrderResponse response) {
                // On success it starts the result page with the order ids, payment fields, the
                // prepay flag and a summary line. It then closes every activity in the task
                // (finishAffinity, or the application's own list before Jelly Bean) and finishes
                // this one.
                submitOrderDialog.dismiss();
                Intent intent = new Intent(getApplicationContext(), OrderResultActivity.class);
                intent.putExtra("type", OrderResultActivity.ORDER_TYPE_HOTEL);
                intent.putExtra("orderId", response.serialId);
                intent.putExtra("isPrePay",condition.isPrePay);
                intent.putExtra("amount",amount+"");
                intent.putExtra("paySerialId",response.paySerialId);
                intent.putExtra("payString",response.payString);


                // Summary line in the form: check-in month and day, hotel name, room name, room
                // count, and nights.
                String body = condition.checkInDate.format("MM月DD日")+" "+
                        getIntent().getStringExtra("name")+" "+
                        roomModel.roomName+" "+
                        roomCount+"间 "+
                        condition.checkDays+getString(R.string.night);
                intent.putExtra("body", body);

                startActivity(intent);
                MobclickAgent.onEvent(getApplicationContext(), "submit_order_success", "Hotel;-￥" + amount);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    finishAffinity();
                }else{
                    WanDaApplication application = (WanDaApplication) getApplication();
                    application.finishAllActivity();
                }

                finish();


            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                submitOrderDialog.dismiss();
                // A failure with no message falls back to the generic submit-failed text; the
                // failure is also reported to analytics with its status code.
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = getString(R.string.submit_order_failed);
                }
                ErrorInfoDialog dialog = new ErrorInfoDialog();
                dialog.setErrorText(errorMsg);
                dialog.show(getFragmentManager(), "");
                MobclickAgent.onEvent(getApplicationContext(), "submit_order_failed", "Hotel,code:" + statusCode + ",msg=" + errorMsg);


            }

        });




    }

    /**
     * 获取担保政策
     */
    private void getGuaranteePolicy() {
        Log.e("getGuaranteePolicy====","getGuaranteePolicy");
        GetGuaranteePolicyRequest request = new GetGuaranteePolicyRequest();
        // The policy is requested for the stay dates, using the hotel id from the "idTC" extra
        // rather than the "id" extra used for submission.
        request.checkInDate = condition.checkInDate.format("YYYY-MM-DD");
        request.checkOutDate = condition.checkOutDate.format("YYYY-MM-DD");
        request.hotelId = getIntent().getIntExtra("idTC", 0);
        request.roomTypeId = roomModel.roomTypeId;
        request.pricePolicyId = roomPolice.OTAPolicyID;

        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetGuaranteePolicyResponse>() {
            @Override
            public void onSuccess(GetGuaranteePolicyResponse response) {

                // Stores the policy so that checkNeedGuarantee can stop returning early, shows the
                // policy text and amount, and then moves on to fetch the AES key.
                mGuaranteeResponse = response;
                checkNeedGuarantee();
                guaranteeText.setText(HotelHelper.getGuaranteePolicyDesc(getApplicationContext(),response));
                float amount = isNeedGuarantee ? HotelHelper.getGuaranteeAmount(response,roomPrice,roomCount,condition.checkDays) : 0;
                String priceText = getString(R.string.rmb) + amount;
                SpannableString priceSS = new SpannableString(priceText);
                priceSS.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                guaranteeAmount.setText(priceSS);
                getEncryptKey();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LoadingFragment fragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
                fragment.showErrorView(statusCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        getGuaranteePolicy();
                    }
                }, true);


            }
        });
    }

    /**
     * Does nothing until the guarantee policy has loaded. After that, HotelHelper decides from the
     * room count and arrival time, the card section is shown or hidden to match, and the amount is
     * refreshed.
     */
    private void checkNeedGuarantee() {
        if(mGuaranteeResponse==null){
            return;
        }
        isNeedGuarantee = HotelHelper.isNeedGuarantee(mGuaranteeResponse,roomCount,arriveTime);
        if(isNeedGuarantee){
            creditCardLayout.setVisibility(View.VISIBLE);
        }else{
            creditCardLayout.setVisibility(View.GONE);
        }
        setGuaranteeAmount();

    }

    /**
     * Shows the guarantee amount computed by HotelHelper from the policy, room price, room count
     * and nights, or 0 when no guarantee is needed. A float concatenated into text prints with a
     * decimal, for example 0.0.
     */
    private void setGuaranteeAmount() {
        if(isNeedGuarantee){

            float amount = HotelHelper.getGuaranteeAmount(mGuaranteeResponse,roomPrice,roomCount,condition.checkDays);

            String priceText = getString(R.string.rmb) + amount;
            SpannableString priceSS = new SpannableString(priceText);
            priceSS.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            guaranteeAmount.setText(priceSS);
        }else{
            float amount = 0;

            String priceText = getString(R.string.rmb) + amount;
            SpannableString priceSS = new SpannableString(priceText);
            priceSS.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            guaranteeAmount.setText(priceSS);
        }
    }

    private void getEncryptKey() {
        AESKeyRequest request = new AESKeyRequest();
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<AESKeyResponse>() {
            @Override
            public void onSuccess(AESKeyResponse response) {
                // Keeps the key for encrypting card fields and the registration time for the order
                // request, then continues the loading chain with the cost centers.
                encryptKey = response.key;
                regTime = response.regTime;
                getCostCenter();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LoadingFragment fragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
                fragment.showErrorView(statusCode, errorMsg, new Runnable() {
                    @Override
                    public void run() {
                        getEncryptKey();
                    }
                }, true);

            }
        });

    }

    /**
     * Encrypts with whatever key getEncryptKey stored; it is only called on the guarantee path,
     * after that key has been fetched.
     */
    private String encrypt(String content) {
        return AESUtils.encryptByAES(content, encryptKey);
    }

    /**
     * Pushes the add-card fragment on the back stack with the current key. When it finishes, the
     * new card is selected, appended and redrawn, and the fragment is popped.
     */
    private void showAddCardFragment() {

        isCardAdd = true;
        AddCreditCardFragment fragment = new AddCreditCardFragment();
        fragment.setEncryptKey(encryptKey);
        fragment.setOnAddFinishedListener(new AddCreditCardFragment.OnAddFinishedListener() {
            @Override
            public void onAddFinished(CacheCreditCardInfoModel model) {
                cardInfo = model;
                cards.add(model);
                addCard();
                getFragmentManager().popBackStack();
                isCardAdd = false;

            }
        });

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right,0)
                .add(R.id.layout_container, fragment, "AddCreditCardFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the same fragment to edit an existing card. When it finishes only the list is redrawn;
     * the returned model is ignored and the selection is not changed.
     */
    private void showModifyCardFragment(CacheCreditCardInfoModel model) {
        isCardAdd = true;
        AddCreditCardFragment fragment = new AddCreditCardFragment();
        fragment.setCardData(model);
        fragment.setOnAddFinishedListener(new AddCreditCardFragment.OnAddFinishedListener() {
            @Override
            public void onAddFinished(CacheCreditCardInfoModel model) {
                addCard();
                getFragmentManager().popBackStack();
                isCardAdd = false;

            }
        });

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right,0)
                .add(R.id.layout_container, fragment, "AddCreditCardFragment")
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
    /**
     * Used by onBackPressed while a card fragment is open: it removes the fragment by tag and
     * clears the card flag so the next back press falls through.
     */
    private void removeCardFragment() {
        Fragment fragment =getFragmentManager().findFragmentByTag("AddCreditCardFragment");
        if(fragment!=null){
            getFragmentManager().beginTransaction().setCustomAnimations(0, R.animator.slide_out_right).remove(fragment).commitAllowingStateLoss();
            isCardAdd = false;
        }
    }

}
