/*
 * Schedules and cancels a daily wake-up broadcast with action "ALERM_NEWS" at the hour and minute
 * stored in preferences, defaulting to 8:00.
 */
package com.pririlor.aysmzj.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class TaskManagerUtil {
	public static  void startNewsTask(Context mContext,SharedPreferences sp){
		//发送置闹钟的intent 
		Intent intent=new Intent("ALERM_NEWS");
		// Cancelling works because cancelNewsTask builds an identical intent with request code 0,
		// so it gets a matching PendingIntent.
		PendingIntent pIntent=PendingIntent.getBroadcast(mContext, 0, intent, 0);
		//获得第一次启动的时间
	
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, sp.getInt("news_time_hour", 8));
		calendar.set(Calendar.MINUTE, sp.getInt("news_time_minute", 0));
		calendar.set(Calendar.SECOND, 0);
		// A time already passed today moves to tomorrow: with 8:00 stored and the clock at 9:30,
		// the first alarm fires tomorrow at 8:00.
		if(System.currentTimeMillis()>calendar.getTimeInMillis()){	
			calendar.add(Calendar.DATE, 1);
		}else{
			calendar.add(Calendar.DATE, 0);
		}
		//AlarmManager.INTERVAL_DAY获取每天间隔日期对应的毫秒
		//获得alarmManager对象
		AlarmManager am = (AlarmManager)mContext.getSystemService(mContext.ALARM_SERVICE);
		//启动定时服务
		am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pIntent);
	}
	
	public static  void cancelNewsTask(Context mContext){
		//发送置闹钟的intent 
		Intent intent=new Intent("ALERM_NEWS");
		PendingIntent pIntent=PendingIntent.getBroadcast(mContext, 0, intent, 0);	
		//获得alarmManager对象
		AlarmManager am = (AlarmManager)mContext.getSystemService(mContext.ALARM_SERVICE);
		//取消定时服务
		am.cancel(pIntent);
	}
}
