/*
 * Shows a list of news items fetched by HTTP POST, opens an item's page when tapped, reloads the
 * list for a past day picked in a dialog, and plays the top item's audio through a bound
 * MediaPlayService. onCreate wires the title and buttons, registers a receiver for player
 * broadcasts, binds the player service and starts VoiceBroadcastService, then builds the list and
 * requests the default news. The binder, the isPlay flag and the play and pause icons are shared
 * state that the click handlers, onResume, the service connection and the receiver update
 * together, so the icons follow the player. Player broadcasts are acted on only when their
 * sourceName equals TAG.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.NewsBeanData;
import com.pririlor.aysmzj.service.MediaPlayService;
import com.pririlor.aysmzj.service.VoiceBroadcastService;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;

import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class NewsActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private static final String TAG = "NewsActivity";
	private FinalHttp http;
	private ListView lv_news;
	private MyAdapter mAdapter;
	/**
	 * Replaced as a whole on each successful fetch; the adapter, item clicks and playNews all read
	 * from it.
	 */
	private NewsBeanData data;
	private ImageView iv_pause, iv_stop, play, date_select, error;
	private TextView setting;
	/**
	 * Null until onServiceConnected runs, so every use of it is checked first.
	 */
	private MediaPlayService.MyBind mybind;
	/**
	 * The activity's own playing flag; it is combined with the service's isPlaying() to choose
	 * between pause and resume.
	 */
	private boolean isPlay;
	private ProgressBar pb;
	private Intent intent;
	private MyServiceConnection conn;
	private RotateAnimation ra;
	private MediaPlayerBroadcast mpb;
	private RelativeLayout rl_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		data = new NewsBeanData();
		initTitle();
		initButtonView();// 初始化
		registerReceiver();// 注册广播
		registerService();// 注册服务

		// The binding result is delivered on the main thread after onCreate returns, so play is
		// already set when onServiceConnected uses it.
		initView();
		// A null date sends no date parameter, which asks the server for its default day.
		getData(null);

	}

	/** 注册服务 */
	private void registerService() {
		intent = new Intent(this, MediaPlayService.class);
		conn = new MyServiceConnection();
		// BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later in
		// MyServiceConnection.
		bindService(intent, conn, BIND_AUTO_CREATE);
		// 开启广播提示音service
		startService(new Intent(this, VoiceBroadcastService.class));
	}

	@Override
	protected void onResume() {
		// 重新判断一遍，是否正在播放
		if (mybind != null && mybind.isPlaying()) {
			isPlay = true;
			iv_pause.setImageResource(R.drawable.pause);
			play.setImageResource(R.drawable.headset2);
		}
		super.onResume();
	}

	/** 初始化UI */
	private void initView() {
		pb = (ProgressBar) findViewById(R.id.pb);
		error = (ImageView) findViewById(R.id.error);
		lv_news = (ListView) findViewById(R.id.lv_news);
		play = (ImageView) findViewById(R.id.play);
		play.setOnClickListener(this);
		lv_news.setOnItemClickListener(this);
		mAdapter = new MyAdapter();
		lv_news.setAdapter(mAdapter);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		// The header and list stay hidden until a successful fetch with items shows them.
		rl_head.setVisibility(View.INVISIBLE);
		lv_news.setVisibility(View.INVISIBLE);
	}

	/** 注册广播接收器 */
	private void registerReceiver() {
		// 初始化广播接收器
		IntentFilter filter = new IntentFilter();
		// Only these three player actions are received; onReceive further filters them by
		// sourceName.
		filter.addAction("MediaPlayerSuccess");
		filter.addAction("MediaPlayerPlayOver");
		filter.addAction("MediaPlayerError");
		mpb = new MediaPlayerBroadcast();
		registerReceiver(mpb, filter);
	}

	/** 初始化标题栏 */
	private void initTitle() {
		// 设置
		setting = (TextView) findViewById(R.id.history);
		setting.setOnClickListener(this);
		setting.setVisibility(View.VISIBLE);

		date_select = (ImageView) findViewById(R.id.tv_date_select);
		date_select.setOnClickListener(this);
	}

	private void getData(String date) {
		// Each call replaces the client, so onDestroy shuts down only the most recent client's
		// connection manager.
		http = new FinalHttp();
		// 20000 ms, that is 20 seconds.
		http.configTimeout(20000);
		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		// The date arrives as year-month-day with two-digit month and day, built in
		// showDateDialog.
		if (!TextUtils.isEmpty(date))
			params.put("date", date);
		http.post("http://203.0.113.10:80/home/GetNews", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						// A failed request hides the list and header and shows the error image
						// instead of the spinner.
						pb.setVisibility(View.GONE);
						error.setVisibility(View.VISIBLE);
						rl_head.setVisibility(View.INVISIBLE);
						lv_news.setVisibility(View.INVISIBLE);
						LogUtils.putLog(TAG, strMsg);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						pb.setVisibility(View.GONE);
						LogUtils.putLog(TAG, t.toString());
						String jsonStr = t.toString();
						try {
							Gson gson = new Gson();
							data = gson.fromJson(jsonStr, NewsBeanData.class);
							// An empty body, or a reply without its list, has no news.
							if (data == null || data.list == null) {
								data = new NewsBeanData();
							}

							// The adapter is refreshed before visibility changes so the list shows
							// the newly parsed items.
							mAdapter.notifyDataSetChanged();
							// An empty list is shown the same way as a failed request: error
							// image, no header, no list.
							if (data.list.size() == 0) {
								error.setVisibility(View.VISIBLE);
								rl_head.setVisibility(View.INVISIBLE);
								lv_news.setVisibility(View.INVISIBLE);
							} else {
								error.setVisibility(View.GONE);
								rl_head.setVisibility(View.VISIBLE);
								lv_news.setVisibility(View.VISIBLE);
							}
						} catch (JsonSyntaxException e) {
							// On a malformed body, data keeps its previous value because the
							// assignment never completed, and the list visibility is left
							// unchanged.
							error.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}

					}
				});
	}

	/** 初始化按钮 */
	private void initButtonView() {
		iv_pause = (ImageView) findViewById(R.id.iv_pause);
		iv_stop = (ImageView) findViewById(R.id.iv_stop);
		iv_pause.setOnClickListener(this);
		iv_stop.setOnClickListener(this);
	}

	/**
	 * The activity passes null to resume what is already loaded and a URL to start new audio; TAG
	 * is the source name that MediaPlayerBroadcast compares against.
	 */
	private void play(String url) {
		if (mybind == null) {
			Toast.makeText(this, "播放声音服务出错", Toast.LENGTH_SHORT).show();
		} else {
			mybind.play(url, TAG);
		}
	}

	private void pause() {
		if (mybind != null) {
			mybind.pause();
		}
	}

	private int getCurrentPosition() {
		// Returns 0 while unbound, so the resume branches in onClick and playNews are skipped.
		return mybind == null ? 0 : mybind.getPosition();
	}

	private boolean isPlaying() {
		return mybind == null ? false : mybind.isPlaying();
	}

	@Override
	protected void onDestroy() {
		// Stops playback, then unregisters, closes and unbinds, so the player is not left running
		// after the activity ends.
		sendBroadcast(new Intent("STOP_MUSIC"));
		if (mpb != null)
			unregisterReceiver(mpb);
		if (mybind != null)
			mybind.close();
		iv_pause.setImageResource(R.drawable.play);
		play.setImageResource(R.drawable.headset);
		isPlay = false;
		// Unbinds only when a binder was received.
		if (mybind != null) {
			unbindService(conn);
		}
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.putLog(TAG, "position : " + position);
		LogUtils.putLog(TAG, "id : " + id);
		// 为了避免数据异常
		if (TextUtils.isEmpty(data.list.get((int) id).Url)) {
			Toast.makeText(this, "对不起，找不到网页", Toast.LENGTH_LONG).show();
		} else {
			Intent htmlIntent = new Intent(this, HtmlActivity.class);
			htmlIntent.putExtra("url", data.list.get((int) id).Url);
			htmlIntent.putExtra("titleName", "新闻详情");
			startActivity(htmlIntent);
		}
	}

	class MyAdapter extends BaseAdapter {
		private NewsBeanData.NewsBean item;
		private ViewHolder holder;
		private View view;

		@Override
		public int getCount() {
			// The count follows data.list, so replacing data and calling notifyDataSetChanged
			// redraws the rows.
			return data.list.size();
		}

		@Override
		public Object getItem(int position) {
			return data.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// item, holder and view are fields reused across calls rather than locals.
			item = data.list.get(position);
			// A recycled row reuses the ViewHolder stored in its tag, so its child views are
			// looked up only once when the row is inflated.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(NewsActivity.this,
						R.layout.layout_news_item, null);
				holder = new ViewHolder();
				holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
				holder.siv = (ImageView) view.findViewById(R.id.siv);
				view.setTag(holder);
			}

			holder.tv_desc.setText(item.Introduce);

			// Passes the launcher icon for both drawable arguments of the image load.
			ImageLoaderUtil.getImage(NewsActivity.this, holder.siv,
					item.ImgUrl, R.drawable.ic_launcher,
					R.drawable.ic_launcher);

			return view;
		}

	}

	static class ViewHolder {
		public TextView tv_desc;
		public ImageView siv;
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_date_select:
			showDateDialog();
			break;
		case R.id.history:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.play:
			playNews();
			break;
		case R.id.iv_pause:
			LogUtils.putLog(TAG, "onclick isPlay " + isPlay);
			// Pauses only when the flag and the service both say playing; resumes only when the
			// flag is false and the position is past 0. Otherwise the tap does nothing, unlike the
			// play button.
			if (isPlay && isPlaying()) {
				iv_pause.setImageResource(R.drawable.play);
				play.setImageResource(R.drawable.headset);
				isPlay = false;
				pause();
			} else if (!isPlay && getCurrentPosition() > 0) {
				iv_pause.setImageResource(R.drawable.pause);
				play.setImageResource(R.drawable.headset2);
				isPlay = true;
				play(null);
			}
			break;
		case R.id.iv_stop:
			// Sends STOP_MUSIC and closes the binder, then resets both icons to their stopped
			// state.
			sendBroadcast(new Intent("STOP_MUSIC"));
			if (mybind != null)
				mybind.close();
			iv_pause.setImageResource(R.drawable.play);
			play.setImageResource(R.drawable.headset);
			isPlay = false;
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void showDateDialog() {
		Calendar calendar = Calendar.getInstance();

		// No date listener is given; the chosen date is read from the picker in the positive
		// button.
		final DatePickerDialog dateDialog = new DatePickerDialog(this, null,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// The maximum is the current time, so no future day can be chosen.
		dateDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		dateDialog.setTitle("历史播报记录按天查询");
		dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker picker = dateDialog.getDatePicker();
						String year = String.valueOf(picker.getYear());
						String month;
						// getMonth is zero-based, so month index 2 becomes 3 and is padded to
						// "03"; day 5 likewise becomes "05".
						int mon = picker.getMonth() + 1;
						if (mon < 10) {
							month = "0" + mon;
						} else {
							month = String.valueOf(mon);
						}
						String day = picker.getDayOfMonth() < 10 ? "0"
								+ picker.getDayOfMonth() : String.valueOf(picker
								.getDayOfMonth());

						String date = year + "-" + month + "-" + day;
						// Current audio is stopped before the list for another day is loaded.
						sendBroadcast(new Intent("STOP_MUSIC"));
						if (mybind != null)
							mybind.close();
						getData(date);

						LogUtils.putLog(TAG, "日期:" + date);
					}
				});
		dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// The dialog can be closed only through its two buttons.
		dateDialog.setCancelable(false);
		dateDialog.show();
	}

	/** 播报广播 */
	private class MediaPlayerBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Broadcasts from playback started under another source name are ignored here.
			if (intent.getStringExtra("sourceName").equals(TAG)) {
				// Success stops the loading spin, sets the playing icons and calls play(null) to
				// start the loaded audio.
				if (action.equals("MediaPlayerSuccess")) {
					play.getAnimation().cancel();
					iv_pause.setImageResource(R.drawable.pause);
					play.setImageResource(R.drawable.headset2);
					isPlay = true;
					play(null);
				} else if (action.equals("MediaPlayerPlayOver")) {
					// When playback finishes, both icons and the flag return to their stopped
					// state.
					play.setImageResource(R.drawable.headset);
					iv_pause.setImageResource(R.drawable.play);
					isPlay = false;
				} else if (action.equals("MediaPlayerError")) {

					// An error stops the spin, resets the icons and flag, and tells the user.
					play.getAnimation().cancel();
					play.setImageResource(R.drawable.headset);
					iv_pause.setImageResource(R.drawable.play);
					isPlay = false;
					Toast.makeText(context, "对不起音频数据出错，播放失败",
							Toast.LENGTH_LONG).show();
				}
			}

		}

	}

	/**
	 * Picks one of three actions: pause when playing, resume when paused past position 0, or else
	 * start the top item's audio. For example, at position 0 with isPlay false the third branch
	 * loads RadioUrl.
	 */
	private void playNews() {
		if (isPlay && isPlaying()) {
			iv_pause.setImageResource(R.drawable.play);
			play.setImageResource(R.drawable.headset);
			isPlay = false;
			pause();
		} else if (!isPlay && getCurrentPosition() > 0) {
			iv_pause.setImageResource(R.drawable.pause);
			play.setImageResource(R.drawable.headset2);
			isPlay = true;
			play(null);
		} else {
			// A new playback needs the top item's audio URL; without it nothing starts.
			if (TextUtils.isEmpty(data.topnew.RadioUrl)) {
				Toast.makeText(this, "播放地址为空", Toast.LENGTH_LONG).show();
				return;
			}
			// Shows a loading image spinning 0 to 360 degrees about its centre every 1500 ms,
			// repeating until the success or error broadcast cancels it.
			play.setImageResource(R.drawable.loading_dialog);
			ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1500);
			ra.setRepeatCount(Animation.INFINITE);
			play.setAnimation(ra);
			play(data.topnew.RadioUrl);
		}
	}

	/**
	 * 内部类MyServiceConnection实现ServiceConnection接口的 onServiceConnected方法可以在建立连接的时候得到IBinder对象
	 */
	private class MyServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the binder for later calls, then brings the icons in line with playback that
			// may already be running.
			mybind = (MediaPlayService.MyBind) service;
			// 重新判断一遍，是否正在播放
			if (mybind.isPlaying()) {
				isPlay = true;
				iv_pause.setImageResource(R.drawable.pause);
				play.setImageResource(R.drawable.headset2);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

}
