package com.pririlor.aysmzj.bean;

/**
 * 在线访谈界面bean
 */
public class InterviewImageBean {
	//图片ID
	public String id;
	//描述
	public String title;
	//图片Url
	public String path;
}
