/*
 * Checks where the splash leads: the intro pages once on first start, then login for no user or
 * for a token the service has forgotten, and home for a logged-in user even offline. One test
 * presses back on the splash and checks that nothing starts afterwards.
 */
package com.mirero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirero.android.storage.PreferencesKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashActivityTest extends Jobs {

	/**
	 * Builds a new splash, waits until it starts another activity, and returns that activity's
	 * class name.
	 */
	private static String splashOpens() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return Jobs.nextStarted(splash).getComponent().getClassName();
	}

	/**
	 * Records in the app's preferences that the intro pages were shown, so a splash built
	 * afterwards skips them.
	 */
	private static void introSeen() {
		PreferencesKeeper.setHasNewFeatureShown(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstStartShowsTheIntroPagesOnceThenLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		NewFeatureActivity intro = Jobs.open(splash, NewFeatureActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) intro.findViewById(R.id.dot_view)).getChildCount());
		// Jumps to the third and last page without scrolling; with the pager's default of one page
		// kept on each side, two pages are then laid out.
		pager.setCurrentItem(2, false);
		Jobs.waitUntil(() -> pager.getChildCount() == 2);
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			assertNotNull(page.getDrawable());
			// The page with a click listener is taken as the last one, whose tap leads to login.
			if (page.hasOnClickListeners()) {
				last = page;
			}
		}
		last.performClick();
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(intro).getComponent().getClassName());

		assertEquals(LoginActivity.class.getName(), splashOpens());
	}

	@Test
	public void noUserLoggedInOpensLogin() {
		introSeen();
		assertEquals(LoginActivity.class.getName(), splashOpens());
	}

	@Test
	public void backOnTheSplashOpensNothingAfterIt() {
		introSeen();
		Jobs.logIn("zhangwei", "123456");
		// Drops the starts left by the login, so the check below sees only what the splash starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		Jobs.settled();
		// Runs 11 s of looper clock, so a start the splash had queued with a delay would have come
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void loggedInUserWithValidTokenOpensHome() {
		introSeen();
		Jobs.logIn("zhangwei", "123456");
		assertEquals(IndexActivity.class.getName(), splashOpens());
	}

	@Test
	public void tokenTheServiceNoLongerKnowsOpensLogin() {
		introSeen();
		Jobs.logIn("zhangwei", "123456");
		// Reloading the seed data leaves the saved token unknown to the service.
		Jobs.freshService();
		assertEquals(LoginActivity.class.getName(), splashOpens());
	}

	@Test
	public void loggedInUserWithoutNetworkStillOpensHome() {
		introSeen();
		Jobs.logIn("zhangwei", "123456");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network reported, a logged-in user is still sent to home.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(IndexActivity.class.getName(), splashOpens());
	}
}
