/*
 * Builds an XListView with two rows in a bare activity and drags it with synthetic touches to see
 * when its listener's callbacks fire. A short pull does not refresh, and a long one refreshes once
 * and sets mPullRefreshing. While refreshing, a footer click loads nothing. After stopRefresh a
 * footer click loads once, and after setPullLoadEnable(false) further clicks load nothing.
 */
package com.pririlor.aysmzj.listviewrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.pririlor.aysmzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class XListViewTest {

	/**
	 * Counters bumped by the listener. JUnit makes a new test object for each test, so they start
	 * at zero.
	 */
	private int refreshes, loads;

	/**
	 * One gesture: down, a single move and up at the same x, 50 ms apart, so the whole drag
	 * distance arrives in one move event.
	 */
	private static void drag(View list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void callsItsListenerForAFullPullAndAnEnabledFooterOnly() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "一", "二" }));
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(list);
		// Idling the main looper runs the work queued by setContentView before any touch is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// The test clicks the parent of the footer's content view, which is the footer view
		// itself.
		View footer = (View) activity.findViewById(R.id.xlistview_footer_content).getParent();

		// A 50-pixel pull is too short to refresh, while the 290-pixel pull below is long enough.
		drag(list, 10, 60);
		assertEquals(0, refreshes);
		drag(list, 10, 300);
		assertEquals(1, refreshes);
		assertTrue(list.mPullRefreshing);
		footer.performClick();
		assertEquals(0, loads);

		list.stopRefresh();
		footer.performClick();
		assertEquals(1, loads);
		assertTrue(list.mPullLoading);
		list.stopLoadMore();
		list.setPullLoadEnable(false);
		footer.performClick();
		assertEquals(1, loads);
	}
}
