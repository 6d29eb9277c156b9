/*
 * Draws one thicker, larger stroked circle outline near the left edge, vertically centred, in a
 * recolourable dark grey. init, called by each constructor, takes one dp in pixels and derives the
 * stroke, radius and margin from it. onDraw reads the height on each pass, so the circle stays
 * centred after a resize.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DurationCircleView extends View {
	Paint mPaint;
	int radiu;
	int margin;

	public DurationCircleView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
        init(context);
	}

	public DurationCircleView(Context context) {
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
        // The stroke is one dp plus one raw pixel, e.g. 3 px at density 2.0.
        mPaint.setStrokeWidth(f+1);
        // Example: at density 1.5, f is 1.5, so radius and margin are 9 px.
        radiu = (int) (f*6);
        margin = radiu;
	}
    public void setColor(int Color){
    	mPaint.setColor(Color);
    	this.invalidate();
    }

	public DurationCircleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getWidth();
        int height = getHeight();
        // The centre sits margin+2 px from the left, so the outline starts about 2 px in.
        canvas.drawCircle(margin+2, height/2, radiu, mPaint);
	}
}
