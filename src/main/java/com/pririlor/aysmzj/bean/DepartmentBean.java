package com.pririlor.aysmzj.bean;

import java.util.List;

/**
 * 城管系统各个部门
 */
public class DepartmentBean {
	// 返回标识：0---表示成功 1---表示失败
	public String returnCode;
	// 错误信息
	public String returnMsg;
	// 部门信息
	public List<DepartmentInfo> dataInfo;

	/**
	 * Non-static inner class; dataInfo stays null if the response has no such field.
	 */
	public class DepartmentInfo {
		// 部门
		public String id;
		// 部门名称
		public String departmentName;
		// 释义
		public String function;
		// 图标url
		public String logoUrl;
	}
}
