// Stand-in for the material-design library's Switch, which no registry serves: a drawn track and knob that a tap toggles.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A tap toggles the state and then calls the click listener, which may set it again. */
public class Switch extends View {
	private boolean checked;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		if (attrs != null) {
			checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false);
		}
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
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize(Math.round(52 * density), widthMeasureSpec),
				resolveSize(Math.round(32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = Math.min(getHeight(), getWidth() / 2f);
		float radius = h / 2;
		float cy = getHeight() / 2f;
		float left = (getWidth() - 2 * h) / 2;
		track.set(left, cy - radius / 2, left + 2 * h, cy + radius / 2);
		paint.setColor(checked ? 0xFF90CAF9 : 0xFFBDBDBD);
		canvas.drawRoundRect(track, radius / 2, radius / 2, paint);
		paint.setColor(checked ? 0xFF1E88E5 : 0xFFF5F5F5);
		canvas.drawCircle(checked ? left + 2 * h - radius : left + radius, cy, radius * 0.9f, paint);
	}
}
