package com.mirero.android.widget;

import android.animation.Animator;

/**
 * AnimatorListener for callers that only care about the end: start, cancel and repeat do nothing.
 */
public abstract class AnimatorEndListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public abstract void onAnimationEnd(Animator animation);

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
