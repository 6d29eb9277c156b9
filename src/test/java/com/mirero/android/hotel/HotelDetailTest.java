/*
 * Drives the hotel detail screen under Robolectric, reaching it as a user would: log in through
 * the search form, pick a city, open the hotel list and then one hotel's detail. The private
 * helpers detail, rooms and room all read the same room_layout container, so a test can find a
 * room row by its visible name and check the price shown on it. The tests cover booking a room
 * priced over the travel policy, a room made unavailable by bookings taken in the service
 * beforehand and freed again by other dates, and the pictures, comments, introduction and map
 * screens that open from the detail.
 */
package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.ListFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.hotel.HotelRoomModel;
import com.mirero.android.hotel.activity.HotelCommentActivity;
import com.mirero.android.hotel.activity.HotelDetailActivity;
import com.mirero.android.hotel.activity.HotelIntroductionActivity;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.activity.HotelMapDetailActivity;
import com.mirero.android.hotel.activity.HotelOrderActivity;
import com.mirero.android.hotel.activity.HotelPicturesActivity;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.hotel.fragment.HotelPictureFragment;
import com.mirero.android.hotel.fragment.HotelPolicyRuleFragment;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import hirondelle.date4j.DateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class HotelDetailTest extends Jobs {

	/** From the list of Beijing hotels on a business trip (travel policy: 600 a night), the detail of one. */
	private static HotelDetailActivity detail(String hotel) {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);
		// Waiting for the policy text means the list has loaded its travel policy before a hotel
		// is opened; the over-policy test relies on that limit being in place.
		Jobs.waitUntil(() -> Jobs.text(list, R.id.policy_text).length() > 0);
		HotelDetailActivity detail = Hotels.detail(list, hotel);
		// Returning only once at least one room row exists lets callers read the rooms right away
		// without polling for them themselves.
		Jobs.waitUntil(() -> rooms(detail).size() > 0);
		return detail;
	}

	/** The room rows, each as "room name [policy name]: price". */
	private static List<String> rooms(HotelDetailActivity detail) {
		LinearLayout layout = (LinearLayout) detail.findViewById(R.id.room_layout);
		List<String> rooms = new ArrayList<>();
		// Children without a room_name view are skipped, so only room rows are counted. The price
		// comes from the row's pay_btn text, which gives entries such as a room name followed by
		// ": ￥878.0".
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView name = (TextView) layout.getChildAt(i).findViewById(R.id.room_name);
			if (name != null) {
				rooms.add(name.getText() + ": " + ((TextView) layout.getChildAt(i).findViewById(R.id.pay_btn)).getText());
			}
		}
		return rooms;
	}

	/**
	 * Returns the first row whose name text equals row exactly, including any suffix such as the
	 * breakfast note. A missing name fails the test with an AssertionError that names the room.
	 */
	private static View room(HotelDetailActivity detail, String row) {
		LinearLayout layout = (LinearLayout) detail.findViewById(R.id.room_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView name = (TextView) layout.getChildAt(i).findViewById(R.id.room_name);
			if (name != null && row.equals(name.getText().toString())) {
				return layout.getChildAt(i);
			}
		}
		throw new AssertionError("no room " + row);
	}

	@Test
	public void roomOverThePolicyNeedsAReasonBeforeTheOrderForm() {
		HotelDetailActivity detail = detail("北京国贸华程大酒店");
		assertEquals("好评率67%　共3条点评", Jobs.text(detail, R.id.comment_text));
		assertEquals(6, rooms(detail).size());
		assertTrue(rooms(detail).contains("豪华大床房: ￥878.0"));
		assertTrue(rooms(detail).contains("行政套房 含早: ￥1738.0"));

		// Tapping the whole row, not its pay button, opens a dialog with the room's guarantee
		// rule. The rule text arrives later, hence the wait on its length before it is read.
		room(detail, "豪华大床房").performClick();
		Jobs.waitUntil(() -> true);
		TextView rule = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.guarantee_rule);
		Jobs.waitUntil(() -> rule.getText().length() > 0);
		assertTrue(rule.getText().toString(), rule.getText().toString().startsWith("担保规则: 预订即需担保全额房费"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_btn).performClick();
		Jobs.waitUntil(() -> true);

		// At ￥878 a night the room is above the ￥600 limit, so booking it brings up the reason
		// dialog instead of the order form.
		HotelPolicyRuleFragment reasons = Hotels.fragment(detail, HotelPolicyRuleFragment.class);
		assertEquals("房价￥878.0超出差旅标准（员工差旅标准：每晚￥600以内）", ((TextView) reasons.getDialog().findViewById(R.id.price_text)).getText().toString());
		// Confirming before any reason is chosen shows an error and starts no activity. The order
		// form can only be reached once that error is dismissed and a reason is picked.
		Jobs.tapInDialog("确定");
		assertEquals("请选择未选最低价的原因", Hotels.error(detail));
		assertTrue(Jobs.startedNothing(detail));

		// Spinner position 1 holds a real reason, and the order intent that follows carries both
		// the room and a condition with that reason's code.
		Jobs.tapInDialog("确定");
		Spinner spinner = (Spinner) reasons.getDialog().findViewById(R.id.spinner_price_reason);
		spinner.setSelection(1);
		Jobs.waitUntil(() -> true);
		Jobs.tap(reasons.getDialog(), "确定");
		Intent order = Jobs.nextStarted(detail);
		assertEquals(HotelOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("豪华大床房", ((HotelRoomModel) order.getParcelableExtra("room")).roomName);
		assertEquals("协议酒店满房", ((HotelConditionModel) order.getParcelableExtra("condition")).selectedReason.reasonCode);
	}

	@Test
	public void soldOutRoomCannotBeBookedUntilOtherDatesFreeIt() {
		Jobs.logIn("zhangwei", "123456");
		// Rooms are first taken in the service for the hotel under test, so on tonight's dates one
		// room type in the detail is sold out while another can still be booked.
		Hotels.book(1025, "10251", 102512, 0, 1, 8);
		HotelDetailActivity detail = detail("北京西单商务酒店");

		// On the same dates, the sold-out row's pay button starts nothing, while the other row's
		// button opens the order form.
		room(detail, "标准大床房").findViewById(R.id.pay_btn).performClick();
		assertTrue(Jobs.startedNothing(detail));
		room(detail, "标准双床房").findViewById(R.id.pay_btn).performClick();
		assertEquals(HotelOrderActivity.class.getName(), Jobs.nextStarted(detail).getComponent().getClassName());

		// The sold-out row's view is kept so the test can later see it detached from the layout
		// after the new dates reload the rooms.
		View soldOut = room(detail, "标准大床房");
		detail.findViewById(R.id.hotelDate_edit).performClick();
		// The stay moves to tomorrow for two nights. The date text updates after the pick, so the
		// test waits for it; the expected text joins the check-in day and a check-out day two days
		// later.
		Hotels.pickStay(detail, 1, 2);
		DateTime in = DateUtils.getCurrentDate().plusDays(1);
		Jobs.waitUntil(() -> Jobs.text(detail, R.id.arriveAt_date).startsWith(in.format("M月D日")));
		assertEquals(in.format("M月D日") + "入住\n" + in.plusDays(2).format("M月D日") + "退房", Jobs.text(detail, R.id.arriveAt_date));
		// On the new dates the old row is gone and four rooms are listed. The formerly sold-out
		// type can now be booked, and its order condition carries checkDays 2, matching the two
		// nights picked.
		Jobs.waitUntil(() -> soldOut.getParent() == null && rooms(detail).size() == 4);
		room(detail, "标准大床房").findViewById(R.id.pay_btn).performClick();
		Intent order = Jobs.nextStarted(detail);
		assertEquals(2, ((HotelConditionModel) order.getParcelableExtra("condition")).checkDays);
	}

	@Test
	public void picturesCommentsIntroductionAndMapOpenFromTheDetail() {
		HotelDetailActivity detail = detail("北京国贸华程大酒店");

		// The picture fragment's view only exists after the header pictures load, so the test
		// waits for it before tapping the image.
		Jobs.waitUntil(() -> Hotels.fragment(detail, HotelPictureFragment.class).getView() != null);
		Hotels.fragment(detail, HotelPictureFragment.class).getView().findViewById(R.id.image_view).performClick();
		HotelPicturesActivity pictures = Hotels.open(detail, HotelPicturesActivity.class);
		Jobs.waitUntil(() -> true);
		View first = Hotels.fragment(pictures, HotelPictureFragment.class).getView();
		assertEquals("外观", Jobs.text(first, R.id.picture_name));
		assertEquals("1/21", Jobs.text(first, R.id.index));
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.view_pager);
		// The index already reads 1/21 while the pager adapter holds only 20 pages. Moving to page
		// 19, the last one loaded, makes the adapter grow to 21 pages, and only then can page 20
		// be shown.
		assertEquals(20, pager.getAdapter().getCount());
		pager.setCurrentItem(19);
		Jobs.waitUntil(() -> pager.getAdapter().getCount() == 21);
		pager.setCurrentItem(20);
		Jobs.waitUntil(() -> true);
		View last = null;
		// The pager keeps several picture fragments alive at once, so the last page is found by
		// its "21/21" index text rather than by its place in the fragment manager.
		for (Fragment f : pictures.getFragmentManager().getFragments()) {
			if (f.getView() != null && "21/21".equals(Jobs.text(f.getView(), R.id.index))) {
				last = f.getView();
			}
		}
		assertEquals("行政套房书桌", Jobs.text(last, R.id.picture_name));

		detail.findViewById(R.id.comment_layout).performClick();
		HotelCommentActivity comments = Jobs.open(detail, HotelCommentActivity.class);
		// The comment list lives in a ListFragment that is added later, so the test waits until
		// the fragment with that id is one before it reads the three rows.
		Jobs.waitUntil(() -> comments.getFragmentManager().findFragmentById(R.id.comment_fragment) instanceof ListFragment);
		ListView list = ((ListFragment) comments.getFragmentManager().findFragmentById(R.id.comment_fragment)).getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Row 2 is built straight from the adapter, which needs no layout pass. Its rating, its
		// text and a non-empty date are then checked.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("中评", Jobs.text(row, R.id.overall_rating));
		assertEquals("设施有些旧，但总体还可以。", Jobs.text(row, R.id.comment_content));
		assertTrue(Jobs.text(row, R.id.comment_date).length() > 0);

		detail.findViewById(R.id.introduction_layout).performClick();
		HotelIntroductionActivity intro = Jobs.open(detail, HotelIntroductionActivity.class);
		Jobs.waitUntil(() -> Jobs.text(intro, R.id.intro_text).length() > 0);
		assertTrue(Jobs.text(intro, R.id.intro_text).startsWith("2003年开业　2013年装修\n北京国贸华程大酒店位于北京国贸CBD商圈"));
		LinearLayout restaurants = (LinearLayout) intro.findViewById(R.id.restaurant_list);
		// The introduction lists three restaurants as child TextViews, and the second child (index
		// 1) is checked by its text.
		assertEquals(3, restaurants.getChildCount());
		assertEquals("西餐厅", ((TextView) restaurants.getChildAt(1)).getText().toString());

		detail.findViewById(R.id.map_layout).performClick();
		HotelMapDetailActivity map = Jobs.open(detail, HotelMapDetailActivity.class);
		// The map is read from the activity's private aMap field because the test has to drive the
		// camera itself.
		AMap amap = ReflectionHelpers.getField(map, "aMap");
		// the camera's animation to the hotel does not run here: the test moves it there
		amap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9082, 116.4574)));
		// Once the camera is over the hotel, one marker is on screen. Its info window is built
		// directly with getInfoContents and shows the address and the lowest price.
		Jobs.waitUntil(() -> amap.getMapScreenMarkers().size() == 1);
		View window = map.getInfoContents(amap.getMapScreenMarkers().get(0));
		assertEquals("北京市朝阳区建国门外大街1号", Jobs.text(window, R.id.address));
		assertEquals("￥878起", Jobs.text(window, R.id.price));
	}
}
