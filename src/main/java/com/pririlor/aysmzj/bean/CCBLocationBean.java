package com.pririlor.aysmzj.bean;

/**
 * 建设银行网点、自动取款机点信息
 */
public class CCBLocationBean {
	//站点编号
	public int Id;
	//经纬度坐标（用英文逗号分隔）
	public String Location;
	//站点名称
	public String PlaceName;
	//站点地址
	public String Address;
	//是否是自动取款机(false:网点)
	public boolean IsATM;
}
