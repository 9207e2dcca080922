/*
 * Carries a merchant order's parameters as ten plain string fields, each with a getter and setter.
 * It stores what it is given without parsing or checking, so amount and currency remain text.
 */
package com.symetor.pay.model;

/**
 * 商户订单（来自 PayMain.pay 的订单参数）
 */
public class MerchantOrder {
	/**
	 * Every field is null until set, since no constructor takes values.
	 */
	private String branchId;
	private String curCode;
	private String magic;
	private String merchantId;
	private String orderId;
	/**
	 * Kept as a string, so no number parsing or rounding happens here.
	 */
	private String payment;
	private String posId;
	private String remark1;
	private String remark2;
	private String wapVer;

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getCurCode() {
		return curCode;
	}

	public void setCurCode(String curCode) {
		this.curCode = curCode;
	}

	public String getMagic() {
		return magic;
	}

	public void setMagic(String magic) {
		this.magic = magic;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getRemark1() {
		return remark1;
	}

	public void setRemark1(String remark1) {
		this.remark1 = remark1;
	}

	public String getRemark2() {
		return remark2;
	}

	public void setRemark2(String remark2) {
		this.remark2 = remark2;
	}

	public String getWapVer() {
		return wapVer;
	}

	public void setWapVer(String wapVer) {
		this.wapVer = wapVer;
	}
}
