/*
 * Robolectric tests for the online interview screens: home, history list, details and live. Each
 * test writes interviews.json into a temporary folder served through StandIn, builds an activity,
 * and waits with StandIn.idleUntil for network callbacks on the main looper before checking texts,
 * rows, toasts and started intents. Fixture JSON is assembled as strings by interview() and
 * message(); the tests expect status "0" as the newest interview, "1" as the live one and "2" as
 * ended. Tests rewrite the file between requests to turn failures into successes, and teardown
 * stops the live controller, and with it the poll timer, before the server.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.pririlor.aysmzj.StandIn.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pririlor.aysmzj.bean.InterviewNoticeBean;
import com.pririlor.aysmzj.fragment.InterviewLiveMessageFragment;
import com.pririlor.aysmzj.listviewrefresh.XListView;
import com.pririlor.aysmzj.view.ReloadDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class OnlineInterviewActivityTest {

	/**
	 * The intro is longer than 45 characters, so the home screen's brief shows only its first 45
	 * followed by six dots.
	 */
	private static final String INTRO = "本期访谈邀请市发展和改革委员会主任做客直播间，介绍我市优化营商环境的举措，解答企业和群众关心的开办企业、项目审批等问题。";
	/**
	 * Two ended interviews, joined without brackets so they can go inside ALL or be wrapped alone
	 * in "[...]". The first carries two pictures and three messages: the guest's own words (no
	 * question, not a visitor), an answered question and an unanswered one, which gives the
	 * details screen 2 questions, 1 reply and 50.00%. The second has no pictures or messages.
	 */
	private static final String ENDED = interview("5", "垃圾分类访谈", "2026-11-27", "2", "垃圾分类简介",
			"{\"path\":\"http://zxft.example/AIF/Photo/p.png\"},{\"path\":\"http://zxft.example/AIF/Photo/p.png\"}",
			message("", "欢迎提问", false) + "," + message("厨余垃圾要去袋吗？", "需要去袋。", true) + "," + message("何时上门收运？", "", true))
			+ "," + interview("4", "食品安全访谈", "2026-11-13", "2", "食品安全简介", "", "");
	/**
	 * A JSON array of four interviews in this order: the newest (status "0"), the live one (status
	 * "1", with one picture and one guest message), then ENDED's two.
	 */
	private static final String ALL = "[" + interview("8", "营商访谈", "2026-12-25", "0", INTRO, "", "") + ","
			+ interview("7", "供暖访谈", "2026-12-18", "1", "供暖简介", "{\"path\":\"http://zxft.example/AIF/Photo/p.png\"}",
					message("", "大家好", false)) + "," + ENDED + "]";

	/**
	 * A fresh folder per test; the server reads the fixture files from it.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	/**
	 * Set by every test, since stop() calls it without a null check.
	 */
	private StandInServer server;
	/**
	 * Only openLive sets this; other tests leave it null.
	 */
	private ActivityController<InterviewLiveActivity> live;

	@After
	public void stop() {
		if (live != null) {
			live.pause().stop().destroy(); // ends the live messages' poll timer
		}
		server.stop();
	}

	/** An interview of interviews.json; its guest is the same each time. */
	private static String interview(String id, String title, String date, String status, String intro, String pictures, String messages) {
		// The start and end times are fixed, which is where the asserted "09:30到11:00" comes from.
		// pictures and messages are the inner contents of their arrays, so empty strings give
		// empty arrays.
		return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"interviewDate\":\"" + date + "\",\"startTime\":\"09:30\","
				+ "\"endTime\":\"11:00\",\"status\":\"" + status + "\",\"interviewIntro\":\"" + intro + "\",\"guestName\":\"王志强\","
				+ "\"guestPosition\":\"市城市管理局局长\",\"guestPhoto\":\"http://interview.example/AIF/Photo/p.png\","
				+ "\"pictures\":[" + pictures + "],\"messages\":[" + messages + "]}";
	}

	/** A netizen's question (with the guest's reply, or none) or the guest's own words. */
	private static String message(String question, String reply, boolean visitor) {
		// "replied" is derived from the reply: message("Q", "", true) yields "replied":false, and
		// any non-empty reply yields true. isVisitor false marks the guest's own words, which the
		// tests expect shown without a question part.
		return "{\"question\":\"" + question + "\",\"createTime\":\"2026-11-27 09:40:00\",\"username\":\"网友\",\"guestName\":\"王志强\","
				+ "\"reply\":\"" + reply + "\",\"replyTime\":\"2026-11-27 09:45:00\",\"replied\":" + !reply.isEmpty() + ",\"isVisitor\":" + visitor + "}";
	}

	/**
	 * Writes the fixture and copies an image in as p.png, the name every picture URL ends in, so
	 * picture loads get a real image. The source path is relative, so the tests must run from the
	 * project directory.
	 */
	private void start(String interviews) throws Exception {
		server = StandIn.start(data, "interviews.json", interviews);
		Files.copy(Paths.get("stubs/data/guest1.png"), new File(data.getRoot(), "p.png").toPath());
	}

	/**
	 * Overwrites the fixture while the server runs, so the activity's next request sees the new
	 * content. This is how tests turn a failed load into a successful retry, or the reverse.
	 */
	private void write(String interviews) throws Exception {
		Files.write(new File(data.getRoot(), "interviews.json").toPath(), interviews.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Builds a fresh row with no view to reuse. The position counts header views, so callers add
	 * getHeaderViewsCount() to reach data rows.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Chooses a tab; its fragment's transaction lands on the main looper. */
	private static void tab(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the error image of the latest dialog, which must be the reload dialog; any other
	 * dialog lacks that view, and the click then throws a NullPointerException.
	 */
	private static void retry() {
		ShadowDialog.getLatestDialog().findViewById(R.id.loading_error_img).performClick();
	}

	/**
	 * Null before any dialog has been shown, so this returns false then rather than throwing.
	 */
	private static boolean dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void homeShowsTheNewestAndTheRecentInterviewsAndOpensThem() throws Exception {
		start(ALL);
		OnlineInterviewActivity home = Robolectric.buildActivity(OnlineInterviewActivity.class).setup().get();
		LinearLayout recent = home.findViewById(R.id.recent_interview_ll);
		// Waits for both ended interviews to fill the recent list and for no dialog to be showing,
		// so the texts below are final.
		StandIn.idleUntil(() -> recent.getChildCount() == 2 && !dialogShowing());
		assertEquals("营商访谈", text(home, R.id.theme_name));
		assertEquals("2026-12-25 09:30到11:00", text(home, R.id.time));
		assertEquals("市城市管理局局长 王志强", text(home, R.id.guests));
		assertEquals(INTRO.substring(0, 45) + "......", text(home, R.id.brief));
		assertEquals("垃圾分类访谈", text(recent.getChildAt(0), R.id.desc));
		assertEquals("食品安全访谈", text(recent.getChildAt(1), R.id.desc));

		// The second recent row is interview "4"; clicking it starts the details screen with that
		// id and intro as extras.
		recent.getChildAt(1).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(OnlineInterviewDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("4", details.getStringExtra("id"));
		assertEquals("食品安全简介", details.getStringExtra("interviewIntro"));

		home.findViewById(R.id.come_interview).performClick();
		Intent toLive = shadowOf(home).getNextStartedActivity();
		assertEquals(InterviewLiveActivity.class.getName(), toLive.getComponent().getClassName());
		// The live button opens interview "7", the status "1" one, not the newest interview "8".
		assertEquals("7", ((InterviewNoticeBean) toLive.getSerializableExtra("interviewlive")).id);
		home.findViewById(R.id.interview_history).performClick();
		assertEquals(OnlineInterviewHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeRetriesAfterAFailureAndSaysWhenNoInterviewIsLive() throws Exception {
		server = StandIn.start(data); // no interviews.json: every request fails
		OnlineInterviewActivity home = Robolectric.buildActivity(OnlineInterviewActivity.class).setup().get();
		// Another dialog may be the latest first, so the wait holds out for the ReloadDialog
		// itself before retry() clicks its image.
		StandIn.idleUntil(() -> dialogShowing() && ShadowDialog.getLatestDialog() instanceof ReloadDialog);

		// Only ended interviews now: the theme shows the first of them, and with no live interview
		// the live button only toasts and starts nothing.
		write("[" + ENDED + "]");
		retry();
		StandIn.idleUntil(() -> !dialogShowing());
		assertEquals("垃圾分类访谈", text(home, R.id.theme_name));
		home.findViewById(R.id.come_interview).performClick();
		assertEquals("加载访谈直播数据出错", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void historyListsTheEndedInterviewsAfterARetryAndOpensOne() throws Exception {
		server = StandIn.start(data);
		OnlineInterviewHistoryActivity history = Robolectric.buildActivity(OnlineInterviewHistoryActivity.class).setup().get();
		// The first load fails on the folder without interviews.json and shows a dialog.
		StandIn.idleUntil(OnlineInterviewActivityTest::dialogShowing);

		// ALL holds four interviews, but only its two with status "2" should reach the history
		// list.
		write(ALL);
		retry();
		ListView list = history.findViewById(R.id.lv_content);
		// Same count as StandIn.rows: the adapter count minus header and footer views.
		StandIn.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		View first = row(list, list.getHeaderViewsCount());
		assertEquals("垃圾分类访谈", text(first, R.id.theme));
		assertEquals("市城市管理局局长 王志强", text(first, R.id.guests));
		assertEquals("2026-11-27 09:30到11:00", text(first, R.id.time));
		// The row's own button, not the row, opens the details.
		first.findViewById(R.id.see_interview).performClick();
		Intent details = shadowOf(history).getNextStartedActivity();
		assertEquals(OnlineInterviewDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("5", details.getStringExtra("id"));
		assertEquals("垃圾分类简介", details.getStringExtra("interviewIntro"));
	}

	@Test
	public void historyAsksForTheSamePageAgainAfterAFailedLoadMore() throws Exception {
		StringBuilder ended = new StringBuilder("[");
		// Twenty-two ended interviews, two more than the 20 rows the first load shows. The day
		// falls as i rises (i = 1 gives 29, i = 22 gives 08), so the file is already newest first.
		for (int i = 1; i <= 22; i++) {
			ended.append(i > 1 ? "," : "").append(interview(String.valueOf(i), "访谈" + i, String.format("2026-10-%02d", 30 - i), "2", "", "", ""));
		}
		String all = ended.append("]").toString();
		start(all);
		OnlineInterviewHistoryActivity history = Robolectric.buildActivity(OnlineInterviewHistoryActivity.class).setup().get();
		ListView list = history.findViewById(R.id.lv_content);
		// The footer view is the parent of its content view; clicking it asks for more rows.
		View footer = (View) history.findViewById(R.id.xlistview_footer_content).getParent();
		StandIn.idleUntil(() -> StandIn.rows(list) == 20);

		// A lone "[" is not valid JSON, so the load-more request fails.
		write("[");
		footer.performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加载更多失败", ShadowToast.getTextOfLatestToast());
		// Restores the file. The retry must add exactly the last two rows, the twenty-first being
		// 访谈21, which holds only if the failed request's page is asked for again.
		write(all);
		footer.performClick();
		StandIn.idleUntil(() -> StandIn.rows(list) == 22);
		assertEquals("访谈21", text(row(list, list.getHeaderViewsCount() + 20), R.id.theme));
	}

	@Test
	public void historyTakesAnEmptyReplyAsNoMoreInterviews() throws Exception {
		StringBuilder ended = new StringBuilder("[");
		// Exactly 20 interviews, so the first load fills all 20 rows.
		for (int i = 1; i <= 20; i++) {
			ended.append(i > 1 ? "," : "").append(interview(String.valueOf(i), "访谈" + i, String.format("2026-10-%02d", 30 - i), "2", "", "", ""));
		}
		start(ended.append("]").toString());
		OnlineInterviewHistoryActivity history = Robolectric.buildActivity(OnlineInterviewHistoryActivity.class).setup().get();
		XListView list = history.findViewById(R.id.lv_content);
		StandIn.idleUntil(() -> StandIn.rows(list) == 20);
		// Frees the port for answering(), which binds the same one; every request then gets a 200
		// with an empty body.
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			((View) history.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
			// mPullLoading turns false once the load-more answer is handled. The empty reply adds
			// nothing and keeps the 20 rows.
			StandIn.idleUntil(() -> !list.mPullLoading);
			assertEquals(20, StandIn.rows(list));
			// A pull-down refresh answered empty, by contrast, leaves the list with no rows.
			StandIn.pullDown(list);
			StandIn.idleUntil(() -> !list.mPullRefreshing);
			assertEquals(0, StandIn.rows(list));
		}
	}

	@Test
	public void detailsShowNoPicturesForAnEmptyReplyAndKeepOneSetOfTabsWhenRecreated() throws Exception {
		// Started only for StandIn.start's setup of the image loader, then stopped so answering()
		// can take its port.
		server = StandIn.start(data);
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			Intent intent = new Intent().putExtra("id", "5").putExtra("interviewIntro", "垃圾分类简介");
			ActivityController<OnlineInterviewDetailsActivity> details = Robolectric.buildActivity(OnlineInterviewDetailsActivity.class, intent).setup();
			// tv3 is the pictures tab.
			tab(details.get(), R.id.tv3);
			ListView pictures = details.get().findViewById(R.id.imagelist);
			StandIn.idleUntil(() -> pictures.getVisibility() == View.VISIBLE);
			// An empty reply gives a visible list of zero pictures rather than an error.
			assertEquals(0, pictures.getAdapter().getCount());

			details.recreate(); // a rotation
			shadowOf(Looper.getMainLooper()).idle();
			ViewGroup tabs = details.get().findViewById(R.id.fragment_container);
			assertEquals(2, tabs.getChildCount()); // the brief and the pictures; the messages join when chosen
			// The brief comes back from the intent's extras after recreation.
			assertEquals("垃圾分类简介", text(details.get(), R.id.interviewIntro));
		}
	}

	@Test
	public void detailsShowTheBriefTheMessagesWithTheirCountsAndThePictures() throws Exception {
		start(ALL);
		Intent intent = new Intent().putExtra("id", "5").putExtra("interviewIntro", "垃圾分类简介");
		OnlineInterviewDetailsActivity details = Robolectric.buildActivity(OnlineInterviewDetailsActivity.class, intent).setup().get();
		assertEquals("垃圾分类简介", text(details, R.id.interviewIntro));

		tab(details, R.id.tv2);
		// Of the first ended interview's three messages, only two carry a question and one of
		// those is replied, so 1 of 2 gives 50.00%.
		StandIn.idleUntil(() -> text(details, R.id.question_count).equals("问题总数:2"));
		assertEquals("已回复:1", text(details, R.id.reply_count));
		assertEquals("回复率:50.00%", text(details, R.id.reply_rate));
		ListView messages = details.findViewById(R.id.lv_content);
		// The guest's own words are a row too, making three rows for two questions.
		assertEquals(3, messages.getAdapter().getCount());
		View words = row(messages, 0);
		// The row for the guest's words hides the question part and puts the words in
		// compere_send.
		assertEquals(View.GONE, words.findViewById(R.id.re_guest).getVisibility());
		assertEquals("欢迎提问", text(words, R.id.compere_send));
		View replied = row(messages, 1);
		assertEquals("厨余垃圾要去袋吗？", text(replied, R.id.guest_send));
		assertEquals("需要去袋。", text(replied, R.id.compere_send));
		assertEquals(View.VISIBLE, replied.findViewById(R.id.re_compere).getVisibility());
		View open = row(messages, 2);
		// An unanswered question gets "\r\n(未回复)" appended, and its reply part is hidden.
		assertEquals("何时上门收运？\r\n(未回复)", text(open, R.id.guest_send));
		assertEquals(View.GONE, open.findViewById(R.id.re_compere).getVisibility());

		tab(details, R.id.tv3);
		ListView pictures = details.findViewById(R.id.imagelist);
		StandIn.idleUntil(() -> pictures.getVisibility() == View.VISIBLE);
		assertEquals(2, pictures.getAdapter().getCount());
		ImageView picture = row(pictures, 0).findViewById(R.id.iv);
		StandIn.idleUntil(() -> { // Volley hands images on after a 100 ms batching delay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Polls until the view's drawable no longer comes from the loading placeholder
			// resource.
			return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.image_loading;
		});
		assertEquals(60, picture.getDrawable().getIntrinsicWidth()); // the served picture, not a placeholder
	}

	@Test
	public void detailsMessagesReloadAfterAFailureAndRateNoQuestionsAsZero() throws Exception {
		start("[" + ENDED + "]");
		// Id "3" is absent from the served file, so the messages tab's first load is expected to
		// fail and show its reload button.
		Intent intent = new Intent().putExtra("id", "3").putExtra("interviewIntro", "");
		OnlineInterviewDetailsActivity details = Robolectric.buildActivity(OnlineInterviewDetailsActivity.class, intent).setup().get();
		tab(details, R.id.tv2);
		View tab = (View) details.findViewById(R.id.question_count).getParent().getParent(); // the messages tab
		StandIn.idleUntil(() -> tab.findViewById(R.id.reload).getVisibility() == View.VISIBLE);

		// Interview "3" now exists with only the guest's words, so there are zero questions.
		write("[" + interview("3", "旧访谈", "2026-10-09", "2", "", "", message("", "感谢关注", false)) + "]");
		tab.findViewById(R.id.reload).performClick();
		StandIn.idleUntil(() -> tab.findViewById(R.id.lv_content).getVisibility() == View.VISIBLE);
		assertEquals("问题总数:0", text(details, R.id.question_count));
		// Zero questions gives a rate of 0.00%.
		assertEquals("回复率:0.00%", text(details, R.id.reply_rate));
	}

	/** The live messages' next poll (its timer's 30 s tick). */
	private static void poll(InterviewLiveActivity activity) throws Exception {
		// Reads private fields by name, so renaming either one in the activity or the fragment
		// breaks this helper.
		Field fragment = InterviewLiveActivity.class.getDeclaredField("interviewLiveMessageFragment");
		Field task = InterviewLiveMessageFragment.class.getDeclaredField("task");
		fragment.setAccessible(true);
		// Running the task directly does one poll now instead of waiting for the timer's tick.
		task.setAccessible(true);
		((TimerTask) task.get(fragment.get(activity))).run();
	}

	/**
	 * Builds the bean the home screen would pass. Keeping the controller in live lets teardown
	 * stop the poll timer.
	 */
	private InterviewLiveActivity openLive(String id) {
		InterviewNoticeBean bean = new InterviewNoticeBean();
		bean.id = id;
		bean.interviewIntro = "供暖简介";
		bean.guestName = "王志强";
		bean.guestPosition = "市城市管理局局长";
		bean.guestPhoto = "http://interview.example/AIF/Photo/p.png";
		live = Robolectric.buildActivity(InterviewLiveActivity.class, new Intent().putExtra("interviewlive", bean)).setup();
		return live.get();
	}

	@Test
	public void liveTakesAQuestionThatTheNextPollShows() throws Exception {
		start(ALL);
		InterviewLiveActivity activity = openLive("7");
		assertEquals("供暖简介", text(activity, R.id.interviewIntro));
		// The guest line joins name and position with a full-width colon, in the opposite order
		// from the home screen's guests text.
		assertEquals("王志强：市城市管理局局长", text(activity, R.id.guest_desc));

		tab(activity, R.id.tv2);
		ListView messages = activity.findViewById(R.id.lv_content);
		// Interview 7 has a single message, the guest's own words.
		StandIn.idleUntil(() -> messages.getAdapter().getCount() == 1);
		assertEquals("大家好", text(row(messages, 0), R.id.compere_send));
		// No questions yet, so the rate is 0.00%.
		assertEquals("回复率:0.00%", text(activity, R.id.reply_rate));

		activity.findViewById(R.id.send).performClick();
		assertEquals("对不起输入不能为空", ShadowToast.getTextOfLatestToast());
		EditText question = activity.findViewById(R.id.et_question);
		question.setText("暖气什么时候能热？");
		activity.findViewById(R.id.send).performClick();
		// The field is cleared as soon as the question is sent.
		assertEquals("", question.getText().toString());
		// Waits until the fragment has logged an answer containing "status", meaning the server
		// has handled the question, before the poll asks for messages.
		StandIn.idleUntil(() -> ShadowLog.getLogsForTag("InterviewLiveMessageFragment").stream().anyMatch(l -> l.msg.contains("status")));
		poll(activity);
		StandIn.idleUntil(() -> messages.getAdapter().getCount() == 2);
		// The new question has no reply yet, so it shows with the unanswered suffix.
		assertEquals("暖气什么时候能热？\r\n(未回复)", text(row(messages, 1), R.id.guest_send));
		assertEquals("匿名", text(row(messages, 1), R.id.guest_username));
		assertEquals("问题总数:1", text(activity, R.id.question_count));
		assertEquals("已回复:0", text(activity, R.id.reply_count));

		tab(activity, R.id.tv3);
		ListView pictures = activity.findViewById(R.id.imagelist);
		StandIn.idleUntil(() -> pictures.getVisibility() == View.VISIBLE);
		// Interview 7 has one picture.
		assertEquals(1, pictures.getAdapter().getCount());
	}

	@Test
	public void liveSaysWhenThePollFailsOrTheServerRefusesAQuestion() throws Exception {
		start("[" + ENDED + "]"); // interview 9 is unknown and none is live
		InterviewLiveActivity activity = openLive("9");
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		// The poll for interview 9 finds nothing and toasts its error on its own, before any tab
		// is chosen.
		assertEquals("对不起，得到文字实录数据出错", ShadowToast.getTextOfLatestToast());

		// Clears that toast so the wait below sees only the answer to the question.
		ShadowToast.reset();
		tab(activity, R.id.tv2);
		((EditText) activity.findViewById(R.id.et_question)).setText("还有直播吗？");
		activity.findViewById(R.id.send).performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前没有可以提问的访谈", ShadowToast.getTextOfLatestToast());
		// A refused question leaves the screen open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void liveKeepsItsMessagesWhenAPollIsNoListAndItsTabsWhenRecreated() throws Exception {
		// StandIn.start runs for its image-loader setup, then the server is stopped so answering()
		// can bind its port.
		server = StandIn.start(data);
		server.stop();
		// Every request now gets an HTML page instead of a JSON list.
		try (AutoCloseable bad = StandIn.answering("<html>维护中</html>")) {
			InterviewLiveActivity activity = openLive("7");
			// The fragment logs "json error" when the reply does not parse.
			StandIn.idleUntil(() -> ShadowLog.getLogsForTag("InterviewLiveMessageFragment").stream().anyMatch(l -> l.msg.contains("json error")));
			// The unparseable poll leaves the counts at zero rather than failing.
			assertEquals("问题总数:0", text(activity, R.id.question_count));

			live.recreate(); // a rotation
			shadowOf(Looper.getMainLooper()).idle();
			// Three children, one per tab. The live screen's messages fragment exists from the
			// start because it polls, unlike the details screen, which keeps two.
			assertEquals(3, ((ViewGroup) live.get().findViewById(R.id.fragment_container)).getChildCount());
		}
	}
}
