package com.pririlor.aysmzj.bean;

import java.io.Serializable;

/**
 * 在线访谈公告bean
 */
public class InterviewNoticeBean implements Serializable{
	/**
	 * Fixed UID keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3868655334000100328L;
	//访谈ID
	public String id;
	//标题
	public String title;
	//开始时间y-m-d hh:MM:ss
	public String startTime;
	//结束时间y-m-d hh:MM:ss
	public String endTime;
	/* 0:未开始，1：进行中 ，2：已结束*/
	public String status;
	/**标致访谈所属日期*/
	public String interviewDate;
	//访谈介绍
	public String interviewIntro;
	//访谈简历
	public String interviewResume;
	//访谈嘉宾姓名
	public String guestName;
	//访谈嘉宾单位职位
	public String guestPosition;
	//访谈嘉宾图片
	public String guestPhoto;
}
