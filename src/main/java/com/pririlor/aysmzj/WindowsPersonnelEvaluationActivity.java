/*
 * Lets a user rate one service window's staff member. onCreate takes from the intent extras the
 * person's name, window number, photo URL, duties as HTML, the three rating labels and two ids,
 * then shows them. onTabClicked moves the highlight among three icons and records the choice in
 * selected. complete sends the choice with a GET and, when the return code is "yes", finishes with
 * RESULT_OK. The http field is set only by complete, and back and onDestroy shut down its
 * connection manager when it exists.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pririlor.aysmzj.bean.DepartmentBean;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class WindowsPersonnelEvaluationActivity extends Activity {
	private TextView windows_name;// 用来显示人员的姓名
	private TextView windows_no;// 用来显示人员的窗口号
	private TextView function;// 用来显示人员负责的工作
	private String windows_no_str;
	private TextView tv_very_good;
	private TextView tv_good;
	private TextView tv_unsatisfactory;
	private String tv_very_good_str;
	private String tv_good_str;
	private String tv_unsatisfactory_str;
	private ImageView[] imags;
	/**
	 * Index into imags, one of 0, 1 or 2.
	 */
	private int selected = 0;// 初始化默认评价结果为 非常满意
	/**
	 * Index of the icon that is highlighted now, kept apart from selected so the old icon can be
	 * cleared.
	 */
	private int currentSelected = selected;

	private FinalHttp http;
	private String departmentId;// 另外一个界面吧ID传递过来了
	private String title_name;
	private String workFunction;
	private String personnelPhotoUrl;
	private ImageView personnelPhoto;
	private String windowsID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		workFunction = intent.getStringExtra("workFunction");
		departmentId = intent.getStringExtra("departmentId");
		title_name = intent.getStringExtra("title_name");
		personnelPhotoUrl = intent.getStringExtra("personnelPhotoUrl");
		tv_very_good_str = intent.getStringExtra("tv_very_good_str");
		tv_good_str = intent.getStringExtra("tv_good_str");
		tv_unsatisfactory_str = intent.getStringExtra("tv_unsatisfactory_str");
		windows_no_str = intent.getStringExtra("windows_no_str");
		windowsID = intent.getStringExtra("windowsID");
		setContentView(R.layout.activity_windows_personnel_evaluation);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		imags = new ImageView[3];
		imags[0] = (ImageView) findViewById(R.id.iv_very_good);
		imags[1] = (ImageView) findViewById(R.id.iv_good);
		imags[2] = (ImageView) findViewById(R.id.iv_unsatisfactory);
		// 默认 "非常满意"图标 有选择框
		imags[selected].setSelected(true);
		windows_name = (TextView) findViewById(R.id.windows_name);
		windows_no = (TextView) findViewById(R.id.windows_no);
		tv_very_good = (TextView) findViewById(R.id.tv_very_good);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_unsatisfactory = (TextView) findViewById(R.id.tv_unsatisfactory);
		windows_name.setText(title_name);
		windows_no.setText(windows_no_str);
		tv_good.setText(tv_good_str);
		tv_very_good.setText(tv_very_good_str);
		tv_unsatisfactory.setText(tv_unsatisfactory_str);
		personnelPhoto = (ImageView) findViewById(R.id.logo);
		ImageLoaderUtil.getImage(this, personnelPhoto, personnelPhotoUrl,
				R.drawable.temp3, R.drawable.temp3);
		function = (TextView) findViewById(R.id.function);
		// The duties text is rendered as HTML, so tags in the extra become formatting.
		function.setText(Html.fromHtml(workFunction));
	}

	/**
	 * 返回button的点击事件
	 * 
	 * @param view
	 */
	public void back(View view) {
		// 先判断http是存在，如果存在关闭http
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// 先判断http是存在，如果存在关闭http
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.re_very_good:
			selected = 0;
			break;
		case R.id.re_good:
			selected = 1;
			break;
		case R.id.re_unsatisfactory:
			selected = 2;
			break;
		}
		// An id outside the switch leaves selected unchanged, and so does a tap on the current
		// choice; in both cases nothing is redrawn.
		if (selected != currentSelected) {
			imags[currentSelected].setSelected(false);
			imags[selected].setSelected(true);
			currentSelected = selected;
		}
	}

	/**
	 * 点击完成提交数据
	 * 
	 * @param view
	 */
	@SuppressLint("InlinedApi")
	public void complete(View view) {

		final ProgressDialog dialog = new ProgressDialog(
				WindowsPersonnelEvaluationActivity.this,
				ProgressDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the user waits until one of the callbacks dismisses it.
		dialog.setCancelable(false);
		dialog.setMessage("正在评价...");
		dialog.show();
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// departmentId goes as the id of the thing rated, and windowsID as voteObject.
		params.put("id", departmentId);
		// 评价类型固定
		params.put("type", "2");
		// 评价结果，selected取值（0，1，2）,加1后取值为 非常满意，满意，不满意
		params.put("vote", String.valueOf(selected + 1));
		params.put("voteObject", windowsID);
		// After 60000 ms, which is one minute, the request gives up and onFailure runs.
		http.configTimeout(60000);
		http.get("http://www.citizen-service.example/vote/vote/voteinfo/saveVote", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "网络出错，请重试",
								Toast.LENGTH_LONG).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						dialog.dismiss();
						String content = t.toString();
						Gson gson = new Gson();
						DepartmentBean bean = gson.fromJson(content,
								DepartmentBean.class);
						if (bean == null) { // an empty body tells nothing of the vote
							// Reuses this callback's own failure path, so the spinner is dismissed
							// and the network error toast shown, with the raw reply passed as the
							// message.
							onFailure(null, 0, content);
							return;
						}
						if (bean.returnCode.equals("yes")) {// 提交成功
							Toast.makeText(getApplicationContext(), "评价成功",
									Toast.LENGTH_LONG).show();
							// Set before finish so that an activity that started this one for a
							// result learns the vote was saved.
							setResult(RESULT_OK);
							finish();
						} else {
							// Any other code shows the server's returnMsg and keeps the screen
							// open for another try.
							Toast.makeText(getApplicationContext(),
									bean.returnMsg, Toast.LENGTH_LONG).show();
						}
						super.onSuccess(t);
					}
				});

	}
}
