package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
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

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheOutletsAndATMs() throws Exception {
		server = StandIn.start(data, "ccb.json", "[{\"Id\":1,\"Location\":\"114.396,36.101\",\"PlaceName\":\"安阳分行营业部\",\"Address\":\"文峰中路1号\",\"IsATM\":false},"
				+ "{\"Id\":2,\"Location\":\"114.425,36.079\",\"PlaceName\":\"市民之家自助银行\",\"Address\":\"市民之家一楼\",\"IsATM\":true}]");
		CCBBusinessMeshPointActivity activity = Robolectric.buildActivity(CCBBusinessMeshPointActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.content);
		StandIn.idleUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("安阳分行营业部", text(row, R.id.name));
		assertEquals("网点", text(row, R.id.type));
		assertEquals("文峰中路1号", text(row, R.id.address));
		assertEquals("自动取款机", text(list.getAdapter().getView(1, null, list), R.id.type));
	}

	@Test
	public void aStoppedServerGivesANetworkError() throws Exception {
		server = StandIn.start(data);
		server.stop();
		Robolectric.buildActivity(CCBBusinessMeshPointActivity.class).setup();
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}
}
