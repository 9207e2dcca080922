/*
 * Robolectric test of the timed news setting. Ticking the checkbox stores newsisPlay in the
 * "setting" preferences, shows the time line and schedules a daily alarm. A time picked in the
 * dialog is stored and reschedules it, and unticking hides the line and cancels the alarm.
 * alarmTime() checks that there is exactly one alarm, of type RTC_WAKEUP, repeating daily and set
 * in the future, and returns its hour and minute.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class SettingActivityTest {

	/** The one scheduled alarm's hour and minute, checked to repeat daily. */
	static String alarmTime(ShadowAlarmManager alarms) {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		// Neither part is zero-padded, so 8:00 reads "8:0" and 21:30 reads "21:30".
		return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
	}

	@Test
	public void theCheckBoxSchedulesOrCancelsTheDailyNewsAndThePickedTimeReschedulesIt() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		SharedPreferences sp = activity.getSharedPreferences("setting", 0);
		TextView time = activity.findViewById(R.id.tv_news_settime);
		// The time line is hidden until the broadcast is switched on.
		assertEquals(View.GONE, time.getVisibility());

		activity.findViewById(R.id.cb_news_is_play).performClick();
		assertTrue(sp.getBoolean("newsisPlay", false));
		assertEquals(View.VISIBLE, time.getVisibility());
		// With no stored time, the default is 8:00.
		assertEquals("定时播报时间设置:8点0分", time.getText().toString());
		assertEquals("8:0", alarmTime(alarms));

		time.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Sets 21:30 as a user would, then confirms it with the positive button.
		dialog.updateTime(21, 30);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("定时播报时间设置:21点30分", time.getText().toString());
		assertEquals(21, sp.getInt("news_time_hour", 0));
		assertEquals("21:30", alarmTime(alarms));

		activity.findViewById(R.id.cb_news_is_play).performClick();
		assertEquals(View.GONE, time.getVisibility());
		// Unticking cancels the alarm, leaving none scheduled.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
