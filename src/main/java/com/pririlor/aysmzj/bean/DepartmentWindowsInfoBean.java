package com.pririlor.aysmzj.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价窗口
 */
public class DepartmentWindowsInfoBean {
	// 返回标识：0---表示成功 1---表示失败
	public String returnCode = "";
	// 错误信息
	public String returnMsg = "";
	// 窗口资料
	public List<DataInfo> dataInfo = new ArrayList<DataInfo>();

	/**
	 * Non-static inner class; when the response carries no dataInfo, the list keeps its empty
	 * default instead of becoming null.
	 */
	public class DataInfo {
		// 窗口
		public int id;
		// 窗口名称
		public String name;
		// 部门
		public int departmentId;
		// 窗口编号
		public String windowNo;
		// 工作职能
		public String workFunction;
		// 工作照
		public String workPhotoUrl;
		// 非常满意
		public int veryGood;
		// 满意
		public int good;
		// 不满意
		public int negative;
	}
}
