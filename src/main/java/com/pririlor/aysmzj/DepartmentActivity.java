/*
 * Shows a grid of departments loaded by one HTTP GET and opens the details screen for the
 * department tapped. The response is parsed into bean, which the callback replaces on success and
 * the inner adapter reads on every call. A loading dialog covers each request. When the request
 * fails, or the body yields no department list, a reload dialog appears, and its button runs
 * initData again. back() and onDestroy both dismiss the dialogs and shut down the current client.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.DepartmentBean;
import com.pririlor.aysmzj.bean.DepartmentBean.DepartmentInfo;
import com.pririlor.aysmzj.utils.DensityUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.LoadingDialog.Listener;
import com.pririlor.aysmzj.view.ReloadDialog;
import com.pririlor.aysmzj.view.ReloadDialog.OnClick;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 窗口
 */
public class DepartmentActivity extends Activity {
	private GridView department_list;
	private DeparmentAdapter mAdapter;
	/**
	 * The adapter reads bean.dataInfo directly, so dataInfo must never be null; onCreate and the
	 * check in onSuccess keep it that way.
	 */
	private DepartmentBean bean;
	private ImageView back;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	/**
	 * Client of the latest request; each new load replaces it.
	 */
	private FinalHttp http;
	protected static final String TAG = "DepartmentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bean = new DepartmentBean();
		// An empty list lets getCount return 0 until the first response arrives.
		bean.dataInfo = new ArrayList<DepartmentInfo>();
		setContentView(R.layout.activity_department);
		back = (ImageView) findViewById(R.id.back);
		department_list = (GridView) findViewById(R.id.department_list);
		mAdapter = new DeparmentAdapter();
		department_list.setAdapter(mAdapter);
		// The dialog gets back() for back presses and checkIsClickBack to test screen coordinates
		// against the back image.
		loading_dialog = new LoadingDialog(this, new Listener() {
			@Override
			public void backPressed() {
				back(null);
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}
		});
		reload_dialog = new ReloadDialog(this, new OnClick() {
			@Override
			public void click() {
				// Dismiss before reloading, because initData shows the loading dialog in its
				// place.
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
	 * The dialogs are nulled as well as dismissed, so a response that arrives later finds null and
	 * shows nothing.
	 */
	public void back(View view){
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
		// After back() has run, both dialogs are already null, and only the client shutdown
		// happens again.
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
	 * Uses screen coordinates and strict bounds. For a back image at (10, 20) sized 40x40, x must
	 * lie between 11 and 49; x=10 or x=50 is a miss.
	 */
	private boolean checkIsClickBack(int x, int y) {
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		return x > location[0] && x < location[0] + back.getWidth()
				&& y > location[1]
				&& y < location[1] + back.getHeight();
	}

	// 发HTTP请求
	private void initData() {
		// Only called from onCreate and the reload button, both while loading_dialog still exists.
		loading_dialog.show();
		if (http != null) { // a reload: the earlier client is done
			http.getHttpClient().getConnectionManager().shutdown();
		}
		http = new FinalHttp();
		http.getHttpClient().getConnectionManager();
		http.get("http://www.portal.example/info/departmentdo/ajaxdepartmentList.do", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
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
				LogUtils.putLog(TAG, content);
				try {
					Gson gson = new Gson();
					DepartmentBean reply = gson.fromJson(content, DepartmentBean.class);
					// Raising the parse exception routes a missing list into the same catch. The
					// old bean stays in place and the user gets the reload dialog.
					if (reply == null || reply.dataInfo == null) { // an empty body, or no department list
						throw new JsonSyntaxException("no departments");
					}
					bean = reply;
					// bean must be swapped before notifying, so the grid re-reads the new list.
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
			return bean.dataInfo.size();
		}

		@Override
		public DepartmentInfo getItem(int position) {
			return bean.dataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call; convertView is not reused.
			final TextView tv = new TextView(DepartmentActivity.this);
			tv.setText(getItem(position).departmentName);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
			tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			// Padding of 30dp and height of 33.5dp are converted to pixels through DensityUtil.
			tv.setPadding(DensityUtil.dip2px(DepartmentActivity.this, 30), 0, 0, 0);
			tv.setHeight(DensityUtil.dip2px(DepartmentActivity.this, 33.5f));

			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DepartmentActivity.this, DepartmentDetailsActivity.class);
					// These extra keys are the ones DepartmentDetailsActivity reads with
					// getStringExtra.
					intent.putExtra("departmentName", DeparmentAdapter.this.getItem(position).departmentName);
					intent.putExtra("departmentId", DeparmentAdapter.this.getItem(position).id);
					startActivity(intent);
				}
			});

			// Text turns red while pressed and returns to gray on release or cancel.
			tv.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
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
					// Returning false leaves the event unconsumed, so the click listener above
					// still fires.
					return false;
				}
			});
			return tv;
		}
	}
}
