/*
 * Finish button on the result screen: copies the order and user details into a map keyed like the
 * confirm JSON and hands it to PayMain.payEnd. It then broadcasts the close action, and the result
 * activity's CloseReceiver responds by finishing.
 */
package com.symetor.pay.account;

import android.content.Intent;
import android.view.View;

import com.symetor.pay.PayMain;
import com.symetor.pay.util.DialogHelper;
import com.symetor.pay.net.PaymentRequest;

import java.util.HashMap;
import java.util.Map;

final class PayResultCloseListener implements View.OnClickListener {
	final AccountPayResultActivity resultActivity;

	PayResultCloseListener(AccountPayResultActivity activity) {
		this.resultActivity = activity;
	}

	@Override
	public final void onClick(View view) {
		Map resultMap = new HashMap();
		resultMap.put("CHANNEL", this.resultActivity.payOrderInfo.getChannel());
		resultMap.put("MERCHANTID", this.resultActivity.payOrderInfo.getMerchantId());
		resultMap.put("POSID", this.resultActivity.payOrderInfo.getPosId());
		resultMap.put("BRANCHID", this.resultActivity.payOrderInfo.getBranchId());
		resultMap.put("ORDERID", this.resultActivity.payOrderInfo.getOrderId());
		resultMap.put("PAYMENT", this.resultActivity.payOrderInfo.getPayment());
		resultMap.put("REMARK1", this.resultActivity.payOrderInfo.getRemark1());
		resultMap.put("REMARK2", this.resultActivity.payOrderInfo.getRemark2());
		resultMap.put("BJOURNAL", this.resultActivity.payOrderInfo.getBjournal());
		resultMap.put("DN", this.resultActivity.userInfo.getDn());
		resultMap.put("SUCCESS", this.resultActivity.payOrderInfo.getSuccess());
		resultMap.put("SIGNBANK", this.resultActivity.payOrderInfo.getSignBank());
		resultMap.put("RETURNURL", this.resultActivity.payOrderInfo.getReturnUrl());
		// ACCDATE is added only when set, matching onCreate, which reads it only when the JSON
		// holds it.
		if(!DialogHelper.isEmpty(this.resultActivity.payOrderInfo.getAccDate())){
			resultMap.put("ACCDATE", this.resultActivity.payOrderInfo.getAccDate());
		}
		// User name and account number are included only when PaymentRequest.flagEnabled is set.
		if(PaymentRequest.flagEnabled){
			resultMap.put("USERNAME", this.resultActivity.userInfo.getUserName());
			resultMap.put("USERACCNO", this.resultActivity.payOrderInfo.getUserAccNo());
		}
		// payEnd receives the map before the broadcast, while the result activity and its fields
		// are still in place.
		PayMain.payEnd(resultMap);
		Intent intent = new Intent();
		intent.setAction("com.symetor.pay.CLOSE_CCBPAY");
		this.resultActivity.context.sendBroadcast(intent);
	}
}
