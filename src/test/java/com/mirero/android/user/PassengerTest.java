/*
 * Exercises the frequent-passenger screen reached from the home screen's "me" tab. The list is a
 * RecyclerView, and the floating button or a tap on a row opens an edit form inside the same
 * activity, found by waiting for its submit button. Card rows are added to the form's
 * card_type_list. stored() reads the passengers the service holds, for comparison with the rows.
 * Bad input is reported either as an error on the name field or in a message dialog, which
 * assertShown() looks for.
 */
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PassengerTest extends Jobs {

	private static String nameAt(RecyclerView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.passenger_name)).getText().toString();
	}

	private static JsonArray stored() {
		// The result array's order matches the rows, so index 2 is the passenger added third.
		return Jobs.ok(WanDaApplication.getToken(), "account_1_1/SearchPassengers", Service.json("CorpID", 1, "keys", ""))
				.getAsJsonArray("result");
	}

	/** The frequent passengers are listed; one is added with an ID card, and one deleted by its swiped row. */
	@Test
	public void listAddAndDelete() {
		UserPassengerActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_passenger, UserPassengerActivity.class);
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_passenger_list);
		// Starts from the two passengers already on the service.
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("孙丽", nameAt(list, 0));
		assertEquals("SMITH/JOHN", nameAt(list, 1));
		assertEquals("320102199106180024", ((TextView) list.getChildAt(0).findViewById(R.id.passenger_number)).getText().toString());

		screen.findViewById(R.id.button_floating_action).performClick();
		Jobs.waitUntil(() -> screen.findViewById(R.id.passenger_submit_btn) != null);
		((EditText) screen.findViewById(R.id.user_passenger_name)).setText("赵雷");
		// Adds one card row; the first row's number field then gets the ID number.
		screen.findViewById(R.id.add_card_view).performClick();
		ViewGroup cards = (ViewGroup) screen.findViewById(R.id.card_type_list);
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199003070011");
		screen.findViewById(R.id.passenger_submit_btn).performClick();
		Jobs.waitUntil(() -> list.getChildCount() == 3);
		assertEquals("赵雷", stored().get(2).getAsJsonObject().get("UserName").getAsString());
		// The stored birthday is 1990-03-07, which matches digits 7 to 14 of the number, 19900307.
		assertEquals("1990-03-07", stored().get(2).getAsJsonObject().get("Birthday").getAsString());

		// Tapping the new row reopens the form for it; renaming updates that passenger in place,
		// so there are still three.
		list.getChildAt(2).findViewById(R.id.layout_container).performClick();
		Jobs.waitUntil(() -> screen.findViewById(R.id.passenger_submit_btn) != null);
		((EditText) screen.findViewById(R.id.user_passenger_name)).setText("赵磊");
		screen.findViewById(R.id.passenger_submit_btn).performClick();
		Jobs.waitUntil(() -> nameAt(list, 2).equals("赵磊"));
		assertEquals("赵磊", stored().get(2).getAsJsonObject().get("UserName").getAsString());
		assertEquals(3, stored().size());

		// Deletes SMITH/JOHN in row 1 after confirmation, and 赵磊 moves up to row 1.
		list.getChildAt(1).findViewById(R.id.delete_btn).performClick();
		Jobs.tapInDialog("确定");
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("赵磊", nameAt(list, 1));
		assertEquals(2, stored().size());
		assertTrue(stored().toString().contains("孙丽") && !stored().toString().contains("SMITH"));
	}

	/** The ID card number, the Chinese name, the card types and at least one card are checked before anything is sent. */
	@Test
	public void badPassengerIsNotSaved() {
		UserPassengerActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_passenger, UserPassengerActivity.class);
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_passenger_list);
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		screen.findViewById(R.id.button_floating_action).performClick();
		Jobs.waitUntil(() -> screen.findViewById(R.id.passenger_submit_btn) != null);
		EditText name = (EditText) screen.findViewById(R.id.user_passenger_name);
		ViewGroup cards = (ViewGroup) screen.findViewById(R.id.card_type_list);
		View submit = screen.findViewById(R.id.passenger_submit_btn);

		name.setText("赵雷");
		submit.performClick();
		// Submitting with no card shows a dialog and sends nothing.
		assertShown("请至少添加一种证件");
		screen.findViewById(R.id.add_card_view).performClick();
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199003070012");
		submit.performClick();
		assertShown("身份证无效，不是合法的身份证号码");
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199013070011");
		submit.performClick();
		assertShown("身份证生日无效");
		((EditText) cards.getChildAt(0).findViewById(R.id.user_card_number)).setText("110101199003070011");
		// A Latin name is reported on the name field, not in a dialog.
		name.setText("Zhao Lei");
		submit.performClick();
		assertEquals("中文姓名只能包含汉字", name.getError().toString());
		name.setText("赵雷");
		// The second card row has the same type as the first, so the submit is refused as a
		// repeated type.
		screen.findViewById(R.id.add_card_view).performClick();
		((EditText) cards.getChildAt(1).findViewById(R.id.user_card_number)).setText("440304198808150029");
		submit.performClick();
		assertShown("证件类型不能重复");
		// None of the refused submits reached the service.
		assertEquals(2, stored().size());
	}

	private static void assertShown(String message) {
		// Runs the main looper's pending work, so a dialog posted by the submit exists before the
		// lookup.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(message, Jobs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null);
	}
}
