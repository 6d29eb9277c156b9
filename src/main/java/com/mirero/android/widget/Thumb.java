package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * One round handle of the RangeBar. It moves along x only; a touch within its target zone (a bit
 * larger than the circle, for fingers) picks it up.
 */
class Thumb {

  private final Paint mPaint;
  private final Paint mPressedPaint;
  private final float mRadius;
  private final float mTargetRadius;
  private final float mY;
  private float mX;
  private boolean mIsPressed;

  /**
   * The radius is in dp and becomes pixels here.
   */
  Thumb(Context context, float y, float radiusDp, int color, int pressedColor) {
    mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp,
        context.getResources().getDisplayMetrics());
    mTargetRadius = Math.max(mRadius * 2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
        context.getResources().getDisplayMetrics()));
    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setColor(color);
    mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPressedPaint.setColor(pressedColor);
    mY = y;
  }

  float getX() {
    return mX;
  }

  void setX(float x) {
    mX = x;
  }

  boolean isPressed() {
    return mIsPressed;
  }

  void press() {
    mIsPressed = true;
  }

  void release() {
    mIsPressed = false;
  }

  boolean isInTargetZone(float x, float y) {
    return Math.abs(x - mX) <= mTargetRadius && Math.abs(y - mY) <= mTargetRadius;
  }

  void draw(Canvas canvas) {
    canvas.drawCircle(mX, mY, mIsPressed ? mRadius * 1.3f : mRadius, mIsPressed ? mPressedPaint : mPaint);
  }
}
