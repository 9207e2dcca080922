/*
 * Holds a news list reply: a return code and message plus a list of InnerBean articles, each with
 * title, summary, thumbnail, link and publish time.
 */
package com.pririlor.aysmzj.bean;

import java.util.ArrayList;
import java.util.List;

public class AYNewsBean {
	// 返回标识：0---表示成功 1---表示失败
	public String returnCode = null;
	// 错误信息
	public String returnMsg = null;
	// 新闻资料
	public List<InnerBean> dataInfo = new ArrayList<InnerBean>();

	public class InnerBean {
		public String id;
		// 标题
		public String title;
		// 新闻简介
		public String resume;
		// 同义图片
		public String thumbnail;
		// 新闻链接
		public String url;
		// 发布时间
		public String publishTime;
	}
}
