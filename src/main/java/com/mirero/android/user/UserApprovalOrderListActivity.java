/*
 * Shows a paged list of approval orders for the cached user and lets them approve or reject each
 * one. getApproveList loads page one of ten items, and the scroll listener calls loadNextPage to
 * append later pages; both share the request field and the isLoading and hasMoreItems flags. A
 * LoadingFragment covers the list until the first page arrives and also shows the error and empty
 * states. Approving or rejecting goes through a CustomDialog into reject, which sends an
 * ApprovalOperateRequest and removes the item from the adapter on success. Reject reasons are
 * fetched once at start into reasonList and offered in a spinner.
 */
package com.mirero.android.user;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.android.BaseActivity;
import com.mirero.android.R;
import com.mirero.android.adapter.ReasonAdapter;
import com.mirero.android.business.account.ApprovalItemModel;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.comm.ApprovalSearchRequest;
import com.mirero.android.business.comm.ApprovalSearchResponse;
import com.mirero.android.business.flight.ApprovalOperateRequest;
import com.mirero.android.business.flight.ApprovalOperateResponse;
import com.mirero.android.business.flight.GetRejectReasonRequest;
import com.mirero.android.business.flight.GetRejectReasonResponse;
import com.mirero.android.fragment.ApprovalDetailFragment;
import com.mirero.android.fragment.LoadingFragment;
import com.mirero.android.helper.ViewHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.user.adapter.UserApprovalOrderAdapter;
import com.mirero.android.user.model.ScheduleItemViewModel;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.MyLayoutManager;
import com.mirero.android.widget.dialog.CustomDialog;

import java.util.ArrayList;

public class UserApprovalOrderListActivity extends BaseActivity
{

    RecyclerView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    UserApprovalOrderAdapter approvalOrderAdapter;

    /**
     * Current search request, read by loadNextPage and its callbacks. getApproveList replaces it
     * on each load, so callbacks of an older paging request can tell they are stale by comparing
     * references.
     */
    ApprovalSearchRequest request;


    /**
     * False once a page returns fewer than ten items, which stops the scroll listener from asking
     * for more.
     */
    boolean hasMoreItems = true;

    /**
     * Starts true so scrolling cannot trigger paging before the first page has loaded.
     */
    boolean isLoading = true;

    MyLayoutManager myLayoutManager;

