// Stand-in for the material-design library's CheckBox, which no registry serves: a drawn box that a tap toggles.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * setChecked only changes the state; a tap toggles it and reports the new state to the
 * OnCheckListener, then to the click listener. The box takes taps once either listener is set,
 * so a box that only mirrors its row's state leaves the tap to the row.
 */
public class CheckBox extends View {
	public interface OnCheckListener {
		void onCheck(boolean checked);
	}

	private boolean checked;
	private OnCheckListener onCheckListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF box = new RectF();
	private final Path tick = new Path();

	public CheckBox(Context context) {
		this(context, null);
	}

	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
		}
	}

	public void setOncheckListener(OnCheckListener listener) {
		onCheckListener = listener;
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			invalidate();
		}
	}

	@Override
	public boolean performClick() {
		setChecked(!checked);
		if (onCheckListener != null) {
			onCheckListener.onCheck(checked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.round(32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = Math.min(getWidth(), getHeight()) * 0.6f;
		float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
		box.set(left, top, left + side, top + side);
		paint.setStrokeWidth(side / 8);
		paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		paint.setColor(checked ? 0xFF1E88E5 : 0xFF9E9E9E);
		canvas.drawRoundRect(box, side / 8, side / 8, paint);
		if (checked) {
			tick.reset();
			tick.moveTo(left + side * 0.2f, top + side * 0.5f);
			tick.lineTo(left + side * 0.42f, top + side * 0.72f);
			tick.lineTo(left + side * 0.8f, top + side * 0.3f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFFFFFFF);
			canvas.drawPath(tick, paint);
		}
	}
}
