package com.mirero.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mirero.android.http.HttpClient;

/**
 * Base of every screen. The v7 Toolbar is a plain view in each layout (no action bar), so the
 * screens reach it through getToolBar() after setUpToolbar().
 */
public class BaseActivity extends Activity {

	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登记到Application, finishAllActivity() 才能关闭整个预订流程
		((WanDaApplication) getApplication()).saveActivity(this);
	}

	@Override
	protected void onDestroy() {
		((WanDaApplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Called right after setContentView: finds the layout's toolbar and gives it a back arrow.
	 */
	public void setUpToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar == null) {
			return;
		}
		mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public Toolbar getToolBar() {
		if (mToolbar == null) {
			mToolbar = (Toolbar) findViewById(R.id.toolbar);
		}
		return mToolbar;
	}

	public void cancelAllRequest() {
		HttpClient.getInstance().cancelAllRequest(this);
	}
}
