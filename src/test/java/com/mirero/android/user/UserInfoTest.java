/*
 * Checks the travel policy texts on the home screen's "me" tab, the fourth tab of the strip. One
 * test shows them as fetched from the policy service; the other breaks GetCorpPolicy, so the texts
 * are built from the user's cached details and the summary stays empty. Both tests compare against
 * the expected strings kept in the constants at the end.
 */
package com.mirero.android.user;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;

import org.junit.Test;

public class UserInfoTest extends Jobs {

	/** The "me" tab shows the user's travel policy, fetched by its id. */
	@Test
	public void meTabShowsPolicy() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		// The strip's first child holds the tab views, and index 3 is the "me" tab, as in
		// Screens.fromMe.
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(3).performClick();
		TextView policy = (TextView) home.findViewById(R.id.policy);
		Jobs.waitUntil(() -> policy.getText().length() > 0);
		assertEquals("差旅标准：员工差旅标准,审批类型:违规审批", policy.getText().toString());
		assertEquals(FLIGHT, text(home, R.id.flight_policy));
		assertEquals(HOTEL, text(home, R.id.hotel_policy));
		assertEquals(TRAIN, text(home, R.id.train_policy));
	}

	/** When the policy cannot be fetched, its texts are built from the user's cached details (the flight text then names the policy). */
	@Test
	public void policyFallsBackToCachedUser() throws Exception {
		// Logs in before the route breaks, so the user's details are already cached when the
		// policy fetch fails.
		Jobs.logIn("zhangwei", "123456");
		try (AutoCloseable down = Jobs.breakRoute("account_1_1/GetCorpPolicy")) {
			IndexActivity home = Jobs.home();
			ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
			strip.getChildAt(3).performClick();
			// The view may not exist yet when the tab opens, so it is checked for null before its
			// text is read.
			Jobs.waitUntil(() -> home.findViewById(R.id.flight_policy) != null && text(home, R.id.flight_policy).length() > 0);
			assertEquals("员工差旅标准," + FLIGHT, text(home, R.id.flight_policy));
			assertEquals(HOTEL, text(home, R.id.hotel_policy));
			assertEquals(TRAIN, text(home, R.id.train_policy));
			// With no policy fetched, the summary line stays empty.
			assertEquals("", text(home, R.id.policy));
		}
	}

	private static final String FLIGHT = "需提前3天预订；须预订起飞前120分钟至后120分钟内的最低价航班；8折及以下；可购买保险";
	private static final String HOTEL = "一级城市600元/间夜;二级城市450元/间夜;默认标准400元/间夜";
	private static final String TRAIN = "高铁可订：二等座;动车可订：一等座,二等座;普通列车可订：硬卧,软座,硬座,无座;";
}
