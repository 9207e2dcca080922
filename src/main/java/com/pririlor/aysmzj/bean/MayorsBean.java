package com.pririlor.aysmzj.bean;

/**
 * 历任市长
 */
public class MayorsBean {
	// 姓名
	public String name;
	// 头像url
	public String photo;
	// 任职期间
	public String position;
	// 简介
	public String intro;
}
