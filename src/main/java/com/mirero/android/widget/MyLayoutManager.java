package com.mirero.android.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout shared by the app's RecyclerViews. The lists read the visible positions
 * from it to load their next page.
 */
public class MyLayoutManager extends LinearLayoutManager {

	public MyLayoutManager(Context context) {
		super(context, VERTICAL, false);
	}
}
