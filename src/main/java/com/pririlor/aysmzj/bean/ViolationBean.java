package com.pririlor.aysmzj.bean;

import java.util.List;

/**
 * 机动车违章信息
 */
public class ViolationBean {
	//违章总分数
	public int count;
	//违章信息
	public List<Violation> historys;
	//信息
	public String msg;
	
	/**
	 * Non-static inner class; historys is null when the response has no list.
	 */
	public class Violation{
		//违章时间
		public String occur_date;
		//违章详细信息
		public String info;
		//违章发生地点
		public String occur_area;
		//扣分
		public int fen;
		//罚款
		public int money;
	}
}
