// Stand-in for the Baidu location SDK (a device, not rebuilt): hands on to Android's LocationManager,
// so the host supplies the fixes, and passes each fix to the registered listeners as a BDLocation;
// the address, when the option asks for it, comes from the host's Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Geocoder geocoder;
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener fixes = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location, option.isNeedAddress ? addressOf(location) : null);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		geocoder = new Geocoder(context);
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private Address addressOf(Location location) {
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			manager.requestLocationUpdates(provider, option.scanSpan, 0, fixes, Looper.getMainLooper());
		} catch (SecurityException e) {
			// no location permission: no fixes, as on a device without one
		}
	}

	public void stop() {
		manager.removeUpdates(fixes);
	}
}
