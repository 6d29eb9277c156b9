/*
 * Exercises the contact screen reached from the home screen's "me" tab, running under Robolectric.
 * Each test opens it with open(), which waits for the two contacts already on the service. It then
 * acts on the RecyclerView rows and on the add or edit dialog, which it finds through
 * ShadowDialog.getLatestDialog(). Results are checked in two places: the rows that are drawn, and
 * the list the service returns to stored(). A route broken through Jobs.breakRoute stays failing
 * only inside its try-with-resources block, so a retry tapped after the block reaches a working
 * service.
 */
package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ContactTest extends Jobs {

	/**
	 * getChildAt counts laid-out child views, so row is a position among the rows on screen, not
	 * an adapter position.
	 */
	private static String text(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static JsonArray stored() {
		// Reads the saved contacts straight from the service with the app's current token and
		// CorpID 0, so assertions see what was stored, not just what the list draws; the result
		// array's order matches the rows, e.g. index 2 is the third contact.
		return Jobs.ok(WanDaApplication.getToken(), "account_1_1/GetContact", Service.json("CorpID", 0)).getAsJsonArray("result");
	}

	private static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Works for both the add and the edit dialog, since it always fills whichever dialog opened
	 * last; a check that fails keeps that dialog open, so the next fill can reuse it.
	 */
	private static void fill(String name, String phone, String email) {
		((EditText) dialogView().findViewById(R.id.user_name)).setText(name);
		((EditText) dialogView().findViewById(R.id.user_telephone)).setText(phone);
		((EditText) dialogView().findViewById(R.id.user_email)).setText(email);
		Jobs.tapInDialog("确定");
	}

	private static UserContactActivity open() {
		UserContactActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_Contact, UserContactActivity.class);
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		// Every test starts from these two rows; acting before they appear would hit empty child
		// indexes.
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		return screen;
	}

	/** Contacts are listed, one is added and one edited in the dialog, and one deleted. */
	@Test
	public void listAddEditAndDelete() {
		UserContactActivity screen = open();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		assertEquals("周敏", text(list, 0, R.id.contact_textview));
		assertEquals("zhoumin@mail.example", text(list, 0, R.id.contact_email));
		// The second contact has no email, so its email view is hidden rather than shown blank.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.contact_email).getVisibility());

		screen.getToolBar().getMenu().performIdentifierAction(R.id.add, 0);
		fill("钱芳", "13912345678", "qian@mail.example");
		Jobs.waitUntil(() -> list.getChildCount() == 3);
		assertEquals("钱芳", stored().get(2).getAsJsonObject().get("UserName").getAsString());

		// Tapping a row opens the edit dialog filled with that contact, here 吴刚.
		list.getChildAt(1).findViewById(R.id.layout_container).performClick();
		assertEquals("吴刚", ((EditText) dialogView().findViewById(R.id.user_name)).getText().toString());
		// The email is left empty, and the save still goes through.
		fill("吴刚", "13700001111", "");
		Jobs.waitUntil(() -> text(list, 1, R.id.contact_telephone).equals("13700001111"));
		assertEquals("13700001111", stored().get(1).getAsJsonObject().get("Mobilephone").getAsString());

		// Delete asks for confirmation first; once it is given, 吴刚 moves up from row 1 to row 0
		// and two contacts remain.
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		Jobs.tapInDialog("确定");
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("吴刚", text(list, 0, R.id.contact_textview));
		assertEquals(2, stored().size());
	}

	/** The dialog's checks stop at the first bad field, in order, and nothing is saved until all pass. */
	@Test
	public void badInputStaysInTheDialog() {
		UserContactActivity screen = open();
		screen.getToolBar().getMenu().performIdentifierAction(R.id.add, 0);
		EditText name = (EditText) dialogView().findViewById(R.id.user_name);
		EditText phone = (EditText) dialogView().findViewById(R.id.user_telephone);
		EditText email = (EditText) dialogView().findViewById(R.id.user_email);
		// A name of only spaces counts as blank and is rejected.
		fill("  ", "13912345678", "");
		assertTrue(name.getError() != null);
		fill("钱@芳", "13912345678", "");
		assertEquals("姓名中不能包含特殊字符", name.getError().toString());
		// The error is cleared so that the next assertion sees an error set again by the bracket
		// check, not the one left from '@'.
		name.setError(null);
		fill("钱[芳]", "13912345678", "");
		assertEquals("姓名中不能包含特殊字符", name.getError().toString());
		fill("钱芳", "13912345678", "qian@");
		assertTrue(email.getError() != null);
		// The valid phone has no error while the email does, which shows a check stops at the
		// first bad field.
		assertNull(phone.getError());
		// 12912345678 passes the name and email checks but is refused as a phone number.
		fill("钱芳", "12912345678", "qian@mail.example");
		assertTrue(phone.getError() != null);
		// After all these refusals the dialog is still open and the service still holds just the
		// two contacts.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, stored().size());
	}

	/** A list that fails to load offers a retry, which loads it. */
	@Test
	public void failedLoadCanBeRetried() throws Exception {
		UserContactActivity screen;
		// Only GetContact fails while the screen opens; the route works again once the block
		// closes, so the retry can succeed.
		try (AutoCloseable down = Jobs.breakRoute("account_1_1/GetContact")) {
			screen = Screens.fromMe("zhangwei", "123456", R.id.my_Contact, UserContactActivity.class);
			View retry = screen.findViewById(R.id.retry_text);
			Jobs.waitUntil(() -> retry.isShown());
		}
		screen.findViewById(R.id.error_layout).performClick();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
		Jobs.waitUntil(() -> list.getChildCount() == 2);
	}
}
