package com.pririlor.aysmzj.bean;

/**
 * 部门权力清单详情
 */
public class DepartmentPowerDetailsBean {
	//内部类型
	public int id;
	//事件类别
	public String conditions;
	//需求条件
	public String ndition;
	/**
	 * 申请所需材料
	 */
	public String declareMaterial;
}
