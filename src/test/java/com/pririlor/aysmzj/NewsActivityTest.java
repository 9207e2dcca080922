/*
 * Tests NewsActivity against broadcasts.json, a list of days built by day(). The tests cover the
 * list for the current date, picking another date, and the headset player driven through
 * Robolectric's ShadowMediaPlayer. They also cover failed or malformed replies, which show the
 * error image. A day entry carries a RadioUrl for its audio and Introduce and Url pairs for its
 * items. An empty Url or RadioUrl gives a toast instead of opening anything.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class NewsActivityTest {

	/**
	 * ShadowMediaPlayer is given media info and errors for this exact string, so it must match the
	 * RadioUrl served.
	 */
	static final String RADIO = "http://203.0.113.10:80/home/Radio?name=xwbb.wav";
	private static final String DETAIL = "http://news.example/AIF/Detail?id=1";
	/**
	 * Set once when the class loads, so every day in these tests is counted from that date.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** One day of broadcasts.json: its RadioUrl and its items as Introduce, Url pairs. */
	static String day(LocalDate date, String radio, String... items) {
		StringBuilder list = new StringBuilder();
		// Steps by two over Introduce and Url pairs, so items must have even length or items[i +
		// 1] throws.
		for (int i = 0; i < items.length; i += 2) {
			list.append(i > 0 ? "," : "").append("{\"ImgUrl\":\"\",\"Introduce\":\"").append(items[i]).append("\",\"Url\":\"")
					.append(items[i + 1]).append("\"}");
		}
		// The date prints in ISO yyyy-MM-dd form through LocalDate.toString.
		return "{\"date\":\"" + date + "\",\"topnew\":{\"RadioUrl\":\"" + radio + "\"},\"list\":[" + list + "]}";
	}

	private static NewsActivity launch() {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// One idle after setup; the test near the end skips both so it can act before the player
		// service connects.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_desc)).getText().toString();
	}

	private static int image(ImageView view) {
		// Compares icons by the drawable resource they were created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static void pick(NewsActivity activity, LocalDate date) {
		activity.findViewById(R.id.tv_date_select).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, hence the minus 1.
		dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void todaysNewsListsItsItemsAndATapOpensTheNews() throws Exception {
		// Two items, one with a detail link and one with an empty Url; RadioUrl is empty.
		server = StandIn.start(data, "broadcasts.json", "[" + day(TODAY, "", "今日新闻", DETAIL, "无链接新闻", "") + "]");
		NewsActivity activity = launch();
		ListView list = activity.findViewById(R.id.lv_news);
		StandIn.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("今日新闻", text(list, 0));

		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(HtmlActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(DETAIL, next.getStringExtra("url"));
		assertEquals("新闻详情", next.getStringExtra("titleName"));
		// The item without a link toasts and starts nothing.
		shadowOf(list).performItemClick(1);
		assertEquals("对不起，找不到网页", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Today's broadcast has no audio.
		activity.findViewById(R.id.play).performClick();
		assertEquals("播放地址为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPickedDayShowsItsNewsAndADayWithoutNewsTheErrorImage() throws Exception {
		LocalDate yesterday = TODAY.minusDays(1);
		server = StandIn.start(data, "broadcasts.json",
				"[" + day(yesterday, RADIO, "昨日新闻", DETAIL) + "," + day(TODAY, RADIO, "今日新闻", DETAIL) + "]");
		NewsActivity activity = launch();
		ListView list = activity.findViewById(R.id.lv_news);
		View error = activity.findViewById(R.id.error);
		StandIn.idleUntil(() -> list.getVisibility() == View.VISIBLE);

		// Two days back has no entry, so the error image shows and the list becomes INVISIBLE
		// rather than GONE.
		pick(activity, TODAY.minusDays(2));
		StandIn.idleUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, list.getVisibility());

		// Yesterday has exactly one item.
		pick(activity, yesterday);
		StandIn.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("昨日新闻", text(list, 0));
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void theHeadsetPlaysPausesResumesAndStopsAndAnAudioErrorGivesItsToast() throws Exception {
		server = StandIn.start(data, "broadcasts.json", "[" + day(TODAY, RADIO, "今日新闻", DETAIL) + "]");
		// 60 seconds of audio with no preparation delay at this address.
		ShadowMediaPlayer.MediaInfo audio = new ShadowMediaPlayer.MediaInfo(60000, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO), audio);
		NewsActivity activity = launch();
		ImageView play = activity.findViewById(R.id.play);
		ImageView pause = activity.findViewById(R.id.iv_pause);
		StandIn.idleUntil(() -> activity.findViewById(R.id.rl_head).getVisibility() == View.VISIBLE);

		// The loading icon shows until the player is prepared, then headset2 appears with the
		// pause icon.
		play.performClick();
		assertEquals(R.drawable.loading_dialog, image(play));
		StandIn.idleUntil(() -> image(play) == R.drawable.headset2);
		assertEquals(R.drawable.pause, image(pause));
		// Two seconds of playback pass before pausing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pause.performClick();
		assertEquals(R.drawable.headset, image(play));
		assertEquals(R.drawable.play, image(pause));
		// Resuming from pause skips preparing, so headset2 returns at once.
		play.performClick();
		assertEquals(R.drawable.headset2, image(play));
		// Stop resets both icons.
		activity.findViewById(R.id.iv_stop).performClick();
		assertEquals(R.drawable.headset, image(play));
		assertEquals(R.drawable.play, image(pause));

		// Played again from the start, the stream fails after a second.
		audio.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// After stop, play prepares again, so the loading icon shows first. The error scheduled
		// one second into playback then fires within the two seconds idled.
		play.performClick();
		assertEquals(R.drawable.loading_dialog, image(play));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("对不起音频数据出错，播放失败", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.headset, image(play));

		// An address that can't be opened gives the same toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RADIO), new IOException("unreachable"));
		// Reset because the expected toast has the same text as the previous one.
		ShadowToast.reset();
		play.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("对不起音频数据出错，播放失败", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.headset, image(play));
	}

	@Test
	public void stopAndAPickedDayWorkBeforeThePlayerServiceConnects() throws Exception {
		server = StandIn.start(data, "broadcasts.json", "[" + day(TODAY, RADIO, "今日新闻", DETAIL) + "]");
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).create().get(); // the service connects on the next idle
		// Stop and a date pick before the service connects must not fail, and the pick still loads
		// the list.
		activity.findViewById(R.id.iv_stop).performClick();
		pick(activity, TODAY);
		ListView list = activity.findViewById(R.id.lv_news);
		StandIn.idleUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("今日新闻", text(list, 0));
	}

	@Test
	public void aFailedFetchOrABadReplyShowsTheErrorImage() throws Exception {
		server = StandIn.start(data); // no broadcasts.json: the server answers 500
		NewsActivity activity = launch();
		// A 500 shows the error image, hides the spinner and leaves the list INVISIBLE.
		StandIn.idleUntil(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.lv_news).getVisibility());

		// list is a string instead of an array and topnew is empty, which still gives the error
		// image.
		Files.write(new File(data.getRoot(), "broadcasts.json").toPath(),
				("[{\"date\":\"" + TODAY + "\",\"topnew\":{},\"list\":\"无\"}]").getBytes(StandardCharsets.UTF_8));
		NewsActivity again = launch();
		StandIn.idleUntil(() -> again.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, again.findViewById(R.id.error).getVisibility());

		server.stop();
		// After an empty body, the error image is shown once the spinner is gone.
		try (AutoCloseable empty = StandIn.answering("")) {
			NewsActivity third = launch();
			StandIn.idleUntil(() -> third.findViewById(R.id.pb).getVisibility() == View.GONE);
			assertEquals(View.VISIBLE, third.findViewById(R.id.error).getVisibility());
		}
	}
}
