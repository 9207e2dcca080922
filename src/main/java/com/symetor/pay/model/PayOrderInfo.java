/*
 * Carries a payment's result from the second step as String fields with plain getters and setters,
 * filled from the reply and read back for display. Nothing is parsed here. payment stays text, so
 * showing it with a currency unit or summing it is left to the caller. success is a String rather
 * than a boolean, so callers compare its text.
 */
package com.symetor.pay.model;

/**
 * 支付结果（第二步应答）
 */
public class PayOrderInfo {
	private String accDate;
	private String bjournal;
	/**
	 * This branchId is separate from the one in PayAccountInfo. Setting one does not update the
	 * other, so code that needs both to agree must copy the value across.
	 */
	private String branchId;
	private String channel;
	private String merchantId;
	private String orderId;
	private String payment;
	private String posId;
	private String remark1;
	private String remark2;
	private String returnUrl;
	private String signBank;
	private String success;
	private String userAccNo;

	public String getAccDate() {
		return accDate;
	}

	public void setAccDate(String accDate) {
		this.accDate = accDate;
	}

	public String getBjournal() {
		return bjournal;
	}

	public void setBjournal(String bjournal) {
		this.bjournal = bjournal;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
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

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getSignBank() {
		return signBank;
	}

	public void setSignBank(String signBank) {
		this.signBank = signBank;
	}

	/**
	 * Returns null until setSuccess runs. Compare with the literal on the left, as in
	 * literal.equals(getSuccess()), so an unset result does not throw a NullPointerException.
	 */
	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getUserAccNo() {
		return userAccNo;
	}

	public void setUserAccNo(String userAccNo) {
		this.userAccNo = userAccNo;
	}
}
