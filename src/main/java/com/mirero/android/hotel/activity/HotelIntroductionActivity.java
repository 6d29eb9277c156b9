/*
 * Shows a hotel's description text and its facility lists: extra services, services, catering,
 * recreation and accepted cards. The details are fetched by the hotel id from the intent. onCreate
 * binds each section's outer view and list container, covers the screen with a tagged,
 * white-backed LoadingFragment and requests the details. On success setDetail fills the sections,
 * hiding those without content, and then the loading fragment fades out. On failure the same
 * fragment, found again by its tag, shows an error view whose retry repeats the request.
 */
package com.mirero.android.hotel.activity;

import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.hotel.GetHotelDetailRequest;
import com.mirero.android.business.hotel.GetHotelDetailResponse;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.utils.StringUtils;

public class HotelIntroductionActivity extends BaseActivity {

    TextView introText;

    /**
     * Each *List receives one inflated row per item. Its matching *Layout is the whole section,
     * which is set to GONE when the field has no content.
     */
    LinearLayout additionServiceList;
    LinearLayout serviceList;
    LinearLayout restaurantList;
    LinearLayout entertainmentList;
    LinearLayout cardsList;

    View additionServiceLayout;
    View serviceLayout;
    View restaurantLayout;
    View entertainmentLayout;
    View cardsLayout;

    TextView remarkText;

    String hotelName;

