/*
 * Runs bill payment end to end against a StandInServer: a query screen finds an account's bill,
 * the payment screen creates an order and hands it to the payment module, and the module's result
 * leads to a receipt while the server's order state follows. The servers' clock is the static
 * Bills.clock, so it is fixed before each test and reset after. Helpers query the server directly
 * to check what it holds, apart from what the screens show.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.text;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririlor.aysmzj.utils.Md5Utils;
import com.pririlor.aysmzj.utils.PostNetUtils;
import com.symetor.pay.PayMain;
import com.symetor.pay.account.AccountPayInputActivity;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import CCB.UTIL.MD5ONCE;
import standin.Bills;
import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class JiaofeiActivityTest {

	/** Accounts of the four kinds; water 1001 owes 78.00 less its paid order of 36.80. */
	static final String BILLS = "{\"accounts\":["
			+ "{\"type\":\"000\",\"consNo\":\"1001\",\"consName\":\"王建国\",\"consAddr\":\"人民大道18号\",\"SerialCode\":\"S1\"},"
			+ "{\"type\":\"001\",\"consNo\":\"4001\",\"consName\":\"李秀兰\",\"consAddr\":\"红旗路56号\"},"
			+ "{\"type\":\"002\",\"consNo\":\"2001\",\"oldConsNo\":\"H01\",\"consName\":\"张志强\",\"consAddr\":\"铁西路9号\","
			+ "\"orgNo\":\"AYHR\",\"acctNo\":\"62001\",\"checkId\":\"C1\"},"
			+ "{\"type\":\"003\",\"consNo\":\"3001\",\"consName\":\"刘玉梅\",\"consAddr\":\"文明大道120号\",\"Year\":\"2026\"}],"
			+ "\"bills\":[{\"type\":\"000\",\"consNo\":\"1001\",\"month\":\"2026-10\",\"amount\":\"36.80\"},"
			+ "{\"type\":\"000\",\"consNo\":\"1001\",\"month\":\"2026-11\",\"amount\":\"41.20\"},"
			+ "{\"type\":\"001\",\"consNo\":\"4001\",\"month\":\"2026-11\",\"amount\":\"128.45\"},"
			+ "{\"type\":\"002\",\"consNo\":\"2001\",\"month\":\"2026-11\",\"amount\":\"67.50\"},"
			+ "{\"type\":\"003\",\"consNo\":\"3001\",\"month\":\"2026-11\",\"amount\":\"1560.00\"}],"
			+ "\"orders\":[{\"orderId\":\"1\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"36.80\",\"orderDate\":\"2026-10-12 09:30:15\",\"orderState\":\"14\"},"
			+ "{\"orderId\":\"2\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"41.20\",\"orderDate\":\"2026-11-05 08:12:40\",\"orderState\":\"16\"},"
			+ "{\"orderId\":\"3\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"41.20\",\"orderDate\":\"2026-11-20 10:00:00\",\"orderState\":\"12\"},"
			+ "{\"orderId\":\"4\",\"orderType\":\"002\",\"consNo\":\"1001\",\"orderMoney\":\"50.00\",\"orderDate\":\"2026-11-21 10:00:00\",\"orderState\":\"14\"}]}";

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		Bills.clock = at("2026-12-01T10:30:00"); // the servers' time: within every kind's hours
		server = StandIn.start(data, "bills.json", BILLS);
	}

	@After
	public void stopServer() {
		server.stop();
		// Restoring the system clock keeps a fixed time from reaching other tests through the
		// static field.
		Bills.clock = Clock.system(ZoneId.of("Asia/Shanghai"));
	}

	/**
	 * Reads the string as local time in Asia/Shanghai and freezes the clock at that instant, so
	 * hour checks see that local hour, e.g. 05:40 falls before water's 6 o'clock start.
	 */
	private static Clock at(String localTime) {
		ZoneId city = ZoneId.of("Asia/Shanghai");
		return Clock.fixed(LocalDateTime.parse(localTime).atZone(city).toInstant(), city);
	}

	/** The bill as the query screen finds it, on the payment screen. */
	private static JiaofeiActivity bill(String flag, String consNo) throws InterruptedException {
		// The flag picks the bill kind; these tests use shui for water and nuanqi for heating.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtra("flag", flag);
		QueryActivity query = Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
		((EditText) query.findViewById(R.id.et_huhao)).setText(consNo);
		query.findViewById(R.id.bt_query).performClick();
		// peek waits without consuming the started intent, so the get below still returns it.
		StandIn.idleUntil(() -> shadowOf(query).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(JiaofeiActivity.class, shadowOf(query).getNextStartedActivity()).setup().get();
	}

	/** The account's orders of one kind as the server holds them. */
	private static JSONArray orders(String orderType, String consNo) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("consNo", consNo);
		maps.put("orderType", orderType);
		maps.put("flag", Md5Utils.getMd5Value(Constant.WEB_FLAG));
		try {
			// Posts straight to the order history endpoint and takes its dataContent array; a
			// reply that is not such JSON fails the test as an AssertionError.
			return new JSONObject(PostNetUtils.getJSON(Constant.QUERY_ORDER_HISTORY, null, maps, "UTF-8")).getJSONArray("dataContent");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** The state the server holds for an order of the account, or null. */
	private static String serverState(String orderType, String consNo, String orderId) {
		JSONArray orders = orders(orderType, consNo);
		// A linear scan; null means the server holds no such order for that kind and account.
		for (int i = 0; i < orders.length(); i++) {
			if (orders.optJSONObject(i).optString("orderId").equals(orderId)) {
				return orders.optJSONObject(i).optString("orderState");
			}
		}
		return null;
	}

	/** Clicks 缴费 and waits for the order handed to the payment module. */
	private static Map<String, String> pay(JiaofeiActivity activity) throws InterruptedException {
		// The current map is kept by reference: the wait ends only when the module holds a
		// different map object, so a map left from an earlier payment cannot satisfy it.
		Map<String, String> before = PayMain.getOrderMap();
		activity.findViewById(R.id.bt_jiaofei).performClick();
		StandIn.idleUntil(() -> PayMain.getOrderMap() != before);
		// The payment module's input screen must be the next screen started.
		assertEquals(AccountPayInputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		return PayMain.getOrderMap();
	}

	/** Ends the payment module's flow with the given result and opens the receipt it leads to. */
	private static XiangDanActivity end(JiaofeiActivity activity, Map<String, String> order, String success) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("SUCCESS", success);
		// PAYMENT and ORDERID are copied from the order so the result refers to it.
		result.put("PAYMENT", order.get("PAYMENT"));
		result.put("ORDERID", order.get("ORDERID"));
		PayMain.payEnd(result);
		// The result closes the payment screen and starts the receipt, which is built from that
		// started intent.
		assertTrue(activity.isFinishing());
		return Robolectric.buildActivity(XiangDanActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aPaidWaterBillShowsItsReceiptAndTheServerHoldsItPaid() throws Exception {
		JiaofeiActivity activity = bill("shui", "1001");
		assertEquals("安阳水务集团公司", text(activity, R.id.tv_danwei));
		assertEquals("1001", text(activity, R.id.tv_huhao));
		// The holder's name is shown with its first character replaced by an asterisk.
		assertEquals("*建国", text(activity, R.id.tv_huming));
		// 41.20 is what remains after the paid 36.80 month; the amount line adds two spaces and 元.
		assertEquals("41.20", text(activity, R.id.tv_shengyu));
		assertEquals("41.20  元", text(activity, R.id.tv_jine));
		Map<String, String> order = pay(activity);
		// The new order is on the server, in state 13, before any payment result arrives.
		assertEquals("13", serverState("000", "1001", order.get("ORDERID")));
		assertEquals("41.20", order.get("PAYMENT"));
		assertEquals(Constant.POSID_SHUI, order.get("POSID"));
		// MAGIC must equal an MD5ONCE over the transaction code, merchant id, order id and amount,
		// concatenated in that order.
		MD5ONCE mac = new MD5ONCE(Constant.TXCODE + Constant.MERCHANTID + order.get("ORDERID") + "41.20");
		mac.calc();
		assertEquals(mac.toString(), order.get("MAGIC"));

		XiangDanActivity receipt = end(activity, order, "Y");
		assertEquals("1001", text(receipt, R.id.tv_huhao));
		assertEquals("*建国", text(receipt, R.id.tv_huming));
		assertEquals("41.20", text(receipt, R.id.tv_jine));
		assertEquals("交易成功", text(receipt, R.id.tv_state));
		// The receipt shows success at once, while the server's move to state 14, the state of the
		// paid order 1, is awaited rather than assumed.
		StandIn.idleUntil(() -> "14".equals(serverState("000", "1001", order.get("ORDERID"))));
		assertEquals("14", serverState("000", "1001", order.get("ORDERID")));
	}

	@Test
	public void aFailedHeatingPaymentShowsItsReceiptAndTheServerHoldsItUnpaid() throws Exception {
		JiaofeiActivity activity = bill("nuanqi", "3001");
		assertEquals("1560.00", text(activity, R.id.tv_shengyu));
		Map<String, String> order = pay(activity);
		assertEquals(Constant.POSID_NUANQI, order.get("POSID"));
		// An N result shows failure on the receipt and moves the server's order to state 12.
		XiangDanActivity receipt = end(activity, order, "N");
		assertEquals("交易失败", text(receipt, R.id.tv_state));
		StandIn.idleUntil(() -> "12".equals(serverState("003", "3001", order.get("ORDERID"))));
		assertEquals("12", serverState("003", "3001", order.get("ORDERID")));
	}

	@Test
	public void noOrderIsMadeOutsideThePaymentHours() throws Exception {
		JiaofeiActivity activity = bill("shui", "1001");
		// The clock moves only after the bill screen is open, so the query ran within hours and
		// only the order is refused.
		Bills.clock = at("2026-12-01T05:40:00"); // water is paid from 6 to 22 o'clock
		activity.findViewById(R.id.bt_jiaofei).performClick();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对不起，当前时间不能缴费", ShadowToast.getTextOfLatestToast());
		// Still only the three seeded water orders, so no order was created; order 4 shares
		// account 1001 but has type 002 and is not counted.
		assertEquals(3, orders("000", "1001").length());
	}

	@Test
	public void anOrderReplyWithoutItsFieldsSaysTheOrderFailed() throws Exception {
		JiaofeiActivity activity = bill("shui", "1001");
		// With the server stopped, every request gets this reply, which carries a time but no
		// order fields.
		server.stop();
		try (AutoCloseable reply = StandIn.answering("{\"systemTime\":\"2026-12-01 10:30:00\"}")) { // the time, for every request
			ShadowToast.reset();
			activity.findViewById(R.id.bt_jiaofei).performClick();
			StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("生成订单失败", ShadowToast.getTextOfLatestToast());
			// The waiting dialog is closed after the failure.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void theHistoryControlListsTheAccountsOrdersWithTheirStatesAPaymentInProgressAmongThem() throws Exception {
		JiaofeiActivity paid = bill("shui", "1001");
		Map<String, String> order = pay(paid);
		// A U result shows as in progress on the receipt and leaves the server's order in state
		// 20.
		assertEquals("交易正在进行中", text(end(paid, order, "U"), R.id.tv_state));
		StandIn.idleUntil(() -> "20".equals(serverState("000", "1001", order.get("ORDERID"))));

		// A fresh query is needed because the first payment screen has finished.
		JiaofeiActivity activity = bill("shui", "1001");
		activity.findViewById(R.id.history).performClick();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = history.findViewById(R.id.lv_history_item);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		// Four rows: the three seeded water orders plus the one just made.
		assertEquals(4, list.getAdapter().getCount());
		// Rows run newest first: row 0 is the new order in state 20, then orders 3, 2 and 1.
		assertEquals("缴费进行中", text(list.getAdapter().getView(0, null, list), R.id.tv_state));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("水费", text(row, R.id.tv_leibie));
		assertEquals("41.20", text(row, R.id.tv_jine));
		assertEquals("2026-11-20 10:00:00", text(row, R.id.tv_date));
		assertEquals("未付款", text(row, R.id.tv_state));
		// Order 2's state 16 also shows as in progress, while order 1's state 14 shows as paid.
		assertEquals("缴费进行中", text(list.getAdapter().getView(2, null, list), R.id.tv_state));
		assertEquals("缴费成功", text(list.getAdapter().getView(3, null, list), R.id.tv_state));
	}
}
