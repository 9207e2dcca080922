/*
 * Exercises the mayor's mailbox: the leaders list on the write tab, composing a letter in
 * WriteMailActivity, and the 往来信件 letters tab with its refresh and paged loading. It also covers
 * MailDetailsActivity and its ReloadDialog retry. leaders.json and mails.json are served from a
 * temporary folder and rewritten or deleted mid-test to change the next reply. The write and
 * details screens are built from the intent the previous screen started, or from one made by hand
 * with the same extra.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.rows;
import static com.pririlor.aysmzj.StandIn.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pririlor.aysmzj.listviewrefresh.XListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class MayorsMailboxActivityTest {

	/**
	 * Two leaders with empty photos; the write test picks the second, at adapter position 1.
	 */
	private static final String LEADERS = "[{\"name\":\"李建国\",\"photo\":\"\",\"position\":\"市长\",\"intro\":\"主持市政府全面工作\"},"
			+ "{\"name\":\"张明华\",\"photo\":\"\",\"position\":\"常务副市长\",\"intro\":\"负责市政府常务工作\"}]";

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Letters first..last, newest first, answered. */
	private static String mails(int first, int last) {
		StringBuilder json = new StringBuilder("[");
		for (int i = first; i <= last; i++) {
			// Index i gives XJi, 来信i, 市民i, 反映问题i and 已处理i, with day of month 30 minus i for both
			// times. Letter 21 gets day 9, and mails(0, 25) holds 26 letters.
			json.append(i > first ? "," : "").append("{\"orderCode\":\"XJ").append(i).append("\",\"callTitle\":\"来信").append(i)
					.append("\",\"callerName\":\"市民").append(i).append("\",\"callContent\":\"反映问题").append(i)
					.append("\",\"acceptanceTime\":\"").append(String.format("2026-11-%02d 08:00", 30 - i))
					.append("\",\"overTime\":\"").append(String.format("2026-12-%02d 10:00", 30 - i))
					.append("\",\"organizer\":\"市城市管理局\",\"reply\":\"已处理").append(i).append("\"}");
		}
		return json.append("]").toString();
	}

	private static void write(File folder, String name, String json) throws Exception {
		// Overwrites any earlier file, so the server's next reply changes.
		Files.write(new File(folder, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
	}

	private static View row(ListView list, int row) {
		// Adds the header count so that row 0 is the first letter, not a header.
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Opens the 往来信件 tab and waits for its first page. */
	private static ListView letters(MayorsMailboxActivity mailbox, int count) throws InterruptedException {
		// Switching tabs starts the letters fetch, and the write tab's list must then be hidden.
		mailbox.findViewById(R.id.tv_maillist).performClick();
		ListView list = mailbox.findViewById(R.id.lv_maillist);
		StandIn.idleUntil(() -> rows(list) == count);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, mailbox.findViewById(R.id.lv_write).getVisibility());
		return list;
	}

	/** Taps 提交 and waits until the sending dialog is gone. */
	private static void complete(Activity write) throws InterruptedException {
		// Cleared so the toast read after submitting comes from this tap, not an earlier one.
		ShadowToast.reset();
		write.findViewById(R.id.complete).performClick();
		// Done once the latest dialog is no longer a showing ProgressDialog. This covers both a
		// toast after the dialog closes and a success AlertDialog that takes its place.
		StandIn.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void writesToALeaderAndTheLetterThenShowsInTheLettersTab() throws Exception {
		server = StandIn.start(data, "leaders.json", LEADERS, "mails.json", "[]");
		MayorsMailboxActivity mailbox = Robolectric.buildActivity(MayorsMailboxActivity.class).setup().get();
		ListView leaders = mailbox.findViewById(R.id.lv_write);
		// The leaders arrive asynchronously; position 1 is the second leader.
		StandIn.idleUntil(() -> leaders.getAdapter().getCount() == 2);
		View leader = leaders.getAdapter().getView(1, null, leaders);
		assertEquals("张明华", text(leader, R.id.mayors_name));
		assertEquals("常务副市长", text(leader, R.id.mayors_position));
		assertEquals("负责市政府常务工作", text(leader, R.id.mayors_position_desc));
		leader.findViewById(R.id.write_mail).performClick();

		// Built from the intent the write_mail button started, which carries the greeting shown in
		// the content field.
		Activity write = Robolectric.buildActivity(WriteMailActivity.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
		assertEquals("张明华常务副市长您好：", text(write, R.id.mail_content));
		// Nothing filled in yet: the required-field toast.
		complete(write);
		assertEquals("带*号的不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.mail_title)).setText("建议增设公共自行车站点");
		((EditText) write.findViewById(R.id.user_name)).setText("钱先生");
		((EditText) write.findViewById(R.id.user_phone)).setText("电话");
		// With title and name set, a phone that is not a number fails with a data error instead.
		complete(write);
		assertEquals("错误：数据错误", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.user_phone)).setText("13803720000");
		// A valid number succeeds, and the dialog's positive button closes the write screen.
		complete(write);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您已成功提交信件,我们将尽快给您回复!", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StandIn.idleUntil(write::isFinishing);
		assertTrue(write.isFinishing());

		// After the submit, the letters tab lists exactly one letter, the one just sent.
		ListView list = letters(mailbox, 1);
		View letter = row(list, 0);
		assertEquals("建议增设公共自行车站点", text(letter, R.id.title));
		// Four no-break spaces separate sender from content; an unanswered letter shows the reply
		// label with no time.
		assertEquals("钱先生\u00a0\u00a0\u00a0\u00a0张明华常务副市长您好：", text(letter, R.id.desc));
		assertEquals("回复时间:", text(letter, R.id.date));
	}

	@Test
	public void theLettersRefreshLoadMoreAfterAFailureAndOpenTheirDetails() throws Exception {
		server = StandIn.start(data, "leaders.json", "[]", "mails.json", mails(1, 25));
		MayorsMailboxActivity mailbox = Robolectric.buildActivity(MayorsMailboxActivity.class).setup().get();
		// 25 letters are served and 20 are on the first page.
		ListView list = letters(mailbox, 20);
		assertEquals("来信1", text(row(list, 0), R.id.title));
		// Letter 1's reply falls on day 29, which is 30 minus 1.
		assertEquals("回复时间:2026-12-29 10:00", text(row(list, 0), R.id.date));

		// A new letter arrives; the user pulls the list down.
		write(data.getRoot(), "mails.json", mails(0, 25));
		// Now there are 26 letters starting with 来信0; the refresh reloads only the first 20, so
		// the count stays 20.
		StandIn.pullDown(list);
		StandIn.idleUntil(() -> text(row(list, 0), R.id.title).equals("来信0"));
		assertEquals(20, rows(list));

		// 查看更多 fails once, then brings the rest of the letters.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		// Without the file, the next fetch fails and gives the network toast.
		new File(data.getRoot(), "mails.json").delete();
		ShadowToast.reset();
		more.performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
		write(data.getRoot(), "mails.json", mails(0, 25));
		// With the file restored, the same footer click brings letters 20 to 25, making 26 rows.
		more.performClick();
		StandIn.idleUntil(() -> rows(list) == 26);
		assertEquals(26, rows(list));
		assertEquals("来信20", text(row(list, 20), R.id.title));

		// Position 21 after the headers is XJ21, whose times fall on day 9.
		shadowOf(list).performItemClick(21 + list.getHeaderViewsCount());
		Intent next = shadowOf(mailbox).getNextStartedActivity();
		assertEquals("XJ21", next.getStringExtra("id"));
		MailDetailsActivity details = Robolectric.buildActivity(MailDetailsActivity.class, next).setup().get();
		// The fields start empty and fill when the reply arrives.
		StandIn.idleUntil(() -> !text(details, R.id.mail_title).isEmpty());
		assertEquals("来信21", text(details, R.id.mail_title));
		assertEquals("网友：市民21", text(details, R.id.user_name));
		assertEquals("来电时间：2026-11-09 08:00", text(details, R.id.mail_time));
		assertEquals("反映问题21", text(details, R.id.mail_call_content));
		assertEquals("市城市管理局", text(details, R.id.reply_unit));
		assertEquals("回复时间：2026-12-09 10:00", text(details, R.id.reply_time));
		assertEquals("已处理21", text(details, R.id.reply_content));
	}

	@Test
	public void failuresShowTheErrorToastsAndTheDetailsReloadDialogRetries() throws Exception {
		// No files are served, so the mailbox's first fetch fails.
		server = StandIn.start(data);
		Robolectric.buildActivity(MayorsMailboxActivity.class).setup();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());

		MailDetailsActivity details = Robolectric.buildActivity(MailDetailsActivity.class,
				new Intent().putExtra("id", "XJ3")).setup().get();
		// A failed details fetch shows ReloadDialog; writing mails.json and tapping its error
		// image retries, closes it and fills the screen.
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReloadDialog);
		Dialog reload = ShadowDialog.getLatestDialog();
		assertTrue(reload.isShowing());
		write(data.getRoot(), "mails.json", mails(1, 5));
		reload.findViewById(R.id.loading_error_img).performClick();
		StandIn.idleUntil(() -> !text(details, R.id.mail_title).isEmpty());
		assertFalse(reload.isShowing());
		assertEquals("来信3", text(details, R.id.mail_title));

		// With the server stopped, submitting a complete letter gives the retry toast and keeps
		// the screen open.
		server.stop();
		// info is the greeting extra, given here directly rather than through a leader row.
		Activity write = Robolectric.buildActivity(WriteMailActivity.class, new Intent().putExtra("info", "李建国市长您好：")).setup().get();
		((EditText) write.findViewById(R.id.mail_title)).setText("咨询");
		((EditText) write.findViewById(R.id.user_name)).setText("钱先生");
		((EditText) write.findViewById(R.id.user_phone)).setText("13803720000");
		complete(write);
		assertEquals("网络出错，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
	}

	@Test
	public void emptyRepliesShowNoLettersAndTheDetailsOfferAReload() throws Exception {
		server = StandIn.start(data, "leaders.json", "[]", "mails.json", mails(1, 20));
		MayorsMailboxActivity mailbox = Robolectric.buildActivity(MayorsMailboxActivity.class).setup().get();
		// Cast back to XListView to read its mPullLoading and mPullRefreshing flags.
		XListView list = (XListView) letters(mailbox, 20);
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			// With an empty reply, loading more keeps the 20 letters, and a refresh with one
			// clears them.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			StandIn.idleUntil(() -> !list.mPullLoading);
			assertEquals(20, rows(list));
			StandIn.pullDown(list);
			StandIn.idleUntil(() -> !list.mPullRefreshing);
			assertEquals(0, rows(list));

			// Details with an empty reply offer the reload dialog, as a failed fetch does.
			Robolectric.buildActivity(MailDetailsActivity.class, new Intent().putExtra("id", "XJ3")).setup();
			StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReloadDialog);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
