/*
 * Checks the hotel search flow from the form through the result list, its sorting, filters,
 * toolbar and map, against the service Jobs answers with. Most tests follow the same path through
 * Hotels: searchForm logs in and opens the form, pickCity fills the city, list taps search and
 * waits for the first page, and names, prices and hotels read back what the list shows or holds.
 * Each next screen is built from the intent the previous one started, so the steps must run in
 * that order. Some tests reach private fields and methods by name through ReflectionHelpers, so
 * those members must keep their names.
 */
package com.mirero.android.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import android.support.v7.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.mirero.android.Jobs;
import com.mirero.android.R;
import com.mirero.android.business.comm.GetBusinessAndDistinctList;
import com.mirero.android.business.hotel.HotelListModel;
import com.mirero.android.hotel.activity.HotelLocationListActivity;
import com.mirero.android.hotel.activity.HotelListActivity;
import com.mirero.android.hotel.activity.HotelSearchActivity;
import com.mirero.android.hotel.fragment.HotelListMapFragment;
import com.mirero.android.hotel.fragment.HotelStarAndBussineFragment;
import com.mirero.android.hotel.fragment.HotelStarFragment;
import com.mirero.android.hotel.model.HotelCityModel;
import com.mirero.android.hotel.model.HotelConditionModel;
import com.mirero.android.utils.DateUtils;
import com.mirero.android.widget.RangeBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import hirondelle.date4j.DateTime;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class HotelSearchTest extends Jobs {

	@Test
	public void bookingTabSearchesACityPageByPageUnderTheTravelPolicy() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);

		assertEquals("北京", list.getToolBar().getTitle().toString());
		// The policy text arrives by its own request, so the test polls until it is non-empty
		// before comparing the whole sentence, a cap of ￥600 a night.
		Jobs.waitUntil(() -> Jobs.text(list, R.id.policy_text).length() > 0);
		assertEquals("差旅政策:员工差旅标准,每晚房价上限￥600元", Jobs.text(list, R.id.policy_text));
		List<String> first = Hotels.names(list);
		// The first page holds 10 hotels, all named with the city as prefix.
		assertEquals(10, first.size());
		assertTrue(first.stream().allMatch(n -> n.startsWith("北京")));

		RecyclerView rows = Hotels.rows(list, 800);
		// Scrolling the list, laid out 800 high, far past its end loads the next page; the 12
		// hotels the test then waits for must keep the first 10 in place, so a page is appended
		// and not reloaded.
		rows.scrollBy(0, 20000);
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 12);
		assertEquals(first, Hotels.names(list).subList(0, 10));
		assertEquals(12, Hotels.names(list).size());

		// the city searched heads the city list next time, before the hot cities
		search.findViewById(R.id.edit_checkin_city_layout).performClick();
		// The city list exists only while it is shown, so its ListView is polled for.
		Jobs.waitUntil(() -> search.findViewById(R.id.list_view) != null);
		ListAdapter cities = ((ListView) search.findViewById(R.id.list_view)).getAdapter();
		// Section titles are HotelCityModel items too: row 0 is the history title, row 1 the city
		// just searched and row 2 the hot-city title; this is why pickCity skips rows marked
		// isTitle.
		assertEquals(search.getString(R.string.city_history_title), ((HotelCityModel) cities.getItem(0)).name);
		assertEquals("北京", ((HotelCityModel) cities.getItem(1)).name);
		assertEquals(search.getString(R.string.hot_city_title), ((HotelCityModel) cities.getItem(2)).name);
	}

	/** A keyword cleared on the form is left out of the next search. */
	@Test
	public void clearedKeywordIsLeftOutOfTheNextSearch() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		EditText keyword = (EditText) search.findViewById(R.id.key_word);
		keyword.setText("国贸");
		// The keyword 国贸 narrows Beijing to one hotel; once the field is emptied, the next search
		// must bring back the full first page of 10.
		assertEquals(Arrays.asList("北京国贸华程大酒店"), Hotels.names(Hotels.list(search)));
		keyword.setText("");
		assertEquals(10, Hotels.names(Hotels.list(search)).size());
	}

	@Test
	public void sortByPriceAndFilterByStarAndDistrictReloadTheList() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);

		list.findViewById(R.id.sort_btn).performClick();
		// The sort menu is a ListPopupWindow held in the activity's private field sortPopWindow,
		// read by reflection.
		ListPopupWindow sorts = ReflectionHelpers.getField(list, "sortPopWindow");
		ListAdapter sortRows = sorts.getListView().getAdapter();
		// Clicking the view built for item 1 sorts by price; the wait ends once the popup has
		// closed and the new first row costs under 250, and the prices shown must then rise from
		// top to bottom.
		sortRows.getView(1, null, sorts.getListView()).performClick();
		Jobs.waitUntil(() -> !sorts.isShowing() && Hotels.hotels(list).get(0).lowestPrice < 250);
		List<Integer> prices = Hotels.prices(list);
		List<Integer> sorted = new ArrayList<>(prices);
		Collections.sort(sorted);
		assertEquals(sorted, prices);

		// A four-star filter in 东城区 leaves one hotel; five stars in the same district leave none,
		// and the list must then show no rows rather than the previous result.
		filter(list, R.id.radio_star_four, "东城区");
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 1);
		assertEquals(Arrays.asList("北京崇文门饭店"), Hotels.names(list));

		filter(list, R.id.radio_star_five, "东城区");
		Jobs.waitUntil(() -> Hotels.hotels(list).isEmpty());
		assertTrue(Hotels.names(list).isEmpty());
	}

	@Test
	public void toolbarChangesTheStayAndSuggestsHotelsAndAreasForAKeyword() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);

		// Opens the date picker from the toolbar menu; the stay picked starts in 3 days and lasts
		// 2 nights.
		list.getToolBar().getMenu().performIdentifierAction(R.id.toolbar_date, 0);
		Hotels.pickStay(list, 3, 2);
		DateTime in = DateUtils.getCurrentDate().plusDays(3);
		// The subtitle joins the check-in and check-out days as month and day with a dash, then
		// the nights: a stay picked 3 days ahead for 2 nights ends 5 days ahead and adds 2晚.
		assertEquals(in.format("M月D日") + "-" + in.plusDays(2).format("M月D日") + " 2晚", list.getToolBar().getSubtitle().toString());
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 10);

		list.getToolBar().getMenu().performIdentifierAction(R.id.toolbar_search, 0);
		((SearchView) list.findViewById(R.id.search_text)).setQuery("国贸", false);
		RecyclerView suggestions = (RecyclerView) list.findViewById(R.id.search_recyclerView);
		// Typing 国贸 must bring two suggestions, a hotel and an area.
		Jobs.waitUntil(() -> suggestions.getAdapter().getItemCount() == 2);
		// Suggestion rows exist as children only after layout.
		suggestions.measure(0, 0);
		suggestions.layout(0, 0, 480, 800);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < suggestions.getChildCount(); i++) {
			shown.add(Jobs.text(suggestions.getChildAt(i), R.id.text1));
		}
		// The failure message carries the texts shown, in order.
		assertTrue(shown.toString(), shown.get(0).contains("北京国贸华程大酒店") && shown.get(1).contains("国贸CBD"));

		// Tapping the area suggestion (row 1) reruns the search within that area, leaving one
		// hotel; tapping the hotel suggestion (row 0) opens that hotel's detail screen straight
		// away.
		suggestions.getChildAt(1).findViewById(R.id.layout_container).performClick();
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 1);
		assertEquals(Arrays.asList("北京国贸华程大酒店"), Hotels.names(list));
		suggestions.getChildAt(0).findViewById(R.id.layout_container).performClick();
		Intent detail = Jobs.nextStarted(list);
		assertEquals(1001, detail.getIntExtra("id", 0));
		// The detail screen gets the stay picked in the toolbar: its condition's check-in date
		// equals the date chosen above.
		assertEquals(in.format("YYYY-MM-DD"), ((HotelConditionModel) detail.getParcelableExtra("condition")).checkInDate.format("YYYY-MM-DD"));
	}

	@Test
	public void mapMarksEveryHotelAndRegionSearchMarkersOpenTheirOwnHotels() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);
		// Loads the second page first, so all 12 hotels are in the list when the map opens.
		Hotels.rows(list, 800).scrollBy(0, 20000);
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 12);

		list.findViewById(R.id.map_btn).performClick();
		HotelListMapFragment map = (HotelListMapFragment) list.getFragmentManager().findFragmentById(R.id.list_map_fragment);
		// aMap is a private field of the map fragment, read by reflection.
		AMap amap = ReflectionHelpers.getField(map, "aMap");
		Jobs.waitUntil(() -> true);
		assertEquals(12, amap.getMapScreenMarkers().size());
		// In map mode the sort button reads 地图范围 and runs a search over the visible map region.
		assertEquals("地图范围", Jobs.text(list, R.id.sort_btn));

		list.findViewById(R.id.sort_btn).performClick();
		// The button stays disabled while the region search runs, so its re-enabling marks the
		// end; by then only the 2 hotels in the visible region are marked.
		Jobs.waitUntil(() -> list.findViewById(R.id.sort_btn).isEnabled());
		List<Marker> region = amap.getMapScreenMarkers();
		assertEquals(2, region.size());
		for (Marker m : region) {
			View window = map.getInfoWindow(m);
			// Each marker's info window shows the hotel name held in its snippet and a price of
			// the form ￥N起.
			assertEquals(m.getSnippet(), Jobs.text(window, R.id.name));
			assertTrue(Jobs.text(window, R.id.price).matches("￥\\d+起"));
		}
		// Tapping an info window opens that marker's hotel, its name passed as the name extra.
		map.onInfoWindowClick(region.get(1));
		assertEquals(region.get(1).getSnippet(), Jobs.nextStarted(list).getStringExtra("name"));
	}

	/** A region search that finds no hotels takes the mask off the map again. */
	@Test
	public void regionSearchWithoutHotelsLeavesTheMapUncovered() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);
		list.findViewById(R.id.map_btn).performClick();
		HotelListMapFragment map = (HotelListMapFragment) list.getFragmentManager().findFragmentById(R.id.list_map_fragment);
		AMap amap = ReflectionHelpers.getField(map, "aMap");
		Jobs.waitUntil(() -> true);
		// Moves the camera at zoom 16 to a point where the region search finds no hotels.
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.0, 100.0), 16));
		Jobs.waitUntil(() -> true);

		list.findViewById(R.id.sort_btn).performClick();
		// The shadow_view mask covers the map while the search runs and must be hidden once the
		// button is enabled again, even with no results.
		assertEquals(View.VISIBLE, map.getView().findViewById(R.id.shadow_view).getVisibility());
		Jobs.waitUntil(() -> list.findViewById(R.id.sort_btn).isEnabled());
		assertEquals(View.GONE, map.getView().findViewById(R.id.shadow_view).getVisibility());
	}

	/** Picks a star class and a district in the list's filter panel and taps done. */
	private static void filter(HotelListActivity list, int star, String district) {
		list.findViewById(R.id.filter_btn).performClick();
		// The filter button shows HotelStarAndBussineFragment; the star radio is checked directly,
		// canton_view opens the district list, and done applies both choices.
		View panel = Hotels.fragment(list, HotelStarAndBussineFragment.class).getView();
		((RadioButton) panel.findViewById(star)).setChecked(true);
		panel.findViewById(R.id.canton_view).performClick();
		ListView districts = (ListView) panel.findViewById(R.id.canton_list);
		for (int i = 0; i < districts.getAdapter().getCount(); i++) {
			if (district.equals(((GetBusinessAndDistinctList) districts.getAdapter().getItem(i)).name)) {
				// Clicks each item whose name matches, by position; performItemClick runs the
				// list's item listener even with a null view.
				districts.performItemClick(null, i, i);
			}
		}
		panel.findViewById(R.id.done_btn).performClick();
	}

	@Test
	public void starAndPriceRangeChosenOnTheFormBoundTheSearch() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		search.findViewById(R.id.star).performClick();
		View panel = Hotels.fragment(search, HotelStarFragment.class).getView();
		((RadioButton) panel.findViewById(R.id.radio_star_four)).setChecked(true);
		RangeBar prices = (RangeBar) panel.findViewById(R.id.range_bar);
		// The bar is given an exact width of 600 so that its tick positions are set before any
		// touch.
		prices.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
		prices.layout(0, 0, 600, prices.getMeasuredHeight());
		// Moving the low thumb from tick 0 to 1 and the high thumb from tick 5 to 3 gives
		// ￥150-￥450, which the form shows after the star class 高档.
		drag(prices, 0, 1);
		drag(prices, 5, 3);
		panel.findViewById(R.id.done_btn).performClick();
		assertEquals("高档，￥150-￥450", Jobs.text(search, R.id.star));

		HotelListActivity list = Hotels.list(search);
		assertEquals(Arrays.asList("北京崇文门饭店"), Hotels.names(list));
		// One four-star Beijing hotel falls in that range, at 448, under the 450 bound.
		assertEquals(Arrays.asList(448), Hotels.prices(list));
	}

	/** Drags a thumb of the price bar from one tick to another, as a finger does. */
	private static void drag(RangeBar bar, int from, int to) {
		// Touches the bar at its vertical middle: down on the start tick, a move to the end tick,
		// then up, with rising event times.
		float y = bar.getHeight() / 2f;
		// tickX is a private method of the bar, reached by reflection, that gives the x position
		// of a tick.
		float x0 = ReflectionHelpers.callInstanceMethod(bar, "tickX", ReflectionHelpers.ClassParameter.from(int.class, from));
		float x1 = ReflectionHelpers.callInstanceMethod(bar, "tickX", ReflectionHelpers.ClassParameter.from(int.class, to));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0));
	}

	@Test
	public void failedSearchShowsItsErrorAndRetryLoadsTheList() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "上海");
		// Makes the SearchHotels endpoint fail; the returned Runnable restores it.
		Runnable back = Jobs.outage("hotel_1_2/SearchHotels");
		search.findViewById(R.id.search_btn).performClick();
		// Search is tapped directly rather than through Hotels.list, whose wait for rows would
		// never end while the endpoint fails.
		HotelListActivity list = Jobs.open(search, HotelListActivity.class);
		View error = list.findViewById(R.id.loading_fragment).findViewById(R.id.error_layout);
		Jobs.waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertTrue(Hotels.hotels(list).isEmpty());

		back.run();
		// Tapping the error layout retries the search; Shanghai has 3 hotels, and the error view
		// must hide once they arrive.
		error.performClick();
		Jobs.waitUntil(() -> Hotels.hotels(list).size() == 3);
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void nearbySearchListsTheHotelsAroundTheLocationFixWithoutTheGeocoder() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9085);
		fix.setLongitude(116.4570);
		fix.setTime(System.currentTimeMillis());
		// Feeds a GPS fix through Robolectric's LocationManager shadow before the nearby button is
		// tapped, so the form already has a position.
		shadowOf((LocationManager) search.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		Jobs.waitUntil(() -> true);
		search.findViewById(R.id.image_around).performClick();
		// The address label appears once the search is switched to nearby.
		assertEquals(View.VISIBLE, search.findViewById(R.id.location_address_label).getVisibility());
		HotelListActivity list = Hotels.list(search);

		assertEquals("附近酒店", list.getToolBar().getTitle().toString());
		List<HotelListModel> hotels = Hotels.hotels(list);
		assertEquals("北京国贸华程大酒店", hotels.get(0).hotelName);
		// The hotel nearest the fix comes first, and 6 hotels are found around it.
		assertEquals(6, hotels.size());
		assertTrue(Hotels.names(list).containsAll(Arrays.asList("北京三里屯精品酒店", "北京王府井快捷酒店", "北京亮马河酒店")));
		// the list's distances are from the fix the device already had
		assertTrue(Jobs.text(Hotels.rows(list, 2000).getChildAt(0), R.id.rate).endsWith("约47米"));
	}

	@Test
	public void closedHotelScreensStopListeningForALocationFix() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		HotelListActivity list = Hotels.list(search);
		LocationManager manager = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
		// The search screens listen for location updates while open; destroying the list and then
		// the form must remove every listener.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(search);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void businessAreaPickedOnItsOwnScreenNarrowsTheSearch() {
		HotelSearchActivity search = Hotels.searchForm("zhangwei", "123456");
		Hotels.pickCity(search, "北京");
		search.findViewById(R.id.hotellocation).performClick();
		Intent asked = Jobs.nextStarted(search);
		// The form asks the area screen for the picked city's areas, its id passed as cityId.
		assertEquals(101, asked.getIntExtra("cityId", 0));
		// The area screen is built from that same intent and lists 4 rows, 不限 first.
		HotelLocationListActivity areas = Robolectric.buildActivity(HotelLocationListActivity.class, asked).setup().get();
		ListView rows = (ListView) areas.findViewById(R.id.businessitem);
		Jobs.waitUntil(() -> rows.getAdapter().getCount() == 4);
		assertEquals("不限", ((GetBusinessAndDistinctList) rows.getAdapter().getItem(0)).name);
		// Picking row 2 finishes the area screen, and its result is handed back to the form
		// through receiveResult, as the system does on return.
		rows.performItemClick(null, 2, 2);
		assertTrue(areas.isFinishing());
		shadowOf(search).receiveResult(asked, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());

		// The form shows the area picked, and the search returns exactly the three hotels in it,
		// in any order.
		assertEquals("中关村", Jobs.text(search, R.id.hotellocation));
		HotelListActivity list = Hotels.list(search);
		assertEquals(new HashSet<>(Arrays.asList("北京中关村假日商务酒店", "北京五道口快捷酒店", "北京知春路经济酒店")),
				new HashSet<>(Hotels.names(list)));
	}

	@Test
	public void geocodedCityFillsTheFormAndAFailedLookupLeavesIt() {
		// Built with no login, since only the geocoder callback is driven.
		HotelSearchActivity search = Robolectric.buildActivity(HotelSearchActivity.class).setup().get();
		// A result code other than CODE_AMAP_SUCCESS leaves the city empty and the area row
		// hidden.
		search.onRegeocodeSearched(geocoded("浙江省", "杭州市", "浙江省杭州市西湖区湖滨路1号"), 1802);
		assertEquals("", Jobs.text(search, R.id.edit_checkin_city));
		assertEquals(View.GONE, search.findViewById(R.id.hotellocation).getVisibility());

		search.onRegeocodeSearched(geocoded("浙江省", "杭州市", "浙江省杭州市西湖区湖滨路1号"), AMapException.CODE_AMAP_SUCCESS);
		// On success the city is shown without its trailing 市, the formatted address is filled and
		// the area row appears.
		assertEquals("杭州", Jobs.text(search, R.id.edit_checkin_city));
		assertEquals("浙江省杭州市西湖区湖滨路1号", Jobs.text(search, R.id.location_address));
		assertEquals(View.VISIBLE, search.findViewById(R.id.hotellocation).getVisibility());

		search.onRegeocodeSearched(geocoded("上海市", "", "上海市黄浦区人民大道200号"), AMapException.CODE_AMAP_SUCCESS);
		// With the city empty, the province 上海市 gives the city, trimmed the same way.
		assertEquals("上海", Jobs.text(search, R.id.edit_checkin_city));
	}

	/**
	 * Sets only the province, city and formatted address; the query's point, radius and type are
	 * fixed values the tests do not check.
	 */
	private static RegeocodeResult geocoded(String province, String city, String address) {
		RegeocodeAddress a = new RegeocodeAddress();
		a.setProvince(province);
		a.setCity(city);
		a.setFormatAddress(address);
		return new RegeocodeResult(new RegeocodeQuery(new LatLonPoint(30.25, 120.16), 300, "autonavi"), a);
	}
}
