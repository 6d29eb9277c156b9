/*
 * Draws a horizontal bar with evenly spaced ticks and two thumbs, and maps touches to a range of
 * tick indices. The indices are the state: placeThumbs turns them into thumb x positions once
 * onSizeChanged has made the thumbs through createParts. A drag moves a thumb freely up to the bar
 * end or the other thumb, and the release rounds its x to a tick, snaps it there and reports both
 * indices to the listener.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of evenly spaced ticks with two thumbs that the user drags to pick a range of tick
 * indices (0 to tickCount - 1). A thumb snaps to the nearest tick when let go, and the listener
 * hears the new indices.
 */
public class RangeBar extends View {

  private static final int DEFAULT_TICK_COUNT = 6;
  private static final int THUMB_COLOR = 0xff1e88e5;
  private static final int THUMB_PRESSED_COLOR = 0xff1565c0;
  private static final float CONNECTING_LINE_WEIGHT_DP = 4;

  private int mTickCount = DEFAULT_TICK_COUNT;
  private float mTickHeightDp = 24;
  private float mBarWeight = 2;
  private int mBarColor = 0xffcccccc;
  private float mThumbRadiusDp = 12;
  /**
   * Left and right indices keep 0 <= left <= right <= tickCount - 1; setThumbIndices and the
   * release code both hold that.
   */
  private int mLeftIndex = 0;
  private int mRightIndex = DEFAULT_TICK_COUNT - 1;

  private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Thumb mLeftThumb;
  private Thumb mRightThumb;
  private ConnectingLine mConnectingLine;
  private OnRangeBarChangeListener mListener;

  public interface OnRangeBarChangeListener {
    void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
  }

  public RangeBar(Context context) {
    super(context);
  }

