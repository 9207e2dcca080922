/*
 * One remembered account: its table id, the account number in clear text, and its masked display
 * text, returned by getCardNumber and getDisplayText.
 */
package com.symetor.pay.model;

/**
 * 记住的一个付款账号：账号本身（存储时加密）和显示用的带星号账号
 */
public class AccountRecord {
	/**
	 * An Integer, so it stays null for records built with the no-argument constructor.
	 */
	private Integer id;
	private String acctNo;
	private String maskedAcctNo;

	public AccountRecord() {
	}

	public AccountRecord(Integer id, String acctNo, String maskedAcctNo) {
		this.id = id;
		this.acctNo = acctNo;
		this.maskedAcctNo = maskedAcctNo;
	}

	public Integer getId() {
		return id;
	}

	public String getCardNumber() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getDisplayText() {
		return maskedAcctNo;
	}

	public void setMaskedAcctNo(String maskedAcctNo) {
		this.maskedAcctNo = maskedAcctNo;
	}
}
