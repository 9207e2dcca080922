/*
 * Shows a paged list of past online interviews loaded from a server into a pull-to-refresh list,
 * and opens the details screen for the row the user taps. onCreate builds the list and a reload
 * dialog, then calls setFirstData, which starts a header refresh while the list is empty. As the
 * list's listener, onRefresh fetches page 1 and replaces historyInterviewData, while onLoadMore
 * fetches the next page and appends it. Both requests share the page counter, and onLoad stops
 * both loading indicators and records the refresh time. The adapter reads historyInterviewData
 * directly, so a new or grown list appears only after notifyDataSetChanged.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.InterviewNoticeBean;
import com.pririlor.aysmzj.listviewrefresh.FreshTimeDBUtil;
import com.pririlor.aysmzj.listviewrefresh.Tools;
import com.pririlor.aysmzj.listviewrefresh.XListView;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.ReloadDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网络问政的历史界面
 */
public class OnlineInterviewHistoryActivity extends Activity implements XListView.IXListViewListener{

	protected static final String TAG = "OnlineInterviewHistoryActivity";

	private List<InterviewNoticeBean> historyInterviewData;
	private FinalHttp http;

	// 刷新耗时
	private String activityname = "OnlineInterviewHistoryActivity";
	/**
	 * Stores refresh timestamps; activityname is passed as both lookup keys, so this screen has a
	 * single time record.
	 */
	FreshTimeDBUtil dbUtil = null;

	private OnlineInterviewHistoryAdapter mAdapter;
	private XListView listView;

	/**
	 * Last page requested: onRefresh resets it to 1, and onLoadMore raises it before sending and
	 * lowers it again on failure, so a failed attempt retries the same page.
	 */
	private int page = 1;// 页数
	/**
	 * Sent as the page size and also used as the threshold: a response shorter than 20 items turns
	 * pull-to-load off.
	 */
	private int pagesize = 20;// 数量

	private ReloadDialog reload_dialog;
	
	
	private ImageView back;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbUtil = new FreshTimeDBUtil(this);
		http = new FinalHttp();
		historyInterviewData = new ArrayList<InterviewNoticeBean>();
		setContentView(R.layout.activity_online_interview_history);
		initView();

