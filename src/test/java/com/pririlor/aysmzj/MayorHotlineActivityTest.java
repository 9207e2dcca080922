/*
 * Checks the mayor hotline list and its detail screen against hotline.json served from a temporary
 * folder. The list shows a first page of 20 calls, and its footer loads the remaining 5. Opening
 * call 23 shows its details, while an unknown order code gives a toast. An empty reply ends a load
 * without losing rows, and a refresh with one empties the list.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.rows;
import static com.pririlor.aysmzj.StandIn.text;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pririlor.aysmzj.listviewrefresh.XListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class MayorHotlineActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Longer than 28 characters, so the list row shows it shortened.
	 */
	private static String content(int i) {
		return "第" + i + "位市民来电反映小区门口道路破损严重，雨天积水，出行很不方便，希望尽快修复。";
	}

	/** Calls first..last, newest first, answered. */
	private static String calls(int first, int last) {
		StringBuilder json = new StringBuilder("[");
		for (int i = first; i <= last; i++) {
			// Index i gives order code RXi, caller 市民i and reply 已修复i, with day of month 30 minus
			// i for both times. Call 1 gets day 29 and call 23 gets day 7, so last must stay below
			// 30 to keep the day valid.
			json.append(i > first ? "," : "").append("{\"orderCode\":\"RX").append(i).append("\",\"callerName\":\"市民")
					.append(i).append("\",\"callContent\":\"").append(content(i)).append("\",\"acceptanceTime\":\"")
					.append(String.format("2026-11-%02d 08:00", 30 - i)).append("\",\"overTime\":\"")
					.append(String.format("2026-12-%02d 10:00", 30 - i)).append("\",\"organizer\":\"市城市管理局\",\"reply\":\"已修复")
					.append(i).append("\"}");
		}
		return json.append("]").toString();
	}

	@Test
	public void listsTheCallsLoadsMoreAndOpensOne() throws Exception {
		server = StandIn.start(data, "hotline.json", calls(1, 25));
		// create() alone leaves the activity before start and resume while the first page is still
		// pending.
		MayorHotlineActivity hotline = Robolectric.buildActivity(MayorHotlineActivity.class).create().get();
		// The header keeps showing the refresh while the first page is on its way.
		assertEquals("正在刷新...", text(hotline, R.id.xlistview_header_hint));
		ListView list = hotline.findViewById(R.id.lv_content);
		// The first page holds 20 of the 25 calls.
		StandIn.idleUntil(() -> rows(list) == 20);
		// Adapter positions count header views, so the first call sits right after them.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Eight spaces, the first 28 characters, then six dots: the row's shortened form of the
		// content.
		assertEquals("        " + content(1).substring(0, 28) + "......", text(first, R.id.content));
		assertEquals("2026-11-29 08:00", text(first, R.id.date));
		// The adapter's last position is the load-more footer; clicking it fetches the remaining 5
		// calls.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		StandIn.idleUntil(() -> rows(list) == 25);

		// Position 22 after the headers is the 23rd call, RX23, whose times fall on day 7.
		shadowOf(list).performItemClick(22 + list.getHeaderViewsCount());
		Intent next = shadowOf(hotline).getNextStartedActivity();
		assertEquals("RX23", next.getStringExtra("orderCode"));
		// The detail screen shows the order code from the intent at once; the other fields fill in
		// when the reply arrives.
		MayorHotlineDetailsActivity details = Robolectric.buildActivity(MayorHotlineDetailsActivity.class, next).setup().get();
		assertEquals("RX23", text(details, R.id.orderCode));
		StandIn.idleUntil(() -> !text(details, R.id.acceptTime).isEmpty());
		assertEquals("2026-11-07 08:00", text(details, R.id.acceptTime));
		assertEquals(content(23), text(details, R.id.callContent));
		assertEquals("市城市管理局", text(details, R.id.organizer));
		assertEquals("2026-12-07 10:00", text(details, R.id.overTime));
		assertEquals("已修复23", text(details, R.id.theResult));

		// A call the server does not know.
		Robolectric.buildActivity(MayorHotlineDetailsActivity.class, new Intent().putExtra("orderCode", "RX99")).setup();
		// RX99 is not among the served calls, so the not-found toast is expected.
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("对不起找不到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyReplyEndsLoadingAndARefreshShowsNoCalls() throws Exception {
		// Exactly 20 calls: one full first page.
		server = StandIn.start(data, "hotline.json", calls(1, 20));
		MayorHotlineActivity hotline = Robolectric.buildActivity(MayorHotlineActivity.class).setup().get();
		XListView list = hotline.findViewById(R.id.lv_content);
		StandIn.idleUntil(() -> rows(list) == 20);
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			// With an empty reply, loading more ends the load and keeps the 20 rows, and the
			// footer content is hidden.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			StandIn.idleUntil(() -> !list.mPullLoading);
			assertEquals(20, rows(list));
			assertEquals(View.GONE, hotline.findViewById(R.id.xlistview_footer_content).getVisibility());
			// A refresh with an empty reply empties the list.
			StandIn.pullDown(list);
			StandIn.idleUntil(() -> !list.mPullRefreshing);
			assertEquals(0, rows(list));
		}
	}
}
