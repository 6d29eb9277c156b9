package com.mirero.android;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Jobs.freshService();
	}

	@After
	public void tearDown() {
		Jobs.stopQueue();
	}

	@Test
	public void noUserLoggedInOpensLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), Jobs.nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void loggedInUserWithValidTokenOpensHome() {
		Jobs.logIn("zhangwei", "123456");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(IndexActivity.class.getName(), Jobs.nextStarted(splash).getComponent().getClassName());
	}
}
