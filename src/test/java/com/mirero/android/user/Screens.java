package com.mirero.android.user;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** How the user-centre tests reach and work the screens: from the home screen's "me" tab, and in dialogs. */
final class Screens {

	private Screens() {
	}

	/** Logs in, opens the home screen's "me" tab, taps one of its entries and returns the screen it opens. */
	static <T extends Activity> T fromMe(String user, String password, int entry, Class<T> type) {
		Jobs.logIn(user, password);
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(3).performClick();
		Jobs.waitUntil(() -> home.findViewById(entry) != null);
		home.findViewById(entry).performClick();
		return Jobs.open(home, type);
	}

	/** The view under root that shows exactly this text, or null. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the button with this text in the dialog shown last. */
	static void tapInDialog(String text) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View button = withText(d.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in the dialog", button);
		button.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
