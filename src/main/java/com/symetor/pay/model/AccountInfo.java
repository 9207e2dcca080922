/*
 * Holds the first step's account number, check code and mobile number as plain strings with a
 * getter and setter each, and does no checking.
 */
package com.symetor.pay.model;

/**
 * 第一步输入的账户信息
 */
public class AccountInfo {
	private String acctNo;
	private String checkCode;
	private String mobileNo;

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
}
