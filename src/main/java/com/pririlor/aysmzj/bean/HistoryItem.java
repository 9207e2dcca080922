/*
 * Holds one bill-history row as the four strings given to the constructor, in the order leibie,
 * jine, date, state, with no parsing or checks.
 */
package com.pririlor.aysmzj.bean;

/**
 * 历史账单的一行：类别、金额、日期、状态
 */
public class HistoryItem {
	private String leibie;
	private String jine;
	private String date;
	private String state;

	public HistoryItem(String leibie, String jine, String date, String state) {
		this.leibie = leibie;
		this.jine = jine;
		this.date = date;
		this.state = state;
	}

	public String getLeibie() {
		return leibie;
	}

	public String getJine() {
		return jine;
	}

	public String getDate() {
		return date;
	}

	public String getState() {
		return state;
	}
}
