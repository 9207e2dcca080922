package com.pririlor.aysmzj.bean;

/**
 * 首页栏目
 */
public class IndexADBean {
	// 文本
	public String title;
	// 链接
	public String url;
	// 图片地址
	public String img;
	// 是否是内页
	public boolean isShow;
}
