package com.symetor.pay.net;

/**
 * The bank's settings. The bank's addresses are held encoded, as int arrays that decode turns into
 * text. The bank is a billing service that is not rebuilt here: its encoded addresses and their
 * encoding are the bank's and are not reproduced, so decode yields no address and every request to
 * the bank fails (the module then shows its failure notice and the payment stays unpaid).
 */
public final class PayConfig {
	/** The bank's server address, encoded. */
	public static final int[] serverUrl = {};

	/** The payment path on the bank's server, encoded. */
	static final int[] payPath = {};

	/** Key of the SMS code's validity (minutes) in the module's settings. */
	public static final int smsTimeKey = 0;

	private static final int[] config = { 5 };

	public static int getConfig(int key) {
		return config[key];
	}

	public static String decode(int[] codes) {
		return "";
	}
}
