package com.pririlor.aysmzj.bean;

/**
 * 公交站信息
 */
public class BusStatsBean {
	//站点名称
	public String name;
	//公交线名称
	public String line_names;
	//经纬度坐标（用英文逗号分隔）
	public String xy;
}
