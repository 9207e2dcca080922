package com.pririlor.aysmzj.bean;

/**
 * 部门权力清单
 */
public class DepartmentPowerBean {
	//事件大类ID
	public int id;
	//大类名称
	public String theme;
}
