/*
 * Drives the vehicle violation query screen against the server object that StandIn.start returns
 * for a temporary folder and one violations.json body, which holds one vehicle with two history
 * entries. Each test fills the plate, frame and engine fields through query, which also calls the
 * activity's query handler. StandIn.idleUntil then runs the main looper until the list, a toast or
 * the count view reaches the awaited state. The tests cover the listed rows, the empty-field
 * check, a vehicle that matches nothing, a stopped server and the fields being restored on the
 * next start.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.pririlor.aysmzj.StandIn.text;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.HostRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(HostRunner.class)
public class VehiclesRegulationsQueryActivityTest {

	/**
	 * TemporaryFolder gives each test a new folder and removes it afterwards, so no body carries
	 * over from one test to the next.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// The tests type the hphm, classno and engineno of this one record. Changing them here
		// means changing the test inputs too.
		server = StandIn.start(data, "violations.json", "[{\"hphm\":\"豫E12345\",\"classno\":\"A1\",\"engineno\":\"E1\",\"historys\":["
				+ "{\"occur_date\":\"2026-11-02\",\"info\":\"闯红灯\",\"occur_area\":\"文峰大道\",\"fen\":6,\"money\":200},"
				+ "{\"occur_date\":\"2026-12-01\",\"info\":\"违停\",\"occur_area\":\"人民大道\",\"fen\":0,\"money\":100}]}]");
	}

	@After
	public void stopServer() {
		// aStoppedServerGivesANetworkError has already stopped the server when this runs, so stop
		// is called twice in that test.
		server.stop();
	}

	private VehiclesRegulationsQueryActivity query(String plate, String frame, String engine) {
		VehiclesRegulationsQueryActivity activity = Robolectric.buildActivity(VehiclesRegulationsQueryActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.plate_numbers)).setText(plate);
		((EditText) activity.findViewById(R.id.vehicle_frame_NO)).setText(frame);
		((EditText) activity.findViewById(R.id.engine_number)).setText(engine);
		// Passing null relies on the handler not reading its View argument.
		activity.query(null);
		return activity;
	}

	@Test
	public void listsTheVehiclesViolations() throws Exception {
		VehiclesRegulationsQueryActivity activity = query("豫E12345", "A1", "E1");
		ListView list = activity.findViewById(R.id.result_list);
		// The results arrive later on the main looper. Waiting for a non-empty adapter keeps the
		// count and row checks from running before the reply is shown.
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
		TextView count = activity.findViewById(R.id.result_count);
		assertEquals("搜索到2条记录", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The first history entry has money 200 and fen 6, giving 罚款:200 and 扣分：6. The second
		// label uses a full-width colon, as the screen writes it.
		assertEquals("2026-11-02  罚款:200  扣分：6", text(row, R.id.desc));
		assertEquals("行为:闯红灯", text(row, R.id.why));
		assertEquals("地址:文峰大道", text(row, R.id.address));
		assertEquals("行为:违停", text(list.getAdapter().getView(1, null, list), R.id.why));
	}

	@Test
	public void anEmptyFieldSendsNothing() {
		query("豫E12345", "", "E1");
		assertEquals("不允许为空", ShadowToast.getTextOfLatestToast());
		// No dialog at all shows the empty-field check stops before any waiting dialog is opened.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anUnknownVehicleHidesTheCount() throws Exception {
		VehiclesRegulationsQueryActivity activity = query("豫E12345", "A1", "E1");
		ListView list = activity.findViewById(R.id.result_list);
		StandIn.idleUntil(() -> list.getAdapter().getCount() > 0);
		((EditText) activity.findViewById(R.id.engine_number)).setText("E2");
		activity.query(null);
		StandIn.idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("没有查询到记录", ShadowToast.getTextOfLatestToast());
		// The count view is hidden, not just cleared, when nothing is found.
		assertEquals(View.GONE, activity.findViewById(R.id.result_count).getVisibility());
	}

	@Test
	public void aStoppedServerGivesANetworkError() throws Exception {
		// The server is stopped before the query, so the error toast is the only outcome to wait
		// for.
		server.stop();
		query("豫E12345", "A1", "E1");
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFieldsAreFilledAgainOnTheNextStart() {
		query("豫E12345", "A1", "E1");
		// No text is typed into this second activity, so whatever its fields show must come from
		// the earlier query call.
		VehiclesRegulationsQueryActivity next = Robolectric.buildActivity(VehiclesRegulationsQueryActivity.class).setup().get();
		assertEquals("豫E12345", ((EditText) next.findViewById(R.id.plate_numbers)).getText().toString());
		assertEquals("A1", ((EditText) next.findViewById(R.id.vehicle_frame_NO)).getText().toString());
		assertEquals("E1", ((EditText) next.findViewById(R.id.engine_number)).getText().toString());
	}
}
