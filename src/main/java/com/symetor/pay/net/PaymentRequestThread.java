/*
 * Builds and sends the payment POST for one step off the calling thread, then hands the reply to
 * PaymentRequest.handler for handleResponse. Both steps copy the merchant order from PayMain into
 * PaymentRequest.orderInfo. Step 1 adds account data from extraArgs, and step 2 adds card data,
 * the saved account number and the step-1 reply held in PaymentRequest.userInfo. The thread writes
 * PaymentRequest.step before sending, so the reply is read under the right step. The progress
 * dialog is dismissed whether the call works or fails.
 */
package com.symetor.pay.net;

import android.app.Dialog;
import android.content.Context;

import com.symetor.pay.PayMain;
import com.symetor.pay.account.AccountPayConfirmActivity;
import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.util.StreamUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class PaymentRequestThread extends Thread {
	private final Dialog dialog;
	/**
	 * Always 0, so a successful reply is posted with what 0, the only value handleResponse parses.
	 */
	private final int messageWhat;
	/**
	 * The what passed to PaymentRequest.startRequest, where 1 or 2 selects the request built in
	 * run.
	 */
	private final int step;
	private final Context context;
	
	PaymentRequestThread(Dialog dialog, int step, Context context) {
		this.dialog = dialog;
		this.messageWhat = 0;
		this.step = step;
		this.context = context;
	}
	
	@Override
	public final void run() {
		try {
			HttpPost request = null;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			try {
				// Only mode 0 together with messageWhat 0 builds a request; any other mode sets up
				// no request or body.
				switch (DialogHelper.getMode()) {
					case 0 :
						switch (messageWhat) {
							case 0 :
								String url = null;

								// The URL is the decoded server prefix followed by the decoded pay
								// path.
								int[] temp = PayConfig.serverUrl;
								String head = PayConfig.decode(temp);
								url = head + PayConfig.decode(PayConfig.payPath);
								
								request = new HttpPost(url);
								
								request.setHeader("MBC-User-Agent", HttpHelper.getUserAgent(context));
								
								// Order fields that are missing or empty in the map are sent as
								// empty strings. A null or empty map leaves orderInfo with the
								// values of a freshly built MerchantOrder.
								Map<String, String> orderMap = PayMain.getOrderMap();
								if (orderMap != null && orderMap.size() > 0) {
									String merchantId = orderMap.get("MERCHANTID");
									PaymentRequest.orderInfo.setMerchantId(DialogHelper.isEmpty(merchantId) ? "" : merchantId);
									
									String wapVerString = orderMap.get("WAPVER");
									PaymentRequest.orderInfo.setWapVer(DialogHelper.isEmpty(wapVerString) ? "" : wapVerString);
									
									String orderId = orderMap.get("ORDERID");
									PaymentRequest.orderInfo.setOrderId(DialogHelper.isEmpty(orderId) ? "" : orderId);
									
									String payment = orderMap.get("PAYMENT");
									PaymentRequest.orderInfo.setPayment(DialogHelper.isEmpty(payment) ? "" : payment);
									
									String magic = orderMap.get("MAGIC");
									PaymentRequest.orderInfo.setMagic(DialogHelper.isEmpty(magic) ? "" : magic);
									
									String branchId = orderMap.get("BRANCHID");
									PaymentRequest.orderInfo.setBranchId(DialogHelper.isEmpty(branchId) ? "" : branchId);
									
									String posId = orderMap.get("POSID");
									PaymentRequest.orderInfo.setPosId(DialogHelper.isEmpty(posId) ? "" : posId);
									
									String curcode = orderMap.get("CURCODE");
									PaymentRequest.orderInfo.setCurCode(DialogHelper.isEmpty(curcode) ? "" : curcode);
									
									String remark1 = orderMap.get("REMARK1");
									PaymentRequest.orderInfo.setRemark1(DialogHelper.isEmpty(remark1) ? "" : remark1);
									
									String remark2 = orderMap.get("REMARK2");
									PaymentRequest.orderInfo.setRemark2(DialogHelper.isEmpty(remark2) ? "" : remark2);
								}

								switch (step) {
									case 1 :
										// Set before the send so that handleResponse reads the
										// reply as step 1.
										PaymentRequest.step = 1;
										
										// Takes exactly three values: account number, mobile
										// number and check code. Any other length leaves
										// accountInfo as startRequest created it.
										if (PaymentRequest.extraArgs != null && PaymentRequest.extraArgs.length == 3) {
											PaymentRequest.accountInfo.setAcctNo(PaymentRequest.extraArgs[0]);
											PaymentRequest.accountInfo.setMobileNo(PaymentRequest.extraArgs[1]);
											PaymentRequest.accountInfo.setCheckCode(PaymentRequest.extraArgs[2]);
										}
										
										// Step 1 sends TXCODE SP4009 with the order fields, the
										// account fields and HttpHelper.getSystemTime.
										params.add(new BasicNameValuePair("TXCODE", "SP4009"));
										
										params.add(new BasicNameValuePair("WAPVER", PaymentRequest.orderInfo.getWapVer()));
										params.add(new BasicNameValuePair("MERCHANTID", PaymentRequest.orderInfo.getMerchantId()));
										params.add(new BasicNameValuePair("ORDERID", PaymentRequest.orderInfo.getOrderId()));
										params.add(new BasicNameValuePair("PAYMENT", PaymentRequest.orderInfo.getPayment()));
										
										params.add(new BasicNameValuePair("MAGIC", PaymentRequest.orderInfo.getMagic()));
										params.add(new BasicNameValuePair("BRANCHID", PaymentRequest.orderInfo.getBranchId()));
										params.add(new BasicNameValuePair("POSID", PaymentRequest.orderInfo.getPosId()));
										params.add(new BasicNameValuePair("CURCODE", PaymentRequest.orderInfo.getCurCode()));
										params.add(new BasicNameValuePair("REMARK1", PaymentRequest.orderInfo.getRemark1()));
										params.add(new BasicNameValuePair("REMARK2", PaymentRequest.orderInfo.getRemark2()));
										
										params.add(new BasicNameValuePair("acct_no", PaymentRequest.accountInfo.getAcctNo()));
										params.add(new BasicNameValuePair("checkCode", PaymentRequest.accountInfo.getCheckCode()));
										params.add(new BasicNameValuePair("mobile_No", PaymentRequest.accountInfo.getMobileNo()));
										
										params.add(new BasicNameValuePair("systemTime", HttpHelper.getSystemTime()));
										
										break;
									case 2 :
										PaymentRequest.step = 2;
										
										// The number of values chooses the card fields. One sets
										// ValCode, three set name, card code and ValCode, and five
										// also set Cvvs and card time before ValCode. Any other
										// length changes nothing.
										if (PaymentRequest.extraArgs != null && PaymentRequest.extraArgs.length > 0) {
											if (PaymentRequest.extraArgs.length == 1) {
												PaymentRequest.cardInfo.setValCode(PaymentRequest.extraArgs[0]);
											} else if (PaymentRequest.extraArgs.length == 3) {
												PaymentRequest.cardInfo.setName(PaymentRequest.extraArgs[0]);
												PaymentRequest.cardInfo.setCardCode(PaymentRequest.extraArgs[1]);
												PaymentRequest.cardInfo.setValCode(PaymentRequest.extraArgs[2]);
											} else if (PaymentRequest.extraArgs.length == 5) {
												PaymentRequest.cardInfo.setName(PaymentRequest.extraArgs[0]);
												PaymentRequest.cardInfo.setCardCode(PaymentRequest.extraArgs[1]);
												PaymentRequest.cardInfo.setCvvs(PaymentRequest.extraArgs[2]);
												PaymentRequest.cardInfo.setCardTime(PaymentRequest.extraArgs[3]);
												PaymentRequest.cardInfo.setValCode(PaymentRequest.extraArgs[4]);
											}
										}
										
										// The account number comes from the input screen rather
										// than extraArgs; a null or empty array leaves it unset.
										String[] smsArgs = AccountPayInputActivity.getInputValues();
										if (smsArgs != null && smsArgs.length > 0) {
											PaymentRequest.cardInfo.setAcctNo(smsArgs[0]);
										}
										
										// Reads the step-1 reply, storing empty values as empty
										// strings. getString throws JSONException for any missing
										// key, and the outer catch turns that into a -1 message
										// with no request sent.
										JSONObject userInfo = PaymentRequest.getUserInfo();
										if (userInfo != null && userInfo.length() > 0) {
											String branchId = userInfo.getString("BRANCHID");
											PaymentRequest.payAccountInfo.setBranchId(DialogHelper.isEmpty(branchId) ? "" : branchId);
											
											String userId = userInfo.getString("USERID");
											PaymentRequest.payAccountInfo.setUserId(DialogHelper.isEmpty(userId) ? "" : userId);
											
											String custName = userInfo.getString("cust_name");
											PaymentRequest.payAccountInfo.setCustName(DialogHelper.isEmpty(custName) ? "" : custName);
											
											String ass_acct_bran = userInfo.getString("ass_acct_bran");
											PaymentRequest.payAccountInfo.setAssAcctBran(DialogHelper.isEmpty(ass_acct_bran) ? "" : ass_acct_bran);
											
											String acct_typ = userInfo.getString("acct_typ");
											PaymentRequest.payAccountInfo.setAcctTyp(DialogHelper.isEmpty(acct_typ) ? "" : acct_typ);
											
											String cunt_no = userInfo.getString("cunt_no");
											PaymentRequest.payAccountInfo.setCuntNo(DialogHelper.isEmpty(cunt_no) ? "" : cunt_no);
											
											String merUrl1 = userInfo.getString("merUrl1");
											PaymentRequest.payAccountInfo.setMerUrl1(DialogHelper.isEmpty(merUrl1) ? "" : merUrl1);
											
											String mbsKey = userInfo.getString("MBSKEY");
											PaymentRequest.payAccountInfo.setMbsKey(DialogHelper.isEmpty(mbsKey) ? "" : mbsKey);
											
											String merServerUrl1 = userInfo.getString("merServerUrl1");
											PaymentRequest.payAccountInfo.setMerServerUrl1(DialogHelper.isEmpty(merServerUrl1) ? "" : merServerUrl1);
											
											String flowNo = userInfo.getString("FlowNo");
											PaymentRequest.payAccountInfo.setFlowNo(DialogHelper.isEmpty(flowNo) ? "" : flowNo);
											
											String valFlag = userInfo.getString("ValFlag");
											PaymentRequest.payAccountInfo.setValFlag(DialogHelper.isEmpty(valFlag) ? "" : valFlag);
											
											String flag = userInfo.getString("flag");
											PaymentRequest.payAccountInfo.setFlag(DialogHelper.isEmpty(flag) ? "" : flag);
											
											String mobileNo = userInfo.getString("mobileNo");
											PaymentRequest.payAccountInfo.setMobileNo(DialogHelper.isEmpty(mobileNo) ? "" : mobileNo);
											
											String mer_name = userInfo.getString("mer_name");
											PaymentRequest.payAccountInfo.setMerName(DialogHelper.isEmpty(mer_name) ? "" : mer_name);
											
											String resentCount = userInfo.getString("resentCount");
											PaymentRequest.payAccountInfo.setResentCount(DialogHelper.isEmpty(resentCount) ? "" : resentCount);
											
											String msgIndex = userInfo.getString("msgIndex");
											PaymentRequest.payAccountInfo.setMsgIndex(DialogHelper.isEmpty(msgIndex) ? "" : msgIndex);
											
											String maxTime = userInfo.getString("maxTime");
											PaymentRequest.payAccountInfo.setMaxTime(DialogHelper.isEmpty(maxTime) ? "" : maxTime);
											
											String smsUrl = userInfo.getString("smsUrl");
											PaymentRequest.payAccountInfo.setSmsUrl(DialogHelper.isEmpty(smsUrl) ? "" : smsUrl);
											
											String smsContext = userInfo.getString("smsContext");
											PaymentRequest.payAccountInfo.setSmsContext(DialogHelper.isEmpty(smsContext) ? "" : smsContext);
										}
										
										// Card payments send SP4014 and others SP4010; the same
										// check further down adds the card fields.
										if (AccountPayConfirmActivity.isCardPayment()) {
											params.add(new BasicNameValuePair("TXCODE", "SP4014"));
										} else {
											params.add(new BasicNameValuePair("TXCODE", "SP4010"));
										}
										
										params.add(new BasicNameValuePair("BRANCHID", PaymentRequest.payAccountInfo.getBranchId()));
										params.add(new BasicNameValuePair("USERID", PaymentRequest.payAccountInfo.getUserId()));
										params.add(new BasicNameValuePair("cust_name", PaymentRequest.payAccountInfo.getCustName()));
										
										params.add(new BasicNameValuePair("acct_no", PaymentRequest.cardInfo.getAcctNo()));
										// acct_bran repeats the BRANCHID value from the step-1
										// reply.
										params.add(new BasicNameValuePair("acct_bran", PaymentRequest.payAccountInfo.getBranchId()));
										params.add(new BasicNameValuePair("ass_acct_bran", PaymentRequest.payAccountInfo.getAssAcctBran()));
										params.add(new BasicNameValuePair("acct_typ", PaymentRequest.payAccountInfo.getAcctTyp()));
										
										// Order fields go out under different names here:
										// merchant_code, order_no and amount.
										params.add(new BasicNameValuePair("merchant_code", PaymentRequest.orderInfo.getMerchantId()));
										params.add(new BasicNameValuePair("order_no", PaymentRequest.orderInfo.getOrderId()));
										params.add(new BasicNameValuePair("amount", PaymentRequest.orderInfo.getPayment()));
										
										params.add(new BasicNameValuePair("cunt_no", PaymentRequest.payAccountInfo.getCuntNo()));
										params.add(new BasicNameValuePair("merUrl1", PaymentRequest.payAccountInfo.getMerUrl1()));
										params.add(new BasicNameValuePair("MBSKEY", PaymentRequest.payAccountInfo.getMbsKey()));
										params.add(new BasicNameValuePair("merServerUrl1", PaymentRequest.payAccountInfo.getMerServerUrl1()));
										
										params.add(new BasicNameValuePair("ValCode", PaymentRequest.cardInfo.getValCode()));
										params.add(new BasicNameValuePair("FlowNo", PaymentRequest.payAccountInfo.getFlowNo()));
										params.add(new BasicNameValuePair("ValFlag", PaymentRequest.payAccountInfo.getValFlag()));
										
										params.add(new BasicNameValuePair("flag", PaymentRequest.payAccountInfo.getFlag()));
										params.add(new BasicNameValuePair("mobileNo", PaymentRequest.payAccountInfo.getMobileNo()));
										params.add(new BasicNameValuePair("mer_name", PaymentRequest.payAccountInfo.getMerName()));
										params.add(new BasicNameValuePair("REMARK1", PaymentRequest.orderInfo.getRemark1()));
										params.add(new BasicNameValuePair("REMARK2", PaymentRequest.orderInfo.getRemark2()));
										
										// NAME and CARDCODE go only with card payments. CVVS and
										// CARDTIME go only when that card is also a credit card.
										if (AccountPayConfirmActivity.isCardPayment()) {
											params.add(new BasicNameValuePair("NAME", PaymentRequest.cardInfo.getName()));
											params.add(new BasicNameValuePair("CARDCODE", PaymentRequest.cardInfo.getCardCode()));
											
											if (AccountPayConfirmActivity.isCreditCard()) {
												params.add(new BasicNameValuePair("CVVS", PaymentRequest.cardInfo.getCvvs()));
												params.add(new BasicNameValuePair("CARDTIME", PaymentRequest.cardInfo.getCardTime()));
											}
										}
										
										break;
								}

								// For a step other than 1 or 2, the body is empty and
								// PaymentRequest.step keeps its previous value.
								request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
								
								break;
						}
						
						break;
				}
				
				// Only status 200 passes the body on. Any other status, like any exception above,
				// posts what -1 with no object.
				HttpResponse response = HttpHelper.execute(request, context);
				if (response.getStatusLine().getStatusCode() == 200) {
					String responseString = StreamUtils.readString(response.getEntity().getContent());
					PaymentRequest.handler.sendMessage(PaymentRequest.handler.obtainMessage(messageWhat, responseString));
				} else {
					PaymentRequest.handler.sendMessage(PaymentRequest.handler.obtainMessage(-1, null));
				}
			} catch (Exception e) {
				String exceptionStr = e.toString();
				PaymentRequest.handler.sendMessage(PaymentRequest.handler.obtainMessage(-1, null));
			}
		} finally {
			// Runs after success, HTTP failure or exception alike. The dialog is null when
			// startRequest got no map.
			if (dialog != null)
				dialog.dismiss();
		}
	}
}
