/*
 * Holds one bus line's name, its stops as one string and as a list, and a description.
 */
package com.pririlor.aysmzj.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 公交线信息
 */
public class BusLineBean implements Serializable{
	private static final long serialVersionUID = -8158592845472303169L;
	
	//公交线名称
	public String name;
	//公交线经停站点
	public String stats;
	public List<String> statsList;
	//公交线描述
	public String info;
}
