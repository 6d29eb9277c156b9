package com.mirero.android.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirero.android.Jobs;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: finding what a dialog or screen shows, and tapping it. */
final class Ui {

	private Ui() {
	}

	/** The dialog shown last, once it is showing. */
	static Dialog dialog() {
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a showing dialog that holds this text, and returns it. */
	static Dialog dialogWith(String text) {
		Jobs.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for a showing dialog that holds a view with this id, and returns it. */
	static Dialog dialogWith(int id) {
		Jobs.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(id) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Picks the item with this text from the dialog's list. */
	static void pick(Dialog d, String item) {
		ListView list = null;
		for (View v : views(d.getWindow().getDecorView())) {
			list = v instanceof ListView ? (ListView) v : list;
		}
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(null, i, i);
				Jobs.waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no " + item + " in the list");
	}

	/** Taps the view whose text is exactly this, in the dialog. */
	static void tap(Dialog d, String text) {
		View v = null;
		for (TextView t : texts(d.getWindow().getDecorView())) {
			v = v == null && t.getText().toString().equals(text) ? t : v;
		}
		assertNotNull("no \"" + text + "\" in the dialog", v);
		assertTrue(v.performClick());
		Jobs.waitUntil(() -> true);
	}

	/** The first view under root whose text contains this. */
	static TextView find(View root, String text) {
		for (TextView t : texts(root)) {
			if (t.getText().toString().contains(text)) {
				return t;
			}
		}
		return null;
	}

	/** Every TextView under root, depth first. */
	static List<TextView> texts(View root) {
		List<TextView> out = new ArrayList<>();
		for (View v : views(root)) {
			if (v instanceof TextView) {
				out.add((TextView) v);
			}
		}
		return out;
	}

	static List<View> views(View root) {
		List<View> out = new ArrayList<>();
		out.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}

	/** Waits for a toast with this text. */
	static void toast(String text) {
		Jobs.waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** Waits until the activity has started the given one, and returns that intent. */
	static Intent started(Activity from, Class<? extends Activity> type) {
		Intent next = Jobs.nextStarted(from);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
		return next;
	}

	/** Waits until the activity is finishing. */
	static void finishes(Activity a) {
		Jobs.waitUntil(a::isFinishing);
	}

	static String str(Activity a, int id) {
		return a.getString(id);
	}

	static void noneStarted(Activity a) {
		Jobs.waitUntil(() -> true);
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
	}
}
