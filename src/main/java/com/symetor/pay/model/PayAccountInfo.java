/*
 * Holds the account details of a payment's first step as plain String fields with getters and
 * setters, so whatever reads a reply fills one instance and later steps read it back. No field is
 * checked, trimmed or converted on the way in or out, and each stays null until its setter runs.
 * Values that look numeric or like flags stay text, so any comparison or arithmetic is left to the
 * caller.
 */
package com.symetor.pay.model;

/**
 * 付款账户信息（第一步应答）
 */
public class PayAccountInfo {
	/**
	 * Every field is a String, and an absent value remains null rather than empty. A caller that
	 * concatenates one into a message therefore gets the text "null".
	 */
	private String acctTyp;
	private String assAcctBran;
	private String branchId;
	private String cuntNo;
	private String custName;
	private String flag;
	private String flowNo;
	private String mbsKey;
	private String merName;
	private String merServerUrl1;
	private String merUrl1;
	private String mobileNo;
	private String smsUrl;
	private String userId;
	private String valFlag;
	private String dn;
	private String userName;
	private String maxTime;
	private String msgIndex;
	private String resentCount;
	private String smsContext;

	/**
	 * The accessors read and write the fields directly with no locking. An instance filled on one
	 * thread and read on another relies on the handoff between the threads for ordering.
	 */
	public String getAcctTyp() {
		return acctTyp;
	}

	public void setAcctTyp(String acctTyp) {
		this.acctTyp = acctTyp;
	}

	public String getAssAcctBran() {
		return assAcctBran;
	}

	public void setAssAcctBran(String assAcctBran) {
		this.assAcctBran = assAcctBran;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getCuntNo() {
		return cuntNo;
	}

	public void setCuntNo(String cuntNo) {
		this.cuntNo = cuntNo;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFlowNo() {
		return flowNo;
	}

	public void setFlowNo(String flowNo) {
		this.flowNo = flowNo;
	}

	public String getMbsKey() {
		return mbsKey;
	}

	public void setMbsKey(String mbsKey) {
		this.mbsKey = mbsKey;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getMerServerUrl1() {
		return merServerUrl1;
	}

	public void setMerServerUrl1(String merServerUrl1) {
		this.merServerUrl1 = merServerUrl1;
	}

	public String getMerUrl1() {
		return merUrl1;
	}

	public void setMerUrl1(String merUrl1) {
		this.merUrl1 = merUrl1;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getSmsUrl() {
		return smsUrl;
	}

	public void setSmsUrl(String smsUrl) {
		this.smsUrl = smsUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getValFlag() {
		return valFlag;
	}

	public void setValFlag(String valFlag) {
		this.valFlag = valFlag;
	}

	public String getDn() {
		return dn;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMaxTime(String maxTime) {
		this.maxTime = maxTime;
	}

	public void setMsgIndex(String msgIndex) {
		this.msgIndex = msgIndex;
	}

	public void setResentCount(String resentCount) {
		this.resentCount = resentCount;
	}

	public void setSmsContext(String smsContext) {
		this.smsContext = smsContext;
	}
}
