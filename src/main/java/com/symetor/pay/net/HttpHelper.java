/*
 * Gives the module's network calls a User-Agent text, a fourteen-digit local timestamp, and a way
 * to run an HttpPost with 30-second connect and read timeouts.
 */
package com.symetor.pay.net;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends the module's requests to the bank.
 */
final class HttpHelper {

	static String getUserAgent(Context context) {
		return "symetor-pay/1.0 (Android " + Build.VERSION.RELEASE + "; " + context.getPackageName() + ")";
	}

	static String getSystemTime() {
		// Locale.CHINA fixes the digits and calendar, while the time zone is the device default,
		// so the text is the phone's local time.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	static HttpResponse execute(HttpPost request, Context context) throws IOException {
		// A new client is built for every call, so no connection or cookie state carries over from
		// one request to the next.
		SystemDefaultHttpClient client = new SystemDefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		return client.execute(request);
	}
}
