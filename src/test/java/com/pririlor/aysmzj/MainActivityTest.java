/*
 * Runs MainActivity on the host through Robolectric against a StandInServer started over a
 * temporary folder. The tests cover the home grid's twelve cells and the screens they start, and a
 * banner that shows the cached "adjsonstr" setting until the server's list replaces it. They also
 * cover the ad strip's isShow switch and the update dialog with its download. Each test sets
 * server before anything else, because stopServer runs after every test and dereferences it.
 * Asynchronous work is waited out with StandIn.idleUntil, and started screens are read back
 * through the activity's shadow.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class MainActivityTest {

	/**
	 * Two banner entries: the first links to a page and the second has an empty url. The pager
	 * must turn to the second entry's title.
	 */
	private static final String BANNER = "[{\"img\":\"http://www.portal.example/Image?name=b1.png\",\"title\":\"办事大厅延时服务\",\"url\":\"http://www.portal.example/b1.html\"},"
			+ "{\"img\":\"http://www.portal.example/Image?name=b2.png\",\"title\":\"自行车新增站点\",\"url\":\"\"}]";

	/**
	 * A fresh folder for each test; writing banner.json into it mid-test changes what the next
	 * launch receives.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		// Runs after each test, so every test must have set server, including those that stop it
		// themselves.
		server.stop();
	}

	/**
	 * The cast is unchecked, so only pass views that are TextViews.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static MainActivity launch() {
		// setup() runs create, start and resume and makes the activity visible, so views can be
		// looked up at once.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void theGridsCellsOpenTheirScreens() throws Exception {
		server = StandIn.start(data);
		MainActivity home = launch();
		GridView grid = home.findViewById(R.id.app_list);
		// Expected targets in grid order; entry i must match cell i, so adding or moving a cell
		// means editing this array and the count below.
		Class<?>[] screens = { StartActivity.class, NewsActivity.class, DepartmentActivity.class, FinanciaSupermarketActivity.class,
				AYNewsActivity.class, DepartmentNavigationActivity.class, MapActivity.class, VehiclesRegulationsQueryActivity.class,
				BusQueryActivity.class, HtmlActivity.class, CCBBusinessMeshPointActivity.class, AboutActivity.class };
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Cell i is built fresh from the adapter and clicked with position and id both set to
			// i.
			View cell = grid.getAdapter().getView(i, null, grid);
			grid.performItemClick(cell, i, i);
			Intent next = shadowOf(home).getNextStartedActivity();
			// The cell's label is the failure message, so a mismatch names the cell that opened
			// the wrong screen.
			assertEquals(text(cell.findViewById(R.id.name)), screens[i].getName(), next.getComponent().getClassName());
			// Cell 9 starts HtmlActivity, so its titleName and url extras are checked as well.
			if (i == 9) {
				assertEquals("安阳天气", next.getStringExtra("titleName"));
				assertEquals("http://203.0.113.10:81/smzj/weather", next.getStringExtra("url"));
			}
		}
		// Index 11 is the last of the twelve cells.
		assertEquals("关于", text(grid.getAdapter().getView(11, null, grid).findViewById(R.id.name)));
	}

	@Test
	public void theBannerShowsTheCachedListThenTheServersListAndTurns() throws Exception {
		server = StandIn.start(data);
		// Seeds the cache that the banner reads first; commit() writes synchronously, so the
		// activity sees the value when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("adjsonstr", "[{\"img\":\"\",\"title\":\"缓存的横幅\",\"url\":\"\"}]").commit();
		// The server has no banner yet: the cached one stays.
		MainActivity offline = launch();
		// A condition that never holds lets pending replies run until idleUntil returns, so any
		// server answer has had its chance to replace the cached title.
		StandIn.idleUntil(() -> false);
		assertEquals("缓存的横幅", text(offline.findViewById(R.id.tv_ad_title)));

		// Only now does the folder hold banner.json, so the second launch receives both entries.
		Files.write(new File(data.getRoot(), "banner.json").toPath(), BANNER.getBytes(StandardCharsets.UTF_8));
		MainActivity home = launch();
		StandIn.idleUntil(() -> text(home.findViewById(R.id.tv_ad_title)).equals("办事大厅延时服务"));
		ViewPager pager = home.findViewById(R.id.vp_ad);
		assertEquals(2, pager.getAdapter().getCount());
		// The server's reply is stored as the new cache unchanged.
		assertEquals(BANNER, home.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("adjsonstr", ""));
		// Clicking the first page opens its url, with its title as the next screen's title.
		pager.getChildAt(0).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("http://www.portal.example/b1.html", next.getStringExtra("url"));
		assertEquals("办事大厅延时服务", next.getStringExtra("titleName"));
		// One second of main-looper time turns the pager once: item 0 becomes 1, and the title
		// follows to the second entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("自行车新增站点", text(home.findViewById(R.id.tv_ad_title)));
	}

	@Test
	public void theAdStripShowsOnlyWhenTheServerSaysSo() throws Exception {
		// The server returns index_ad.json with isShow true, so the strip must become visible once
		// the reply lands.
		server = StandIn.start(data, "index_ad.json", "{\"title\":\"便民缴费上线\",\"url\":\"http://www.portal.example/ad.html\",\"img\":\"\",\"isShow\":true}");
		MainActivity home = launch();
		View ad = home.findViewById(R.id.iv_ad);
		StandIn.idleUntil(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("便民缴费上线", next.getStringExtra("titleName"));
		assertEquals("http://www.portal.example/ad.html", next.getStringExtra("url"));

		server.stop();
		// Restarted with isShow false: after idling, the strip must still be GONE.
		server = StandIn.start(data, "index_ad.json", "{\"title\":\"t\",\"url\":\"u\",\"img\":\"\",\"isShow\":false}");
		View hidden = launch().findViewById(R.id.iv_ad);
		StandIn.idleUntil(() -> false);
		assertEquals(View.GONE, hidden.getVisibility());

		server.stop();
		// With the server stopped, requests get an empty body until this block closes, and the
		// strip must stay hidden.
		try (AutoCloseable empty = StandIn.answering("")) {
			View none = launch().findViewById(R.id.iv_ad);
			// Waits half a second by wall clock, because no visible change marks that the empty
			// reply was handled.
			long end = System.currentTimeMillis() + 500;
			StandIn.idleUntil(() -> System.currentTimeMillis() > end);
			assertEquals(View.GONE, none.getVisibility());
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndAForcedOneCannotBeDismissed() throws Exception {
		// versionCode 2 with isForce true; the next test shows that versionCode 1 counts as the
		// current version.
		server = StandIn.start(data, "update.json", "{\"versionCode\":2,\"url\":\"http://www.portal.example/aysmzj.apk\",\"isForce\":true}");
		launch();
		StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新的版本，请升级!", shadowOf(dialog).getMessage().toString());
		assertEquals("立即升级", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// A forced update hides the negative button, so the dialog gives no way to skip it.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void theSameVersionIsNotOffered() throws Exception {
		// versionCode 1 matches the app's version, so no dialog may appear after idling.
		server = StandIn.start(data, "update.json", "{\"versionCode\":1,\"url\":\"http://www.portal.example/aysmzj.apk\",\"isForce\":false}");
		launch();
		StandIn.idleUntil(() -> false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aDownloadThatIsNotThisAppsSignedPackageIsNotInstalled() throws Exception {
		// The apk path is served too, but its body is plain text, not a package.
		server = StandIn.start(data, "update.json", "{\"versionCode\":2,\"url\":\"http://www.portal.example/aysmzj.apk\",\"isForce\":false}",
				"aysmzj.apk", "not a package");
		// Mounted external storage lets the download be written there, where the final assertion
		// reads it back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity home = launch();
		StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The positive button starts the download; the failure toast follows, and no installer
		// screen is started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// It was downloaded: the signature check refused it.
		assertEquals("not a package", new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "aysmzj.apk").toPath()),
				StandardCharsets.UTF_8));
	}
}
