/*
 * Holds a latitude and longitude pair, latitude first in the constructor; GPSConvert returns its
 * results in this form.
 */
package com.pririlor.aysmzj.bean;

/**
 * 一个坐标点：纬度、经度
 */
public class Gps {
	private double wgLat;
	private double wgLon;

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}
}
