/*
 * Initializes the map SDK and the speech SDK when the application starts, before any activity can
 * use them.
 */
package com.pririlor.aysmzj;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		// 百度地图初始化
		SDKInitializer.initialize(this); // 在使用SDK各组件之前初始化context信息
		// 讯飞语音组件初始化
		SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_APP_ID");
		super.onCreate();
	}

}
