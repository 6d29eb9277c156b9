package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (up to four times) and pans with one finger while zoomed.
 * Back at its normal size it returns to the scale type it had, and a plain tap still clicks.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private final Matrix mMatrix = new Matrix();
	/** Scale type to go back to when the zoom returns to 1; null while not zoomed. */
	private ScaleType mBaseScaleType;
	private float mZoom = 1f;
	private boolean mGestureUsed;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mBaseScaleType == null) {
					return false;
				}
				mGestureUsed = true;
				mMatrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		mGestureUsed = true;
		if (mBaseScaleType == null) {
			// Start from the matrix the current scale type gives, so the picture does not jump.
			mMatrix.set(getImageMatrix());
			mBaseScaleType = getScaleType();
			super.setScaleType(ScaleType.MATRIX);
		}
		float zoom = Math.max(1f, Math.min(MAX_ZOOM, mZoom * factor));
		if (zoom == 1f) {
			resetZoom();
			return;
		}
		mMatrix.postScale(zoom / mZoom, zoom / mZoom, focusX, focusY);
		mZoom = zoom;
		setImageMatrix(mMatrix);
	}

	private void resetZoom() {
		mZoom = 1f;
		if (mBaseScaleType != null) {
			ScaleType base = mBaseScaleType;
			mBaseScaleType = null;
			super.setScaleType(base);
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		mBaseScaleType = null;
		mZoom = 1f;
		super.setScaleType(scaleType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Called by ImageView's constructor too, before the fields exist.
		if (mMatrix != null) {
			resetZoom();
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mGestureUsed = false;
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		if (mGestureUsed) {
			// A pinch or a pan is no click: the press is cancelled instead.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.onTouchEvent(event);
		}
		return true;
	}
}
