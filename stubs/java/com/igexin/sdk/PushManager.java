// Stand-in for the Getui push SDK, which no registry serves: receives no pushes; gives this install a lasting client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The client id is made on the first initialize and kept in the app's preferences. */
public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private static final String PREFS = "push_client";

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains("clientid")) {
			prefs.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** Null until initialize has run, as no client id exists before then. */
	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("clientid", null);
	}
}
