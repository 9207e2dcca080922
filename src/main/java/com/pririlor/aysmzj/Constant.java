/*
 * Holds compile-time string constants only: the payment server's query, order and state-change
 * endpoints, a flag phrase, and the merchant parameters for the CCB gateway.
 */
package com.pririlor.aysmzj;

/**
 * 便民缴费：缴费服务器的地址与建行网关的商户参数（占位值）
 */
public class Constant {

	// --------------------缴费服务器--------------------------
	public static final String QUERY_WATER = "http://bmjf.example:9099/payment/queryWater";
	/**
	 * This endpoint and the ones below share host and port with QUERY_WATER and differ only in the
	 * last path segment.
	 */
	public static final String QUERY_ELECTRIC = "http://bmjf.example:9099/payment/queryElectric";
	public static final String QUERY_RANQI = "http://bmjf.example:9099/payment/queryGas";
	public static final String QUERY_NUANQI = "http://bmjf.example:9099/payment/queryHeating";
	public static final String QUERY_ORDER_HISTORY = "http://bmjf.example:9099/payment/queryOrderHistory";
	public static final String GENERATEORDER = "http://bmjf.example:9099/payment/generateOrder";
	public static final String MODIFY_ORDER_STATE = "http://bmjf.example:9099/payment/modifyOrderState";
	/** 与缴费服务器约定的口令，MD5后作为flag发送 */
	public static final String WEB_FLAG = "bmjf-web-flag";

	// --------------------建行网关--------------------------
	public static final String MERCHANTID = "100000000000001";
	/**
	 * Each fee type has its own POSID, picked by constant name; the three values are distinct.
	 */
	public static final String POSID_SHUI = "000000001";
	public static final String POSID_NUANQI = "000000002";
	public static final String POSID_RANQI = "000000003";
	public static final String BRANCHID = "000000000";
	/**
	 * These gateway fields are kept as Strings, so leading zeros such as in "01" are preserved
	 * exactly.
	 */
	public static final String CURCODE = "01";
	public static final String TXCODE = "000000";
	public static final String WAPVER = "1.0";
}
