/*
 * Tests tracking a parcel. A company is picked through the company list's letter bar, a waybill
 * number is typed or decoded from a synthetic camera frame, and the result dialog's events,
 * colours and delivery state are checked. Error cases point ConnectServer.Kuaidi100_URL at an
 * address that serves something else or at a closed port to reach the failure tips, then restore
 * it before the last query. The helpers pick and query wrap the repeated steps. pick expects the
 * list to hold 14 companies before it moves the list.
 */
package com.mivalio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.mivalio.user.mst.model.MstExpCompCo;
import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.CacheData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import stubs.host.Device;
import stubs.host.Screen;

/** Tracking a parcel from the home menu (DialogIndentQuery, DialogCompanyList, DialogQueryResult). */
public class TrackingTest extends MenuCase {

	@Test
	public void typedWaybillOfAPickedCompanyShowsItsEventsNewestFirst() throws Exception {
		DialogIndentQuery query = openQuery("13900000620");
		pick(query, 'S', "shunfeng");
		assertEquals("顺丰快递", text(query, R.id.tv_company_name));
		((EditText) query.findViewById(R.id.et_indent)).setText("SF1000000001");
		// query waits for the success tip rather than for the dialog, so the result fields are
		// read after the reply is in.
		DialogQueryResult result = query(query, "查询成功");
		assertEquals("顺丰快递", text(result, R.id.tv_company_name));
		assertEquals("订单号 : SF1000000001", text(result, R.id.tv_code));
		assertEquals("delivered", View.VISIBLE, result.findViewById(R.id.tv_send_ok).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.tv_send_coming).getVisibility());
		ListView events = (ListView) result.findViewById(R.id.list);
		assertEquals(4, rows(events));
		// Only the first two event rows are compared: the newest uses blue_text and the next one
		// gray.
		TextView newest = event(events, 0), older = event(events, 1);
		assertEquals("[成都市] 已签收，签收人：本人", newest.getText().toString());
		assertEquals(home.getColor(R.color.blue_text), newest.getCurrentTextColor());
		assertEquals(home.getColor(R.color.gray), older.getCurrentTextColor());
		Screen.picture(home, "DialogQueryResult.png");
	}

	@Test
	public void scannedWaybillIsFilledInAndQueried() throws Exception {
		DialogIndentQuery query = openQuery("13900000621");
		pick(query, 'Y', "yuantong");
		tap(query.findViewById(R.id.img_scaning));
		Intent scan = shadowOf(home).getNextStartedActivity();
		assertEquals(ScaningActivity.class.getName(), scan.getComponent().getClassName());
		// The camera's landscape frame sees the barcode turned, as a phone held upright does.
		int width = 640, height = 480;
		byte[] blank = frame(width, height), turned = frame(width, height);
		BitMatrix bars = new Code128Writer().encode("YT2000000002", BarcodeFormat.CODE_128, 400, 120);
		// Each bar pixel (x, y) is written at row 40 + x, column 260 + y, which transposes the
		// barcode. A 400x120 matrix covers rows 40–439 and columns 260–379, inside the 640x480
		// luma plane, dark (10) on the 200 background.
		for (int y = 0; y < bars.getHeight(); y++)
			for (int x = 0; x < bars.getWidth(); x++)
				if (bars.get(x, y))
					turned[(40 + x) * width + 260 + y] = 10;
		// decode must return null for a frame with nothing in it rather than throw.
		assertNull("nothing in sight yet", ScaningActivity.decode(blank, width, height));
		String code = ScaningActivity.decode(turned, width, height);
		assertEquals("YT2000000002", code);
		// The scan comes back as the "code" extra of an OK result to the intent the query started.
		// Device.run(500) gives the dialog time to fill the number in.
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", code));
		Device.run(500);
		assertEquals("YT2000000002", text(query, R.id.et_indent));
		DialogQueryResult result = query(query, "查询成功");
		assertEquals("in transit", View.VISIBLE, result.findViewById(R.id.tv_send_coming).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.tv_send_ok).getVisibility());
		assertEquals(3, rows((ListView) result.findViewById(R.id.list)));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void queryWarnsOrTellsWhatWentWrong() throws Exception {
		DialogIndentQuery query = openQuery("13900000622");
		EditText number = (EditText) query.findViewById(R.id.et_indent);
		// Spaces alone count as no number. The number is checked before the company, as the order
		// of the two tips shows.
		number.setText("  ");
		tap(query.findViewById(R.id.tv_query));
		assertEquals("请输入快递单号", lastTip());
		number.setText("ZT3000000003");
		tap(query.findViewById(R.id.tv_query));
		assertEquals("请选择快递公司", lastTip());
		pick(query, 'S', "shunfeng");
		query(query, "单号不存在或已过期");
		String tracking = ConnectServer.Kuaidi100_URL;
		// The APK download answers with data that is not a tracking reply, which must give the
		// generic failure tip.
		ConnectServer.Kuaidi100_URL = backend.url() + "/download/app.apk?";
		query(query, "查询失败，请稍后再试");
		// A connection to local port 1 is expected to fail, which must give the network tip
		// instead.
		ConnectServer.Kuaidi100_URL = "http://127.0.0.1:1/query?";
		query(query, "网络连接失败，请检查网络");
		// Restored before the final query so that it, and any later test, use the normal tracking
		// address.
		ConnectServer.Kuaidi100_URL = tracking;
		pick(query, 'Z', "zhongtong");
		DialogQueryResult result = query(query, "查询成功");
		// Pulling the events down asks again.
		ListView events = (ListView) result.findViewById(R.id.list);
		// The drag is a down at y=50, ten moves 40 px apart to y=450 and an up there, 400 px in
		// all. That pull makes the list header show its loading hint and then return to the pull
		// hint once the reply is in.
		long t = SystemClock.uptimeMillis();
		events.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int i = 1; i <= 10; i++)
			events.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 50 + i * 40, 0));
		events.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
		assertEquals("正在加载...", text(result, R.id.xlistview_header_hint_textview));
		assertTrue(Device.runUntil(() -> "下拉刷新".equals(text(result, R.id.xlistview_header_hint_textview)), 5000));
		assertEquals(2, rows(events));
	}

	@Test
	public void companyListGroupsCodesByLetterWhateverTheirCaseAndDrawsRowsWithoutACode() throws Exception {
		tap(openQuery("13900000623").findViewById(R.id.tv_company_name));
		DialogCompanyList companies = DialogCompanyList.mInstance;
		ListView list = (ListView) companies.findViewById(R.id.list);
		// 14 is the company count before the two rows below are added to the cached master data.
		assertTrue(Device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 14, 5000));
		// The next reply finds a company without a code and a capitalised code in the cached list.
		List<MstExpCompCo> cached = CacheData.getInstance().getMst_data().expComp;
		cached.add(company("", "无代码快递"));
		cached.add(company("Shengfeng", "盛丰物流"));
		// companyHandler is private, so reflection fetches it to feed a bare {"rs":0} reply
		// straight to the list. The list then rebuilds to 14 + 2 = 16 rows.
		Field field = DialogCompanyList.class.getDeclaredField("companyHandler");
		field.setAccessible(true);
		Handler reply = (Handler) field.get(companies);
		reply.sendMessage(reply.obtainMessage(1, "{\"rs\":0}"));
		assertTrue(Device.runUntil(() -> list.getAdapter().getCount() == 16, 5000));
		StringBuilder headers = new StringBuilder();
		// Only rows whose tv_index is visible start a letter group, so collecting their text gives
		// the group order.
		for (int i = 0; i < 16; i++) {
			TextView index = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_index);
			if (index.getVisibility() == View.VISIBLE)
				headers.append(index.getText());
		}
		// "Shengfeng" must join the lower-case S group, or a second S would appear. The codeless
		// company adds no letter to the headers and must be drawn first, as child 0.
		assertEquals("EGHKQSTYZ", headers.toString());
		assertEquals("无代码快递", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
	}

	private static MstExpCompCo company(String code, String name) {
		MstExpCompCo company = new MstExpCompCo();
		company.setCompCd(code);
		company.setCompName(name);
		return company;
	}

	private DialogIndentQuery openQuery(String phone) {
		tap(openMenu(phone).findViewById(R.id.tv_indent_query));
		return DialogIndentQuery.mInstance;
	}

	/** Opens the company list, moves it with the letter bar and taps the company's row. */
	private static void pick(DialogIndentQuery query, char letter, String code) {
		tap(query.findViewById(R.id.tv_company_name));
		DialogCompanyList companies = DialogCompanyList.mInstance;
		ListView list = (ListView) companies.findViewById(R.id.list);
		assertTrue(Device.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 14, 5000));
		View bar = companies.findViewById(R.id.index);
		// This treats the bar as 27 equal slots with A in slot 0 and touches the middle of the
		// letter's slot. For 'S' (18) on a 540 px bar: 18.5 × 540 / 27 = 370.
		float y = (letter - 'A' + 0.5f) * bar.getHeight() / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		Device.run(200);
		assertEquals(String.valueOf(letter), text(companies, R.id.tv_info));
		// A first visible position above 0 shows the touch scrolled the list, and tv_info must
		// show the touched letter.
		assertTrue("the bar moves the list", list.getFirstVisiblePosition() > 0);
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Only rows on screen are searched, so the company must be visible after the jump.
		// Otherwise the AssertionError names the code and the letter.
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (code.equals(((MstExpCompCo) list.getAdapter().getItem(position)).getCompCd())) {
				list.performItemClick(list.getChildAt(i), position, 0);
				Device.run(500);
				return;
			}
		}
		throw new AssertionError(code + " is not in sight after " + letter);
	}

	/** Taps query and waits for its tip; returns the result screen when one shows. */
	private static DialogQueryResult query(DialogIndentQuery query, String tip) {
		tap(query.findViewById(R.id.tv_query));
		// The failure message includes the last tip seen, so a wrong tip shows what arrived
		// instead.
		assertTrue(tip + " (last: " + lastTip() + ")", Device.runUntil(() -> tip.equals(lastTip()), 5000));
		// mInstance is whatever result dialog was last created, so callers that expect an error
		// tip ignore the return value.
		return DialogQueryResult.mInstance;
	}

	private static TextView event(ListView list, int row) {
		// Header views come first among the list's children, so they are skipped. Child indexes
		// count only the rows on screen, so row 0 is the first event shown.
		return (TextView) list.getChildAt(list.getHeaderViewsCount() + row).findViewById(R.id.tv_context);
	}

	private static byte[] frame(int width, int height) {
		// NV21 holds a full luma plane plus half that again for chroma. For 640x480 that is 307200
		// + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// Every byte, luma and chroma alike, is set to 200, so the blank frame is a plain light
		// field.
		Arrays.fill(nv21, (byte) 200);
		return nv21;
	}
}
