package com.mirero.android.user;

import android.app.Activity;
import android.view.ViewGroup;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;

/** How the user-centre tests reach the screens: from the home screen's "me" tab. */
final class Screens {

	private Screens() {
	}

	/** Logs in, opens the home screen's "me" tab, taps one of its entries and returns the screen it opens. */
	static <T extends Activity> T fromMe(String user, String password, int entry, Class<T> type) {
		IndexActivity home = Jobs.home(user, password);
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(3).performClick();
		Jobs.waitUntil(() -> home.findViewById(entry) != null);
		home.findViewById(entry).performClick();
		return Jobs.open(home, type);
	}
}
