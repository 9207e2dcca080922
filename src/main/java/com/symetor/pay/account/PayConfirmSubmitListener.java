/*
 * Fills the SMS prompt on the confirm screen with a notice title and a message built from a
 * configured number and the payer's mobile number.
 */
package com.symetor.pay.account;

import android.view.View;

import com.symetor.pay.values.PayConstants;
import com.symetor.pay.net.PayConfig;

final class PayConfirmSubmitListener implements View.OnClickListener {
	
	final com.symetor.pay.account.AccountPayConfirmActivity activity;
	
	PayConfirmSubmitListener(com.symetor.pay.account.AccountPayConfirmActivity accountPayConfirmActivity) {
		this.activity = accountPayConfirmActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.smsPrompt.setPromptTitle(PayConstants.smsNoticeTitle);
		int smsTime = PayConfig.getConfig(PayConfig.smsTimeKey);
		// Plain concatenation with no separator: a config value of 60 and a mobile number M give
		// "60M".
		activity.smsPrompt.setPromptMessage(String.valueOf(smsTime) + activity.payInfo.getMobileNo());
	}
}
