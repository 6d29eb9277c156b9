/*
 * Draws a rounded block in the button's colour behind its centred white text, choosing the fill on
 * each draw from the enabled and pressed states.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Flat button drawn as a rounded block of one colour (setColor) with its text in the middle. It is
 * darker while pressed and grey while disabled.
 */
public class PaperButton extends TextView {
	private int mColor = 0xff1e88e5;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public PaperButton(Context context) {
		this(context, null);
	}

	public PaperButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setClickable(true);
		setFocusable(true);
		// 8dp vertical and 16dp horizontal padding; at density 2 that is 16 and 32 pixels.
		int padding = (int) (8 * mDensity);
		setPadding(2 * padding, padding, 2 * padding, padding);
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The fill is chosen in onDraw, so a press or enable change must trigger a redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = mColor;
		if (!isEnabled()) {
			color = Color.LTGRAY;
		} else if (isPressed()) {
			// Each channel is scaled to four fifths: the default 0xff1e88e5 becomes red 24, green
			// 108, blue 183 while pressed.
			color = Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
		}
		mPaint.setColor(color);
		mRect.set(0, 0, getWidth(), getHeight());
		// The block is drawn before super.onDraw so the text lands on top.
		canvas.drawRoundRect(mRect, 2 * mDensity, 2 * mDensity, mPaint);
		super.onDraw(canvas);
	}
}
