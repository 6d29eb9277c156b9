/*
 * Draws a horizontal segment at a fixed y between the current x positions of two thumbs, with a
 * paint built once in the constructor. Because the weight is converted from dp to pixels up front,
 * draw allocates nothing and can run every frame.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

class ConnectingLine {

  private final Paint mPaint;
  private final float mConnectingLineWeight;
  private final float mY;

  ConnectingLine(Context context, float y, float connectingLineWeight, int connectingLineColor) {
    final Resources res = context.getResources();
    // The thickness (in dp) of the connecting line between the two thumbs.
    mConnectingLineWeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        connectingLineWeight, res.getDisplayMetrics());

    // Initialize the paint for the connecting line.
    mPaint = new Paint();
    mPaint.setColor(connectingLineColor);
    mPaint.setStrokeWidth(mConnectingLineWeight);
    mPaint.setAntiAlias(true);
    
    // y is stored as given, without the dp conversion applied to the weight.
    mY = y;
  }

  void draw(final Canvas canvas,
      final Thumb leftThumb,
      final Thumb rightThumb) {
    // Both ends use mY, so the segment is always horizontal; swapped thumbs just draw the same
    // segment reversed.
    canvas.drawLine(leftThumb.getX(), mY,
        rightThumb.getX(), mY, mPaint);
  }
  
}
