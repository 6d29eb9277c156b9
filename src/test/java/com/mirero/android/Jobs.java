package com.mirero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import travelservice.TravelService;

/**
 * What the job tests share: the stand-in travel service on this machine with fresh seed data, and
 * the app's main looper run while Volley's threads wait for its answers.
 */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the stand-in service (once per JVM) and reloads its seed data. */
	public static void freshService() {
		TravelService.startOnce();
		TravelService.reset();
	}

	/** Runs the main looper, moving its clock on, until the condition holds (20 s at most). */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start the given one, and builds it from that intent. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Logs in through the login screen, as a user does; returns once the home screen is asked for. */
	public static void logIn(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user_name)).setText(user);
		((EditText) login.findViewById(R.id.edit_passwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = nextStarted(login);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(WanDaApplication.getToken());
	}

	/** Stops the application's Volley threads, which would otherwise outlive the test. */
	public static void stopQueue() {
		((WanDaApplication) RuntimeEnvironment.getApplication()).getRequestQueue().stop();
	}
}
