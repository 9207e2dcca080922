/*
 * Sends the SMS resend POST off the calling thread. PaymentRequest.resendSms starts it,
 * buildSmsRequest builds the request, and HttpHelper.execute sends it. Unlike
 * PaymentRequestThread, it posts nothing to the handler and shows no dialog.
 */
package com.symetor.pay.net;

import android.content.Context;

import com.symetor.pay.model.PayAccountInfo;
import com.symetor.pay.util.StreamUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

final class SmsResendThread extends Thread {
	private final PayAccountInfo payAccountInfo;
	private final String msgIndex;
	private final Context context;
	
	SmsResendThread(PayAccountInfo payAccountInfo, String msgIndex, Context context) {
		this.payAccountInfo = payAccountInfo;
		this.msgIndex = msgIndex;
		this.context = context;
	}
	
	@Override
	public final void run() {
		// Any exception, including one from building the request, is caught here and ends the
		// thread quietly.
		try {
			HttpPost request = PaymentRequest.buildSmsRequest(payAccountInfo, msgIndex, context);
			
			HttpResponse response = HttpHelper.execute(request, context);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseString = StreamUtils.readString(response.getEntity().getContent());
				
				String responseStr = "reSendSMS success:" + responseString;
			}
		} catch (Exception e) {
			String exceptionStr = e.toString();
		}
	}
}
