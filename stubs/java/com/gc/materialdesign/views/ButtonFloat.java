// Stand-in for the material-design library's ButtonFloat, which no registry serves: a round "+" button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Always draws the same white plus on a blue disc and ignores the layout's attributes, unlike the
 * library's ButtonFloat, which shows the icon set by its iconDrawable attribute.
 */
public class ButtonFloat extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ButtonFloat(Context context) {
		this(context, null);
	}

	public ButtonFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.round(56 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isPressed() ? 0xFF1565C0 : 0xFF1E88E5);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(0xFFFFFFFF);
		paint.setStrokeWidth(radius / 8);
		canvas.drawLine(cx - radius / 3, cy, cx + radius / 3, cy, paint);
		canvas.drawLine(cx, cy - radius / 3, cx, cy + radius / 3, paint);
	}
}
