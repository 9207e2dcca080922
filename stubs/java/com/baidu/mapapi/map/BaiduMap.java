// Stand-in for the Baidu map SDK (a renderer, not rebuilt): keeps the map's state, its markers and
// its listeners; MapView calls the listeners back on touches and marker clicks.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	private final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;
	OnMapTouchListener mapTouchListener;
	int mapType;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	float zoom = 12;
	LatLng center;
	private float maxZoom = 21;
	private float minZoom = 3;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * The type is only stored here; the map's drawing never reads it.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public float getMinZoomLevel() {
		return minZoom;
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = max;
		minZoom = min;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.status != null) {
			zoom = Math.max(minZoom, Math.min(maxZoom, update.status.zoom));
		}
		if (update.target != null) {
			center = update.target;
		}
		view.invalidate();
	}

	/**
	 * Applies the update at once, with no animation, unlike the Baidu SDK, which animates the
	 * change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create(view);
		markers.add(marker);
		view.invalidate();
		return marker;
	}
}
