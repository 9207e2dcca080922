package com.symetor.pay;

import android.app.Activity;

import com.symetor.pay.account.AccountPayInputActivity;

import java.util.Map;

/**
 * The payment module's entry: pay keeps the merchant's order and callback and opens the account
 * input screen; payEnd hands the payment result to the callback once.
 */
public final class PayMain {

	public interface Callback {
		void exit(Map map);
	}

	private static Map<String, String> orderMap;
	private static Callback callback;

	public static void pay(Activity activity, Map<String, String> order, Callback payCallback) {
		orderMap = order;
		callback = payCallback;
		AccountPayInputActivity.launch(activity);
	}

	public static Map<String, String> getOrderMap() {
		return orderMap;
	}

	public static void payEnd(Map result) {
		Callback ended = callback;
		callback = null;
		if (ended != null) {
			ended.exit(result);
		}
	}
}
