/*
 * Drives the path from boot to the daily broadcast: a boot broadcast starts two services and
 * schedules a daily alarm, and firing that alarm plays the day's news only when the stored option
 * is on. Media players are watched through Robolectric's create listener, and a STOP_MUSIC
 * broadcast must end the one that plays.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.pririlor.aysmzj.service.MediaPlayService;
import com.pririlor.aysmzj.service.VoiceBroadcastService;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.HostRunner;
import standin.StandInServer;

/** Boot (BootReceiver) and the daily broadcast (VoiceBroadcastService). */
@RunWith(HostRunner.class)
public class DailyBroadcastTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void bootSchedulesTheDailyNewsWhichPlaysOnlyWhenTheOptionIsOnUntilStopMusic() throws Exception {
		server = StandIn.start(data, "broadcasts.json", "[" + NewsActivityTest.day(LocalDate.now(), NewsActivityTest.RADIO, "今日新闻", "") + "]");
		// A 60-second duration with no preparation delay lets a player built for this source
		// prepare and start under the shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(NewsActivityTest.RADIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every player the app creates is recorded, so an empty list proves nothing was played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Application app = RuntimeEnvironment.getApplication();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Started services are taken in order, so MediaPlayService must be started before
		// VoiceBroadcastService.
		assertEquals(MediaPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(VoiceBroadcastService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// The alarm is at eight o'clock, written without zero padding as the helper formats it.
		assertEquals("8:0", SettingActivityTest.alarmTime(alarms));

		// The system's part: the started service runs.
		Robolectric.buildService(VoiceBroadcastService.class).create();
		shadowOf(Looper.getMainLooper()).idle();
		// 定时播报 is off: the alarm plays nothing.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// There is no event to wait for, so the test idles one real second, giving any playback
		// the alarm might start time to show up.
		long end = System.currentTimeMillis() + 1000;
		StandIn.idleUntil(() -> System.currentTimeMillis() > end);
		assertTrue(players.isEmpty());

		// commit writes the option synchronously, so the next alarm already sees it on.
		app.getSharedPreferences("setting", 0).edit().putBoolean("newsisPlay", true).commit();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Waiting for isPlaying, not just creation, covers the asynchronous prepare and start.
		StandIn.idleUntil(() -> players.size() == 1 && players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(NewsActivityTest.RADIO), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());

		app.sendBroadcast(new Intent("STOP_MUSIC"));
		shadowOf(Looper.getMainLooper()).idle();
		// END is the shadow's state once the player is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
