/*
 * Checks how Tools.friendly_time turns a millisecond timestamp string into a relative label in
 * each of its bands.
 */
package com.pririlor.aysmzj.listviewrefresh;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class ToolsTest {

	private static String ago(long millis) {
		// The timestamp is taken a moment before friendly_time reads the clock, so the real age is
		// a little over each offset. The offsets stay clear of band edges; for example, 61 seconds
		// gives 1分钟前.
		return Tools.friendly_time(String.valueOf(System.currentTimeMillis() - millis));
	}

	@Test
	public void friendlyTimeBands() {
		assertEquals("刚刚", ago(59 * 1000L));
		assertEquals("1分钟前", ago(61 * 1000L));
		assertEquals("59分钟前", ago(59 * 60 * 1000L + 30 * 1000L));
		assertEquals("23小时前", ago(23 * 60 * 60 * 1000L + 60 * 1000L));
		long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L;
		// Two days back is past the hours band and shows as a plain yyyy-MM-dd date in the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(twoDaysAgo)), Tools.friendly_time(String.valueOf(twoDaysAgo)));
	}
}
