// Stand-in for the Baidu map SDK (a renderer, not rebuilt): what is added to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker create(MapView view);
}
