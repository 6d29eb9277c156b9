package com.mirero.android.widget.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView across which a band of light can sweep: while shimmering, its text is painted with a
 * gradient (text colour, white, text colour) one view wide, moved along by setGradientX.
 */
public class ShimmerTextView extends TextView {
	private LinearGradient mGradient;
	private final Matrix mMatrix = new Matrix();
	private float mGradientX;
	private boolean mShimmering;

	public ShimmerTextView(Context context) {
		super(context);
	}

	public ShimmerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getGradientX() {
		return mGradientX;
	}

	/**
	 * Where the band of light is: from 0 (just left of the text) to twice the width (past its right
	 * end).
	 */
	public void setGradientX(float gradientX) {
		mGradientX = gradientX;
		invalidate();
	}

	public void setShimmering(boolean shimmering) {
		mShimmering = shimmering;
		if (!shimmering) {
			getPaint().setShader(null);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int color = getCurrentTextColor();
		mGradient = new LinearGradient(-w, 0, 0, 0, new int[] {color, Color.WHITE, color},
				new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mShimmering && mGradient != null) {
			mMatrix.setTranslate(mGradientX, 0);
			mGradient.setLocalMatrix(mMatrix);
			getPaint().setShader(mGradient);
		}
		super.onDraw(canvas);
	}
}
