package com.mirero.android.widget.shimmer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.ViewTreeObserver;

import com.mirero.android.widget.AnimatorEndListener;

/**
 * Sweeps a band of light across a ShimmerTextView: duration of one sweep, how many more sweeps,
 * a delay before the first, and the direction (0 left to right, 1 right to left).
 */
public class Shimmer {
	public static final int ANIMATION_DIRECTION_LTR = 0;
	public static final int ANIMATION_DIRECTION_RTL = 1;

	private long duration = 1000;
	private int repeatCount = ValueAnimator.INFINITE;
	private long startDelay;
	private int direction = ANIMATION_DIRECTION_LTR;
	private Animator.AnimatorListener animatorListener;
	private ObjectAnimator animator;
	/** The view waiting for its first layout to start; cleared by cancel. */
	private ShimmerTextView pendingView;

	public Shimmer setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public Shimmer setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
		return this;
	}

	public Shimmer setStartDelay(long startDelay) {
		this.startDelay = startDelay;
		return this;
	}

	public Shimmer setDirection(int direction) {
		this.direction = direction;
		return this;
	}

	public Shimmer setAnimatorListener(Animator.AnimatorListener animatorListener) {
		this.animatorListener = animatorListener;
		return this;
	}

	/**
	 * Starts the sweep, once the view has a size if it has none yet.
	 */
	public void start(final ShimmerTextView view) {
		cancel();
		if (view.getWidth() > 0) {
			animate(view);
			return;
		}
		pendingView = view;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if (pendingView == view) {
					pendingView = null;
					animate(view);
				}
			}
		});
	}

	private void animate(final ShimmerTextView view) {
		float from = 0;
		float to = view.getWidth() * 2;
		if (direction == ANIMATION_DIRECTION_RTL) {
			from = to;
			to = 0;
		}
		animator = ObjectAnimator.ofFloat(view, "gradientX", from, to);
		animator.setDuration(duration);
		animator.setRepeatCount(repeatCount);
		animator.setStartDelay(startDelay);
		animator.addListener(new AnimatorEndListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setShimmering(true);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setShimmering(false);
			}
		});
		if (animatorListener != null) {
			animator.addListener(animatorListener);
		}
		animator.start();
	}

	public void cancel() {
		pendingView = null;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
