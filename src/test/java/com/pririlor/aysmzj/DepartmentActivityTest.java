/*
 * Walks the department screens against a StandInServer: the department grid, a department's
 * matters list and a matter's three web-view tabs, plus how the screens react to a failed or empty
 * reply. The server's replies come from files in the rule's temporary folder, which is why a test
 * can turn a failure into success by writing a file mid-test. DEPARTMENTS feeds every success
 * path; department 7 has one matter and department 8 none.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class DepartmentActivityTest {

	/**
	 * Matter 71 carries three HTML fields that land in the three tabs in this order: conditions,
	 * declareMaterial, then ndition.
	 */
	private static final String DEPARTMENTS = "[{\"id\":\"7\",\"departmentName\":\"市民政局\",\"matters\":[{\"id\":71,\"theme\":\"结婚登记\","
			+ "\"conditions\":\"<p>当场办结</p>\",\"declareMaterial\":\"<p>户口簿</p>\",\"ndition\":\"<p>双方自愿</p>\"}]},"
			+ "{\"id\":\"8\",\"departmentName\":\"市人社局\",\"matters\":[]}]";

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The view must be a TextView, or the cast throws ClassCastException.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	@Test
	public void walksFromADepartmentToItsMattersTabs() throws Exception {
		server = StandIn.start(data, "departments.json", DEPARTMENTS);
		DepartmentActivity departments = Robolectric.buildActivity(DepartmentActivity.class).setup().get();
		GridView grid = departments.findViewById(R.id.department_list);
		// The grid fills asynchronously; its count reaches 2 only once both departments have
		// arrived.
		StandIn.idleUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals("市人社局", text(grid.getAdapter().getView(1, null, grid)));
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent next = shadowOf(departments).getNextStartedActivity();
		assertEquals("市民政局", next.getStringExtra("departmentName"));
		assertEquals("7", next.getStringExtra("departmentId"));

		// The intent the grid started is fed to the details screen, as the system would deliver
		// it.
		DepartmentDetailsActivity details = Robolectric.buildActivity(DepartmentDetailsActivity.class, next).setup().get();
		ListView matters = details.findViewById(R.id.lv_content);
		StandIn.idleUntil(() -> matters.getAdapter().getCount() == 1);
		assertEquals("市民政局", text(details.findViewById(R.id.title_text)));
		assertEquals("结婚登记", text(matters.getAdapter().getView(0, null, matters).findViewById(R.id.power_desc)));
		shadowOf(matters).performItemClick(0);
		next = shadowOf(details).getNextStartedActivity();
		assertEquals(DepartmentPowerDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The numeric JSON id 71 reaches the next screen as the string extra "71".
		assertEquals("71", next.getStringExtra("id"));

		DepartmentPowerDetailsActivity matter = Robolectric.buildActivity(DepartmentPowerDetailsActivity.class, next).setup().get();
		WebView[] pages = { matter.findViewById(R.id.wv1), matter.findViewById(R.id.wv2), matter.findViewById(R.id.wv3) };
		// Waiting on the third page alone relies on the other two being loaded by then, which the
		// next asserts check.
		StandIn.idleUntil(() -> shadowOf(pages[2]).getLastLoadData() != null);
		assertEquals("<p>当场办结</p>", shadowOf(pages[0]).getLastLoadData().data);
		assertEquals("<p>户口簿</p>", shadowOf(pages[1]).getLastLoadData().data);
		assertEquals("<p>双方自愿</p>", shadowOf(pages[2]).getLastLoadData().data);
		// At start only the first tab's page is visible.
		assertTrue(shown(pages[0]) && !shown(pages[1]) && !shown(pages[2]));
		matter.findViewById(R.id.tv3).performClick();
		// Tapping the third label shows its page and its indicator image and hides the first page.
		assertTrue(!shown(pages[0]) && shown(pages[2]) && shown(matter.findViewById(R.id.iv3)));
		// A fling to the right goes back one tab.
		long t = SystemClock.uptimeMillis();
		// The pointer travels 280 pixels rightward at a fixed height in 20 ms, so the third tab
		// gives way to the second.
		matter.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
		matter.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		matter.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 200, 0));
		assertTrue(shown(pages[1]) && !shown(pages[2]));
	}

	@Test
	public void aFailedLoadShowsTheReloadDialogWhoseImageRetries() throws Exception {
		// No data file exists yet, so the first load fails.
		server = StandIn.start(data);
		DepartmentActivity departments = Robolectric.buildActivity(DepartmentActivity.class).setup().get();
		// The loading dialog is the first one shown, before the reload dialog becomes the latest.
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof LoadingDialog);
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReloadDialog);
		Dialog reload = ShadowDialog.getLatestDialog();
		assertTrue(reload.isShowing());
		// Writing the file only after the failure makes the retry, not the first load, succeed.
		Files.write(new File(data.getRoot(), "departments.json").toPath(), DEPARTMENTS.getBytes(StandardCharsets.UTF_8));
		reload.findViewById(R.id.loading_error_img).performClick();
		GridView grid = departments.findViewById(R.id.department_list);
		StandIn.idleUntil(() -> grid.getAdapter().getCount() == 2);
		// A successful retry also closes the reload dialog.
		assertFalse(reload.isShowing());
		assertEquals("市民政局", text(grid.getAdapter().getView(0, null, grid)));
	}

	@Test
	public void anEmptyReplyOffersTheReloadDialogOrShowsNoMatters() throws Exception {
		server = StandIn.start(data);
		// With the server stopped, replies come from StandIn.answering, here an empty body for
		// every request.
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			for (Class<? extends android.app.Activity> screen : new Class[] { DepartmentActivity.class,
					DepartmentNavigationActivity.class, DepartmentPowerDetailsActivity.class }) {
				// One intent with id 71 serves all three screens, so the matter screen has an id
				// to request.
				Robolectric.buildActivity(screen, new Intent().putExtra("id", "71")).setup();
				StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReloadDialog);
				// The screen's name labels a failing assertion.
				assertTrue(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
			}
			DepartmentDetailsActivity details = Robolectric.buildActivity(DepartmentDetailsActivity.class,
					new Intent().putExtra("departmentName", "市民政局").putExtra("departmentId", "7")).setup().get();
			// The loading dialog is captured at once, before the empty reply can be handled.
			Dialog loading = ShadowDialog.getLatestDialog();
			StandIn.idleUntil(() -> !loading.isShowing());
			// Unlike the three screens above, the details screen takes the empty reply as no
			// matters: its loading dialog closes and the list stays empty.
			assertEquals(0, ((ListView) details.findViewById(R.id.lv_content)).getAdapter().getCount());
		}
	}
}
