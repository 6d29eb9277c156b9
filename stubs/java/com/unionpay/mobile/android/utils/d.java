// Stand-in for the UnionPay SDK's drawable helpers, which no registry serves: rounded backgrounds of card rows.
package com.unionpay.mobile.android.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class d {
	private static final float RADIUS = 12;

	/** A row rounded on all corners: normal (true) or pressed (false). */
	public static Drawable a(boolean normal) {
		return b(normal ? -787971 : -12607521, 15);
	}

	/** A solid rectangle rounded at the corners named by the mask: 1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left. */
	public static Drawable b(int color, int corners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		float[] radii = new float[8];
		for (int i = 0; i < 4; i++) {
			if ((corners & (1 << i)) != 0) {
				radii[2 * i] = RADIUS;
				radii[2 * i + 1] = RADIUS;
			}
		}
		drawable.setCornerRadii(radii);
		return drawable;
	}

	public static Drawable a(Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, pressed);
		states.addState(new int[0], normal);
		return states;
	}
}
