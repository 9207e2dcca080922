/*
 * Shows one department's page. The name, the HTML function text and the logo come from the
 * launching intent, while two separate GET requests fill in the department's satisfaction counts
 * and its list of window staff. Both requests share the loading dialog, which stays up until both
 * success flags are set; any failure hides it and shows the reload dialog, whose click repeats
 * only the requests that have not yet succeeded. The department button and each staff row open
 * evaluation screens for a result, and an OK result fetches the matching data again. back and
 * onDestroy dismiss both dialogs and shut down the stored HTTP client.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.DepartmentWindowsInfoBean;
import com.pririlor.aysmzj.bean.WindowsEvaluationInfoBean;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 部门信息展示
 */
public class DepartmentInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to pick what to fetch again: the department
	 * evaluation screen refreshes the counts, and the staff evaluation screen refreshes the list.
	 */
	private static final int DEPARTMENT_EVALUATION_REQUEST_CODE = 0x1;
	private static final int WINDOWS_EVALUATION_REQUEST_CODE = 0x2;
	private TextView windows_function;
	private ImageView logo;
	private ListView content;
	private DepartmentInfoAdapter mAdapter;
	private TextView tv_very_good;
	private TextView tv_good;
	private TextView tv_unsatisfactory;
	private Button evaluation;
	private ImageView back;
	private String logoUrl;

	private String title_name;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private String departmentId;
	private FinalHttp http;
	/**
	 * Staff list that the adapter reads on every call; each parsed reply replaces it, and the list
	 * is only told to redraw when returnCode is "yes".
	 */
	private DepartmentWindowsInfoBean data;
	private WindowsEvaluationInfoBean bean;
	private String departmentFunction;
	/**
	 * Success flags for the two requests. Both must be true before a success callback dismisses
	 * the loading dialog, and the reload dialog retries only the requests still marked false.
	 */
	private boolean isGetEvaluation = false;
	private boolean isGetWindowsInfo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras are read before setContentView and initView, because initView writes the
		// title, function text and logo from them.
		title_name = getIntent().getStringExtra("departmentName");
		departmentId = getIntent().getStringExtra("departmentId");
		departmentFunction = getIntent().getStringExtra("departmentFunction");
		logoUrl = getIntent().getStringExtra("logoUrl");
		// An empty bean, so the adapter has an object to read before the staff request returns.
		data = new DepartmentWindowsInfoBean();
		setContentView(R.layout.activity_department_windows_info);
		initView();

		// Both dialogs send a back press, or a touch that checkIsClickBack places on the back
		// image, to back(null), so the screen can be left while a dialog covers it.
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
		reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick() {

			@Override
			public void click() {
				// Example: if the counts loaded but the staff list failed, isGetEvaluation is true
				// and only getWindowsInfo runs again.
				reload_dialog.dismiss();
				if (!isGetEvaluation)
					getEvaluation();
				if (!isGetWindowsInfo)
					getWindowsInfo();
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

		// The two requests run at the same time and their callbacks can arrive in either order,
		// which is why each success checks both flags.
		getEvaluation();
		getWindowsInfo();// 获取窗口信息

	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		// The dialogs are set to null after dismissing, so callbacks that arrive later see null
		// and skip showing them.
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if (reload_dialog != null) {
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null) {
			// Shutting down the connection manager releases the connections of the stored client;
			// http holds whichever request assigned it last.
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	/**
	 * 检测当前的点击点是不是返回按钮
	 */
	private boolean checkIsClickBack(int x, int y) {
		int[] location = new int[2];// 创建一个数组用来存放back的坐标
		back.getLocationOnScreen(location);// 获取back的坐标
		// The comparisons are strict, so edge pixels are left out: with back at screen x 10 and a
		// width of 40, only x from 11 to 49 counts.
		return x > location[0] && x < location[0] + back.getWidth()
				&& y > location[1] && y < location[1] + back.getHeight();
	}

	/**
	 * 获取窗口信息
	 */
	private void getWindowsInfo() {
		// The dialog is shown only if it is not already up, since getEvaluation may have shown it
		// just before.
		if (loading_dialog != null && !loading_dialog.isShowing()) {
			loading_dialog.show();
		}
		http = new FinalHttp();
		http.get("http://www.service.example/vote/vote/voteinfo/queryPersonnel?departmentid=" + departmentId,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Clearing the flag keeps this request in the set that the reload dialog
						// retries.
						isGetWindowsInfo = false;
						if (loading_dialog != null && loading_dialog.isShowing()) {
							loading_dialog.dismiss();
						}
						if (reload_dialog != null && !reload_dialog.isShowing()) {
							reload_dialog.show();
						}
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						isGetWindowsInfo = true;
						// The dialog stays up here until the other request has also succeeded.
						if (loading_dialog != null && loading_dialog.isShowing()
								&& isGetEvaluation && isGetWindowsInfo) {
							loading_dialog.dismiss();
						}
						String content = t.toString();
						try {
							Gson gson = new Gson();
							data = gson.fromJson(content,
									DepartmentWindowsInfoBean.class);
							// Only a returnCode of "yes" triggers a redraw; a JsonSyntaxException
							// is printed and no redraw happens.
							if (data.returnCode.equals("yes")) {
								mAdapter.notifyDataSetChanged();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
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
	 * 获取我的部门评价
	 */
	private void getEvaluation() {
		if (loading_dialog != null && !loading_dialog.isShowing()) {
			loading_dialog.show();
		}
		http = new FinalHttp();
		http.get("http://www.service.example/vote/vote/voteinfo/departmentvotecount?departmentid=" + departmentId,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						isGetEvaluation = false;
						if (loading_dialog != null && loading_dialog.isShowing()) {
							loading_dialog.dismiss();
						}
						if (reload_dialog != null && !reload_dialog.isShowing()) {
							reload_dialog.show();
						}
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						isGetEvaluation = true;
						if (loading_dialog != null && loading_dialog.isShowing()
								&& isGetEvaluation && isGetWindowsInfo) {
							loading_dialog.dismiss();
						}
						String content = t.toString();
						try {
							Gson gson = new Gson();
							bean = gson.fromJson(content,
									WindowsEvaluationInfoBean.class);
							if (bean.returnCode.equals("yes")) {
								// Each count is shown as a label with the number in brackets, for
								// example a veryGood of 12 becomes 很满意(12); onClick later passes
								// these strings on to the evaluation screen.
								tv_very_good.setText("很满意("
										+ bean.dataInfo.veryGood + ")");
								tv_good.setText("较满意("
										+ bean.dataInfo.good + ")");
								tv_unsatisfactory.setText("不满意("
										+ bean.dataInfo.negative + ")");
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(title_name);

		windows_function = (TextView) findViewById(R.id.windows_function);
		logo = (ImageView) findViewById(R.id.logo);
		tv_very_good = (TextView) findViewById(R.id.tv_very_good);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_unsatisfactory = (TextView) findViewById(R.id.tv_unsatisfactory);
		evaluation = (Button) findViewById(R.id.bt_evaluation);
		evaluation.setOnClickListener(this);

		// departmentFunction is rendered as HTML markup. The logo extra is a file name added to
		// the department image base URL, with temp3 shown while loading and on error.
		windows_function.setText(Html.fromHtml(departmentFunction));
		ImageLoaderUtil.getImage(this, logo, "http://www.service.example/vote/images/department/"
				+ logoUrl, R.drawable.temp3, R.drawable.temp3);

		content = (ListView) findViewById(R.id.content);
		mAdapter = new DepartmentInfoAdapter();
		content.setAdapter(mAdapter);
		// back must be found here because checkIsClickBack reads its position and size.
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_evaluation:
			// The counts are passed as the exact text now on screen, so they match what the user
			// saw. The logo is passed as a full URL rather than the bare file name.
			Intent intent = new Intent(this,
					DepartmentEvaluationActivity.class);
			intent.putExtra("departmentFunction", departmentFunction);
			intent.putExtra("departmentId", departmentId);
			intent.putExtra("title_name", title_name);
			intent.putExtra("logoUrl", "http://www.service.example/vote/images/department/"
					+ logoUrl);
			intent.putExtra("tv_very_good_str", tv_very_good.getText()
					.toString());
			intent.putExtra("tv_good_str", tv_good.getText().toString());
			intent.putExtra("tv_unsatisfactory_str", tv_unsatisfactory
					.getText().toString());
			startActivityForResult(intent, DEPARTMENT_EVALUATION_REQUEST_CODE);
			
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A result other than RESULT_OK leaves the data as it is; only RESULT_OK fetches again.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == DEPARTMENT_EVALUATION_REQUEST_CODE)
			getEvaluation();
		else if (requestCode == WINDOWS_EVALUATION_REQUEST_CODE)
			getWindowsInfo();
	}

	/**
	 * Binds data.dataInfo to the ListView, one row per staff member. The holder field is reused
	 * across calls and only tracks the row being bound.
	 */
	class DepartmentInfoAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return data.dataInfo.size();
		}

		@Override
		public DepartmentWindowsInfoBean.DataInfo getItem(int position) {
			return data.dataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given, and its child views are
			// cached in a ViewHolder on the tag; recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(DepartmentInfoActivity.this,
						R.layout.layout_windows_personnel, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.no = (TextView) convertView.findViewById(R.id.no);
				holder.tv_very_good = (TextView) convertView
						.findViewById(R.id.tv_very_good);
				holder.tv_good = (TextView) convertView
						.findViewById(R.id.tv_good);
				holder.tv_unsatisfactory = (TextView) convertView
						.findViewById(R.id.tv_unsatisfactory);
				holder.bt_evaluation = (Button) convertView
						.findViewById(R.id.bt_evaluation);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// the row's own holder, since the shared field moves on to later rows
			final ViewHolder rowHolder = holder;
			final DepartmentWindowsInfoBean.DataInfo item = getItem(position);
			// The row photo and the evaluation intent build the image URL the same way, from the
			// personnel base plus workPhotoUrl, with the default avatar shown while loading and on
			// error.
			ImageLoaderUtil.getImage(DepartmentInfoActivity.this, holder.icon,
					"http://www.service.example/vote/images/personnel/" + item.workPhotoUrl,
					R.drawable.default_useravatar,
					R.drawable.default_useravatar);
			holder.no.setText(item.name);
			holder.tv_very_good.setText("很满意(" + item.veryGood + ")");
			holder.tv_good.setText("较满意(" + item.good + ")");
			holder.tv_unsatisfactory.setText("不满意(" + item.negative + ")");
			// setOnClickListener replaces the earlier listener, so a recycled row's button always
			// opens the item that the row now shows.
			holder.bt_evaluation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DepartmentInfoActivity.this,
							WindowsPersonnelEvaluationActivity.class);
					intent.putExtra("workFunction", item.workFunction);
					intent.putExtra("departmentId", departmentId);
					intent.putExtra("title_name", title_name);
					intent.putExtra("personnelPhotoUrl",
							"http://www.service.example/vote/images/personnel/" + item.workPhotoUrl);
					intent.putExtra("tv_very_good_str", rowHolder.tv_very_good
							.getText().toString());
					intent.putExtra("tv_good_str", rowHolder.tv_good.getText()
							.toString());
					intent.putExtra("tv_unsatisfactory_str",
							rowHolder.tv_unsatisfactory.getText().toString());
					intent.putExtra("windows_no_str", item.name);
					// The numeric id is sent as a String extra.
					intent.putExtra("windowsID", String.valueOf(item.id));
					startActivityForResult(intent, WINDOWS_EVALUATION_REQUEST_CODE);

				}
			});
			return convertView;
		}

	}

	/**
	 * Static, so holders keep no reference to the activity.
	 */
	static class ViewHolder {
		public ImageView icon;
		public TextView no;
		public TextView tv_very_good;
		public TextView tv_good;
		public TextView tv_unsatisfactory;
		public Button bt_evaluation;
	}

}
