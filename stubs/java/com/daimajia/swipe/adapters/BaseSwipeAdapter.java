// Stand-in for the swipe library's BaseSwipeAdapter, which no registry serves: a list adapter of rows that hold a SwipeLayout.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/** A recycled row is closed before it is filled for its new position. */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		} else {
			SwipeLayout swipe = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
			if (swipe != null) {
				swipe.close();
			}
		}
		fillValues(position, view);
		return view;
	}
}
