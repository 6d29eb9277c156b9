package com.mirero.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView under a see-through bar (a toolbar over a header picture): as the content scrolls up
 * by the given height, the bar's background fades in from clear to solid.
 */
public class ParallaxScrollView extends ScrollView {
	private View mParallaxView;
	private int mParallaxHeight;

	public ParallaxScrollView(Context context) {
		super(context);
	}

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view's background is solid once the content has scrolled by height pixels.
	 */
	public void setParallaxView(View view, int height) {
		mParallaxView = view;
		mParallaxHeight = height;
		updateParallaxView(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateParallaxView(t);
	}

	private void updateParallaxView(int scrollY) {
		if (mParallaxView == null || mParallaxView.getBackground() == null) {
			return;
		}
		float ratio = mParallaxHeight <= 0 ? 1f : Math.min(1f, Math.max(0f, (float) scrollY / mParallaxHeight));
		Drawable background = mParallaxView.getBackground();
		background.setAlpha((int) (ratio * 255));
		mParallaxView.invalidate();
	}
}
