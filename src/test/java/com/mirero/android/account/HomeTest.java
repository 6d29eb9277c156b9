/*
 * Tests the home screen reached through a real login: the toolbar, tabs and push registration, the
 * menu items tied to the fourth page, the three search entries, the update offer with its download
 * and install, logout, and a push broadcast turned into a notification. The update tests lower the
 * app's own version code so the service's version counts as newer.
 */
package com.mirero.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.mirero.android.ChangePasswordActivity;
import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.LoginActivity;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;
import com.mirero.android.flight.activity.FlightSearchActivity;
import com.mirero.android.fragment.UpdateDialogFragment;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.train.activity.TrainSearchActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home screen, logging out and push messages. */
public class HomeTest extends Jobs {

	/**
	 * Waits, beyond what Jobs.home does, until the toolbar has a title, so tests can read it; the
	 * password is fixed at 123456 for every caller.
	 */
	private static IndexActivity home(String user) {
		IndexActivity home = Jobs.home(user, "123456");
		Toolbar bar = home.findViewById(R.id.toolbar);
		Jobs.waitUntil(() -> bar.getTitle() != null);
		return home;
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void homeShowsTheUserHisCompanyTheTabsAndRegistersForPush() {
		IndexActivity home = home("zhangwei");
		Toolbar bar = home.findViewById(R.id.toolbar);
		assertEquals("张伟", bar.getTitle().toString());
		assertEquals("华程科技有限公司", bar.getSubtitle().toString());
		// the avatar fits the toolbar: eight tenths of its height
		int avatar = ((BitmapDrawable) bar.getNavigationIcon()).getBitmap().getWidth();
		// Under the xhdpi qualifier the expected width is the action bar height in pixels times
		// 0.8; the delta of 1 allows for rounding to whole pixels.
		assertEquals(home.getResources().getDimensionPixelSize(R.dimen.actionbar_height) * 0.8, avatar, 1);
		for (String title : home.getResources().getStringArray(R.array.indexactivity_title_array)) {
			// Each title in the tab array must be found under the sliding tabs.
			assertNotNull(title, Ui.find(home.findViewById(R.id.sliding_tabs), title));
		}
		// The client id the app saved under push_client must reach the service's record for staff
		// 10001; the wait covers the registration being sent after the screen opens.
		String clientId = home.getSharedPreferences("push_client", Context.MODE_PRIVATE).getString("clientid", null);
		Jobs.waitUntil(() -> Service.staff("10001").has("_pushClientId"));
		assertEquals(clientId, Service.staff("10001").get("_pushClientId").getAsString());

		ViewPager pager = home.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		// The logout item stays hidden on the first page; reaching page 3, the last of four, shows
		// it together with change password, and page 0 hides it again.
		assertFalse(bar.getMenu().findItem(R.id.item_logout).isVisible());
		pager.setCurrentItem(3, false);
		Jobs.waitUntil(() -> bar.getMenu().findItem(R.id.item_logout).isVisible());
		assertTrue(bar.getMenu().findItem(R.id.item_changepassword).isVisible());
		pager.setCurrentItem(0, false);
		// Waits for page 0 to be laid out again so its entry views exist.
		Jobs.waitUntil(() -> home.findViewById(R.id.flight_entry) != null);
		assertFalse(bar.getMenu().findItem(R.id.item_logout).isVisible());

		home.findViewById(R.id.flight_entry).performClick();
		// Each started call consumes the intent it checks, so the next entry is checked against
		// its own start.
		Jobs.started(home, FlightSearchActivity.class);
		home.findViewById(R.id.hotel_entry).performClick();
		Jobs.started(home, HotelSearchActivity.class);
		home.findViewById(R.id.train_entry).performClick();
		Jobs.started(home, TrainSearchActivity.class);
	}

	/** Home with a newer version on the service: the update is accepted, and one download is asked for. */
	private static IndexActivity updateAccepted() {
		Application app = RuntimeEnvironment.getApplication();
		// A version code of 0 lets the service's version count as newer, so home offers the
		// update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		IndexActivity home = home("zhangwei");
		Jobs.tap(Jobs.dialogWith(home.getString(R.string.new_version_title)), home.getString(R.string.update));
		// on mobile data the app asks once more before downloading
		Jobs.tap(Jobs.dialogWith(home.getString(R.string.update_confirm_text)), home.getString(R.string.ok));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request, so the tests below can read it at index 0.
		assertEquals(1, shadowOf(dm).getRequestCount());
		return home;
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		IndexActivity home = updateAccepted();
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		// The apk URL is the service URL with its "/api/" part replaced by the download path of
		// the apk.
		assertEquals(System.getProperty("travel.service.url").replace("/api/", "/download/travel-1.0.apk"),
				shadowOf(request).getUri().toString());

		// another download finishing is none of the app's business
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
		Jobs.waitUntil(() -> true);
		assertNull(shadowOf(app).peekNextStartedActivity());
		// Only once the request is marked successful does the completion for id 0, which the test
		// takes as the app's one request, lead to an install screen.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		Jobs.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install start must be a view intent with the package archive type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** A cancelled update download, which finishes with no record left, installs nothing. */
	@Test
	public void cancelledDownloadInstallsNothing() {
		IndexActivity home = updateAccepted();
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Removing id 0 before its completion broadcast leaves the app no record to look up, and
		// it must start nothing.
		dm.remove(0L);
		home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		Jobs.waitUntil(() -> true);
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** Turned while the update is offered, the home screen offers it once, and its button still works. */
	@Test
	public void updateOfferedOnceMoreWhenRecreated() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Jobs.logIn("zhangwei", "123456");
		// Built through a controller rather than Jobs.home so the same activity can be recreated,
		// as on a turn of the screen.
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		Jobs.dialogWith(controller.get().getString(R.string.new_version_title));
		// After recreate the dialog is restored; exactly one UpdateDialogFragment may exist, so
		// home must not add a second offer on top.
		controller.recreate();
		IndexActivity home = controller.get();
		Jobs.dialogWith(home.getString(R.string.new_version_title));
		assertEquals(1, home.getFragmentManager().getFragments().stream().filter(f -> f instanceof UpdateDialogFragment).count());
		// The restored dialog's update button must still lead on to the confirmation.
		Jobs.tap(Jobs.topDialog(), home.getString(R.string.update));
		Jobs.dialogWith(home.getString(R.string.update_confirm_text));
	}

	@Test
	public void sameVersionAsksForNoUpdate() {
		IndexActivity home = home("zhangwei");
		// Gives the looper a turn so that an update dialog, if one were coming, would already be
		// attached.
		Jobs.waitUntil(() -> true);
		assertNull(home.getFragmentManager().findFragmentByTag("UpdateDialogFragment"));
	}

	@Test
	public void logOutEndsTheSessionAndClosesTheScreens() {
		IndexActivity home = home("zhangwei");
		String token = WanDaApplication.getToken();
		// A second screen opened over home; logout must finish it as well as home.
		ChangePasswordActivity above = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		Toolbar bar = home.findViewById(R.id.toolbar);
		// Runs the logout action directly, on the first page, where the item is hidden.
		bar.getMenu().performIdentifierAction(R.id.item_logout, 0);
		Jobs.tap(Jobs.dialogWith(home.getString(R.string.log_out_confirm)), home.getString(R.string.ok));
		Jobs.started(home, LoginActivity.class);
		assertFalse(WanDaApplication.hasUserLogged());
		assertNull(CacheManager.getInstance().getUserInfo(home));
		assertTrue(home.isFinishing());
		assertTrue(above.isFinishing());
		// the service no longer knows the old session
		assertFalse(Service.tokenKnown(token));
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensHome() {
		Application app = RuntimeEnvironment.getApplication();
		// Sends the broadcast a push message arrives with: action 10001 and the message text as
		// UTF-8 bytes under payload.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", 10001)
				.putExtra("payload", "您的机票订单已出票".getBytes(StandardCharsets.UTF_8)));
		Jobs.waitUntil(() -> true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted, carrying the payload text and a content intent
		// that opens home.
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您的机票订单已出票", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(IndexActivity.class.getName(), open.getComponent().getClassName());
	}
}
