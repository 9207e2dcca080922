/*
 * Plain holder for an app's display name and package name, set and read through accessors without
 * checks.
 */
package com.pririlor.aysmzj.bean;

/**
 * 已安装的应用：应用名与包名
 */
public class AppInfo {
	private String name;
	private String packname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}
}
