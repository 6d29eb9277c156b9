package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "add" button floating over a list: a filled circle with a white plus, darker while
 * pressed.
 */
public class FloatingActionButton extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (56 * mDensity);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isPressed() ? 0xff1565c0 : 0xff1e88e5);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2 * mDensity);
		float arm = radius / 3;
		canvas.drawLine(cx - arm, cy, cx + arm, cy, mPaint);
		canvas.drawLine(cx, cy - arm, cx, cy + arm, mPaint);
	}
}
