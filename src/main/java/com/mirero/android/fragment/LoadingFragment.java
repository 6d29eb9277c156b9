/*
 * Swaps one inflated view between a loading spinner layout and an error or empty-message layout.
 * The host sets the load task and optional background before the view is created, and
 * onViewCreated then posts the load task on the fragment's Handler. After that the host calls
 * showErrorView, passing a retry task, or showEmptyView. Tapping the error area shows the spinner
 * again and runs the retry task after a short delay, and onDestroyView drops anything still
 * queued. The show and hide methods touch views found in onCreateView, so they can only be used
 * once the view exists.
 */
package com.mirero.android.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndetermininate;
import com.mirero.android.R;
import com.mirero.android.http.HttpErrorInfo;
import com.mirero.android.utils.StringUtils;

public class LoadingFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = LoadingFragment.class.getSimpleName();
	/**
	 * Delay in milliseconds between a tap on the error area and the retry task running; the
	 * spinner is shown during this wait.
	 */
	private static final long RETRY_WAIT_MILLIS = 800;
	private View mLoadingLayout;
	private View mErrorLayout;
	private TextView mErrorText;
	private TextView retryText;
	private Handler mHandler = new Handler();
	/**
	 * Set by showErrorView and cleared by showEmptyView, so taps on an empty message are ignored
	 * while taps on an error retry.
	 */
	private Runnable mRetryTask;
	private Runnable mLoadingTask;
	private boolean hasBackground;
	private Drawable backgroundDrawable;
	ProgressBarCircularIndetermininate loadingImg;

	@Override
	public void onClick(View v) {
		// With no retry task the tap does nothing, and the error layout stays on screen.
		if (mRetryTask != null) {
			showLoadingView();
			mHandler.postDelayed(mRetryTask, RETRY_WAIT_MILLIS);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater
				.inflate(R.layout.loading_error_layout, container, false);
		View layout = root.findViewById(R.id.layout);
		// Read only while inflating, so setHasBackground and setBackgroundDrawable take effect
		// only if called before the view is created.
		if (hasBackground) {
			layout.setBackgroundDrawable(backgroundDrawable);
		}
		mErrorLayout = root.findViewById(R.id.error_layout);
		mLoadingLayout = root.findViewById(R.id.loading_layout);
		mErrorText = (TextView) root.findViewById(R.id.error_text);
		retryText = (TextView) root.findViewById(R.id.retry_text);
		// The whole error layout, not just the retry text, is the tap target that reaches onClick.
		mErrorLayout.setOnClickListener(this);
		loadingImg = (ProgressBarCircularIndetermininate) root
				.findViewById(R.id.loading_img);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posting queues the load task to run after this callback returns, when the view fields
		// are already assigned.
		if (mLoadingTask != null) {
			mHandler.post(mLoadingTask);
		}
	}

	@Override
	public void onDestroyView() {
		// A null token removes every pending post, both the load task and a delayed retry, so
		// neither runs after the views are gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	public void setLoadTask(Runnable loadingTask) {
		this.mLoadingTask = loadingTask;
	}

	public void setHasBackground(boolean hasBackground) {
		this.hasBackground = hasBackground;
	}

	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		this.backgroundDrawable = backgroundDrawable;
	}

	public void showLoadingView() {
		mErrorLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.VISIBLE);
	}

	public void showEmptyView(String emptyMsg, boolean isWhiteImage) {
		mErrorText.setText(emptyMsg);
		mLoadingLayout.setVisibility(View.GONE);
		retryText.setVisibility(View.GONE);
		mErrorText.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.VISIBLE);
		if (isWhiteImage) {
			mErrorText
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_empty_white, 0, 0);
		} else {
			mErrorText
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.ic_empty, 0, 0);
		}
		// Colours change only for the non-white variant; with the white variant the text keeps
		// whatever colour it had, including gray from an earlier call.
		if (!isWhiteImage) {
			mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
			retryText.setTextColor(getResources().getColor(R.color.gray_6));

		}
		mRetryTask = null;
	}

	/**
	 * Hides only the error parts; the loading layout's visibility is left as it was.
	 */
	public void hide() {
		mErrorLayout.setVisibility(View.GONE);
		mErrorText.setVisibility(View.GONE);
		retryText.setVisibility(View.GONE);
	}

	public void showErrorView(int errCode, String errMsg, Runnable retryTask,
			boolean isWhiteImage) {
		// A null retryTask makes the error area ignore taps, as in the empty state.
		mRetryTask = retryTask;

		switch (errCode) {
		case HttpErrorInfo.CODE_OF_NO_NETWORK: // no network
			mErrorText.setText(HttpErrorInfo.MSG_OF_NO_NETWORK);
			if (isWhiteImage) {
				mErrorText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_no_network_white, 0, 0);
			} else {
				mErrorText
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_no_network, 0, 0);
			}
			break;
		case HttpErrorInfo.CODE_OF_CAN_NOT_CONNECT: // cannot connect
			mErrorText.setText(HttpErrorInfo.MSG_OF_CAN_NOT_CONNECT);
			if (isWhiteImage) {
				mErrorText
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_network_error_white, 0, 0);
			} else {
				mErrorText
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_network_error, 0, 0);
			}
			break;
		case HttpErrorInfo.CODE_OF_PARSH_REQUEST_FAILURE: // request parse failure
			mErrorText.setText(HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE);
			if (isWhiteImage) {
				mErrorText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_error_white, 0, 0);
			} else {
				mErrorText
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_error, 0, 0);
			}
			break;
		// Unknown codes show the caller's text. For example, an unrecognised code with an empty
		// errMsg falls back to the parse-failure message with the error icon.
		default:
			if (StringUtils.isEmpty(errMsg)) {
				errMsg = HttpErrorInfo.MSG_OF_PARSH_REQUEST_FAILURE;
			}
			mErrorText.setText(errMsg);
			if (isWhiteImage) {
				mErrorText.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_error_white, 0, 0);
			} else {
				mErrorText
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.ic_error, 0, 0);
			}
			break;
		}
		if (!isWhiteImage) {
			mErrorText.setTextColor(getResources().getColor(R.color.gray_6));
			retryText.setTextColor(getResources().getColor(R.color.gray_6));
		}
		mLoadingLayout.setVisibility(View.GONE);
		retryText.setVisibility(View.VISIBLE);
		mErrorText.setVisibility(View.VISIBLE);
		mErrorLayout.setVisibility(View.VISIBLE);
	}
}
