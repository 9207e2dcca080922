// Stand-in for the Baidu map SDK (a renderer, not rebuilt): the map's zoom.
package com.baidu.mapapi.map;

public class MapStatus {

	final float zoom;

	MapStatus(float zoom) {
		this.zoom = zoom;
	}

	public static class Builder {

		private float zoom;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom);
		}
	}
}
