/*
 * Shows a three-page intro in a full-screen pager, with a row of dots marking the current page.
 * Page changes recolor the dots, and the last page also shows a hint. Tapping the last image
 * records that the intro was shown, so the splash screen skips it next time. It then opens the
 * index or the login page, depending on whether a user is logged in.
 */
package com.mirero.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mirero.android.helper.ViewHelper;
import com.mirero.android.storage.PreferencesKeeper;

import java.util.ArrayList;

public class NewFeatureActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	LinearLayout dotsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The full-screen flag is set before super.onCreate and before the content view is
		// inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_feature_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new FeatureAdapter());
		pager.setOnPageChangeListener(this);
		dotsView = (LinearLayout) findViewById(R.id.dot_view);
		setDotView();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateDotIndex(position);
		// Position 2 is the last of the three pages, and its image is the only one that accepts a
		// click.
		if (position == 2) {
			ViewHelper.showToast(getApplicationContext(), R.string.tip_enter,
					Toast.LENGTH_SHORT);
		}
	}

	private void setDotView() {
		dotsView.removeAllViews();
		// Dot size is 80 percent of default_margin, truncated to int: a 20 px margin gives 16 px
		// dots.
		int dimen = (int) (getResources().getDimensionPixelSize(
				R.dimen.default_margin) * 0.8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimen,
				dimen);
		// Only the dots after the first get a left margin of one dot width, so the row starts with
		// no gap. The first dot starts white to match page 0.
		params.setMargins(dimen, 0, 0, 0);
		View v = null;
		for (int i = 0; i < 3; i++) {
			v = new View(getApplicationContext());
			if (i == 0) {
				v.setBackgroundResource(R.drawable.white_dot);
				dotsView.addView(v, dimen, dimen);
			} else {
				v.setBackgroundResource(R.drawable.gray_dot);
				dotsView.addView(v, params);
			}
		}
	}

	private void updateDotIndex(int index) {
		// Relies on one dot per page, so the child index equals the page index.
		int count = dotsView.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = dotsView.getChildAt(i);
			if (i == index) {
				v.setBackgroundResource(R.drawable.white_dot);
			} else {
				v.setBackgroundResource(R.drawable.gray_dot);
			}
		}
	}

	private class FeatureAdapter extends PagerAdapter {
		/**
		 * All three image views are built once and reused, so instantiateItem and destroyItem add
		 * and remove the same objects.
		 */
		private ArrayList<ImageView> images = new ArrayList<ImageView>();

		public FeatureAdapter() {
			for (int i = 0; i < 3; i++) {
				ImageView image = new ImageView(getApplicationContext());
				image.setScaleType(ImageView.ScaleType.CENTER);
				image.setImageResource(new int[] {R.drawable.new_feature_1, R.drawable.new_feature_2, R.drawable.new_feature_3}[i]);
				if (i == 2) {
					image.setOnClickListener(NewFeatureActivity.this);
				}
				images.add(image);
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key, so comparing identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(images.get(position));
			return images.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		// Recorded before navigating; the splash screen reads this flag to decide whether to show
		// the intro again.
		PreferencesKeeper.setHasNewFeatureShown(getApplicationContext());
		boolean hasLogin = WanDaApplication.hasUserLogged();
		if (hasLogin) {
			toIndexPage();
		} else {
			toLoginPage();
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
