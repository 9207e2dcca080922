package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class HistoryActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandIn.start(data, "bills.json", "{\"accounts\":[],\"bills\":[],\"orders\":["
				+ "{\"orderId\":\"1\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"36.80\",\"orderDate\":\"2026-10-12 09:30:15\",\"orderState\":\"14\"},"
				+ "{\"orderId\":\"2\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"41.20\",\"orderDate\":\"2026-11-05 08:12:40\",\"orderState\":\"16\"},"
				+ "{\"orderId\":\"3\",\"orderType\":\"000\",\"consNo\":\"1001\",\"orderMoney\":\"12.00\",\"orderDate\":\"2026-11-20 10:00:00\",\"orderState\":\"12\"},"
				+ "{\"orderId\":\"4\",\"orderType\":\"002\",\"consNo\":\"1001\",\"orderMoney\":\"50.00\",\"orderDate\":\"2026-11-21 10:00:00\",\"orderState\":\"14\"}]}");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheAccountsOrdersWithTheirStates() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class).putExtra("flag", "shui").putExtra("consNo", "1001");
		HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
		ListView list = activity.findViewById(R.id.lv_history_item);
		StandIn.idleUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("水费", text(row, R.id.tv_leibie));
		assertEquals("12.00", text(row, R.id.tv_jine));
		assertEquals("2026-11-20 10:00:00", text(row, R.id.tv_date));
		assertEquals("未付款", text(row, R.id.tv_state));
		assertEquals("缴费进行中", text(list.getAdapter().getView(1, null, list), R.id.tv_state));
		assertEquals("缴费成功", text(list.getAdapter().getView(2, null, list), R.id.tv_state));
	}
}
