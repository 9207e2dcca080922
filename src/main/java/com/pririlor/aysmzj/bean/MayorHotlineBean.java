package com.pririlor.aysmzj.bean;

/**
 * 市长热线
 */
public class MayorHotlineBean {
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
