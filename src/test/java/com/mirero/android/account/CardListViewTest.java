/*
 * Puts the card list, built from three entries, into a bare activity with a listener that records
 * each callback as text. It checks one row per entry, the second row's first text, and that a tap
 * on row 1 and on the last child of row 2 report click1 then action2, in that order.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.Jobs;
import com.unionpay.mobile.android.model.c;
import com.unionpay.mobile.android.nocard.views.listview.CardListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The UnionPay card list of the first commit: a row per card, reporting taps with the row's position. */
public class CardListViewTest extends Jobs {

	@Test
	public void rowPerCardReportsItemClickAndActionWithItsPosition() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> seen = new ArrayList<>();
		CardListView list = new CardListView(a, Arrays.asList(new c("A", 0), new c("B", 1), new c("C", 1)),
				new CardListView.OnItemActionListener() {
					public void onItemClick(int p) {
						seen.add("click" + p);
					}

					public void onItemAction(int p) {
						seen.add("action" + p);
					}
				});
		list.show();
		a.setContentView(list);
		Jobs.waitUntil(() -> true);
		assertEquals(3, list.getChildCount());
		assertEquals("B", ((TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0)).getText().toString());
		list.getChildAt(1).performClick();
		ViewGroup row = (ViewGroup) list.getChildAt(2);
		// The row's last child is the one that reports onItemAction; a tap on the row itself
		// reports onItemClick.
		row.getChildAt(row.getChildCount() - 1).performClick();
		assertEquals(Arrays.asList("click1", "action2"), seen);
	}
}
