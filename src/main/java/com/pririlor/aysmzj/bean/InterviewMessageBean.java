package com.pririlor.aysmzj.bean;

/**
 * 在线访谈界面bean
 */
public class InterviewMessageBean {
	//留言ID
	public String id;
	//留言标题
	public String question;
	//留言时间
	public String createTime;
	//用户昵称
	public String username;
	//访谈嘉宾名称
	public String guestName;
	//回复内容
	public String reply;
	//回复时间
	public String replyTime;
	//是否回复
	public boolean replied;
	//是否是自己的留言
	public boolean isVisitor;
}
