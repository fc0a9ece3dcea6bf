/*
 * Robolectric tests of the home screen, each starting from the launched app (AppCase) and checking
 * what the views show against the backend replacement. Tests move the device by setting location.*
 * System properties, tap real views, and let the app run with Device.run or Device.runUntil. They
 * then assert on list rows, map markers, info-window text and dialogs reached through their static
 * mInstance fields. A network failure is made by pointing ConnectServer.URLROOT at port 1 on the
 * local host and restoring it afterwards. clearPlace removes the location properties after each
 * test so one test's place does not carry into the next.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.mivalio.user.View.MyRatingBar;
import com.mivalio.user.model.WorkerSimpleModel;
import com.mivalio.user.net.ConnectServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** The home screen's jobs, each from the start, through the app's views against the replacement. */
public class HomeJobsTest extends AppCase {
	/**
	 * Every location property a test may set; clearPlace clears all of them after each test.
	 */
	private static final String[] PLACE = { "location.latitude", "location.longitude", "location.province",
			"location.city", "location.address", "location.radius" };

	@After
	public void clearPlace() {
		// System properties are JVM-wide, so a place left set would carry into later tests.
		for (String key : PLACE)
			System.clearProperty(key);
	}

	@Test
	public void aFixLoadsTheCouriersAroundItOnMapListAndBanner() throws Exception {
		// Switches from map to list so the rows can be read.
		tap(home.findViewById(R.id.title_add_img));
		// The start's fix at the default place: seven couriers within reach, nearest first.
		assertEquals(List.of("张伟 | 公司：顺丰快递 | 距离您小于100米 | 4.8", "李强 | 公司：圆通速递 | 距离您小于100米 | 4.5",
				"王芳 | 公司：中通快递 | 距离您小于100米 | 4.2", "刘洋 | 公司：申通快递 | 距离您小于100米 | 3.9",
				"陈静 | 公司：韵达快递 | 距离您769米 | 4.6", "杨磊 | 公司：EMS | 距离您1699米 | 4.0",
				"赵敏 | 公司：天天快递 | 距离您2646米 | 3.5"), rows());
		// One marker per courier, matching the seven rows.
		assertEquals(7, map().getMarkers().size());
		assertEquals("成都市内寄件首重8元起，续重每公斤2元起", text(R.id.tv_AD));
		// Saves a picture of the list screen under this name.
		Screen.picture(home, "home-list.png");

		// A fix in the north of the city: one courier there.
		fix("30.72763", "104.11578", "成都市");
		// The info window counts the couriers the new fix loaded.
		assertEquals("附近有1位快递员为您服务", Screen.infoWindowText(home));
		assertEquals(List.of("黄涛 | 公司：顺丰快递 | 距离您小于100米 | 4.9"), rows());
		assertEquals(1, map().getMarkers().size());

		// A fix in another city: its price text, and nobody around.
		fix("31.46402", "104.74172", "绵阳市");
		assertEquals("绵阳市内寄件首重10元起，续重每公斤2元起", text(R.id.tv_AD));
		// With no courier the info window offers a retry instead of a count.
		assertEquals("您附近没有快递员，点击重新获取", Screen.infoWindowText(home));
		assertEquals(0, map().getMarkers().size());
	}

	@Test
	public void poorFixesAreAskedAgainAndTheFifthInARowWarns() {
		// The warning is a DialogCustomAlert, which shows nothing until the start window has
		// passed.
		awaitAlerts();
		// A 150 radius makes every fix from here on a poor one.
		System.setProperty("location.radius", "150");
		System.setProperty("location.latitude", "30.72763");
		System.setProperty("location.longitude", "104.11578");
		tap(home.findViewById(R.id.img_map_reset));
		// One tap asks once; the four poor fixes that follow are asked again by the app (the
		// automatic scan is five minutes away).
		assertTrue(Device.runUntil(() -> DialogCustomAlert.mInstance != null && DialogCustomAlert.mInstance.isShowing(), 5000));
		assertEquals("警告", text(DialogCustomAlert.mInstance, R.id.title));
		// None of the poor fixes loaded couriers: still the seven of the start.
		assertEquals(7, rows().size());
	}

