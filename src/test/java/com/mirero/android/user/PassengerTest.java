package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassengerTest {

	@Before
	public void setUp() {
		Jobs.freshService();
	}

	@After
	public void tearDown() {
		Jobs.stopQueue();
	}

	private static String nameAt(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.passenger_name)).getText().toString();
	}

	private static JsonArray stored() {
		return Service.ok(WanDaApplication.getToken(), "account_1_1/SearchPassengers", Service.json("CorpID", 1, "keys", ""))
				.getAsJsonArray("result");
	}

	/** Job 2: the frequent passengers are listed; one is added with an ID card, and one deleted by its swiped row. */
	@Test
	public void listAddAndDelete() {
		UserPassengerActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_passenger, UserPassengerActivity.class);
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_passenger_list);
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("孙丽", nameAt(list, 0));
		assertEquals("SMITH/JOHN", nameAt(list, 1));
		assertEquals("320102199106180024", ((TextView) list.getChildAt(0).findViewById(R.id.passenger_number)).getText().toString());

		screen.findViewById(R.id.button_floating_action).performClick();
		Jobs.waitUntil(() -> screen.findViewById(R.id.passenger_submit_btn) != null);
		((EditText) screen.findViewById(R.id.user_passenger_name)).setText("赵雷");
		screen.findViewById(R.id.add_card_view).performClick();
		ViewGroup cards = (ViewGroup) screen.findViewById(R.id.card_type_list);
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199003070011");
		screen.findViewById(R.id.passenger_submit_btn).performClick();
		Jobs.waitUntil(() -> list.getChildCount() == 3);
		assertEquals("赵雷", stored().get(2).getAsJsonObject().get("UserName").getAsString());
		assertEquals("1990-03-07", stored().get(2).getAsJsonObject().get("Birthday").getAsString());

		list.getChildAt(1).findViewById(R.id.delete_btn).performClick();
		Screens.tapInDialog("确定");
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("赵雷", nameAt(list, 1));
		assertEquals(2, stored().size());
		assertTrue(stored().toString().contains("孙丽") && !stored().toString().contains("SMITH"));
	}
}
