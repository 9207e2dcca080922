/*
 * Checks the bank outlet map screen against a local StandInServer: tapping a point shows its name
 * and address in an info panel, and an unreachable server gives a network error toast. Each test
 * starts its own server in a fresh temporary folder and the shared @After stops it, so every test
 * must assign the server field before anything can fail.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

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
public class CCBBusinessMeshPointActivityTest {

	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aTappedOutletOrATMShowsItsNameAndAddress() throws Exception {
		// The map stand-in fits the two points into its view: the outlet at the top left, the ATM at the bottom right.
		server = StandIn.start(data, "ccb.json", "[{\"Id\":1,\"Location\":\"114.30,36.20\",\"PlaceName\":\"安阳分行营业部\",\"Address\":\"文峰中路1号\",\"IsATM\":false},"
				+ "{\"Id\":2,\"Location\":\"114.40,36.10\",\"PlaceName\":\"市民之家自助银行\",\"Address\":\"市民之家一楼\",\"IsATM\":true}]");
		CCBBusinessMeshPointActivity activity = Robolectric.buildActivity(CCBBusinessMeshPointActivity.class).setup().get();
		View mapView = activity.findViewById(R.id.bmapView);
		TextView info = activity.findViewById(R.id.info);
		assertEquals(View.GONE, info.getVisibility());
		// The points load asynchronously, so the tap is repeated inside the wait until the panel
		// appears; one early tap could land before any marker exists.
		StandIn.idleUntil(() -> {
			StandIn.tap(mapView, 48, 40);
			return info.getVisibility() == View.VISIBLE;
		});
		// IsATM false gives this outlet prefix, while the second point, with IsATM true, gets the
		// ATM prefix below.
		assertEquals("网点：安阳分行营业部\n文峰中路1号", info.getText().toString());
		// The centre lies between the two points, so a tap there hits neither and hides the panel.
		StandIn.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
		assertEquals(View.GONE, info.getVisibility());
		StandIn.tap(mapView, mapView.getWidth() - 48, mapView.getHeight() - 56);
		assertEquals("自动取款机：市民之家自助银行\n市民之家一楼", info.getText().toString());
	}

	@Test
	public void aStoppedServerGivesANetworkError() throws Exception {
		// Starting and at once stopping the server leaves nothing listening, so the screen's
		// request fails.
		server = StandIn.start(data);
		server.stop();
		Robolectric.buildActivity(CCBBusinessMeshPointActivity.class).setup();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}
}
