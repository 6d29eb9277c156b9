/*
 * Shows a full-screen splash with a shimmering title while it decides where to go. A logged-out
 * user is sent on after 3 s. For a logged-in user, the stored token is checked and a 10 s fallback
 * to the index page is posted, and the check's reply may post an earlier jump. Every jump goes
 * through toNextPage, whose hasJumped flag lets only one of them navigate, and the intro pages
 * take priority until they have been shown once.
 */
package com.mirero.android;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirero.android.business.account.CheckTokenRequest;
import com.mirero.android.business.account.CheckTokenResponse;
import com.mirero.android.helper.URLHelper;
import com.mirero.android.http.HttpClient;
import com.mirero.android.http.ResponseCallback;
import com.mirero.android.storage.PreferencesKeeper;
import com.mirero.android.utils.LogUtils;
import com.mirero.android.utils.StringUtils;
import com.mirero.android.widget.AnimatorEndListener;
import com.mirero.android.widget.shimmer.Shimmer;
import com.mirero.android.widget.shimmer.ShimmerTextView;

public class SplashActivity extends BaseActivity {
	private static final String TEST_CODE = "SIT9";
	Shimmer shimmer;
	ShimmerTextView textView;
	private boolean hasJumped = false;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		textView = (ShimmerTextView) findViewById(R.id.splash_text);
		boolean hasLogin = WanDaApplication.hasUserLogged();
		if (!hasLogin) {
			// Without a login no token check runs, and the jump leads to the login page, or to the
			// intro if it hasn't been shown yet.
			toNextPage(3000, false);
		} else {
			checkToken();
			// A 10 s fallback in case the token check never answers; an earlier reply posts its
			// own shorter jump and wins. Example: a success after 2 s posts a 1 s jump, so the
			// index opens at 3 s and the 10 s runnable is removed when the splash is destroyed.
			toNextPage(10000, true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A 1800 ms sweep that starts after 300 ms with a repeat count of 1; when it ends, the
		// text turns white.
		shimmer = new Shimmer().setDuration(1800).setRepeatCount(1)
				.setStartDelay(300).setDirection(0)
				.setAnimatorListener(new AnimatorEndListener() {
					@Override
					public void onAnimationEnd(Animator animation) {
						textView.setTextColor(Color.WHITE);
					}
				});
		shimmer.start(textView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Cancelled on pause; onStart builds a new shimmer when the screen returns.
		shimmer.cancel();
	}

	@Override
	protected void onDestroy() {
		// left before the jump: nothing may open the next page, not even a late token reply
		hasJumped = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Each call posts a new Runnable, so hasJumped lets only the first navigate; those still
	 * pending are removed when the splash is destroyed. Pending requests are cancelled before leaving.
	 */
	private void toNextPage(long time, final boolean isToIndexPage) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasJumped) {
					hasJumped = true;
					cancelAllRequest();
					// the intro pages come first, once
					if (!PreferencesKeeper.getHasNewFeatureShown(getApplicationContext())) {
						toNewFeatureActivity();
					} else if (isToIndexPage) {
						toIndexPage();
					} else {
						toLoginPage();
					}
				}
			}
		}, time);
	}
	
	private String getVersionName() {
		// Returns "" when the package lookup fails.
		String versionName = "";
		PackageManager packageManager;
		try {
			packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private String getEnvironment() {
		String url = URLHelper.getUrlByMethodName("-", URLHelper.COMMON_MODEL);
		// The environment is inferred from whether the common-model URL contains "www".
		if (url.contains("www")) {
			return "Product";
		} else {
			return "Test";
		}
	}

	private void toNewFeatureActivity() {
		Intent intent = new Intent(getApplicationContext(),
				NewFeatureActivity.class);
		startActivity(intent);
		finish();
	}

	private void checkToken() {
		String token = PreferencesKeeper.getUserToken(getApplicationContext());
		// With no stored token the 3 s jump to login runs before the 10 s index fallback, and
		// finishing the splash removes that fallback.
		if (StringUtils.isEmpty(token)) {
			toNextPage(3000, false);
		} else {
			CheckTokenRequest request = new CheckTokenRequest();
			HttpClient.getInstance().sendRequest(this, request,
					new ResponseCallback<CheckTokenResponse>() {
						@Override
						public void onSuccess(CheckTokenResponse response) {
							LogUtils.e("--checkToken--", "onSuccess");
							// Checked again here so that a reply arriving after the jump posts
							// nothing.
							if (!hasJumped) {
								toNextPage(1000, true);
							}
						}

						@Override
						public void onFailure(int status, String err_msg) {
							if (!hasJumped) {
								// 999: token invalid, go to login
								if (status == 999) {
									LogUtils.e("--checkToken--", "failed");
									toNextPage(3000, false);
								} else {
									LogUtils.e("--checkToken--", "error");
									// Errors other than 999 still lead to the index page, after 3
									// s.
									toNextPage(3000, true);
								}
							}
						}
					});
		}
	}

	private void toIndexPage() {
		Intent intent = new Intent(getApplicationContext(), IndexActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in,
				R.anim.splash_fade_out);
		finish();
	}

	private void toLoginPage() {
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.splash_fade_in,
				R.anim.splash_fade_out);
		finish();
	}
}
