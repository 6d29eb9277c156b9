/*
 * Draws one stroked circle outline near the left edge, vertically centred, in a dark grey that
 * setColor can replace. init, which every constructor calls, derives all sizes from one dp: a 1 dp
 * stroke, and a radius and margin of 3 dp truncated to int. onDraw reads the height on each pass,
 * so the circle recentres after a resize.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DurationCircleBlueView extends View {
	Paint mPaint;
	int radiu;
	int margin;

	public DurationCircleBlueView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        init(context);
	}

	public DurationCircleBlueView(Context context) {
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
        // Example: at density 2.0, f is 2.0 px, so radius and margin are both 6 px.
        radiu = (int) (f*3);
        margin = radiu;
	}
    public void setColor(int Color){
    	mPaint.setColor(Color);
    	// invalidate schedules onDraw so the new colour shows without a layout pass.
    	this.invalidate();
    }

	public DurationCircleBlueView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getWidth();
        int height = getHeight();
        // margin equals the radius, so a centre x of margin+2 puts the outline's left side about 2
        // px in from the edge; height/2 is integer division.
        canvas.drawCircle(margin+2, height/2, radiu, mPaint);
	}
}
