/*
 * Drives the train search form under Robolectric from station picking to the started screen.
 * Stations are chosen through the picker fragment with TrainSteps.pickStation, and the date
 * through DatePickerFragment. The search button then opens TrainListActivity or
 * SelectPolicyActivity, or shows a refusal dialog. After each tap that adds a fragment or dialog,
 * the main looper is idled so that posted work is done before the next lookup by tag. Results are
 * read from views, from started intents and from the station history kept by DBHelper, and names()
 * joins picker rows so whole runs of stations compare as one string.
 */
package com.mirero.android.train;

import static com.mirero.android.train.TrainSteps.pickStation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;

import com.mirero.android.IndexActivity;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.account.UserInfoResponse;
import com.mirero.android.business.train.TrainCityModel;
import com.mirero.android.common.SelectPolicyActivity;
import com.mirero.android.fragment.DatePickerFragment;
import com.mirero.android.helper.DBHelper;
import com.mirero.android.storage.CacheManager;
import com.mirero.android.train.activity.TrainListActivity;
import com.mirero.android.train.activity.TrainSearchActivity;
import com.mirero.android.train.model.TrainConditionModel;
import com.mirero.android.utils.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrainSearchTest extends Jobs {

	/** From home, two stations picked, swapped, one re-picked, a date chosen: the list shows that day's trains. */
	@Test
	public void homeSearchShowsTrainsOfPickedStationsAndDate() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		home.findViewById(R.id.train_entry).performClick();
		TrainSearchActivity search = Jobs.open(home, TrainSearchActivity.class);
		pickStation(search, R.id.edit_depart_city_layout, "北京南");
		pickStation(search, R.id.edit_arrive_city_layout, "上海虹桥");
		// Swaps the two stations, so departure becomes 上海虹桥 and arrival 北京南 before the next pick
		// replaces one of them.
		search.findViewById(R.id.text_change).performClick();
		// the layouts have changed places: the right-hand one (the first text view) is now the arrival
		pickStation(search, R.id.edit_depart_city_layout, "南京南");
		// After the swap the view ids no longer match the roles: text_depart_city shows the
		// arrival. That is why the toolbar title below reads 上海虹桥 first.
		assertEquals("南京南", text(search, R.id.text_depart_city));
		assertEquals("上海虹桥", text(search, R.id.text_arrive_city));
		search.findViewById(R.id.date).performClick();
		// The date tap only posts the picker fragment, so the looper must run before
		// findFragmentByTag can return it.
		shadowOf(Looper.getMainLooper()).idle();
		// The same DateTime is formatted for both the date field and the toolbar subtitle, so the
		// checks do not depend on today's date.
		DateTime day = DateUtils.getCurrentDate().plusDays(2);
		((DatePickerFragment) search.getFragmentManager().findFragmentByTag("DatePickerFragment")).onDayOfMonthSelected(day, null);
		// date4j pattern tokens are used: YYYY, MM and DD are year, zero-padded month and
		// zero-padded day.
		assertEquals(day.format("YYYY年MM月DD日"), text(search, R.id.date));

		search.findViewById(R.id.search_btn).performClick();
		TrainListActivity list = Jobs.open(search, TrainListActivity.class);
		// The toolbar and rows are read only after TrainListFragment has been added.
		Jobs.waitUntil(() -> TrainSteps.listFragment(list) != null);
		assertEquals("上海虹桥-南京南", list.getToolBar().getTitle().toString());
		assertEquals(day.format("MM月DD日"), list.getToolBar().getSubtitle().toString());
		// numbers() lays the rows out at 1080 by 5000 and reads the attached children, so this is
		// the on-screen order from the top.
		assertEquals(Arrays.asList("G2", "D2261", "G12"), TrainSteps.numbers(list));
		// the pair is remembered for the next search, newest first
		assertEquals("上海虹桥", new DBHelper(search).getTrainCityHistory(true).get(0).siteName);
		assertEquals("南京南", new DBHelper(search).getTrainCityHistory(false).get(0).siteName);
	}

	/** The picker lists history, hot stations and the A-Z blocks of the bundled database, and finds stations as one types. */
	@Test
	public void pickerListsHistoryHotAndLettersAndFindsByNameOrSpelling() {
		// The form is built directly, without going through the home screen, because only the
		// picker's content is under test.
		TrainSearchActivity search = Robolectric.buildActivity(TrainSearchActivity.class).setup().get();
		pickStation(search, R.id.edit_depart_city_layout, "武汉");
		// One search is needed for 武汉 to be stored as a departure station and shown in the history
		// block. The started intent is consumed so later checks do not see it.
		search.findViewById(R.id.search_btn).performClick();
		Jobs.nextStarted(search);

		search.findViewById(R.id.edit_depart_city_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View picker = TrainSteps.cityList(search).getView();
		ListView list = (ListView) picker.findViewById(R.id.list_view);
		// The picker's adapter also implements SectionIndexer, which gives each block's section
		// label and the position of its first row.
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		assertEquals(Arrays.asList("历史", "热门", "A", "B"), Arrays.asList(index.getSections()).subList(0, 4));
		// getPositionForSection returns the block's title row, so +1 skips it. Here the history
		// block's first station is 武汉.
		assertEquals("武汉", names(list, index.getPositionForSection(0) + 1, 1));
		// The hot block holds these eight stations in this order.
		assertEquals("北京南,北京西,成都东,广州南,杭州东,上海,上海虹桥,深圳北", names(list, index.getPositionForSection(1) + 1, 8));
		int s = Arrays.asList(index.getSections()).indexOf("S");
		// The S block is found by its label rather than a fixed index, because the number of
		// letter blocks depends on the bundled data.
		assertEquals("上海,上海虹桥,深圳北", names(list, index.getPositionForSection(s) + 1, 3));
		// The next section also starts with a title row, which is the layout that the +1 offsets
		// above rely on.
		assertTrue(((TrainCityModel) list.getAdapter().getItem(index.getPositionForSection(s + 1))).isTitle);

		ListView found = (ListView) picker.findViewById(R.id.search_list);
		((EditText) picker.findViewById(R.id.edit_text)).setText("sh");
		// Matches are polled for rather than read after a single idle.
		Jobs.waitUntil(() -> found.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals("上海,上海虹桥,深圳北", names(found, 0, 3));
		((EditText) picker.findViewById(R.id.edit_text)).setText("上海虹");
		Jobs.waitUntil(() -> found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海虹桥", text(search, R.id.text_depart_city));
		// Choosing a match both fills the field and removes the picker fragment.
		assertNull(TrainSteps.cityList(search));
	}

	/** The form's refusals and branches: one station at both ends, business travel without the train right, private travel, booking for others. */
	@Test
	public void formRefusesSameStationAndBusinessWithoutRightAndSendsOthersToTravellers() {
		IndexActivity home = Jobs.home("zhangwei", "123456");
		// The cached user is changed and saved back before the search form is created.
		UserInfoResponse user = CacheManager.getInstance().getUserInfo(home);
		user.orderRange = 1; // a policy that allows flights only
		CacheManager.getInstance().saveUserInfo(home, user);
		TrainSearchActivity search = Robolectric.buildActivity(TrainSearchActivity.class).setup().get();

		// With the same station at both ends, the search shows the train_station_error_tip dialog
		// and starts nothing.
		pickStation(search, R.id.edit_depart_city_layout, "北京南");
		pickStation(search, R.id.edit_arrive_city_layout, "北京南");
		search.findViewById(R.id.search_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText(), dialogText().contains(search.getString(R.string.train_station_error_tip)));
		assertNull(shadowOf(search).getNextStartedActivity());

		// With different stations, the remaining refusal is the missing train right. No history is
		// written, so the pair is not stored when the search is refused.
		pickStation(search, R.id.edit_arrive_city_layout, "天津");
		search.findViewById(R.id.search_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText(), dialogText().contains(String.format(search.getString(R.string.tip_self_no_access), "火车票")));
		assertNull(shadowOf(search).getNextStartedActivity());
		assertTrue(new DBHelper(search).getTrainCityHistory(true).isEmpty());

		Spinner booking = (Spinner) search.findViewById(R.id.spinner_booking_type);
		// Booking type 1 sends the search to SelectPolicyActivity with businessType 2 and the
		// condition, instead of to the train list.
		booking.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.search_btn).performClick();
		Intent next = Jobs.nextStarted(search);
		assertEquals(SelectPolicyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("businessType", -1));
		assertEquals("天津", ((TrainConditionModel) next.getParcelableExtra("condition")).arriveCity.siteName);

		((Spinner) search.findViewById(R.id.spinner_trip_purpose)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Trip purpose 1 hides the booking type row. The search then goes straight to the list
		// with isForPublic false, even though the train right is still missing.
		assertEquals(View.GONE, search.findViewById(R.id.booking_type_linearlayout).getVisibility());
		search.findViewById(R.id.search_btn).performClick();
		next = Jobs.nextStarted(search);
		assertEquals(TrainListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!((TrainConditionModel) next.getParcelableExtra("condition")).isForPublic);
	}

	/**
	 * Joins the siteName of count adapter rows, starting at position from, with commas and no
	 * spaces. The cast fails on a non-station item, and an index past the end fails too.
	 */
	private static String names(ListView list, int from, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < from + count; i++) {
			sb.append(i > from ? "," : "").append(((TrainCityModel) list.getAdapter().getItem(i)).siteName);
		}
		return sb.toString();
	}
}
