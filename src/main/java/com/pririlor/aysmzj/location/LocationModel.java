/*
 * Mutable holder for a located place: province, city, district, address and coordinates, filled
 * through setters.
 */
package com.pririlor.aysmzj.location;

/**
 * 定位数据实体类：省份、城市、区县、地址和经纬度
 */
public class LocationModel {
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * Unset coordinates read as 0.0, since they are plain doubles.
	 */
	private double longitude;
	private double latutide;

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatutide() {
		return latutide;
	}

	public void setLatutide(double latutide) {
		this.latutide = latutide;
	}
}
