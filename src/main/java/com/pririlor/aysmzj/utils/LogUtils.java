/*
 * Forwards tagged messages to the Android info log while the static isPutLog switch is on.
 */
package com.pririlor.aysmzj.utils;

import android.util.Log;

public class LogUtils {

	private static boolean isPutLog=true;
	
	/**
	 * 根据此标识的开关是否将日志输出到控制台
	 * @param tag
	 * @param message
	 */
	public static void putLog(String tag,String message){
		if(isPutLog){
			Log.i(tag, message);
		}
	}
}
