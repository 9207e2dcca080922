/*
 * Tests the LocationUtil singleton against the host's LocationManager. Before each test the
 * singleton is cleared by reflection and both location permissions are granted, and fix then feeds
 * a network location and idles the main looper. The first test gives the location client's
 * geocoder a set address and checks that a fix reaches an added label, a listener, the stored
 * model and CityUtil, and that a fix south of the equator is dropped. The second checks distances
 * in metres, with -1 before any fix.
 */
package com.pririlor.aysmzj.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.pririlor.aysmzj.utils.CityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class LocationUtilTest {

	private Application app;

	@Before
	public void freshSingleton() throws Exception {
		// Each test has its own application, so the singleton made for an earlier one is dropped.
		Field instance = LocationUtil.class.getDeclaredField("singletonInstance");
		// singletonInstance is private and static, so it is written through reflection with a null
		// target.
		instance.setAccessible(true);
		instance.set(null, null);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling runs whatever the simulated fix posted to the main looper before the assertions
		// read the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFixWithItsAddressReachesTheLabelsTheListenersAndTheCity() throws Exception {
		Address address = new Address(Locale.CHINA);
		address.setLocality("安阳市");
		address.setAddressLine(0, "河南省安阳市文峰区文峰中路1号");
		LocationUtil util = LocationUtil.getInstnce(app);
		// The host's geocoder, which the location client asks for the fix's address.
		Field client = LocationUtil.class.getDeclaredField("mLocationClient");
		client.setAccessible(true);
		// geocoder belongs to LocationClient and is read from the static mLocationClient, hence
		// the null target passed to client.get.
		Field geocoder = LocationClient.class.getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		// setFromLocation makes every reverse lookup return this one address, whatever the
		// coordinates.
		shadowOf((Geocoder) geocoder.get(client.get(null))).setFromLocation(Collections.singletonList(address));
		TextView label = new TextView(app);
		util.addLabel(label);
		final List<LocationModel> heard = new ArrayList<LocationModel>();
		util.addLocationListener(new LocationListener() {
			@Override
			public void onReceiveLoation(LocationModel location) {
				heard.add(location);
			}
		});
		util.start();
		fix(36.1, 114.3);

		assertEquals("安阳市", label.getText().toString());
		assertEquals(1, heard.size());
		// assertSame shows that listeners get the stored model object itself.
		assertSame(util.getLocationModel(), heard.get(0));
		assertEquals("安阳市", CityUtil.getCity(app));
		// The first string holds the fix's locality with more text around it, and the second names
		// a different city.
		assertTrue(util.isInArea("中国河南省安阳市文峰区文峰中路1号"));
		assertFalse(util.isInArea("河南省郑州市"));

		// A fix south of the equator is not passed on, and the position stays the last one.
		label.setText("");
		fix(-33.9, 151.2);
		assertEquals("", label.getText().toString());
		assertEquals(1, heard.size());
		// The stored latitude is still the first fix's 36.1, compared with zero tolerance.
		assertEquals(36.1, util.getLocationModel().getLatutide(), 0);

		util.removeLabel(label);
		util.stop();
	}

	@Test
	public void distancesAreInMetresFromTheFixOrBetweenTwoPoints() {
		LocationUtil util = LocationUtil.getInstnce(app);
		// Nothing has started and no fix has come, so there is no position and getDistance gives
		// -1.
		assertEquals("no fix yet", -1, util.getDistance(114, 36));
		util.start();
		fix(36.1, 114.3);
		// Arguments are longitude then latitude. From the fix at (36.1, 114.3) to (36, 114) is 0.3
		// degrees of longitude and 0.1 of latitude, about 27.0 km and 11.1 km, which together come
		// to 29155 metres.
		assertEquals(29155, util.getDistance(114, 36));
		// One degree of longitude at latitude 36 is about 111.2 km × cos 36°, or 89954 metres.
		assertEquals(89954, util.getDistance(114, 36, 115, 36));
		// 0.05 degrees of latitude along the same meridian is about 111195 × 0.05 = 5559 metres,
		// so the fraction is not dropped.
		assertEquals("fractions of a degree count", 5559, util.getDistance(114.3, 36.05));
		// Across the antimeridian the shorter way round counts: two degrees, not 358.
		assertEquals(222379, (int) util.GetShortDistance(179, 0, -179, 0));
		// GetLongDistance, with 1 metre of tolerance, gives the same two-degree arc along the
		// equator that GetShortDistance gives once cast to int.
		assertEquals(222379, util.GetLongDistance(179, 0, -179, 0), 1);
	}
}
