// Stand-in for iFlytek's speech SDK (served by no registry): the app only initialises it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
