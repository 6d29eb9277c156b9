/*
 * Shows one TextView tab per page of a ViewPager's adapter in a horizontally scrolling row, with a
 * coloured bar under the current tab and dividers between tabs. setViewPager builds the tabs
 * inside TabStrip and registers InternalPageListener on the pager. Each scroll or selection of the
 * pager goes through that listener to TabStrip.onPageScrolled, which stores the position and
 * offset, dims the other tabs and redraws, and then to scrollToTab, which keeps the tab row
 * scrolled in step. TabStrip.onDraw paints the bar and dividers from that stored state and the
 * optional TabColorizer.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page title, an indicator under the current tab that
 * follows the pager as it scrolls, and a tap on a tab to switch pages.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Colours of the indicator and of the dividers between tabs, per tab position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	/**
	 * The only child of this scroll view; every tab is added to it.
	 */
	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	/**
	 * One instance for the life of the view, so setViewPager can remove exactly this listener from
	 * the previous pager.
	 */
	private final InternalPageListener mInternalListener = new InternalPageListener();
	/**
	 * Turns dp into pixels: 12 dp tab padding, a 3 dp tall bar and 1 dp dividers, e.g. density 2
	 * gives 24 px padding.
	 */
	private final float mDensity;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		setHorizontalScrollBarEnabled(false);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		// With a null colorizer onDraw falls back to its fixed default colours.
		mTabStrip.colorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	/**
	 * The listener gets every page change of the pager, after the strip has followed it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * Builds one tab per page of the pager's adapter. The tabs share totalWidth equally, so with the
	 * screen width they fill the screen.
	 */
	public void setViewPager(ViewPager viewPager, int totalWidth) {
		if (mViewPager != null) {
			// Detach from the old pager first, or it would keep moving this strip after the
			// switch.
			mViewPager.removeOnPageChangeListener(mInternalListener);
		}
		// The old tabs are cleared even when the new pager is null, which leaves an empty strip.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(mInternalListener);
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gets no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (12 * mDensity);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(Color.WHITE);
			tab.setPadding(padding, padding, padding, padding);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			// Copied into a final local so the click listener captures this tab's own index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the field at click time, which is the pager these tabs were built for.
					mViewPager.setCurrentItem(position);
				}
			});
			// Integer division, so e.g. 1080 px over 4 tabs gives 270 each, and over 7 tabs gives
			// 154 each with 2 px left over; count is at least 1 inside the loop.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(totalWidth / count,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Places the bar and the alpha on the pager's current page at once, without waiting for a
		// scroll.
		mTabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
	}

	/**
	 * Scrolls so the tab's left edge, moved on by the fraction of its width, is at the left of the
	 * view, e.g. left 270, width 270, offset 0.5 gives x 405; a position with no tab does nothing.
	 */
	private void scrollToTab(int position, float offset) {
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
		}
	}

	private class InternalPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.onPageScrolled(position, positionOffset);
			scrollToTab(position, positionOffset);
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// A selection snaps the bar fully onto the tab, as after setCurrentItem.
			mTabStrip.onPageScrolled(position, 0f);
			scrollToTab(position, 0f);
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/**
	 * Row of tabs that draws the indicator under the selected tab and a divider between tabs.
	 */
	private class TabStrip extends LinearLayout {
		TabColorizer colorizer;
		/**
		 * The left-hand page of an ongoing scroll; selectionOffset (0 to below 1) is how far the
		 * pager has moved towards the next page.
		 */
		private int selectedPosition;
		private float selectionOffset;
		private final Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; without this no bar or divider would be drawn.
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				// The left-hand page of a scroll stays fully opaque until the pager reports the
				// next position.
				getChildAt(i).setAlpha(i == position ? 1f : 0.7f);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int count = getChildCount();
			if (count == 0) {
				return;
			}
			int height = getHeight();
			// Clamped in case the stored position is past the last tab, e.g. after the tabs were
			// rebuilt for fewer pages.
			View selected = getChildAt(Math.min(selectedPosition, count - 1));
			float left = selected.getLeft();
			float right = selected.getRight();
			int color = colorizer == null ? Color.WHITE : colorizer.getIndicatorColor(selectedPosition);
			// Between two pages the indicator slides and blends towards the next tab.
			if (selectionOffset > 0f && selectedPosition < count - 1) {
				View next = getChildAt(selectedPosition + 1);
				// Slides both edges linearly, e.g. left 0, next left 270, offset 0.25 gives 67.5.
				left += selectionOffset * (next.getLeft() - left);
				right += selectionOffset * (next.getRight() - right);
				if (colorizer != null) {
					// The offset weights the next tab's colour, so the colour changes over as the
					// bar arrives.
					color = blend(colorizer.getIndicatorColor(selectedPosition + 1), color, selectionOffset);
				}
			}
			paint.setColor(color);
			canvas.drawRect(left, height - 3 * mDensity, right, height, paint);

			paint.setStrokeWidth(mDensity);
			// One divider at the right edge of every tab but the last, over the middle half of the
			// height.
			for (int i = 0; i < count - 1; i++) {
				paint.setColor(colorizer == null ? 0x33FFFFFF : colorizer.getDividerColor(i));
				float x = getChildAt(i).getRight();
				canvas.drawLine(x, height / 4f, x, height * 3 / 4f, paint);
			}
		}

		/**
		 * Mixes each ARGB channel linearly and truncates, e.g. red 255 and 0 at ratio 0.5 gives
		 * 127.
		 */
		private int blend(int color1, int color2, float ratio) {
			float inverse = 1f - ratio;
			int a = (int) (Color.alpha(color1) * ratio + Color.alpha(color2) * inverse);
			int r = (int) (Color.red(color1) * ratio + Color.red(color2) * inverse);
			int g = (int) (Color.green(color1) * ratio + Color.green(color2) * inverse);
			int b = (int) (Color.blue(color1) * ratio + Color.blue(color2) * inverse);
			return Color.argb(a, r, g, b);
		}
	}
}