    /**
     * Read once in onCreate and reused by every retry; it is 0 when the extra is missing.
     */
    int hotelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_introduction_fragment);
        hotelId = getIntent().getIntExtra("id", 0);
        hotelName = getIntent().getStringExtra("name");

        setUpToolbar();
        getToolBar().setTitle(hotelName);

        introText = (TextView) findViewById(R.id.intro_text);

        additionServiceLayout = findViewById(R.id.addition_service_layout);
        additionServiceList = (LinearLayout) findViewById(R.id.addition_service_list);

        serviceLayout = findViewById(R.id.service_layout);
        serviceList = (LinearLayout) findViewById(R.id.service_list);

        restaurantLayout = findViewById(R.id.restaurant_layout);
        restaurantList = (LinearLayout) findViewById(R.id.restaurant_list);

        entertainmentLayout = findViewById(R.id.entertainment_layout);
        entertainmentList = (LinearLayout) findViewById(R.id.entertainment_list);

        cardsLayout = findViewById(R.id.card_layout);
        cardsList = (LinearLayout) findViewById(R.id.card_list);

        showLoadingFragment();
        getHotelDetail();

    }

    private void getHotelDetail() {
        GetHotelDetailRequest request = new GetHotelDetailRequest();
        request.hotelId = hotelId;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetHotelDetailResponse>() {
            @Override
            public void onFailure(int errno, String reason) {

                invalidateOptionsMenu();
                // Looked up by the tag given in showLoadingFragment. If it has already been
                // removed this is null, and no error view is shown.
                LoadingFragment loadingFragment = (LoadingFragment) getFragmentManager().findFragmentByTag("LoadingFragment");
                if (loadingFragment != null) {
                    loadingFragment.showErrorView(errno, reason, new Runnable() {
                        @Override
                        public void run() {
                            getHotelDetail();
                        }
                    }, false);
                }
            }

            @Override
            public void onSuccess(GetHotelDetailResponse result) {
                // The sections are filled before the overlay is removed, so the content underneath
                // is complete when it fades into view.
                setDetail(result);
                hideLoadingFragment();
            }
        });
    }

    private void setDetail(GetHotelDetailResponse detailResult) {

        String openDate = detailResult.data.openingDate;
        String decoDate = detailResult.data.decoDate;

        introText.setText(getHotelIntro(openDate, decoDate, detailResult.data.intro));

        String aService = detailResult.data.additionalService;
        // Besides being empty, this section is also hidden when the value is a suffix of the
        // "none" string resource, since endsWith is called on the resource text. The full resource
        // text itself therefore also hides it.
        if (!StringUtils.isEmpty(aService) && !getString(R.string.none).endsWith(aService)) {
            parshStringToList(aService,additionServiceList);
        } else {
            additionServiceLayout.setVisibility(View.GONE);
        }

        String service = detailResult.data.service;
        // The remaining four sections are hidden only when their text is empty.
        if (StringUtils.isEmpty(service)) {
            serviceLayout.setVisibility(View.GONE);
        } else {
            parshStringToList(service, serviceList);
        }
        String restaurant = detailResult.data.catering;
        if (StringUtils.isEmpty(restaurant)) {
            restaurantLayout.setVisibility(View.GONE);
        } else {
            parshStringToList(restaurant, restaurantList);
        }

        String entertainment = detailResult.data.recreation;
        if (StringUtils.isEmpty(entertainment)) {
            entertainmentLayout.setVisibility(View.GONE);
        } else {
            parshStringToList(entertainment, entertainmentList);
        }

        String cards = detailResult.data.creditCard;
        if (StringUtils.isEmpty(cards)) {
            cardsLayout.setVisibility(View.GONE);
        } else {
            parshStringToList(cards, cardsList);
        }

    }

    private void showLoadingFragment() {
        LoadingFragment loadingFragment = new LoadingFragment();
        // The white background covers the still-unfilled layout until the details arrive.
        loadingFragment.setHasBackground(true);
        loadingFragment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        // The tag "LoadingFragment" is the key that both hideLoadingFragment and the failure
        // callback use to find this instance.
        getFragmentManager().beginTransaction().add(R.id.loading_fragment, loadingFragment, "LoadingFragment").commitAllowingStateLoss();
    }

    private void hideLoadingFragment() {
        Fragment loadingFragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (loadingFragment != null) {
            // Enter animation 0 with fade_out means only the removal is animated.
            getFragmentManager().beginTransaction().setCustomAnimations(0, android.R.animator.fade_out).remove(loadingFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Puts the opening and renovation dates in front of intro, choosing a format by which dates
     * are present. Only a renovation date uses hotel_intro_text3 with (decoDate, intro), and only
     * an opening date uses hotel_intro_text2 with (openDate, intro). Equal dates, for example both
     * "2010", use the single-date text2 form once. Different dates use hotel_intro_text with all
     * three values. With neither date, intro is returned unchanged.
     */
    private String getHotelIntro(String openDate, String decoDate, String intro) {
        if (!StringUtils.isEmpty(openDate) || !StringUtils.isEmpty(decoDate)) {
            if (StringUtils.isEmpty(openDate) && !StringUtils.isEmpty(decoDate)) {
               intro = String.format(getString(R.string.hotel_intro_text3),decoDate,intro);
            } else if(!StringUtils.isEmpty(openDate) && StringUtils.isEmpty(decoDate)) {
                intro = String.format(getString(R.string.hotel_intro_text2), openDate,intro);
            } else if(openDate.equals(decoDate)) {
                //开业年份等于装修年份时
                intro = String.format(getString(R.string.hotel_intro_text2), openDate,intro);
            }else {
                intro = String.format(getString(R.string.hotel_intro_text), openDate, decoDate,intro);
            }
        }

        return intro;
    }

    /**
     * Turns str into rows after trimming it. A string without spaces is split on "、", or becomes
     * one row if it has none of those either. Any string containing a space is split on single
     * spaces only, so "a、b c" gives the two rows "a、b" and "c". Earlier rows are removed first, so
     * repeated calls never duplicate rows.
     */
    private void parshStringToList(String str, LinearLayout layout) {

        if (!StringUtils.isEmpty(str) && layout != null) {
            layout.removeAllViews();
            String[] items;
            str = str.trim();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets a top margin of a third of default_margin, in pixels.
            params.setMargins(0,getResources().getDimensionPixelSize(R.dimen.default_margin)/3,0,0);
            if (!str.contains(" ")) {
                if (str.contains("、")) {
                    items = str.split("、");
                    addStringArray(items,layout,params);
                } else {
                    TextView view = (TextView) getLayoutInflater().inflate(R.layout.hotel_detail_item,layout,false);
                    view.setText(str);
                    layout.addView(view,params);
                }
                return;
            }
            // Splitting on one space keeps the empty strings between consecutive spaces. "a  b"
            // gives "a", "" and "b", and each of them becomes a row.
            items = str.split(" ");
            addStringArray(items,layout,params);
        }
    }

    /**
     * Adds one TextView per array element, in array order, all sharing the same params.
     */
    private void addStringArray(String[] array,LinearLayout layout, LinearLayout.LayoutParams params) {
        for (String str : array) {
            // Inflated with attachToRoot false, so addView can apply the given params.
            TextView view = (TextView) getLayoutInflater().inflate(R.layout.hotel_detail_item,layout,false);
            view.setText(str);
            layout.addView(view, params);
        }
    }
}
