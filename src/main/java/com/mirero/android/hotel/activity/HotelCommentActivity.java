/*
 * Shows the reviews for one hotel, whose id and display name arrive as intent extras. onCreate
 * sets up the toolbar, places a LoadingFragment in the comment container and then requests the
 * comments. On a non-empty result the container is switched to a HotelCommentListFragment.
 * Otherwise the LoadingFragment stays and becomes an empty view, or an error view whose retry
 * sends the same request again. The back key and the toolbar home button both close the screen
 * with a reverse slide animation.
 */
package com.mirero.android.hotel.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.business.hotel.GetCommentListRequest;
import com.mirero.android.business.hotel.GetCommentListResponse;
import com.mirero.android.business.hotel.HotelCommentListModel;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.hotel.fragment.HotelCommentListFragment;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;

import java.util.ArrayList;

public class HotelCommentActivity extends BaseActivity {


    /**
     * Shared by onCreate and both request callbacks. It stays the same instance across retries, so
     * an error followed by a later empty result report to one view.
     */
    LoadingFragment mLoadingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_comment_layout);
        String hotelName = getIntent().getStringExtra("name");
        setUpToolbar();
        getToolBar().setTitle(R.string.hotel_comment_title);
        getToolBar().setSubtitle(hotelName);
        mLoadingFragment = new LoadingFragment();
        // The loading fragment is added before the request is sent because both callbacks report
        // through mLoadingFragment.
        getFragmentManager().beginTransaction().add(R.id.comment_fragment, mLoadingFragment).commitAllowingStateLoss();
        getHotelComments();
    }

    private void getHotelComments() {
        // A missing "id" extra falls back to 0, which is still sent as the hotel id.
        int hotelId = getIntent().getIntExtra("id", 0);
        GetCommentListRequest request = new GetCommentListRequest();
        request.hotelId = hotelId;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetCommentListResponse>() {
            @Override
            public void onFailure(int errno, String reason) {
                mLoadingFragment.showErrorView(errno, reason, new Runnable() {
                    @Override
                    public void run() {
                        // The retry re-reads the intent and sends a fresh request, and the
                        // existing callback logic handles its result the same way.
                        getHotelComments();
                    }
                }, false);
            }

            @Override
            public void onSuccess(GetCommentListResponse result) {
                // Any one of three conditions counts as empty: a totalCount of 0, a null list, or
                // an empty list. For example, totalCount 5 with an empty list still shows the
                // empty message.
                if (result.data.totalCount != 0 && result.data.comments != null
                        && result.data.comments.size() != 0) {
                    addListFragment(result.data.comments);
                } else {
                    mLoadingFragment.showEmptyView(getString(R.string.hotel_comment_empty_msg), false);
                }
            }
        });
    }

    private void addListFragment(ArrayList<HotelCommentListModel> hotelCommentListModels) {
        HotelCommentListFragment fragment = new HotelCommentListFragment();
        fragment.setData(hotelCommentListModels);
        // replace takes the loading fragment out of the container, so the list fades in where it
        // was. commitAllowingStateLoss lets this commit even when the response arrives after the
        // activity's state was saved.
        getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.comment_fragment, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shared by the home button and the back key so both leave with the same slide.
     * overridePendingTransition is called right after finish so it applies to this exit.
     */
    private void back() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK means the default back handling never runs, so back() is what
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
