/*
 * Click listener that build attaches to each row; it passes the row's Integer tag, set in getView,
 * to onItemClick when a listener exists.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final CardListView listView;

	ItemClickListener(CardListView paramCardListView) {
		super();
		listView = paramCardListView;
	}

	public void onClick(View v) {
		if (listView.listener != null) {
			listView.listener.onItemClick(((Integer) v.getTag()).intValue());
		}
	}
}
