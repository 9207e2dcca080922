// Stand-in for the Baidu map SDK (a renderer, not rebuilt): a marker the map holds.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final MapView view;
	private final LatLng position;
	BitmapDescriptor icon;
	final int zIndex;
	final String title;

	Marker(MapView view, LatLng position, BitmapDescriptor icon, int zIndex, String title) {
		this.view = view;
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.title = title;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		view.invalidate();
	}

	public LatLng getPosition() {
		return position;
	}
}
