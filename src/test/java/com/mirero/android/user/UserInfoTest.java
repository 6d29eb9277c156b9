package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Before
	public void setUp() {
		Jobs.freshService();
	}

	@After
	public void tearDown() {
		Jobs.stopQueue();
	}

	/** Job 1: the "me" tab shows the user's travel policy, fetched by its id. */
	@Test
	public void meTabShowsPolicy() {
		Jobs.logIn("zhangwei", "123456");
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
		strip.getChildAt(3).performClick();
		TextView policy = (TextView) home.findViewById(R.id.policy);
		Jobs.waitUntil(() -> policy.getText().length() > 0);
		assertEquals("差旅标准：员工差旅标准,审批类型:违规审批", policy.getText().toString());
		System.out.println("FLIGHT " + ((TextView) home.findViewById(R.id.flight_policy)).getText());
		System.out.println("HOTEL " + ((TextView) home.findViewById(R.id.hotel_policy)).getText());
		System.out.println("TRAIN " + ((TextView) home.findViewById(R.id.train_policy)).getText());
		assertTrue(((TextView) home.findViewById(R.id.flight_policy)).getText().length() > 0);
	}
}
