/*
 * Builds and starts an animation in one chain: with picks a technique, duration and delay set the
 * composer's fields and return it, and playOn asks the technique for an Animator on the target,
 * applies both values and starts it. Unset, the duration is 1000 ms and the delay 0.
 */
package com.mirero.android.widget.viewAnimator;

import android.animation.Animator;
import android.view.View;

/**
 * Plays a Techniques animation on a view: YoYo.with(technique).duration(ms).delay(ms).playOn(view).
 */
public class YoYo {
	private static final long DEFAULT_DURATION = 1000;

	public static AnimationComposer with(Techniques technique) {
		return new AnimationComposer(technique);
	}

	public static class AnimationComposer {
		private final Techniques technique;
		private long duration = DEFAULT_DURATION;
		private long delay;

		AnimationComposer(Techniques technique) {
			this.technique = technique;
		}

		public AnimationComposer duration(long duration) {
			this.duration = duration;
			return this;
		}

		public AnimationComposer delay(long delay) {
			this.delay = delay;
			return this;
		}

		/**
		 * Starts the animation on the view and returns it, already running.
		 */
		public Animator playOn(View target) {
			// The shown techniques build a new Animator on each call, so one composer can play on
			// several views.
			Animator animator = technique.getAnimator(target);
			animator.setDuration(duration);
			animator.setStartDelay(delay);
			animator.start();
			return animator;
		}
	}
}