	@Test
	public void pullToRefreshAndTheRetryViewsLoadTheCouriersAgain() {
		tap(home.findViewById(R.id.title_add_img));
		// Saved for restoring; nothing listens on port 1, so every request fails.
		String root = ConnectServer.URLROOT;
		ConnectServer.URLROOT = "http://127.0.0.1:1/sa/v1/mv/es";
		pull();
		// RL_net is the retry view that takes the list's place after a failed load.
		assertEquals(View.VISIBLE, home.findViewById(R.id.RL_net).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
		assertEquals("网络超时，点击重新获取", Screen.infoWindowText(home));

		// Restored before the tap so the retry reaches the backend.
		ConnectServer.URLROOT = root;
		tap(home.findViewById(R.id.RL_net));
		assertEquals(View.VISIBLE, home.findViewById(R.id.list).getVisibility());
		assertEquals(7, rows().size());

		ConnectServer.URLROOT = "http://127.0.0.1:1/sa/v1/mv/es";
		pull();
		// Restored right after the pull, so only the pull's load fails and the info-window tap
		// succeeds.
		ConnectServer.URLROOT = root;
		assertEquals("网络超时，点击重新获取", Screen.infoWindowText(home));
		// Tapping the info window is the second retry path, after RL_net.
		assertTrue(map().performInfoWindowClick());
		Device.run(1500);
		// The retry brings back the same seven couriers as the start.
		assertEquals("附近有7位快递员为您服务", Screen.infoWindowText(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void titleButtonSwitchesMapAndListAndResetRecentres() {
		View list = home.findViewById(R.id.rl_list);
		assertEquals(View.GONE, list.getVisibility());
		tap(home.findViewById(R.id.title_add_img));
		assertEquals(View.VISIBLE, list.getVisibility());
		tap(home.findViewById(R.id.title_add_img));
		assertEquals(View.GONE, list.getVisibility());

		// Moves the map away from the fix and zooms out to 12, so the reset has something to undo.
		map().setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(new LatLng(30.70, 104.10)).zoom(12).build()));
		Device.run(500);
		tap(home.findViewById(R.id.img_map_reset));
		MapStatus status = map().getMapStatus();
		// The default fix, the same place the price test returns to as 成都市, at zoom 15.
		assertEquals(30.65763, status.target.latitude, 1e-6);
		assertEquals(104.06578, status.target.longitude, 1e-6);
		assertEquals(15f, status.zoom, 0.01f);
	}

	@Test
	public void siftPostsTheTickedCompaniesAndOnlyTheirCouriersComeBack() throws Exception {
		tap(home.findViewById(R.id.tv_Sift));
		ListView companies = (ListView) DialogSiftList.mInstance.findViewById(R.id.list);
		// Every company around is listed and ticked; untick all but 顺丰 (1) and 圆通 (3).
		assertEquals(7, companies.getAdapter().getCount());
		for (int i = companies.getAdapter().getCount() - 1; i >= 0; i--) {
			// Items are company ids, read as Number so an Integer or a Long both work.
			int comp = ((Number) companies.getAdapter().getItem(i)).intValue();
			if (comp != 1 && comp != 3)
				companies.performItemClick(null, i, 0);
		}
		// Lets the unticked rows redraw before the picture.
		Device.run(300);
		Screen.picture(home, "home-sift.png");
		tap(DialogSiftList.mInstance.findViewById(R.id.tv_finish));
		// 完成 closes the picker and clears its static instance.
		assertNull(DialogSiftList.mInstance);
		assertEquals(List.of("张伟 | 公司：顺丰快递 | 距离您小于100米 | 4.8", "李强 | 公司：圆通速递 | 距离您小于100米 | 4.5"), rows());
		// Markers follow the filtered list: two couriers, two markers.
		assertEquals(2, map().getMarkers().size());
		assertEquals("附近有2位快递员为您服务", Screen.infoWindowText(home));
		// Ticks left without 完成 are not kept; the posted filter stays for the next fix.
		tap(home.findViewById(R.id.tv_Sift));
		((ListView) DialogSiftList.mInstance.findViewById(R.id.list)).performItemClick(null, 0, 0);
		tap(DialogSiftList.mInstance.findViewById(R.id.title_back));
		tap(home.findViewById(R.id.img_map_reset));
		// Still two after a new fix: the posted filter holds and the unkept tick changed nothing.
		assertEquals(2, rows().size());
	}

	@Test
	public void markerAndRowOpenTheCourierProfileAndOverlapsOpenThePicker() throws Exception {
		// 赵敏's marker stands alone.
		map().performMarkerClick(marker("6"));
		// Marker titles are positions in the nearest-first list: 6 is 赵敏, the seventh row.
		Device.run(1500);
		DialogWorkInfo info = DialogWorkInfo.mInstance;
		assertEquals("赵敏", text(info, R.id.tv_worker_name));
		assertEquals("天天快递", text(info, R.id.tv_worker_company_name));
		assertEquals("31单", text(info, R.id.tv_send_number));
		assertEquals("天天快递 建设路网点", text(info, R.id.tv_address));
		// The overall rating matches the list row; the speed rating is a separate score.
		assertEquals(3.5f, ((MyRatingBar) info.findViewById(R.id.rt_total)).getRating(), 0.01f);
		assertEquals(3.4f, ((MyRatingBar) info.findViewById(R.id.rt_speed)).getRating(), 0.01f);
		// Enabled here, unlike for 刘洋 below, who is off work.
		assertTrue(info.findViewById(R.id.tv_send).isEnabled());
		Screen.picture(home, "work-info.png");
		tap(info.findViewById(R.id.title_back));

		// 张伟's marker lies over 李强's: the picker lists both; choosing 李强 opens his profile.
		map().performMarkerClick(marker("0"));
		Device.run(500);
		GridView grid = (GridView) DialogPopWorkers.mInstance.findViewById(R.id.grid);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((WorkerSimpleModel) grid.getAdapter().getItem(i)).name);
		assertTrue(names.toString(), names.contains("张伟") && names.contains("李强") && !names.contains("赵敏"));
		Screen.picture(home, "pop-workers.png");
		grid.performItemClick(null, names.indexOf("李强"), 0);
		Device.run(1500);
		// Choosing a courier closes the picker and clears its instance.
		assertNull(DialogPopWorkers.mInstance);
		assertEquals("李强", text(DialogWorkInfo.mInstance, R.id.tv_worker_name));
		assertEquals("圆通速递", text(DialogWorkInfo.mInstance, R.id.tv_worker_company_name));
		tap(DialogWorkInfo.mInstance.findViewById(R.id.title_back));

		// A list row: 刘洋 (fourth row) is off work, so he cannot be sent to.
		tap(home.findViewById(R.id.title_add_img));
		ListView list = (ListView) home.findViewById(R.id.list);
		// Position 4 is the fourth courier because the list's header sits at position 0; rows()
		// unwraps the same HeaderViewListAdapter.
		list.performItemClick(null, 4, 0);
		Device.run(1500);
		assertEquals("刘洋", text(DialogWorkInfo.mInstance, R.id.tv_worker_name));
		assertEquals("45单", text(DialogWorkInfo.mInstance, R.id.tv_send_number));
		assertFalse(DialogWorkInfo.mInstance.findViewById(R.id.tv_send).isEnabled());
	}

	@Test
	public void priceTableOpensFromTheBannerAndTellsWhenTheCityIsNotServed() throws Exception {
		// Login brings up DialogInputShareCode, which is left through its title_add button before
		// the banner is tapped.
		login("13900000410");
		tap(DialogInputShareCode.mInstance.findViewById(R.id.title_add));
		tap(home.findViewById(R.id.tv_AD));
		// Searched among the shown dialogs instead of a static instance.
		DialogSinglePrice price = shownPriceDialog();
		LinearLayout rows = (LinearLayout) price.findViewById(R.id.ll_price);
		assertEquals(7, rows.getChildCount());
		assertEquals("顺丰快递\n省内次日达", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		// The first row is 顺丰快递, with its service line under the name and a first-weight price of
		// 12.
		assertEquals("12", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_frist_price)).getText().toString());
		assertEquals("1.5", ((TextView) rows.getChildAt(5).findViewById(R.id.tv_add_price)).getText().toString());
		assertTrue(text(price, R.id.tv_dec).startsWith("价格为首重"));
		Screen.picture(home, "single-price.png");
		tap(price.findViewById(R.id.title_back));

		// A city the service does not reach.
		System.setProperty("location.province", "湖北省");
		// The province is set before the fix, because fix sets only latitude, longitude, city and
		// address.
		fix("30.59276", "114.30525", "武汉市");
		tap(home.findViewById(R.id.tv_AD));
		price = shownPriceDialog();
		assertEquals("该城市还未开通，点击刷新", text(price, R.id.tv_not_price));
		tap(price.findViewById(R.id.title_back));

		// Back home with the network down, then up again: the retry text loads the table.
		System.clearProperty("location.province");
		// Back to the default place in 成都市, where the table exists again.
		fix("30.65763", "104.06578", "成都市");
		String root = ConnectServer.URLROOT;
		ConnectServer.URLROOT = "http://127.0.0.1:1/sa/v1/mv/es";
		tap(home.findViewById(R.id.tv_AD));
		// Restored right after the tap, so only the dialog's first load fails and the retry tap
		// reaches the backend.
		ConnectServer.URLROOT = root;
		price = shownPriceDialog();
		assertEquals("网络连接失败，点击刷新", text(price, R.id.tv_not_price));
		tap(price.findViewById(R.id.tv_not_price));
		// The error text hides once the table loads.
		assertEquals(View.GONE, price.findViewById(R.id.tv_not_price).getVisibility());
		assertEquals(7, ((LinearLayout) price.findViewById(R.id.ll_price)).getChildCount());
	}

