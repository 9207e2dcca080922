package com.pririlor.aysmzj.bean;

/**
 * 公共自行车网点信息
 */
public class BicycleLocationBean {
	//站点编号
	public int Id;
	//经纬度坐标（用英文逗号分隔）
	public String Location;
	//站点名称
	public String PlaceName;
}
