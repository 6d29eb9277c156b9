package com.mirero.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose owner decides, by overriding onInterceptTouchEvent, which touches it takes
 * from its children (for example a touch outside a panel that slides over the content).
 */
public class SlidingTouchFrameLayout extends FrameLayout {

	public SlidingTouchFrameLayout(Context context) {
		super(context);
	}

	public SlidingTouchFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
