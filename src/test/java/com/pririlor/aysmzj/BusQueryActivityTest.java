/*
 * Drives BusQueryActivity under Robolectric against a local server that serves buses.json from a
 * temporary folder, started before each test and stopped after it. The tests call the query
 * methods directly. When a result is found, they build the started result screen from its Intent
 * and read its list rows; otherwise they check the expected toast. The fixture's two lines meet at
 * 人民公园, which allows one transfer, one line lookup and one station lookup.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class BusQueryActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The two lines share only 人民公园. So the only way from 安阳火车站 to 安阳师范学院 is 1路 to 人民公园, then
		// 2路.
		server = StandIn.start(data, "buses.json", "{\"bus_speed\":300,\"walk_speed\":80,\"stop_minutes\":1,\"change_minutes\":5,\"walks\":[],\"lines\":["
				+ "{\"name\":\"1路\",\"info\":\"安阳火车站—人民公园 票价1元\",\"stops\":[{\"name\":\"安阳火车站\",\"dist\":0},"
				+ "{\"name\":\"解放大道口\",\"dist\":700},{\"name\":\"人民公园\",\"dist\":900}]},"
				+ "{\"name\":\"2路\",\"info\":\"殷墟博物苑—安阳师范学院 票价1元\",\"stops\":[{\"name\":\"殷墟博物苑\",\"dist\":0},"
				+ "{\"name\":\"人民公园\",\"dist\":1200},{\"name\":\"安阳师范学院\",\"dist\":1300}]}]}");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BusQueryActivity open() {
		return Robolectric.buildActivity(BusQueryActivity.class).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The rows of the result screen BusQueryActivity started, once its reply has landed. */
	private static ListAdapter results(Activity activity, Class<? extends Activity> screen) throws Exception {
		// Polls until the activity has asked to start a screen. It then takes that Intent with
		// getNextStartedActivity, which consumes it so a later check does not see it again.
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Builds the result screen with the same Intent, so it reads the data the query passed
		// along.
		Activity result = Robolectric.buildActivity(screen, next).setup().get();
		return ((ListView) result.findViewById(R.id.content)).getAdapter();
	}

	private static String text(ListAdapter rows, int position, int id) {
		// Inflates a fresh row with no convertView or parent and reads one TextView from it.
		return ((TextView) rows.getView(position, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void aTransferListsThePlanWithItsChange() throws Exception {
		BusQueryActivity activity = open();
		type(activity, R.id.start_address, "安阳火车站");
		type(activity, R.id.stop_address, "安阳师范学院");
		activity.query_huancheng(null);
		ListAdapter rows = results(activity, BusTransferenceQueryResultActivity.class);
		assertEquals(1, rows.getCount());
		assertEquals("方案  1", text(rows, 0, R.id.project));
		// The expected figures match the fixture. 2900 is 700 + 900 on 1路 plus 1300 on 2路. 18 is
		// 2900 / 300 ≈ 9.7, plus one stop minute for each of three stops and five change minutes,
		// giving 17.7, rounded to 18.
		assertEquals("18分钟", text(rows, 0, R.id.time));
		assertEquals("距离:2900米", text(rows, 0, R.id.dist));
		assertEquals("步行0米乘坐1路从安阳火车站上车,经过2站(解放大道口;人民公园)到达人民公园\n"
				+ "步行0米乘坐2路从人民公园上车,经过1站(安阳师范学院)到达安阳师范学院\n", text(rows, 0, R.id.desc));
	}

	@Test
	public void aLineListsItsStops() throws Exception {
		BusQueryActivity activity = open();
		activity.findViewById(R.id.tv_2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.xianlu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.huancheng).getVisibility());
		type(activity, R.id.line_name, "2路");
		activity.query_xianlu(null);
		ListAdapter rows = results(activity, BusLineQueryResultActivity.class);
		assertEquals(1, rows.getCount());
		assertEquals("2路", text(rows, 0, R.id.desc));
		assertEquals("殷墟博物苑—安阳师范学院 票价1元", text(rows, 0, R.id.time));
		assertEquals("殷墟博物苑;人民公园;安阳师范学院", text(rows, 0, R.id.zhandian));
	}

	@Test
	public void aStationListsTheLinesThroughIt() throws Exception {
		BusQueryActivity activity = open();
		// A partial name matches: 人民 finds 人民公园, the one stop both lines pass, so it lists 1路;2路.
		type(activity, R.id.zhandian_name, "人民");
		activity.query_zhandian(null);
		ListAdapter rows = results(activity, BusStatsQueryActivity.class);
		assertEquals(1, rows.getCount());
		assertEquals("人民公园", text(rows, 0, R.id.desc));
		assertEquals("1路;2路", text(rows, 0, R.id.time));
	}

	@Test
	public void anEmptyInputSendsNothing() {
		BusQueryActivity activity = open();
		type(activity, R.id.start_address, "安阳火车站");
		// Only the start is filled, and the line and station fields are empty. Each of the three
		// queries stops at its toast before any request, so the toast appears without waiting.
		activity.query_huancheng(null);
		assertEquals("不允许为空，请输入数据", ShadowToast.getTextOfLatestToast());
		// Clears the last toast so each assertion sees the toast of its own query.
		ShadowToast.reset();
		activity.query_xianlu(null);
		assertEquals("不允许为空，请输入数据", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		activity.query_zhandian(null);
		assertEquals("不允许为空，请输入数据", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noMatchShowsAToast() throws Exception {
		queriesFindNothing(open());
	}

	@Test
	public void anEmptyReplyShowsTheSameToasts() throws Exception {
		server.stop();
		// Try-with-resources closes what answering returned when the block ends, even if an
		// assertion inside fails.
		try (AutoCloseable empty = StandIn.answering("")) {
			queriesFindNothing(open()); // the station list is empty too
		}
	}

	/** A transfer, a line and a station that match nothing: each gives its toast and no result screen. */
	private static void queriesFindNothing(BusQueryActivity activity) throws Exception {
		type(activity, R.id.start_address, "安阳火车站");
		// 安阳东站 is on neither line of the fixture, so the transfer and later the station lookup
		// find nothing; 9路 is absent too.
		type(activity, R.id.stop_address, "安阳东站");
		activity.query_huancheng(null);
		// Each query answers asynchronously, so the test waits for a toast before checking its
		// text.
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对不起，没有查询换乘线路", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(activity, R.id.line_name, "9路");
		activity.query_xianlu(null);
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对不起，没有查询该路线的数据", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		type(activity, R.id.zhandian_name, "安阳东站");
		activity.query_zhandian(null);
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("对不起，没有查询该站点的数据", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void theStationsComeFromThePreferencesOnTheSecondOpen() throws Exception {
		AutoCompleteTextView first = open().findViewById(R.id.start_address);
		StandIn.idleUntil(() -> first.getAdapter() != null);
		// The list holds five names, each once, in order of first appearance. 人民公园 appears on both
		// lines but is stored only once.
		assertEquals("[\"安阳火车站\",\"解放大道口\",\"人民公园\",\"殷墟博物苑\",\"安阳师范学院\"]", RuntimeEnvironment.getApplication()
				.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("stats", ""));
		// The second open cannot reach the server, so its station list must come from the stored
		// preference.
		server.stop();
		BusQueryActivity again = open();
		ListAdapter stations = ((AutoCompleteTextView) again.findViewById(R.id.zhandian_name)).getAdapter();
		assertEquals(5, stations.getCount());
		assertEquals("殷墟博物苑", stations.getItem(3));
	}
}
