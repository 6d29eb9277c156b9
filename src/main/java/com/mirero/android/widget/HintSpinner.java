/*
 * A Spinner that can only be built from XML attributes, and it keeps its Context.
 */
package com.mirero.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HintSpinner extends Spinner {
	
	Context context;
	
	public HintSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
}
