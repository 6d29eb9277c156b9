/*
 * Draws one horizontal line across the middle of the view, inset from both sides, in a dark grey
 * that setColor can replace. init runs from every constructor and sets a 1 dp stroke and a margin
 * of 3 dp truncated to int; radiu only feeds margin. onDraw reads width and height on each pass,
 * so the line follows resizes.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DurationLineBlueView extends View {
	Paint mPaint;
	int radiu;
	int margin;

	public DurationLineBlueView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        init(context);
	}

	public DurationLineBlueView(Context context) {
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
        // The margin sets the inset of the line's ends: each end is three margins in.
        margin = radiu;
	}
    public void setColor(int Color){
    	mPaint.setColor(Color);
    	this.invalidate();
    }

	public DurationLineBlueView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Example: at density 2.0 the margin is 6, so a 200 px wide view gets a line from x=18 to
        // x=182. Below six margins of width, the ends cross.
        canvas.drawLine(3*margin, height/2, width-3*margin, height/2, mPaint);
	}
}
