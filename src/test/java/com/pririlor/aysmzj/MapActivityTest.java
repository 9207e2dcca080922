/*
 * Opens MapActivity the way a user does, through the home grid's cell 6, with chosen map apps
 * installed in the package manager and two stations served as bicycles.json. The map view is then
 * tapped at pixel positions to select stations. Selecting a station shows the navigation button.
 * The tests check hiding that button, the toast when no map app is installed, and the chooser of
 * installed map apps with the coordinates handed to Amap. They also check the wait-for-location
 * toast and how empty and malformed replies are handled.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(HostRunner.class)
public class MapActivityTest {

	// Two stations: the map stand-in fits them into its view, the first at the top left, the second at the bottom right.
	private static final String STATIONS = "[{\"Id\":1,\"Location\":\"114.30,36.20\",\"PlaceName\":\"人民广场\"},"
			+ "{\"Id\":2,\"Location\":\"114.40,36.10\",\"PlaceName\":\"安阳火车站\"}]";

	/**
	 * The server serves files from this folder; each test gets a fresh one.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	private StandInServer server;

	@After
	public void stopServer() {
		// Runs after each test, which is why the empty-reply test starts a server only to stop it.
		server.stop();
	}

	/** The home screen scans the installed map apps; its 公共自行车 cell opens the map, which gets a location fix. */
	private MapActivity openMap(String... mapApps) throws Exception {
		MapActivity map = openMapUnlocated(mapApps);
		// Delivered only after the map screen is set up; openMapUnlocated skips this for the test
		// that needs no location.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.05);
		fix.setLongitude(114.35);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		return map;
	}

	private MapActivity openMapUnlocated(String... mapApps) throws Exception {
		// Every map test except the empty-reply one starts the server here, with the two stations.
		server = StandIn.start(data, "bicycles.json", STATIONS);
		for (String name : mapApps) {
			PackageInfo app = new PackageInfo();
			app.packageName = name;
			app.applicationInfo = new ApplicationInfo();
			app.applicationInfo.packageName = name;
			// The label is chosen by package name: a name containing baidu gets 百度地图, any other
			// gets 高德地图. The chooser test finds the Amap row by this label.
			app.applicationInfo.nonLocalizedLabel = name.contains("baidu") ? "百度地图" : "高德地图";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		}
		// appInfos is static and outlives a test, so it is cleared first. It is set again only
		// when this launch's scan, including the packages just installed, has finished.
		MainActivity.appInfos = null;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIn.idleUntil(() -> MainActivity.appInfos != null);
		GridView grid = home.findViewById(R.id.app_list);
		// Cell 6 opens the map; the intent it starts is reused to build MapActivity.
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 6);
		Intent next = shadowOf(home).getNextStartedActivity();
		// Location permission is granted before MapActivity is built, so the screen starts with
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return Robolectric.buildActivity(MapActivity.class, next).setup().get();
	}

	@Test
	public void aTappedStationShowsTheNavigationButtonAndATapBesideHidesIt() throws Exception {
		MapActivity map = openMap();
		View mapView = map.findViewById(R.id.bmapView);
		View start = map.findViewById(R.id.startNavigation);
		assertEquals(View.GONE, start.getVisibility());
		// The stations land with the server's reply; then the top left one answers a tap.
		StandIn.idleUntil(() -> {
			// Tapping inside the wait repeats the tap until the stations have arrived, since a tap
			// before the reply finds nothing.
			StandIn.tap(mapView, 48, 40);
			return start.getVisibility() == View.VISIBLE;
		});
		assertEquals(View.VISIBLE, start.getVisibility());
		// The centre lies between the two stations, so the tap selects neither and hides the
		// button.
		StandIn.tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
		assertEquals(View.GONE, start.getVisibility());
		// Offsets of 48 and 56 pixels from the bottom right corner reach the second station.
		StandIn.tap(mapView, mapView.getWidth() - 48, mapView.getHeight() - 56);
		assertEquals(View.VISIBLE, start.getVisibility());
		// No map app is installed in this test, so navigation only toasts and the button hides
		// again.
		start.performClick();
		assertEquals("对不起没有找到可以导航的地图软件", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, start.getVisibility());
	}

	@Test
	public void navigationOffersTheInstalledMapAppsAndHandsTheStationToAmap() throws Exception {
		// Both map apps are installed, so the chooser lists two rows.
		MapActivity map = openMap("com.baidu.BaiduMap", "com.autonavi.minimap");
		View mapView = map.findViewById(R.id.bmapView);
		View start = map.findViewById(R.id.startNavigation);
		StandIn.idleUntil(() -> {
			StandIn.tap(mapView, mapView.getWidth() - 48, mapView.getHeight() - 56);
			return start.getVisibility() == View.VISIBLE;
		});
		start.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择地图", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		LinearLayout rows = dialog.findViewById(R.id.ll_content);
		assertEquals(2, rows.getChildCount());
		View amap = rows.getChildAt(0);
		// The test does not rely on row order, so the Amap row is found by its label.
		if (!"高德地图".equals(((TextView) amap.findViewById(R.id.tv_content)).getText().toString())) {
			amap = rows.getChildAt(1);
		}
		amap.performClick();
		Intent next = shadowOf(map).getNextStartedActivity();
		assertEquals("com.autonavi.minimap", next.getPackage());
		// 安阳火车站 is at BD-09 36.10, 114.40: Amap gets it in GCJ-02.
		Uri uri = next.getData();
		assertEquals("androidamap", uri.getScheme());
		// The tolerance is 1e-5 degrees; BD-09 36.10, 114.40 becomes 36.09407, 114.39350, which is
		// 0.00593 lower in latitude and 0.0065 lower in longitude.
		assertEquals(36.09407, Double.parseDouble(uri.getQueryParameter("lat")), 1e-5);
		assertEquals(114.39350, Double.parseDouble(uri.getQueryParameter("lon")), 1e-5);
	}

	@Test
	public void withoutALocationFixNavigationAsksTheUserToWait() throws Exception {
		// No simulated location, so tapping navigation on a chosen station can only ask the user
		// to wait.
		MapActivity map = openMapUnlocated();
		View mapView = map.findViewById(R.id.bmapView);
		View start = map.findViewById(R.id.startNavigation);
		StandIn.idleUntil(() -> {
			StandIn.tap(mapView, 48, 40);
			return start.getVisibility() == View.VISIBLE;
		});
		start.performClick();
		assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyReplyShowsNoStationsAndABadOneTheNetworkToast() throws Exception {
		// Started and stopped at once: nothing is served, but server is set for stopServer.
		server = StandIn.start(data);
		server.stop();
		try (AutoCloseable empty = StandIn.answering("")) {
			MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
			long end = System.currentTimeMillis() + 500;
			StandIn.idleUntil(() -> System.currentTimeMillis() > end);
			// After half a second of idling, a tap where the top-left station would be finds
			// nothing.
			StandIn.tap(map.findViewById(R.id.bmapView), 48, 40);
			assertEquals(View.GONE, map.findViewById(R.id.startNavigation).getVisibility());
		}
		// An HTML page where JSON is expected gives the network toast rather than an empty map.
		try (AutoCloseable bad = StandIn.answering("<html>维护中</html>")) {
			Robolectric.buildActivity(MapActivity.class).setup();
			StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
		}
	}
}
