/*
 * A vertical LinearLayout that builds one row per entry of a caller-supplied list, adding every
 * row at once rather than recycling them. show creates the inner ItemAdapter on its first call and
 * then runs build, which asks the adapter for each row with no convert view or parent. build adds
 * each row at a fixed height and gives it a background chosen by its place in the list. Row clicks
 * reach onItemClick through ItemClickListener, and CardItemActionListener reports onItemAction;
 * both take the position from a view tag.
 */
package com.unionpay.mobile.android.nocard.views.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public final class CardListView extends LinearLayout {
	public static interface OnItemActionListener {
		public abstract void onItemClick(int position);

		public abstract void onItemAction(int position);
	}
	private Context context = null;
	private List<com.unionpay.mobile.android.model.c> items = null;
	private ItemAdapter adapter = null;
	private static final int DEFAULT_HEIGHT = com.unionpay.mobile.android.global.a.y;
	/**
	 * -1 means no explicit height, so build falls back to DEFAULT_HEIGHT.
	 */
	private int itemHeight = -1;
	OnItemActionListener listener = null;
	private Drawable backgroundDrawable = null;
	private List<Drawable> drawables = null;
	private Drawable defaultDrawable = null;

	public CardListView(Context context, List<com.unionpay.mobile.android.model.c> items, OnItemActionListener p2) {
		super(context);
		this.context = context;
		this.items = items;
		this.listener = p2;
		this.setOrientation(VERTICAL);
	}

	/**
	 * Needs adapter to be non-null, which show ensures; each call removes the old rows and
	 * rebuilds them all from the current items.
	 */
	public final void build() {
		this.removeAllViews();
		int itemCount = this.adapter.getCount();
		int itemsHeight = 0;
		if (this.itemHeight == -1) {
			itemsHeight = CardListView.DEFAULT_HEIGHT;
		} else {
			itemsHeight = this.itemHeight;
		}
		// Width -1 is LayoutParams.MATCH_PARENT; one params object is shared by every row.
		LayoutParams params = new LayoutParams(-1, itemsHeight);
		Drawable stateDrawable = null;
		for (int i = 0; i < itemCount; i++) {
			View itemView = this.adapter.getView(i, null, null);
			itemView.setOnClickListener(new ItemClickListener(this));
			this.addView(itemView, params);
			// drawables[0]: normal state, drawables[1]: pressed state
			android.graphics.drawable.Drawable[] drawables = null;
			// A single row takes this branch even though it is both first and last. With three
			// rows, index 0 gets the second argument 3, index 1 gets 0 and index 2 gets 12.
			if (itemCount == 1) {
				drawables = new Drawable[2];
				drawables[0] = com.unionpay.mobile.android.utils.d.a(true);
				drawables[1] = com.unionpay.mobile.android.utils.d.a(false);
			} else if (i == 0) {
				drawables = new Drawable[2];
				drawables[0] = com.unionpay.mobile.android.utils.d.b(-787971, 3);
				drawables[1] = com.unionpay.mobile.android.utils.d.b(-12607521, 3);
			} else if (i == (itemCount - 1)) {
				android.graphics.drawable.Drawable[] lastDrawables = new Drawable[2];
				lastDrawables[0] = com.unionpay.mobile.android.utils.d.b(-787971, 12);
				lastDrawables[1] = com.unionpay.mobile.android.utils.d.b(-12607521, 12);
				drawables = lastDrawables;
			} else {
				drawables = new Drawable[2];
				drawables[0] = com.unionpay.mobile.android.utils.d.b(-787971, 0);
				drawables[1] = com.unionpay.mobile.android.utils.d.b(-12607521, 0);
			}
			stateDrawable = com.unionpay.mobile.android.utils.d.a(drawables[0], drawables[1]);
			itemView.setBackgroundDrawable(stateDrawable);
		}

		return;
	}

	/**
	 * Clears the other two drawables handed to each new row. The list must hold at least one
	 * element if any item's d() returns 0, because getView then reads get(0).
	 */
	public final void setDrawables(List<Drawable> drawables) {
		this.backgroundDrawable = null;
		this.drawables = drawables;
		this.defaultDrawable = null;
	}

	public final void show() {
		if (this.adapter == null) {
			this.adapter = new ItemAdapter();
		}

		this.build();
		return;
	}

	final class ItemAdapter extends BaseAdapter {

		ItemAdapter() {
			super();
		}

		/**
		 * A null list counts as zero rows, so build adds nothing.
		 */
		public final int getCount() {
			int itemCount = 0;
			if (CardListView.this.items != null) {
				itemCount = CardListView.this.items.size();
				if (itemCount <= 0) {
					itemCount = 0;
				}

			}
			return itemCount;
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		/**
		 * Sets the row's tag to its position, which ItemClickListener reads back on a row click.
		 */
		public final View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			d itemView = null;
			// build passes null for both parent and convertView, so each call from there creates a
			// new row view.
			if (parent != null) {
				parent.setDescendantFocusability(393216);
			}

			if (convertView == null) {
				Drawable itemDrawable = null;
				if (((com.unionpay.mobile.android.model.c) CardListView.this.items.get(position)).d() == 0
						&& CardListView.this.drawables != null) {
					itemDrawable = (Drawable)CardListView.this.drawables.get(0);
				}
				itemView = new d(CardListView.this.context, CardListView.this.backgroundDrawable,
						itemDrawable, CardListView.this.defaultDrawable);
				v = itemView;
				itemView.setDescendantFocusability(393216);
			} else {
				itemView = ((d)convertView);
				v = convertView;
			}

			((View)itemView).setTag(position);
			((d)itemView).a(((com.unionpay.mobile.android.model.c) CardListView.this.items.get(position)).c());
			((d)itemView).a(new CardItemActionListener());
			((d)itemView).a(position);
			return v;
		}
		
		// Forwards the item's action to the listener, using the clicked view's tag as position
		class CardItemActionListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				if (CardListView.this.listener != null) {
					// Unboxes the tag, so the clicked view must carry an Integer tag.
					CardListView.this.listener.onItemAction((Integer) v.getTag());
				}

			}
			
		}
	}
}
