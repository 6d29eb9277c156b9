package com.mirero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirero.android.utils.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import travelservice.TravelService;

/**
 * What the job tests share. Each test class extends it: it runs under Robolectric with the stand-in
 * travel service on this machine and fresh seed data, and stops the app's Volley threads after each
 * test. Its static helpers run the app's main looper while Volley's threads wait for answers, work
 * screens and dialogs as a user does, and reach the service besides the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {

	@Before
	public void startService() {
		freshService();
	}

	@After
	public void stopRequests() {
		stopQueue();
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

	/** Waits until every request the app has sent is answered and its answer handled. */
	public static void settled() {
		try {
			Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			Set<?> current = (Set<?>) f.get(((WanDaApplication) RuntimeEnvironment.getApplication()).getRequestQueue());
			waitUntil(() -> {
				synchronized (current) {
					return current.isEmpty();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the activity to start another one, and returns that intent. */
	public static Intent nextStarted(Activity from) {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits for the activity to start the given one, and returns that intent. */
	public static Intent started(Activity from, Class<? extends Activity> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Waits for the activity to start the given one, and builds it from that intent. */
	public static <T extends Activity> T open(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** Whether the activity has started nothing yet, once the main looper is idle. */
	public static boolean startedNothing(Activity a) {
		waitUntil(() -> true);
		return shadowOf(a).peekNextStartedActivity() == null;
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

	/** Opens the home screen, as login does, once its own requests (the user's profile and policy) are answered. */
	public static IndexActivity home() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		settled();
		return home;
	}

	/** Logs in and opens the home screen, once its requests are answered. */
	public static IndexActivity home(String user, String password) {
		logIn(user, password);
		return home();
	}

	/** Stops the application's Volley threads, which would otherwise outlive the test. */
	public static void stopQueue() {
		((WanDaApplication) RuntimeEnvironment.getApplication()).getRequestQueue().stop();
	}

	// ---- what a screen or dialog shows

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id on the screen. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Every view under root, root first, depth first. */
	public static List<View> views(View root) {
		List<View> out = new ArrayList<>();
		out.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The first view under root that shows this text (spaces around it aside), or null. */
	public static View withText(View root, String text) {
		for (View v : views(root)) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
				return v;
			}
		}
		return null;
	}

	/** The first view under root of this type, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		for (View v : views(root)) {
			if (type.isInstance(v)) {
				return type.cast(v);
			}
		}
		return null;
	}

	/** The texts shown under root, top to bottom, each followed by "|" (empty ones left out). */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		for (View v : views(root)) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				sb.append(((TextView) v).getText()).append('|');
			}
		}
		return sb.toString();
	}

	/** The dialog on top: the last shown that still shows, or null. */
	public static Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static Dialog dialogWhere(Predicate<Dialog> holds) {
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> topDialog() != null && holds.test(topDialog()));
		return topDialog();
	}

	/** Waits for a dialog on top, and returns it. */
	public static Dialog dialog() {
		return dialogWhere(d -> true);
	}

	/** Waits for a dialog on top that shows this text (within one of its texts), and returns it. */
	public static Dialog dialogWith(String text) {
		return dialogWhere(d -> views(d.getWindow().getDecorView()).stream()
				.anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)));
	}

	/** Waits for a dialog on top that holds a view with this id, and returns it. */
	public static Dialog dialogWith(int id) {
		return dialogWhere(d -> d.findViewById(id) != null);
	}

	/** The texts of the dialog on top, as {@link #texts} gives them. */
	public static String dialogText() {
		return texts(dialog().getWindow().getDecorView());
	}

	/** Taps the view showing this text in the dialog: a row of its list as the list reports a tap, else the view, which must answer. */
	public static void tap(Dialog d, String label) {
		View v = withText(d.getWindow().getDecorView(), label);
		assertNotNull("no " + label + " in " + texts(d.getWindow().getDecorView()), v);
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof ListView) {
			ListView list = (ListView) row.getParent();
			int i = list.getPositionForView(row);
			list.performItemClick(row, i, i);
		} else {
			assertTrue("nothing answers " + label, v.performClick());
		}
		waitUntil(() -> true);
	}

	/** Taps the view showing this text in the dialog on top. */
	public static void tapInDialog(String label) {
		tap(dialog(), label);
	}

	/** Picks the row at this position of the dialog's list, as a tap on it does. */
	public static void pick(Dialog d, int position) {
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		assertNotNull("no list in the dialog", list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		waitUntil(() -> true);
	}

	/** Picks the row whose item reads this from the dialog's list. */
	public static void pick(Dialog d, String item) {
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		assertNotNull("no list in the dialog", list);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
				pick(d, i);
				return;
			}
		}
		throw new AssertionError("no " + item + " in the list");
	}

	// ---- the stand-in service, reached from test code

	/** The date so many days from today, as the service takes it (yyyy-MM-dd). */
	public static String inDays(int days) {
		return DateUtils.getCurrentDate().plusDays(days).format("YYYY-MM-DD");
	}

	/** Posts one call as the app does (form field Json) with this token, unless null, and returns the reply. */
	public static JsonObject call(String token, String route, JsonObject in) {
		if (token != null) {
			in.addProperty("authTkn", token);
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("travel.service.url") + route + "/api").openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("Json=" + URLEncoder.encode(in.toString(), "UTF-8")).getBytes(StandardCharsets.US_ASCII));
			}
			try (InputStream body = c.getInputStream()) {
				return JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.US_ASCII)).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** One call with this token; the reply, which must be a success. */
	public static JsonObject ok(String token, String route, JsonObject in) {
		JsonObject r = call(token, route, in);
		assertEquals(route + ": " + r, 0, r.get("process_status").getAsInt());
		return r;
	}

	/** One call with the signed-in user's token, its input written as JSON; the reply, which must be a success. */
	public static JsonObject ok(String route, String json) {
		return ok(WanDaApplication.getToken(), route, JsonParser.parseString(json).getAsJsonObject());
	}

	/** A field of the service, read past its privacy: of TravelService itself when owner is null (store, ROUTES), else of owner. */
	public static Object field(Object owner, String name) {
		try {
			Field f = (owner == null ? TravelService.class : owner.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** What the service's store keeps under this name (tokens, hotelOrders...). */
	public static Object stored(String name) {
		return field(field(null, "store"), name);
	}

	/** The order the store keeps in this list (flightOrders...) whose key field is id, the service's own "_" fields included. */
	public static JsonObject storedOrder(String list, String key, String id) {
		for (JsonElement o : (JsonArray) stored(list)) {
			if (id.equals(o.getAsJsonObject().get(key).getAsString())) {
				return o.getAsJsonObject();
			}
		}
		throw new AssertionError("no order " + id + " in " + list);
	}

	/** Marks a stored flight or train order paid as the service does once a payment arrives: its tickets are issued (the pay stand-ins never pay). */
	public static void paid(String list, String id) {
		try {
			Method paid = Class.forName("travelservice.AccountApi").getDeclaredMethod("paid", JsonObject.class);
			paid.setAccessible(true);
			paid.invoke(null, storedOrder(list, "ID", id));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The service's calls by route, which a test may change for a while. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> routes() {
		return (Map<String, Object>) field(null, "ROUTES");
	}

	/** Takes a call off the service (it then answers "unknown call") until the returned task puts it back. */
	public static Runnable outage(String route) {
		Map<String, Object> routes = routes();
		Object handler = routes.remove(route);
		return () -> routes.put(route, handler);
	}

	/**
	 * Makes one call of the service fail (an HTTP error, as when the service is down) until the
	 * returned handle is closed.
	 */
	public static AutoCloseable breakRoute(String route) {
		try {
			Map<String, Object> routes = routes();
			Object real = routes.get(route);
			Class<?> handler = Class.forName("travelservice.Api$Handler");
			routes.put(route, Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler}, (p, m, a) -> {
				throw new IllegalStateException("service down");
			}));
			return () -> routes.put(route, real);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
