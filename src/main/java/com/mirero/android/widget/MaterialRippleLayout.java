/*
 * Wraps one view in a frame that paints touch feedback: a faint tint while a finger is down and,
 * on release, a circle that grows from the release point and then fades. dispatchTouchEvent
 * records the touch and starts the animation, the animator's listener updates radius and alpha and
 * invalidates, and draw paints the feedback under or over the child. on(view) returns a builder
 * whose create() copies its settings into a new or existing frame.
 */
package com.mirero.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Frame put around a view to show touch feedback on it: a tint while pressed (hover) and, on
 * release, a circle that spreads from the finger and then fades. The wrapped view keeps its own
 * clicks. Built with on(view)...create(), which reuses the frame if the view already has one.
 */
public class MaterialRippleLayout extends FrameLayout {
	private int mRippleColor = Color.BLACK;
	private float mRippleAlpha = 0.2f;
	private boolean mRippleHover = true;
	private boolean mRippleOverlay;
	private int mRippleDuration = 350;
	private int mRippleFadeDuration = 75;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mTouchX;
	private float mTouchY;
	private boolean mHovering;
	private float mRadius;
	private int mCurrentAlpha;
	private ValueAnimator mAnimator;

	public MaterialRippleLayout(Context context) {
		super(context);
		// ViewGroups skip their own draw by default, so without this the overridden draw would not
		// run for a frame with no background.
		setWillNotDraw(false);
	}

	public static RippleBuilder on(View view) {
		return new RippleBuilder(view);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = ev.getX();
			mTouchY = ev.getY();
			mHovering = mRippleHover;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mHovering = false;
			startRipple(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			mHovering = false;
			invalidate();
			break;
		}
		// The event is always handed on, so the wrapped view still gets its presses and clicks;
		// the frame only watches.
		return super.dispatchTouchEvent(ev);
	}

	private void startRipple(float x, float y) {
		mTouchX = x;
		mTouchY = y;
		// Distance to the farthest corner, so the full circle covers the frame: in a 200 by 100
		// frame, a touch at (50, 30) gives hypot(150, 70), about 165.5.
		final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
		// With the default alpha of 0.2 this is 51 out of 255.
		final int fullAlpha = (int) (255 * mRippleAlpha);
		final int total = mRippleDuration + mRippleFadeDuration;
		// A new release restarts the ripple from zero instead of running two animations on the
		// same fields.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(total);
		mAnimator.setInterpolator(new LinearInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = animation.getAnimatedFraction() * total;
				// Spread first, then fade out over the fade duration.
				mRadius = maxRadius * Math.min(1f, t / Math.max(1, mRippleDuration));
				// Example with defaults: at t = 400 the alpha is 51 * (1 - 50 / 75), which is 17;
				// Math.max(1, ...) keeps a zero duration from dividing by zero.
				mCurrentAlpha = t <= mRippleDuration ? fullAlpha
						: (int) (fullAlpha * Math.max(0f, 1f - (t - mRippleDuration) / Math.max(1, mRippleFadeDuration)));
				// At the last frame the circle is removed, so nothing stays painted once the fade
				// ends.
				if (animation.getAnimatedFraction() >= 1f) {
					mRadius = 0;
				}
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	public void draw(Canvas canvas) {
		// With overlay the feedback is painted over the child; otherwise it sits under the child's
		// drawing.
		if (mRippleOverlay) {
			super.draw(canvas);
			drawFeedback(canvas);
		} else {
			drawFeedback(canvas);
			super.draw(canvas);
		}
	}

	private void drawFeedback(Canvas canvas) {
		if (mHovering) {
			mPaint.setColor(mRippleColor);
			// The tint uses a third of the ripple alpha, 17 with the default 0.2; setAlpha comes
			// after setColor because setColor replaces the paint's alpha.
			mPaint.setAlpha((int) (255 * mRippleAlpha / 3));
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		}
		if (mRadius > 0) {
			mPaint.setColor(mRippleColor);
			mPaint.setAlpha(mCurrentAlpha);
			canvas.drawCircle(mTouchX, mTouchY, mRadius, mPaint);
		}
	}

	public static class RippleBuilder {
		private final View child;
		private int rippleColor = Color.BLACK;
		private float rippleAlpha = 0.2f;
		private boolean rippleHover = true;
		private boolean rippleOverlay;
		private int rippleDuration = 350;
		private int rippleFadeDuration = 75;

		RippleBuilder(View child) {
			this.child = child;
		}

		public RippleBuilder rippleColor(int color) {
			rippleColor = color;
			return this;
		}

		public RippleBuilder rippleAlpha(float alpha) {
			rippleAlpha = alpha;
			return this;
		}

		public RippleBuilder rippleHover(boolean hover) {
			rippleHover = hover;
			return this;
		}

		public RippleBuilder rippleOverlay(boolean overlay) {
			rippleOverlay = overlay;
			return this;
		}

		public RippleBuilder rippleDuration(int duration) {
			rippleDuration = duration;
			return this;
		}

		public RippleBuilder rippleFadeDuration(int fadeDuration) {
			rippleFadeDuration = fadeDuration;
			return this;
		}

		/**
		 * Puts the view inside a ripple frame at its place in its parent (the view must have a
		 * parent), or only updates the frame it is already in, as when a recycled row is bound again.
		 */
		public MaterialRippleLayout create() {
			ViewParent parent = child.getParent();
			MaterialRippleLayout layout;
			if (parent instanceof MaterialRippleLayout) {
				layout = (MaterialRippleLayout) parent;
			} else {
				if (!(parent instanceof ViewGroup)) {
					throw new IllegalStateException("MaterialRippleLayout needs a view that has a parent");
				}
				ViewGroup group = (ViewGroup) parent;
				// Index and layout params are read before the view is removed, so the frame takes
				// the child's exact slot and size in the parent.
				int index = group.indexOfChild(child);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				group.removeView(child);
				layout = new MaterialRippleLayout(child.getContext());
				// The child fills the frame, so the feedback covers the whole child.
				layout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				group.addView(layout, index, params);
			}
			layout.mRippleColor = rippleColor;
			layout.mRippleAlpha = rippleAlpha;
			layout.mRippleHover = rippleHover;
			layout.mRippleOverlay = rippleOverlay;
			layout.mRippleDuration = rippleDuration;
			layout.mRippleFadeDuration = rippleFadeDuration;
			return layout;
		}
	}
}
