/*
 * Draws a ring in grey, or in blue with a filled inner dot when checked, sized to 24dp unless the
 * parent fixes the size; the state changes through setChecked or toggle.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Radio mark of a list row: a ring, filled in the middle when checked. The row's click handler
 * sets it, so the mark itself takes no touches.
 */
public class RadioButton extends View implements Checkable {
	private boolean mChecked;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public RadioButton(Context context) {
		this(context, null);
	}

	public RadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setChecked(boolean checked) {
		// Redraws only when the state actually changes.
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * mDensity);
		// resolveSize keeps 24dp under an UNSPECIFIED spec, caps it at the spec size under
		// AT_MOST, and uses the spec size under EXACTLY.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Inset by the 2dp stroke width so the ring's outer edge stays inside the view; a 24dp
		// view at density 1 gives a radius of 10.
		float radius = Math.min(cx, cy) - 2 * mDensity;
		int color = mChecked ? 0xff1e88e5 : 0xff999999;
		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * mDensity);
		canvas.drawCircle(cx, cy, radius, mPaint);
		if (mChecked) {
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(cx, cy, radius / 2, mPaint);
		}
	}
}
