/*
 * Lists departments in a grid. On creation it requests the department list, parses it with Gson
 * and redraws the grid, with a loading dialog shown during the request and a reload dialog on
 * network or parse failure that repeats the same request. Tapping a department opens
 * DepartmentInfoActivity with that department's name, function text, logo file name and id. The
 * request callback replaces the shared bean field and the adapter reads it; back and onDestroy
 * dismiss both dialogs and shut down the latest HTTP client.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.DepartmentBean;
import com.pririlor.aysmzj.utils.DensityUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class DepartmentNavigationActivity extends Activity {
	private DeparmentAdapter mAdapter;
	private GridView department_list;
	protected static final String TAG = "DepartmentActivity";
	private ImageView back;
	private DepartmentBean bean;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private FinalHttp http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starting with an empty list lets the grid draw zero cells before the reply arrives,
		// since getCount reads bean.dataInfo directly.
		bean = new DepartmentBean();
		bean.dataInfo = new ArrayList<>();
		setContentView(R.layout.activity_department_navigation);
		back = (ImageView) findViewById(R.id.back);
		department_list = (GridView) findViewById(R.id.department_list);
		mAdapter = new DeparmentAdapter();
		department_list.setAdapter(mAdapter);

		loading_dialog = new LoadingDialog(this, new LoadingDialog.Listener() {

			@Override
			public void backPressed() {
				back(null);

			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}
		});
		// A reload repeats the whole request. Its back handling matches the loading dialog's, so
		// the back image still works under either dialog.
		reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick() {

			@Override
			public void click() {
				reload_dialog.dismiss();
				initData();
			}

			@Override
			public void backPressed() {
				back(null);

			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}
		});
		initData();

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}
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
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}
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
	 * 检测当前的点击点是不是返回按钮
	 */
	private boolean checkIsClickBack(int x, int y) {
		int[] location = new int[2];// 创建一个数组用来存放back的坐标
		back.getLocationOnScreen(location);// 获取back的坐标
		// Used by both dialogs to treat a touch inside the back image's screen bounds, edges
		// excluded, as a back press.
		return x > location[0] && x < location[0] + back.getWidth()
				&& y > location[1] && y < location[1] + back.getHeight();
	}

	/**
	 * 初始化网络数据
	 */
	private void initData() {
		// Shown without a null check; the callers are onCreate and the reload click.
		loading_dialog.show();
		// Each load makes a new client and stores it, so back and onDestroy shut down only the
		// most recent one; a reload shuts down the earlier one here.
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		http = new FinalHttp();
		http.getHttpClient().getConnectionManager();
		http.get("http://www.service.example/vote/vote/voteinfo/queryDepartment", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Callbacks may arrive after back or onDestroy have set the dialogs to null, hence
				// the checks.
				if (loading_dialog != null) {
					loading_dialog.dismiss();
				}
				if (reload_dialog != null) {
					reload_dialog.show();
				}
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				if (loading_dialog != null) {
					loading_dialog.dismiss();
				}
				String content = t.toString();
				// The raw reply is logged before parsing, and a parse error's message is logged
				// when parsing fails.
				LogUtils.putLog(TAG, content);
				try {
					Gson gson = new Gson();
					// The whole bean is replaced on success. If parsing throws, or the reply holds
					// no department list, the previous bean and list stay and a reload is offered.
					DepartmentBean reply = gson.fromJson(content, DepartmentBean.class);
					if (reply == null || reply.dataInfo == null) {
						throw new JsonSyntaxException("no departments");
					}
					bean = reply;
					mAdapter.notifyDataSetChanged();
				} catch (JsonSyntaxException e) {
					LogUtils.putLog(TAG, "json error:" + e.getMessage());
					if (reload_dialog != null) {
						reload_dialog.show();
					}
				}

				super.onSuccess(t);
			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	class DeparmentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the field on each call, so replacing bean and calling notifyDataSetChanged is
			// enough to show the new list.
			return bean.dataInfo.size();
		}

		@Override
		public DepartmentBean.DepartmentInfo getItem(int position) {
			return bean.dataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new TextView is built on every call and convertView is not reused. The cell is
			// 33.5dp high with a 30dp left padding, both converted to pixels by DensityUtil.
			final TextView tv = new TextView(DepartmentNavigationActivity.this);
			tv.setText(getItem(position).departmentName);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(DensityUtil.dip2px(DepartmentNavigationActivity.this,
					30.0f), 0, 0, 0);
			tv.setHeight(DensityUtil.dip2px(DepartmentNavigationActivity.this,
					33.5f));
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is read again at click time through the captured position, from
					// whatever bean holds then.
					Intent intent = new Intent(
							DepartmentNavigationActivity.this,
							DepartmentInfoActivity.class);
					intent.putExtra("departmentName", getItem(position).departmentName);
					intent.putExtra("departmentFunction",
							getItem(position).function);
					intent.putExtra("logoUrl", getItem(position).logoUrl);
					intent.putExtra("departmentId", getItem(position).id);
					startActivity(intent);

				}
			});
			tv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A press turns the text red, and a release or cancel restores the dark grey.
					// Returning false leaves the event unconsumed, so the click listener still
					// fires.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						tv.setTextColor(Color.parseColor("#CE1F27"));
						break;
					case MotionEvent.ACTION_UP:
						tv.setTextColor(Color.parseColor("#333333"));
						break;
					case MotionEvent.ACTION_CANCEL:
						tv.setTextColor(Color.parseColor("#333333"));
						break;
					default:
						break;
					}

					return false;
				}
			});
			return tv;
		}
	}
}
