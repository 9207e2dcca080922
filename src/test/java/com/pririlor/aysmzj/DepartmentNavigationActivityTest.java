/*
 * Follows a department from the navigation grid to its info screen and on to the evaluation
 * screens, checking that a vote reaches the server and that the counts shown afterwards include
 * it. The StandInServer gets three files from DATA, and info waits until both the windows list and
 * the department counts have loaded. The evaluation screens finish themselves on success, and
 * returnTo hands their result back to the info screen, after which the tests wait for the
 * refreshed counts.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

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
public class DepartmentNavigationActivityTest {

	/**
	 * File name and content pairs. The two type 1 votes with value 1 for department 3 show as
	 * 很满意(2); the single type 2 vote with value 2 for window 31 shows on that window's row as
	 * 较满意(1).
	 */
	private static final String[] DATA = { "departments.json",
			"[{\"id\":\"1\",\"departmentName\":\"市民政局\",\"function\":\"<b>婚姻登记</b>\",\"logoUrl\":\"mzj.png\"},"
					+ "{\"id\":\"3\",\"departmentName\":\"市公安局\",\"function\":\"户籍管理\",\"logoUrl\":\"gaj.png\"}]",
			"personnel.json", "[{\"id\":11,\"name\":\"婚姻登记窗口\",\"departmentId\":1,\"workFunction\":\"结婚登记\",\"workPhotoUrl\":\"a.png\"},"
					+ "{\"id\":31,\"name\":\"户籍窗口\",\"departmentId\":3,\"workFunction\":\"户口迁移\",\"workPhotoUrl\":\"b.png\"}]",
			"votes.json", "[{\"type\":1,\"id\":\"3\",\"vote\":1},{\"type\":1,\"id\":\"3\",\"vote\":1},"
					+ "{\"type\":2,\"id\":\"3\",\"voteObject\":\"31\",\"vote\":2}]" };

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Returns only when the windows list has rows and the 很满意 label carries a count in
	 * parentheses, so both the list and the counts are in place.
	 */
	private static DepartmentInfoActivity info(Intent intent) throws InterruptedException {
		DepartmentInfoActivity info = Robolectric.buildActivity(DepartmentInfoActivity.class, intent).setup().get();
		ListView windows = info.findViewById(R.id.content);
		StandIn.idleUntil(() -> windows.getAdapter().getCount() > 0 && text(info, R.id.tv_very_good).contains("("));
		return info;
	}

	/** Chooses a rating on an evaluation screen and sends it. */
	private static void vote(Activity evaluation, int choice) throws InterruptedException {
		evaluation.findViewById(choice).performClick();
		evaluation.findViewById(R.id.complete).performClick();
		// Any toast ends the wait, so a second vote on the same screen needs the toast shadow
		// reset first.
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
	}

	/** Hands the closed evaluation screen's result back to the department screen, as Android does. */
	private static void returnTo(Activity info, Intent request, Activity evaluation, BooleanSupplier updated)
			throws InterruptedException {
		// The result code and intent are read from the evaluation screen, so vote must already
		// have made it finish.
		shadowOf(info).receiveResult(request, shadowOf(evaluation).getResultCode(), shadowOf(evaluation).getResultIntent());
		StandIn.idleUntil(updated);
	}

	@Test
	public void walksFromTheListToADepartmentVoteThatTheCountsThenInclude() throws Exception {
		server = StandIn.start(data, DATA);
		DepartmentNavigationActivity departments = Robolectric.buildActivity(DepartmentNavigationActivity.class).setup().get();
		GridView grid = departments.findViewById(R.id.department_list);
		StandIn.idleUntil(() -> grid.getAdapter().getCount() == 2);
		// Row 1 is the second department, id 3.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent toInfo = shadowOf(departments).getNextStartedActivity();
		assertEquals("3", toInfo.getStringExtra("departmentId"));

		DepartmentInfoActivity info = info(toInfo);
		assertEquals("市公安局", text(info, R.id.title_text));
		assertEquals("户籍管理", text(info, R.id.windows_function));
		assertEquals("很满意(2)", text(info, R.id.tv_very_good));
		assertEquals("不满意(0)", text(info, R.id.tv_unsatisfactory));
		ListView windows = info.findViewById(R.id.content);
		View row = windows.getAdapter().getView(0, null, windows);
		assertEquals("户籍窗口", text(row, R.id.no));
		assertEquals("较满意(1)", text(row, R.id.tv_good));

		info.findViewById(R.id.bt_evaluation).performClick();
		Intent toEvaluation = shadowOf(info).getNextStartedActivity();
		Activity evaluation = Robolectric.buildActivity(DepartmentEvaluationActivity.class, toEvaluation).setup().get();
		assertEquals("市公安局", text(evaluation, R.id.windows_name));
		assertEquals("很满意(2)", text(evaluation, R.id.tv_very_good));
		// The screen opens with the top rating chosen; picking another clears it, so just one
		// rating is selected.
		assertTrue(evaluation.findViewById(R.id.iv_very_good).isSelected());
		evaluation.findViewById(R.id.re_unsatisfactory).performClick();
		assertTrue(evaluation.findViewById(R.id.iv_unsatisfactory).isSelected());
		assertFalse(evaluation.findViewById(R.id.iv_very_good).isSelected());
		vote(evaluation, R.id.re_unsatisfactory);
		// A successful vote toasts and finishes the screen, which gives returnTo a result to pass
		// back.
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluation.isFinishing());

		// The wait passes once the unsatisfied count has gone from 0 to 1.
		returnTo(info, toEvaluation, evaluation, () -> text(info, R.id.tv_unsatisfactory).equals("不满意(1)"));
		assertEquals("不满意(1)", text(info, R.id.tv_unsatisfactory));
	}

	@Test
	public void aWindowsVoteGoesToItsWindowAndShowsInItsRow() throws Exception {
		server = StandIn.start(data, DATA);
		// The info screen is opened directly with the extras for department 3, skipping the grid.
		Intent toInfo = new Intent().putExtra("departmentName", "市公安局").putExtra("departmentId", "3")
				.putExtra("departmentFunction", "户籍管理").putExtra("logoUrl", "gaj.png");
		DepartmentInfoActivity info = info(toInfo);
		ListView windows = info.findViewById(R.id.content);
		windows.getAdapter().getView(0, null, windows).findViewById(R.id.bt_evaluation).performClick();
		Intent toWindow = shadowOf(info).getNextStartedActivity();
		// Window 31 is department 3's only window, so row 0 is that window.
		assertEquals("31", toWindow.getStringExtra("windowsID"));

		Activity evaluation = Robolectric.buildActivity(WindowsPersonnelEvaluationActivity.class, toWindow).setup().get();
		assertEquals("户籍窗口", text(evaluation, R.id.windows_no));
		assertEquals("较满意(1)", text(evaluation, R.id.tv_good));
		assertEquals("户口迁移", text(evaluation, R.id.function));
		vote(evaluation, R.id.re_good);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertTrue(evaluation.isFinishing());

		// The window's 较满意 count goes from its one stored vote to 2.
		returnTo(info, toWindow, evaluation, () -> text(windows.getAdapter().getView(0, null, windows), R.id.tv_good).equals("较满意(2)"));
		assertEquals("较满意(2)", text(windows.getAdapter().getView(0, null, windows), R.id.tv_good));
		// The department's own counts are not touched by a window's vote.
		assertEquals("较满意(0)", text(info, R.id.tv_good));
	}

	@Test
	public void aRefusedVoteShowsTheServersMessageAndAFailureAsksToRetry() throws Exception {
		server = StandIn.start(data, DATA);
		// A department that is no longer on the server.
		Intent intent = new Intent().putExtra("departmentId", "9").putExtra("title_name", "市旧局")
				.putExtra("departmentFunction", "");
		Activity evaluation = Robolectric.buildActivity(DepartmentEvaluationActivity.class, intent).setup().get();
		vote(evaluation, R.id.re_good);
		// Department 9 is not in DATA, so the vote is refused with this text and the screen stays
		// open for another try.
		assertEquals("该部门不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluation.isFinishing());

		server.stop();
		// Without the reset, the earlier toast would end the next vote's wait at once.
		ShadowToast.reset();
		vote(evaluation, R.id.re_good);
		// A stopped server gives the retry message instead, and the screen again stays open.
		assertEquals("网络出错，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluation.isFinishing());
	}
}