    /**
     * Set while the detail fragment is added, so that back removes it instead of closing the
     * activity.
     */
    boolean isApprovalDetailShown = false;
    /**
     * Remark field of the most recent reject dialog; reject reads it when the rejection is
     * confirmed.
     */
    TextView remarkReason;
    /**
     * Chosen by the adapter listener; decides whether reject sends a rejection (type 2) or an
     * approval (type 1).
     */
    boolean isreject = false;
    /**
     * Item last picked in the adapter; reject takes the approvalID from this field.
     */
    ApprovalItemModel data;
    /**
     * Reason picked in the spinner; empty or null blocks a rejection in checkValue.
     */
    String reasonString;
    /**
     * Filled asynchronously by rejectReason; it stays null until that request succeeds.
     */
    ArrayList<String> reasonList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.approval_order_list_layout);
        setUpToolbar();

        getToolBar().setTitle(R.string.user_order_list_title1);
        listView = (RecyclerView) findViewById(R.id.list_view);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        myLayoutManager = new MyLayoutManager(this);
        listView.setLayoutManager(myLayoutManager);

        listView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                //当前RecyclerView显示出来的最后一个的item的position
                int lastPosition = myLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = myLayoutManager.getItemCount();
                //向下滑动到最后一个item且没有正在加载时,加载下一页
                if (!isLoading && hasMoreItems)
                {
                    if (lastPosition >= visibleItemCount - 1 && dy > 0)
                    {

                        // isLoading is set before the request so further scroll events during the
                        // same load do not request the page again. It is cleared when a page is
                        // appended or fails to load.
                        isLoading = true;
                        loadNextPage();
                    }
                }
            }
        });


        approvalOrderAdapter = new UserApprovalOrderAdapter(this);
        approvalOrderAdapter.setOnEditFinishedListener(new UserApprovalOrderAdapter.OnEditFinishedListener()
        {
            @Override
            public void setOnEditFinished(ApprovalItemModel data,boolean isREJECT)
            {
                // Stored in fields because the dialog's confirm path calls reject, which reads
                // data and isreject from the activity.
                UserApprovalOrderListActivity.this.data = data;
                isreject = isREJECT;
                if (isreject)
                {
                    rejectDialog(data).show();
                } else
                {
                    creatDialog(data);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Clearing first means the first page of the refresh is appended to an empty
                // adapter, not to the old rows.
                approvalOrderAdapter.clearData();
                approvalOrderAdapter.notifyDataSetChanged();
                // The first page's success removed the loading fragment; an error or empty reply
                // of this refresh needs it back.
                if (getFragmentManager().findFragmentByTag("LoadingFragment") == null)
                {
                    showLoadingFragment();
                }
                // getApproveList starts again from page one with a new request object, so any
                // paging reply still in flight is ignored.
                getApproveList();
            }
        });
        listView.setAdapter(approvalOrderAdapter);

        showLoadingFragment();
        // Fetched at start so the spinner already has its reasons when a reject dialog is first
        // opened.
        rejectReason();
        getApproveList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Loads page one of the user's approval orders with no status filter. If no user is cached,
     * nothing is sent.
     */
    private void getApproveList()
    {
        request = new ApprovalSearchRequest();
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(this);
        if (user != null)
        {
            request.approvalPersonUID = user.uid;
            request.pageIndex = 1;
            request.pageSize = 10;
            request.approvalStatus = "";
            request.businessType = 1;
            // On failure the error view offers a retry that calls this method again; on success
            // the page is appended and the loading cover removed.
            HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<ApprovalSearchResponse>()
            {
                @Override
                public void onFailure(int errorCode, String errorMsg)
                {
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (StringUtils.isEmpty(errorMsg))
                    {
                        errorMsg = "获取审批订单失败";
                    }
                    showErrorView(errorCode, errorMsg, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getApproveList();
                        }
                    });
                }

                @Override
                public void onSuccess(ApprovalSearchResponse response)
                {
                    // An empty first page shows the empty message in the loading fragment, which
                    // stays in place over the list.
                    if (request.pageIndex == 1 && (response.approvalList == null || response.approvalList.size() == 0))
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        showEmptyView(getString(R.string.can_not_find_approval_order));
                    } else
                    {
                        // The threshold equals pageSize: 7 items mean this was the last page,
                        // while exactly 10 keep paging on, even if the next page turns out empty.
                        if (response.approvalList.size() < 10)
                        {
                            hasMoreItems = false;
                            approvalOrderAdapter.setHasMoreItems(false);
                        } else
                        {
                            hasMoreItems = true;
                            approvalOrderAdapter.setHasMoreItems(true);
                        }
                        approvalOrderAdapter.addAll(response.approvalList);
                        approvalOrderAdapter.notifyDataSetChanged();
                        hideLoadingFragment();
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                }
            });

        }
    }

    /**
     * Advances pageIndex on the shared request and asks for that page. The scroll listener has
     * already set isLoading, and the callbacks clear it.
     */
    public void loadNextPage()
    {
        request.pageIndex += 1;
        // Captured so the callbacks can detect that a refresh replaced request while this page was
        // loading.
        final ApprovalSearchRequest sentRequest = request;
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<ApprovalSearchResponse>()
        {
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {
                if (sentRequest != request)
                {
                    return;
                }

                isLoading = false;
                // Reverting the index lets the next scroll request the same page again instead of
                // skipping it.
                request.pageIndex -= 1;
                approvalOrderAdapter.setHasMoreItems(true);
            }

            @Override
            public void onSuccess(ApprovalSearchResponse response)
            {
                if (sentRequest != request)
                {
                    return;
                }

                // A missing list drops only the adapter's last row, the same row initNextData
                // removes before it appends.
                if (response.approvalList == null)
                {
                    approvalOrderAdapter.notifyItemRemoved(approvalOrderAdapter.getItemCount() - 1);
                    approvalOrderAdapter.removePosition(approvalOrderAdapter.getItemCount() - 1);
                    approvalOrderAdapter.notifyDataSetChanged();
                } else
                {
                    if (response.approvalList.size() < 10)
                    {
                        hasMoreItems = false;
                        approvalOrderAdapter.setHasMoreItems(false);
                    } else
                    {
                        hasMoreItems = true;
                        approvalOrderAdapter.setHasMoreItems(true);
                    }

                    initNextData(response);
                }
            }
        });

    }

    /**
     * Adds the detail fragment over the list; when the fragment reports an edit, its item is
     * removed from the list through removeModel.
     */
    public void showApprovalDetailFragment(ApprovalItemModel data)
    {

        ApprovalDetailFragment fragment = new ApprovalDetailFragment();
        fragment.setData(data);
        fragment.setOnEditFinishedListener(new ApprovalDetailFragment.OnEditFinishedListener()
        {
            @Override
            public void setOnEditFinished(ScheduleItemViewModel data)
            {
                removeModel(data.approvalItemModel);
            }
        });


        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_right, 0)
                .add(R.id.layout_container2, fragment, "ApprovalDetailFragment")
                .commitAllowingStateLoss();
        isApprovalDetailShown = true;
    }


    /**
     * Clears the flag even when no fragment with that tag is found, so the next back press closes
     * the activity.
     */
    public void removeApprovalDetailFragment()
    {

        Fragment fragment = getFragmentManager().findFragmentByTag("ApprovalDetailFragment");
        if (fragment != null)
        {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }

        isApprovalDetailShown = false;
    }

    @Override
    public void onBackPressed()
    {

        if (isApprovalDetailShown)
        {
            removeApprovalDetailFragment();
        } else
        {
            super.onBackPressed();
        }
    }


    /**
     * Used by loadNextPage to replace the adapter's last row with the new page's items and to
     * clear isLoading for further paging.
     */
    public void initNextData(ApprovalSearchResponse data)
    {

        // request.pageIndex is at least 2 on this path, so this branch is not reached from
        // loadNextPage.
        if (request.pageIndex == 1 && data.approvalList.size() == 0)
        {
            showEmptyView("暂无审批订单");
        } else
        {
            approvalOrderAdapter.notifyItemRemoved(approvalOrderAdapter.getItemCount() - 1);
            approvalOrderAdapter.removePosition(approvalOrderAdapter.getItemCount() - 1);
            approvalOrderAdapter.addAll(data.approvalList);
            approvalOrderAdapter.notifyDataSetChanged();
            isLoading = false;
        }
    }

    /**
     * Shown in the loading fragment, which a refresh adds again after hideLoadingFragment removed
     * it.
     */
    private void showErrorView(int errorCode, String errorMsg, Runnable retryRunnable)
    {
        // Does nothing when no LoadingFragment is attached, so the error then goes unshown.
        LoadingFragment mLoadingFragment = null;
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null)
        {
            mLoadingFragment = (LoadingFragment) fragment;
        }

        if (mLoadingFragment != null)
        {
            mLoadingFragment.showErrorView(errorCode, errorMsg, retryRunnable, false);
        }
    }

    /**
     * Like showErrorView, this is a no-op unless a fragment tagged LoadingFragment is present.
     */
    private void showEmptyView(String emptyMsg)
    {
        LoadingFragment mLoadingFragment = null;
        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null)
        {
            mLoadingFragment = (LoadingFragment) fragment;
        }

        if (mLoadingFragment != null)
        {
            mLoadingFragment.showEmptyView(emptyMsg, false);
        }
    }

    /**
     * Adds a new LoadingFragment on each call; onRefresh checks for the tag first so only one
     * stays attached.
     */
    private void showLoadingFragment()
    {
        LoadingFragment mLoadingFragment = new LoadingFragment();
        mLoadingFragment.setHasBackground(true);
        mLoadingFragment.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        getFragmentManager().beginTransaction()
                .add(R.id.loading_fragment, mLoadingFragment, "LoadingFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Fades the loading cover out to reveal the list after the first page has arrived.
     */
    private void hideLoadingFragment()
    {

        Fragment fragment = getFragmentManager().findFragmentByTag("LoadingFragment");
        if (fragment != null)
        {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(0, android.R.animator.fade_out)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Builds the rejection dialog: a reason spinner whose first row is the prompt, a remark field,
     * and a confirm button that stays open until reject accepts the input.
     */
    public Dialog rejectDialog(final ApprovalItemModel data)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.approval_reject_dialog_layout, null, false);
        CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.rejection_reason, R.string.ok);

        remarkReason = (TextView) view.findViewById(R.id.remark_reason_edit);
        Spinner spin = (Spinner) view.findViewById(R.id.spinner_reason);
        // The adapter holds the spinner prompt as row 0, so the reasons start at position 1.
        ReasonAdapter adapter = new ReasonAdapter(this, spin.getPrompt().toString());
        // The reasons are missing until GetRejectReason answers; until then only the prompt shows.
        if (reasonList != null)
        {
            adapter.addAll(reasonList);
        } else
        {
            rejectReason();
        }
        spin.setAdapter(adapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                if (i != 0)
                {
                    // Position 2 maps to reasonList.get(1); choosing the prompt row leaves the
                    // previous reasonString in place.
                    reasonString = reasonList.get(i - 1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });
        builder.titleTextSize(20);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        // Dismissal is left to the click listener, so a failed check keeps the dialog and its
        // input on screen.
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setClickListener(new CustomDialog.ClickListener()
        {
            @Override
            public void onConfirmClick()
            {
                if (reject(data))
                    dialog.dismiss();

            }

            @Override
            public void onCancelClick()
            {

            }
        });
        dialog.setCustomView(view);
        return dialog;
    }

    /**
     * Sends the approve or reject operation chosen by isreject. It returns false only when a
     * rejection has no reason, so the caller keeps the dialog open; otherwise it returns true at
     * once, before the server answers.
     */
    private boolean reject(final ApprovalItemModel data)
    {
        UserInfoResponse user = CacheManager.getInstance().getUserInfo(this);
        ApprovalOperateRequest request = new ApprovalOperateRequest();
        request.approvalPersonUID = user.uid;
        request.approvalID = this.data.approvalID;
        if (isreject)
        {
            //取value要避免空指针异常,因为无法保证 TextView是否为空
            if (remarkReason.getText() != null)
            {
                // The remark is read before checkValue runs, but it is sent only if a reason is
                // present.
                request.rejectRemark = String.valueOf(remarkReason.getText());
            }
            if (!checkValue())
            {
                return false;
            }
            request.rejectReason = reasonString;
            request.operationType = 2;
        } else
        {
            request.operationType = 1;
        }

        // Success shows a toast and removes the item from the list; failure only shows the server
        // message and leaves the item listed.
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<ApprovalOperateResponse>()
        {
            @Override
            public void onFailure(int errorCode, String errorMsg)
            {

                ViewHelper.showToast(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ApprovalOperateResponse response)
            {
                if (isreject)
                {
                    ViewHelper.showToast(getApplicationContext(), "驳回审批", Toast.LENGTH_SHORT);
                } else
                {
                    ViewHelper.showToast(getApplicationContext(), "通过审批", Toast.LENGTH_SHORT);
                }
                // Cleared so the next rejection has to pick its reason again.
                reasonString = "";
                removeModel(data);
            }
        });
        return true;
    }

    /**
     * Removes the item from the adapter's list by equality; called after a successful operation
     * and when the detail fragment reports an edit.
     */
    public void removeModel(ApprovalItemModel data)
    {
        approvalOrderAdapter.getData().remove(data);
        approvalOrderAdapter.notifyDataSetChanged();


    }
    /**
     * Returns false and shows a toast when no reject reason has been chosen; reject calls it only
     * for rejections.
     */
    private boolean checkValue()
    {
        boolean isValue = true;

        if (reasonString == null || reasonString.equals(""))
        {
            ViewHelper.showToast(getApplicationContext(), "请选择驳回原因", Toast.LENGTH_SHORT);
            isValue = false;
        }
        return isValue;
    }

    /**
     * Shows the approval confirmation; confirm goes through the same reject method, which approves
     * because isreject is false.
     */
    public void creatDialog(final ApprovalItemModel data)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null, false);
        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText("确认通过审批吗?");

        CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.hint, R.string.ok);
        builder.titleTextSize(20);
        builder.titleColor(-10066330);
        builder.buttonTextSize(16);
        builder.negativeText(R.string.cancel);
        builder.dismissOnClick(false);
        final CustomDialog dialog = builder.build();
        dialog.setCustomView(view);
        dialog.show();
        dialog.setClickListener(new CustomDialog.ClickListener()
        {
            @Override
            public void onConfirmClick()
            {
                if (reject(data))
                {
                    dialog.dismiss();
                }


            }

            @Override
            public void onCancelClick()
            {

            }
        });
    }

    /**
     * Requests the reject reason list and keeps it in reasonList; on failure the list stays null
     * and rejectDialog asks again when it next opens.
     */
    private void rejectReason()
    {
        GetRejectReasonRequest request = new GetRejectReasonRequest();
        HttpClient.getInstance().sendRequest(this, request, new ResponseCallback<GetRejectReasonResponse>()
        {
            @Override
            public void onSuccess(GetRejectReasonResponse data)
            {
                reasonList = data.reasonList;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg)
            {

            }
        });
    }

}
