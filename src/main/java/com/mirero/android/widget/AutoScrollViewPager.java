package com.mirero.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns to the next page every few seconds while auto scroll runs. With cycle on,
 * the last page is followed by the first. A finger on the pager holds the turning until it lifts.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL = 3000;

	private boolean mCycle;
	private boolean mAutoScroll;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, INTERVAL);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (count <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < count) {
			setCurrentItem(next, true);
		} else if (mCycle) {
			setCurrentItem(0, false);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAutoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, INTERVAL);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
