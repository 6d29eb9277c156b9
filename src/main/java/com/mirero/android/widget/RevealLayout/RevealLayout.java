package com.mirero.android.widget.RevealLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that can hide its whole drawing (background and children) and reveal it as a circle
 * growing from a point until it covers the layout.
 */
public class RevealLayout extends FrameLayout {
	private static final int DURATION = 400;

	private float mCenterX;
	private float mCenterY;
	/** Radius of the visible circle; a negative value shows everything. */
	private float mRadius = -1;
	private ValueAnimator mAnimator;
	private final Path mClipPath = new Path();

	public RevealLayout(Context context) {
		super(context);
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows or hides everything at once, without animation.
	 */
	public void setContentShown(boolean shown) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mRadius = shown ? -1 : 0;
		invalidate();
	}

	/**
	 * Reveals from the middle of the layout.
	 */
	public void show() {
		int[] location = new int[2];
		getLocationInWindow(location);
		show(location[0] + getWidth() / 2, location[1] + getHeight() / 2);
	}

	/**
	 * Reveals from a point given in window coordinates (as getLocationInWindow gives them).
	 */
	public void show(int x, int y) {
		int[] location = new int[2];
		getLocationInWindow(location);
		mCenterX = x - location[0];
		mCenterY = y - location[1];
		// The circle is done when it reaches the farthest corner.
		float dx = Math.max(mCenterX, getWidth() - mCenterX);
		float dy = Math.max(mCenterY, getHeight() - mCenterY);
		final float maxRadius = (float) Math.hypot(dx, dy);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0, maxRadius);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				mRadius = value >= maxRadius ? -1 : value;
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	public void draw(Canvas canvas) {
		if (mRadius < 0) {
			super.draw(canvas);
			return;
		}
		if (mRadius == 0) {
			return;
		}
		canvas.save();
		mClipPath.reset();
		mClipPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restore();
	}
}
