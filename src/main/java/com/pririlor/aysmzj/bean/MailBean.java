package com.pririlor.aysmzj.bean;

/**
 * 信件
 */
public class MailBean {
	/**办件标题*/
	public String callTitle;
	/**姓名*/
	public String callerName;
	/**问题受理时间*/
	public String acceptanceTime;
	/**问题内容*/
	public String callContent;
	/**办结时间*/
	public String overTime;
	/**回复内容*/
	public String reply;
	/**承办单位*/
	public String organizer;
	/**订单编号*/
	public String orderCode;
}
