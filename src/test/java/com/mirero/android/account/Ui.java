package com.mirero.android.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mirero.android.Jobs;

import org.robolectric.shadows.ShadowToast;

/** What the account tests share besides Jobs: a text found within a screen's texts, toasts, a screen closing. */
final class Ui {

	private Ui() {
	}

	/** The first view under root whose text contains this. */
	static TextView find(View root, String text) {
		for (View v : Jobs.views(root)) {
			if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** Waits for a toast with this text. */
	static void toast(String text) {
		Jobs.waitUntil(() -> ShadowToast.showedToast(text));
	}

	/** Waits until the activity is finishing. */
	static void finishes(Activity a) {
		Jobs.waitUntil(a::isFinishing);
	}
}