	// ---------------------------------------------------------------- helpers

	private BaiduMap map() {
		return ((MapView) home.findViewById(R.id.mapView)).getMap();
	}

	/**
	 * Finds a marker by title and fails the test when none matches.
	 */
	private Marker marker(String title) {
		for (Marker m : map().getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		throw new AssertionError("no marker " + title);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** Moves the device and taps the reset button, which asks for a fix. */
	private void fix(String lat, String lng, String city) {
		System.setProperty("location.latitude", lat);
		System.setProperty("location.longitude", lng);
		System.setProperty("location.city", city);
		System.setProperty("location.address", city + "某路1号");
		tap(home.findViewById(R.id.img_map_reset));
		// One more second on top of tap's own 1500 ms, so the fix and the courier reload can
		// finish.
		Device.run(1000);
	}

	/** The list rows as "name | company | distance | rating". */
	private List<String> rows() {
		ListView list = (ListView) home.findViewById(R.id.list);
		// The list carries a header, so the courier rows come from the wrapped adapter, which has
		// no header.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			// getView builds each row afresh, so rows scrolled out of sight are read too.
			View row = rows.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tv_company_name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tv_distance)).getText() + " | "
					+ ((MyRatingBar) row.findViewById(R.id.rating)).getRating());
		}
		return out;
	}

	/** A finger pulls the list down from its top and lets go. */
	private void pull() {
		ListView list = (ListView) home.findViewById(R.id.list);
		long t = SystemClock.uptimeMillis();
		// Down at y 100, then ten moves 40 px apart, 10 ms each, down to y 500, then up: a 400 px
		// drag in 120 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 40, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 500, 0));
		// Lets the refresh request run and its answer reach the views.
		Device.run(1500);
	}

	private static DialogSinglePrice shownPriceDialog() {
		// Returns the first DialogSinglePrice still showing; dialogs closed in earlier steps are
		// skipped by isShowing.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof DialogSinglePrice && d.isShowing())
				return (DialogSinglePrice) d;
		throw new AssertionError("DialogSinglePrice not showing");
	}
}
