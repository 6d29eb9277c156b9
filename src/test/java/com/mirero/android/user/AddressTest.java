/*
 * Tests the delivery address screen: listing, adding, editing, deleting, form checks, and
 * reloading after a failed fetch. open() signs in and waits for the two addresses the account
 * starts with, and openForm taps the floating button and waits until the form's submit button
 * exists. The form is filled by fill(), which sets the four text fields, and by pick(), which
 * chooses a province, city and canton from the latest dialog's list. Screen results are checked
 * against stored(), which fetches the delivery list from the service under the application's
 * token, so that what is shown is compared with what was saved.
 */
package com.mirero.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.WanDaApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends Jobs {

	/**
	 * The service's list in its stored order, so index 2 is the third address.
	 */
	private static JsonArray stored() {
		return Jobs.ok(WanDaApplication.getToken(), "account_1_1/GetMemberDeliverList", new JsonObject()).getAsJsonArray("delivers");
	}

	/**
	 * Uses getChildAt, so row counts attached views rather than adapter positions. These short
	 * lists keep all rows attached.
	 */
	private static String row(RecyclerView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Opens a place picker of the form and taps the entry with this name. */
	private static void pick(UserDeliveryAddressActivity screen, int layout, String name) {
		screen.findViewById(layout).performClick();
		// Each place layout opens a dialog, and its list is looked up in the newest dialog only.
		ListView places = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.province_list);
		for (int i = 0; i < places.getAdapter().getCount(); i++) {
			// The first entry whose name matches is tapped, and nothing is picked if the name is
			// missing.
			if (name.equals(((com.mirero.android.business.account.MyListItem) places.getAdapter().getItem(i)).name)) {
				places.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	private static void fill(UserDeliveryAddressActivity screen, String receiver, String phone, String zip, String detail) {
		((EditText) screen.findViewById(R.id.recive_name)).setText(receiver);
		((EditText) screen.findViewById(R.id.reciver_telephone)).setText(phone);
		((EditText) screen.findViewById(R.id.zipCode)).setText(zip);
		((EditText) screen.findViewById(R.id.Address_detail)).setText(detail);
	}

	private static UserDeliveryAddressActivity open() {
		UserDeliveryAddressActivity screen = Screens.fromMe("zhangwei", "123456", R.id.my_address, UserDeliveryAddressActivity.class);
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_address);
		// The account starts with two addresses, which the other tests count on (3 after an add, 2
		// after a delete).
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		return screen;
	}

	private static void openForm(UserDeliveryAddressActivity screen) {
		screen.findViewById(R.id.button_floating_action).performClick();
		// The form is added later than the tap, so its button is awaited rather than looked up at
		// once.
		Jobs.waitUntil(() -> screen.findViewById(R.id.userinfoaddress_submit_btn) != null);
	}

	/** Addresses are listed; one is added with places picked from the bundled database, one edited and one deleted. */
	@Test
	public void listAddEditAndDelete() {
		UserDeliveryAddressActivity screen = open();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_address);
		assertEquals("张伟 13800000001", row(list, 0, R.id.text));
		// The address line joins province, city, canton and detail with no separators, as in 北京 +
		// 北京市 + 朝阳区 + 建国路88号…
		assertEquals("北京北京市朝阳区建国路88号华程大厦12层", row(list, 0, R.id.text1));

		openForm(screen);
		fill(screen, "李雷", "13912345678", "200120", "世纪大道8号");
		// Places are picked in order province, city, canton, because a new province clears the
		// lower two, as the second test shows.
		pick(screen, R.id.type_layout_privince, "上海市");
		pick(screen, R.id.type_layout_city, "上海市");
		pick(screen, R.id.type_layout_canton, "浦东新区");
		screen.findViewById(R.id.userinfoaddress_submit_btn).performClick();
		Jobs.waitUntil(() -> list.getChildCount() == 3);
		// The new address comes back last in the service's list.
		JsonObject added = stored().get(2).getAsJsonObject();
		assertEquals("李雷", added.get("RecipientName").getAsString());
		assertEquals("浦东新区", added.get("Canton_Name").getAsString());
		assertEquals("200120", added.get("ZipCode").getAsString());

		list.getChildAt(1).findViewById(R.id.address_layout).performClick();
		Jobs.waitUntil(() -> screen.findViewById(R.id.userinfoaddress_submit_btn) != null);
		// Tapping a row reopens the form prefilled with that address's places.
		assertEquals("海淀区", ((TextView) screen.findViewById(R.id.user_Canton)).getText().toString());
		((EditText) screen.findViewById(R.id.Address_detail)).setText("中关村大街1号");
		screen.findViewById(R.id.userinfoaddress_submit_btn).performClick();
		// The service is awaited first, then the row, since the list is refreshed after the save.
		Jobs.waitUntil(() -> stored().get(1).getAsJsonObject().get("Address").getAsString().equals("中关村大街1号"));
		Jobs.waitUntil(() -> row(list, 1, R.id.text1).contains("中关村大街1号"));

		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		Jobs.tapInDialog("确定");
		Jobs.waitUntil(() -> list.getChildCount() == 2);
		assertEquals(2, stored().size());
		// AddID identifies which stored address is now first after row 0 is deleted.
		assertEquals(702, stored().get(0).getAsJsonObject().get("AddID").getAsInt());
	}

	/** The form checks receiver, phone, six-digit zip, detail and the three places in turn; a new province clears city and canton. */
	@Test
	public void formChecksEachFieldInTurn() {
		UserDeliveryAddressActivity screen = open();
		openForm(screen);
		View submit = screen.findViewById(R.id.userinfoaddress_submit_btn);
		EditText phone = (EditText) screen.findViewById(R.id.reciver_telephone);
		EditText zip = (EditText) screen.findViewById(R.id.zipCode);
		EditText detail = (EditText) screen.findViewById(R.id.Address_detail);
		TextView province = (TextView) screen.findViewById(R.id.user_Province);
		TextView city = (TextView) screen.findViewById(R.id.user_city);

		// A phone number with ten digits is refused.
		fill(screen, "李雷", "1391234567", "200120", "世纪大道8号");
		submit.performClick();
		assertNotNull(phone.getError());
		// Zip codes of five and then seven digits are both refused, leaving only six.
		fill(screen, "李雷", "13912345678", "20012", "世纪大道8号");
		submit.performClick();
		assertNotNull(zip.getError());
		fill(screen, "李雷", "13912345678", "2001201", "世纪大道8号");
		submit.performClick();
		assertNotNull(zip.getError());
		// The detail field refuses #, with this exact message.
		fill(screen, "李雷", "13912345678", "200120", "世纪大道8号#");
		submit.performClick();
		assertEquals("详细地址中不能包含特殊字符", detail.getError().toString());
		fill(screen, "李雷", "13912345678", "200120", "世纪大道8号");
		submit.performClick();
		// With every text field valid, the first missing place, the province, gets the error.
		assertNotNull(province.getError());

		pick(screen, R.id.type_layout_privince, "北京市");
		pick(screen, R.id.type_layout_city, "北京市");
		pick(screen, R.id.type_layout_canton, "海淀区");
		pick(screen, R.id.type_layout_privince, "上海市");
		// Picking a new province after a full set clears the city text, so the city check fires
		// next.
		assertEquals("", city.getText().toString());
		submit.performClick();
		assertNotNull(city.getError());
		// None of these submits saved anything.
		assertEquals(2, stored().size());
	}

	/** After an address is added the list is fetched again behind the loading view, which offers a retry when that fails. */
	@Test
	public void failedReloadAfterAddOffersRetry() throws Exception {
		UserDeliveryAddressActivity screen = open();
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_address);
		openForm(screen);
		fill(screen, "李雷", "13912345678", "100080", "中关村大街27号");
		pick(screen, R.id.type_layout_privince, "北京市");
		pick(screen, R.id.type_layout_city, "北京市");
		pick(screen, R.id.type_layout_canton, "海淀区");
		// Only the list fetch is broken, and only inside the block: the add itself goes through,
		// and the reload that follows it fails.
		try (AutoCloseable down = Jobs.breakRoute("account_1_1/GetMemberDeliverList")) {
			screen.findViewById(R.id.userinfoaddress_submit_btn).performClick();
			Jobs.waitUntil(() -> screen.findViewById(R.id.retry_text).isShown());
		}
		// The route is restored, so tapping the error layout reloads and shows the added third
		// row.
		screen.findViewById(R.id.error_layout).performClick();
		Jobs.waitUntil(() -> list.getChildCount() == 3);
		assertTrue(!screen.findViewById(R.id.retry_text).isShown());
	}
}
