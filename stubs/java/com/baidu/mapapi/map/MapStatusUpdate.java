// Stand-in for the Baidu map SDK (a renderer, not rebuilt): a change of zoom or of the map's centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final MapStatus status;
	final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}
}
