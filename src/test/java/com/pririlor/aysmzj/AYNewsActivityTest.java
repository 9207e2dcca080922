/*
 * Drives AYNewsActivity under Robolectric against a local server that StandIn starts on files in a
 * temporary folder. Each test writes news.json, builds the activity, and waits with
 * StandIn.idleUntil for list rows, toasts or dialogs. Rewriting the file between steps changes
 * what the next request gets back. The tests cover pull-to-refresh, paged load-more with a failed
 * page, opening an item, and starting from the first page cached in shared preferences. @After
 * stops whichever server the test started.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.rows;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririlor.aysmzj.view.ReloadDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class AYNewsActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	/**
	 * Each test assigns this on its first line, so stopServer always has a server to stop.
	 */
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** News items first..last, newest first. */
	private static String news(int first, int last) {
		// Builds the JSON array by hand. publishTime falls as i rises: the day is 30 minus i/24
		// and the hour is 23 minus i%24. So i = 1 gives day 30 at hour 22, and i = 25 gives day 29
		// at hour 22, which keeps lower ids newer.
		StringBuilder json = new StringBuilder("[");
		for (int i = first; i <= last; i++) {
			json.append(i > first ? "," : "").append("{\"id\":\"").append(i).append("\",\"title\":\"新闻").append(i)
					.append("\",\"resume\":\"简介\",\"thumbnail\":\"\",\"url\":\"http://news.example/AIF/Detail?id=").append(i)
					.append("\",\"publishTime\":\"").append(String.format("2026-11-%02d %02d:00", 30 - i / 24, 23 - i % 24)).append("\"}");
		}
		return json.append("]").toString();
	}

	private static String title(ListView list, int row) {
		// Adds the header count because the adapter's positions include the list's header rows
		// ahead of the news rows.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void refreshesLoadsMoreOpensANewsAndShowsTheCacheOnTheNextStart() throws Exception {
		server = StandIn.start(data, "news.json", news(1, 25));
		AYNewsActivity activity = Robolectric.buildActivity(AYNewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_content);
		// Twenty rows make up the first page, even though the server holds 25 items.
		StandIn.idleUntil(() -> rows(list) == 20);
		assertEquals("新闻1", title(list, 0));
		assertEquals("刚刚", ((TextView) activity.findViewById(R.id.xlistview_header_time)).getText().toString());

		// A newer item arrives; the user pulls the list down.
		Files.write(new File(data.getRoot(), "news.json").toPath(), news(0, 25).getBytes(StandardCharsets.UTF_8));
		StandIn.pullDown(list);
		StandIn.idleUntil(() -> title(list, 0).equals("新闻0"));
		assertEquals(20, rows(list));

		// Scrolling to the end appends the next page; a short page ends loading.
		list.setSelection(list.getAdapter().getCount() - 2);
		// Selecting near the end triggers load-more. Six more rows arrive, 新闻20 to 新闻25, which is
		// fewer than twenty, so loading ends and the footer hides.
		StandIn.idleUntil(() -> rows(list) == 26);
		assertEquals("新闻25", title(list, 25));
		assertEquals(View.GONE, activity.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Row 1 after the headers is 新闻1, because 新闻0 took row 0 after the refresh. Its url and
		// the fixed title travel in the Intent extras.
		shadowOf(list).performItemClick(1 + list.getHeaderViewsCount());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://news.example/AIF/Detail?id=1", next.getStringExtra("url"));
		assertEquals("安阳新闻", next.getStringExtra("titleName"));

		// The next start shows the cached first page at once, even with the server gone.
		server.stop();
		// A fresh activity with the server stopped can only fill its list from what the first run
		// stored.
		AYNewsActivity again = Robolectric.buildActivity(AYNewsActivity.class).setup().get();
		ListView cached = again.findViewById(R.id.lv_content);
		assertEquals(20, rows(cached));
		assertEquals("新闻0", title(cached, 0));
	}

	@Test
	public void aFailedLoadMoreAsksForItsPageAgainAndAFullLastPageEndsLoading() throws Exception {
		server = StandIn.start(data, "news.json", news(1, 40));
		AYNewsActivity activity = Robolectric.buildActivity(AYNewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_content);
		View footer = activity.findViewById(R.id.xlistview_footer_content);
		View loadMore = (View) footer.getParent();
		StandIn.idleUntil(() -> rows(list) == 20);

		// The server fails for a moment while the next page is asked for.
		File file = new File(data.getRoot(), "news.json");
		// A lone "[" cannot be parsed, which makes this load-more request fail.
		Files.write(file.toPath(), "[".getBytes(StandardCharsets.UTF_8));
		loadMore.performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
		Files.write(file.toPath(), news(1, 40).getBytes(StandardCharsets.UTF_8));
		loadMore.performClick();
		StandIn.idleUntil(() -> rows(list) == 40);
		// Rows 0 to 19 hold 新闻1 to 新闻20, so row 20 is the first item of the second page.
		assertEquals("新闻21", title(list, 20));

		// The page after the last full one is empty and ends loading.
		loadMore.performClick();
		StandIn.idleUntil(() -> footer.getVisibility() == View.GONE);
		assertEquals(View.GONE, footer.getVisibility());
		assertEquals(40, rows(list));
	}

	@Test
	public void anErrorReplyKeepsTheCachedNewsAndOffersAReload() throws Exception {
		server = StandIn.start(data, "news.json", "[]");
		// Seeds the cache the activity reads on start with one item whose thumbnail cannot be
		// fetched.
		RuntimeEnvironment.getApplication().getSharedPreferences("aynews", 0).edit().putString("newsDataStr",
				"{\"returnCode\":\"0000\",\"dataInfo\":[{\"title\":\"旧新闻\",\"thumbnail\":\"http://news.example/none.jpg\"}]}").commit();
		AYNewsActivity activity = Robolectric.buildActivity(AYNewsActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.lv_content);
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReloadDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(list));
		assertEquals("旧新闻", title(list, 0));

		// The thumbnail shows the loading image at once and the row's own picture when it fails.
		ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.icon);
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
		StandIn.idleUntil(() -> {
			// Advances the main looper's clock by 100 ms on each poll, so delayed posts from the
			// image load get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.aynews_img1;
		});
		assertEquals(R.drawable.aynews_img1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The load-more that follows finds no next page, so no request is left open when the test ends.
		StandIn.idleUntil(() -> activity.findViewById(R.id.xlistview_footer_content).getVisibility() == View.GONE);
	}
}
