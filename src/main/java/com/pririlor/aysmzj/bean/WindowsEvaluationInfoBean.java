package com.pririlor.aysmzj.bean;

/**
 * 评价窗口
 */
public class WindowsEvaluationInfoBean {
	// 返回标识：0---表示成功 1---表示失败
	public String returnCode;
	// 错误信息
	public String returnMsg;
	// 评价资料
	public DataInfo dataInfo;

	/**
	 * Single object, not a list; null when the response omits it.
	 */
	public class DataInfo {
		// 非常满意
		public int veryGood;
		// 满意
		public int good;
		// 不满意
		public int negative;
	}
}