		// Built after initView because checkIsClickBack reads the back view; a retry click reruns
		// setFirstData, and both back paths go through back(null).
		reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick() {
			@Override
			public void click() {
				reload_dialog.dismiss();
				setFirstData();
			}

			@Override
			public void backPressed() {
				// 返回键监听
				back(null);
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}
		});

		setFirstData();
	}

	private void initView() {
		listView = (XListView) (findViewById(R.id.lv_content));
		listView.setXListViewListener(this);
		// Load-more stays off until a full page of pagesize items has arrived.
		listView.setPullLoadEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉item点击效果
		mAdapter = new OnlineInterviewHistoryAdapter();
		listView.setAdapter(mAdapter);

		back = (ImageView) findViewById(R.id.back);
	}

	/**
	 * Dismisses the dialog and nulls it so later request callbacks skip showing it, then shuts
	 * down the HTTP client's connection manager before finishing.
	 */
	public void back(View view) {
		if (reload_dialog != null) {
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (reload_dialog != null) {
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}
	
	/**
	 * 根据坐标判断是否点击到了返回键
	 */
	private boolean checkIsClickBack(int x, int y) {
		// Strict comparisons leave the edges out: with back at (0,50) and 40x40 in size, (20,70)
		// hits but (0,70) misses.
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		if (x > location[0] && x < location[0] + back.getWidth()
				&& y > location[1] && y < location[1] + back.getHeight()) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onRefresh() {
		page = 1;// 页数
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("size", pagesize + "");

		http.get("http://interview.example:9099/AIF/History", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// 加载失败
						onLoad();

						// The reload dialog appears only when there are no rows; a failed refresh
						// over existing rows just stops the spinner.
						if (reload_dialog != null) {
							if (!reload_dialog.isShowing()) {
								if (historyInterviewData.size() <= 0) {
									reload_dialog.show();
								}
							}
						}

						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						onLoad();
						super.onSuccess(t);

						String content = t.toString();
						try {
							Type type = new TypeToken<List<InterviewNoticeBean>>() {
							}.getType();
							// Each successful refresh replaces the whole list with page 1; an
							// empty body means no interviews.
							historyInterviewData = new Gson().fromJson(content,
									type);
							// Gson gives null for an empty body, so this keeps size() and the
							// adapter working on an empty list.
							if (historyInterviewData == null) {
								historyInterviewData = new ArrayList<InterviewNoticeBean>();
							}
							mAdapter.notifyDataSetChanged();
							// A full page enables loading more: 20 items turns it on, while 7
							// turns it off.
							if (historyInterviewData.size() < pagesize) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						} catch (JsonSyntaxException e) {
							LogUtils.putLog(TAG, "json error:" + e.getMessage());
							// On a parse error the assignment never happened, so the previous rows
							// stay and the dialog shows only if there were none.
							if (reload_dialog != null && !reload_dialog.isShowing()
									&& historyInterviewData.size() <= 0) {
								reload_dialog.show();
							}
						}

					}
				});
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so the page parameter names the next page.
		page += 1;
		AjaxParams params = new AjaxParams();
		params.put("page", page + "");
		params.put("size", pagesize + "");

		http.get("http://interview.example:9099/AIF/History", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Undoes the increment so the next pull asks for the same page again.
						page -= 1;
						onLoad();
						Toast.makeText(getApplicationContext(), "加载更多失败",
								Toast.LENGTH_LONG).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						onLoad();
						super.onSuccess(t);
						String content = t.toString();
						try {
							Type type = new TypeToken<List<InterviewNoticeBean>>() {
							}.getType();
							List<InterviewNoticeBean> more = new Gson()
									.fromJson(content, type);
							if (more == null) { // an empty body: no more interviews
								more = new ArrayList<InterviewNoticeBean>();
							}

							// Appends to the current list; only this batch's size decides whether
							// more pages may follow.
							historyInterviewData.addAll(more);
							mAdapter.notifyDataSetChanged();

							if (more.size() < pagesize) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
						} catch (JsonSyntaxException e) {
							// A malformed page also rolls the counter back, but it shows no toast.
							page -= 1;
							LogUtils.putLog(TAG, "json error:" + e.getMessage());
						}

					}
				});
	}

	/**
	 * Called at the start of setFirstData and at the end of every request, whether it succeeds or
	 * fails.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the previously stored time before saving the current one, so the label reflects
		// the load before this one.
		listView.setRefreshTime(Tools.friendly_time(dbUtil.findLastTime(
				activityname, activityname)));
		dbUtil.addRecord(activityname, activityname,
				String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 第一次加载数据
	 */
	public void setFirstData() {
		// The list is empty only on the first load or after empty or failed results, and a refresh
		// already in progress is not started twice.
		onLoad();

		if (historyInterviewData.size() > 0) {
			// 有数据
		} else if (historyInterviewData.size() <= 0) {
			// 没数据
			if (!listView.mPullRefreshing) {
				listView.startHeaderRefresh();
			}
		}
	}

	/**
	 * Reads historyInterviewData at each call, so it follows whichever list object the activity
	 * currently holds.
	 */
	class OnlineInterviewHistoryAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView, either to a new holder or to the one tagged on the recycled
		 * row.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return historyInterviewData.size();
		}

		@Override
		public InterviewNoticeBean getItem(int position) {
			return historyInterviewData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id because the beans supply no separate id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(OnlineInterviewHistoryActivity.this,
						R.layout.layout_onlineinterview_history_item, null);
				holder.theme = (TextView) convertView.findViewById(R.id.theme);
				holder.guests = (TextView) convertView.findViewById(R.id.guests);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.see_interview = (TextView) convertView
						.findViewById(R.id.see_interview);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Final so the click listener below can capture this row's item.
			final InterviewNoticeBean item = getItem(position);

			holder.theme.setText(item.title);
			holder.time.setText(item.interviewDate + " " + item.startTime + "到"
					+ item.endTime);
			holder.guests.setText(item.guestPosition + " " + item.guestName);

			ImageLoaderUtil.getImage(OnlineInterviewHistoryActivity.this,
					holder.icon, item.guestPhoto,
					R.drawable.default_useravatar,
					R.drawable.default_useravatar);

			// Set on every bind because recycled rows would otherwise keep the previous item's
			// listener.
			holder.see_interview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							OnlineInterviewHistoryActivity.this,
							OnlineInterviewDetailsActivity.class);
					intent.putExtra("id", item.id);
					intent.putExtra("interviewIntro", item.interviewIntro);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	static class ViewHolder {
		TextView theme;// 主题
		TextView guests;// 访谈嘉宾
		TextView time;// 直播时间
		TextView see_interview;// 点击查看访谈详情
		ImageView icon;// 嘉宾头像
	}
}
