package com.mirero.android.widget.viewAnimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The animations YoYo can play. Each ends with the view back in its normal place and size.
 */
public enum Techniques {

	/** Shrinks a little, then grows while rocking from side to side, to draw the eye. */
	Tada {
		@Override
		Animator getAnimator(View target) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
					ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
					ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
			return set;
		}
	},

	/** Drops in from above the view's place, overshoots, and settles. */
	BounceInDown {
		@Override
		Animator getAnimator(View target) {
			float from = -(target.getTop() + target.getHeight());
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
					ObjectAnimator.ofFloat(target, "translationY", from, 30, -10, 0));
			return set;
		}
	};

	abstract Animator getAnimator(View target);
}
