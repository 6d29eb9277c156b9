/*
 * Draws a dumbbell shape across the middle of the view: a circle outline at each end joined by a
 * horizontal line, all in one recolourable dark grey. init, called by each constructor, sets a 1
 * dp stroke and a radius and margin of 3 dp truncated to int. onDraw reads the size on each pass,
 * so the shape stretches with the view.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DurationLineView extends View {
	Paint mPaint;
	int radiu;
	int margin;

	public DurationLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        init(context);
	}

	public DurationLineView(Context context) {
        super(context, null, 0);
        init(context);
    }
	
    private void init(Context context) {
		mPaint = new Paint();
        mPaint.setColor(0xff333333);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        		1f, context.getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(f);
        radiu = (int) (f*3);
        // The margin equals the radius, and onDraw relies on this so the line meets the circles.
        margin = radiu;
	}
    public void setColor(int Color){
    	mPaint.setColor(Color);
    	this.invalidate();
    }

	public DurationLineView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawCircle(margin*2, height/2, radiu, mPaint);
        // Circles centred at two margins with a radius of one margin end at three margins, where
        // the line begins. Example: margin 6 and width 200 give circles at x=12 and x=188, and a
        // line from x=18 to x=182.
        canvas.drawLine(3*margin, height/2, width-3*margin, height/2, mPaint);
        canvas.drawCircle(width-2*margin, height/2, radiu, mPaint);
	}
}
