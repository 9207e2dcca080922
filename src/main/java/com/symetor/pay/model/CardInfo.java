/*
 * Holds the second step's values as six plain strings, each with a getter and setter, storing
 * whatever it is given without validation.
 */
package com.symetor.pay.model;

/**
 * 第二步输入的卡片与验证信息
 */
public class CardInfo {
	/**
	 * Each field stays null until its setter is called.
	 */
	private String acctNo;
	private String cardCode;
	private String cardTime;
	private String cvvs;
	private String name;
	private String valCode;

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getCardTime() {
		return cardTime;
	}

	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}

	public String getCvvs() {
		return cvvs;
	}

	public void setCvvs(String cvvs) {
		this.cvvs = cvvs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValCode() {
		return valCode;
	}

	public void setValCode(String valCode) {
		this.valCode = valCode;
	}
}
