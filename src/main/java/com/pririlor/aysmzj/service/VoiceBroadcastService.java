/*
 * Runs as a started service with no binding clients, and binds to MediaPlayService itself on
 * creation. A receiver registered for ALERM_NEWS and STOP_MUSIC either fetches today's news over
 * HTTP and plays its RadioUrl through the binder, or closes the player. Both actions need mybind,
 * which is null until the connection arrives and again after a disconnect. onDestroy releases the
 * receiver and the binding that onCreate set up.
 */
package com.pririlor.aysmzj.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.NewsBeanData;
import com.pririlor.aysmzj.utils.LogUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 广播提示音服务：收到每日定时的 "ALERM_NEWS" 时，若设置中开启了定时播报（"setting" 的 newsisPlay），
 * 取今天的小薇播报，通过 MediaPlayService 播放它的音频；收到 "STOP_MUSIC" 时停止播放。
 */
public class VoiceBroadcastService extends Service {
	private static final String TAG = "VoiceBroadcastService";
	/**
	 * Set on connect and cleared on disconnect; every use checks it for null first.
	 */
	private MediaPlayService.MyBind mybind;
	private ServiceConnection conn;
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mybind = (MediaPlayService.MyBind) service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mybind = null;
			}
		};
		// BIND_AUTO_CREATE starts MediaPlayService if needed; the binder arrives later in
		// onServiceConnected.
		bindService(new Intent(this, MediaPlayService.class), conn, BIND_AUTO_CREATE);

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// newsisPlay counts as off when it was never saved; any other action passing the
				// filter is STOP_MUSIC.
				if ("ALERM_NEWS".equals(intent.getAction())) {
					// 定时播报关闭时不播
					if (getSharedPreferences("setting", MODE_PRIVATE).getBoolean("newsisPlay", false)) {
						getNews();
					}
				} else if (mybind != null) {
					// A stop request that comes before the binding connects is ignored.
					mybind.close();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("ALERM_NEWS");
		filter.addAction("STOP_MUSIC");
		registerReceiver(receiver, filter);
	}

	/** 取今天的播报并播放 */
	private void getNews() {
		FinalHttp http = new FinalHttp();
		// A 20-second timeout; onFailure only logs through LogUtils.
		http.configTimeout(20000);
		http.post("http://203.0.113.10:80/home/GetNews", new AjaxParams("type", "1"),
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						LogUtils.putLog(TAG, strMsg);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							NewsBeanData data = new Gson().fromJson(t.toString(), NewsBeanData.class);
							// Plays only when the response has a topnew with a non-empty RadioUrl
							// and the binding is connected; any other response is dropped
							// silently.
							if (data != null && data.topnew != null && !TextUtils.isEmpty(data.topnew.RadioUrl)
									&& mybind != null) {
								// 换成今天的音频：已有的播放器只会接着放原来的
								mybind.close();
								mybind.play(data.topnew.RadioUrl, TAG);
							}
						} catch (JsonSyntaxException e) {
							// On malformed JSON the stack trace is printed and nothing is played.
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		unbindService(conn);
		super.onDestroy();
	}
}