  public RangeBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
    mListener = listener;
  }

  /**
   * Moves the thumbs to these ticks. Indices outside the bar, or a left one past the right one,
   * are ignored.
   */
  public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
    if (leftThumbIndex < 0 || rightThumbIndex >= mTickCount || leftThumbIndex > rightThumbIndex) {
      return;
    }
    mLeftIndex = leftThumbIndex;
    mRightIndex = rightThumbIndex;
    placeThumbs();
    invalidate();
  }

  /** Height of the tick marks, in dp; 0 draws none. */
  public void setTickHeight(float tickHeight) {
    mTickHeightDp = tickHeight;
    invalidate();
  }

  /** Thickness of the bar, in pixels. */
  public void setBarWeight(float barWeight) {
    mBarWeight = barWeight;
    invalidate();
  }

  /** Radius of the thumbs, in dp. */
  public void setThumbRadius(float thumbRadius) {
    mThumbRadiusDp = thumbRadius;
    createParts();
    invalidate();
  }

  public void setBarColor(int barColor) {
    mBarColor = barColor;
    invalidate();
  }

  private float dp(float value) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  private float barLeft() {
    // The bar is inset by the thumb radius, at least 12dp, so a thumb on an end tick stays inside
    // the view.
    return getPaddingLeft() + Math.max(dp(mThumbRadiusDp), dp(12));
  }

  private float barRight() {
    return getWidth() - getPaddingRight() - Math.max(dp(mThumbRadiusDp), dp(12));
  }

  private float tickDistance() {
    // Example: width 300 px at density 1, no padding, 12dp thumbs: the bar runs from 12 to 288 and
    // the 6 ticks are 55.2 px apart.
    return (barRight() - barLeft()) / (mTickCount - 1);
  }

  private float tickX(int index) {
    return barLeft() + index * tickDistance();
  }

  private int nearestIndex(float x) {
    // Rounds to the closest tick, then clamps into range: in the example x = 160 gives 148 / 55.2,
    // about 2.68, so tick 3.
    int index = Math.round((x - barLeft()) / tickDistance());
    return Math.max(0, Math.min(mTickCount - 1, index));
  }

  private void createParts() {
    // Before layout the width is 0 and tick positions mean nothing; onSizeChanged calls this again
    // once the view is sized.
    if (getWidth() == 0) {
      return;
    }
    float y = getHeight() / 2f;
    mLeftThumb = new Thumb(getContext(), y, mThumbRadiusDp, THUMB_COLOR, THUMB_PRESSED_COLOR);
    mRightThumb = new Thumb(getContext(), y, mThumbRadiusDp, THUMB_COLOR, THUMB_PRESSED_COLOR);
    mConnectingLine = new ConnectingLine(getContext(), y, CONNECTING_LINE_WEIGHT_DP, THUMB_COLOR);
    placeThumbs();
  }

  private void placeThumbs() {
    // Thumbs exist only after the first sizing; indices set earlier are applied by createParts.
    if (mLeftThumb != null) {
      mLeftThumb.setX(tickX(mLeftIndex));
      mRightThumb.setX(tickX(mRightIndex));
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // At least 48dp tall, or taller when the thumb diameter plus vertical padding needs more; the
    // width is taken from the spec as it is.
    int height = (int) Math.max(dp(48), dp(mThumbRadiusDp) * 2 + getPaddingTop() + getPaddingBottom());
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    createParts();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (mLeftThumb == null) {
      return;
    }
    float y = getHeight() / 2f;
    mBarPaint.setColor(mBarColor);
    mBarPaint.setStrokeWidth(mBarWeight);
    canvas.drawLine(barLeft(), y, barRight(), y, mBarPaint);
    float halfTick = dp(mTickHeightDp) / 2;
    if (halfTick > 0) {
      for (int i = 0; i < mTickCount; i++) {
        canvas.drawLine(tickX(i), y - halfTick, tickX(i), y + halfTick, mBarPaint);
      }
    }
    // Drawn after the bar and ticks and before the thumbs, so the thumbs sit on top.
    mConnectingLine.draw(canvas, mLeftThumb, mRightThumb);
    mLeftThumb.draw(canvas);
    mRightThumb.draw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || mLeftThumb == null) {
      return false;
    }
    float x = event.getX();
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // With both thumbs on one tick, the one that can still move towards the finger is taken.
        boolean onLeft = mLeftThumb.isInTargetZone(x, event.getY());
        boolean onRight = mRightThumb.isInTargetZone(x, event.getY());
        if (onLeft && onRight) {
          // Example: with both thumbs on tick 2 of 6, a finger exactly on them picks the right
          // thumb so it can be dragged right; on the last tick that same touch picks the left
          // thumb, as the right one can go no further. A finger right of the right thumb picks it.
          if (x > mRightThumb.getX() || mLeftIndex == mRightIndex && mRightIndex < mTickCount - 1
              && x >= mLeftThumb.getX()) {
            mRightThumb.press();
          } else {
            mLeftThumb.press();
          }
        } else if (onLeft) {
          mLeftThumb.press();
        } else if (onRight) {
          mRightThumb.press();
        } else {
          return false;
        }
        if (getParent() != null) {
          // Keeps a scrolling parent from taking the drag away once a thumb is held.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
      case MotionEvent.ACTION_MOVE:
        if (mLeftThumb.isPressed()) {
          // Clamped between the bar start and the right thumb, so the thumbs can meet but never
          // cross.
          mLeftThumb.setX(Math.max(barLeft(), Math.min(x, mRightThumb.getX())));
        } else if (mRightThumb.isPressed()) {
          mRightThumb.setX(Math.min(barRight(), Math.max(x, mLeftThumb.getX())));
        }
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (mLeftThumb.isPressed()) {
          // The release rounds to the nearest tick and never passes the other thumb's index.
          mLeftIndex = Math.min(nearestIndex(mLeftThumb.getX()), mRightIndex);
          mLeftThumb.release();
        } else if (mRightThumb.isPressed()) {
          mRightIndex = Math.max(nearestIndex(mRightThumb.getX()), mLeftIndex);
          mRightThumb.release();
        } else {
          return false;
        }
        placeThumbs();
        invalidate();
        // The listener hears every release, even when the indices did not change.
        if (mListener != null) {
          mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
        return true;
    }
    return false;
  }
}
