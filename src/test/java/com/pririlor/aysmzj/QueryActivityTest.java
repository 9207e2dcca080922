/*
 * Robolectric tests for the utility bill query. The account number typed on QueryActivity, or on
 * its DianActivity subclass for electricity, goes to the StandIn server, which serves bills.json
 * from JiaofeiActivityTest.BILLS. A match starts JiaofeiActivity with the flag, the company name
 * and the bill JSON as extras. The "flag" extra picks the utility, and gas also needs a new-or-old
 * account choice. query() clears toasts, types and clicks, then waits for either a started
 * activity or a toast, returning null when only a toast came.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class QueryActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	/**
	 * A fresh server per test, since one test stops it partway.
	 */
	@Before
	public void startServer() throws Exception {
		server = StandIn.start(data, "bills.json", JiaofeiActivityTest.BILLS);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static QueryActivity open(String flag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(QueryActivity.class, intent).setup().get();
	}

	/** Types the account number, clicks 查询 and waits for the next screen or a toast. */
	private static Intent query(QueryActivity activity, String consNo) throws InterruptedException {
		// Without the reset, a toast from an earlier step would end the wait at once.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.et_huhao)).setText(consNo);
		activity.findViewById(R.id.bt_query).performClick();
		// peek leaves the intent in place, so getNextStartedActivity below can take it, or return
		// null if none was started.
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void electricityIsQueriedOnTheDianScreen() throws Exception {
		// Passed to query(), so it is a QueryActivity, here built without a flag extra.
		DianActivity activity = Robolectric.buildActivity(DianActivity.class).setup().get();
		Intent next = query(activity, "4001");
		assertEquals(JiaofeiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dian", next.getStringExtra("flag"));
		assertEquals("国网河南省电力公司（安阳市）", next.getStringExtra("orgNo"));
		JSONObject bill = new JSONObject(next.getStringExtra("jsonStr"));
		assertEquals("李秀兰", bill.getString("consName"));
		assertEquals("128.45", bill.getString("totalAmt"));
		// The query screen finishes itself once the bill screen starts.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gasNeedsTheNewOrOldAccountChoice() throws Exception {
		QueryActivity activity = open("ranqi");
		// The button stays disabled while the account field is empty.
		assertFalse(activity.findViewById(R.id.bt_query).isEnabled());
		((EditText) activity.findViewById(R.id.et_huhao)).setText("H01");
		// The enabled state changes only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.bt_query).isEnabled());
		activity.findViewById(R.id.bt_query).performClick();
		// Without the new-or-old choice, the click only toasts.
		assertEquals("请选择是新户号或者老户号", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rb_old).performClick();
		Intent next = query(activity, "H01");
		JSONObject bill = new JSONObject(next.getStringExtra("jsonStr"));
		// The bill's account number differs from the one typed.
		assertEquals("2001", bill.getString("consNo"));
		assertEquals("67.50", bill.getString("totalAmt"));
		assertEquals("安阳华润燃气有限公司", next.getStringExtra("orgNo"));
	}

	@Test
	public void anUnknownAccountShowsTheServersMessageAndNoAnswerANetworkError() throws Exception {
		QueryActivity activity = open("shui");
		assertNull(query(activity, "9999"));
		assertEquals("户号不存在", ShadowToast.getTextOfLatestToast());
		// With the server down, the same kind of query fails with a network error toast instead.
		server.stop();
		assertNull(query(activity, "1001"));
		assertEquals("网络出错，请重试", ShadowToast.getTextOfLatestToast());
	}
}
