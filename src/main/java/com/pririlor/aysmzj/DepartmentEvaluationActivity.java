/*
 * Lets the user rate a department as very good, good or unsatisfactory and submits that as a vote
 * over HTTP GET. The labels, logo URL and function text all arrive as intent extras. onTabClicked
 * moves the selection between three images, tracked by selected and currentSelected. complete()
 * sends selected + 1 as the vote. When the reply's returnCode is "yes", it finishes with RESULT_OK
 * and the rating in evaluation_result.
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

/**
 * 窗口评价
 */
public class DepartmentEvaluationActivity extends Activity {
	/**
	 * Indexed 0 to 2 in the same order as selected: very good, good, unsatisfactory.
	 */
	private ImageView[] imags;
	private TextView windows_name, windows_name1, tv_very_good, tv_good, tv_unsatisfactory;
	private String title_name, logoUrl, tv_very_good_str, tv_good_str, tv_unsatisfactory_str, departmentId;
	private String departmentFunction;
	/**
	 * selected is the rating to send; currentSelected is the image now marked. Both start at 0,
	 * very good.
	 */
	private int selected = 0, currentSelected = selected;
	private ImageView logo;
	private TextView function;
	private FinalHttp http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		departmentFunction = intent.getStringExtra("departmentFunction");
		departmentId = intent.getStringExtra("departmentId");
		title_name = intent.getStringExtra("title_name");
		logoUrl = intent.getStringExtra("logoUrl");
		tv_very_good_str = intent.getStringExtra("tv_very_good_str");
		tv_good_str = intent.getStringExtra("tv_good_str");
		tv_unsatisfactory_str = intent.getStringExtra("tv_unsatisfactory_str");
		setContentView(R.layout.activity_department_evaluation);
		initView();
	}

	private void initView() {
		imags = new ImageView[3];
		imags[0] = (ImageView) findViewById(R.id.iv_very_good);
		imags[1] = (ImageView) findViewById(R.id.iv_good);
		imags[2] = (ImageView) findViewById(R.id.iv_unsatisfactory);
		// Marks the default choice, which matches currentSelected, before any tap.
		imags[selected].setSelected(true);
		windows_name = (TextView) findViewById(R.id.windows_name);
		windows_name1 = (TextView) findViewById(R.id.windows_name1);
		tv_very_good = (TextView) findViewById(R.id.tv_very_good);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_unsatisfactory = (TextView) findViewById(R.id.tv_unsatisfactory);
		windows_name.setText(title_name);
		windows_name1.setText(title_name);
		tv_good.setText(tv_good_str);
		tv_very_good.setText(tv_very_good_str);
		tv_unsatisfactory.setText(tv_unsatisfactory_str);
		logo = (ImageView) findViewById(R.id.logo);
		ImageLoaderUtil.getImage(this, logo, logoUrl, R.drawable.temp3, R.drawable.temp3);
		function = (TextView) findViewById(R.id.function);
		// departmentFunction is shown as HTML, so tags in it render instead of appearing as text.
		function.setText(Html.fromHtml(departmentFunction));
	}

	public void back(View view) {
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Example: with 0 chosen, tapping re_unsatisfactory sets selected to 2, clears image 0, marks
	 * image 2 and stores 2. An unknown id leaves selected as it was, so nothing changes.
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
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
		if (selected != currentSelected) {
			imags[currentSelected].setSelected(false);
			imags[selected].setSelected(true);
			currentSelected = selected;
		}
	}

	@SuppressLint("InlinedApi")
	public void complete(View view) {
		final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		// Not cancelable: the user waits until the request answers.
		dialog.setCancelable(false);
		dialog.setMessage("正在评价...");
		dialog.show();
		http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("id", departmentId);
		params.put("type", "1");
		// Vote is 1-based: 1 very good, 2 good, 3 unsatisfactory.
		params.put("vote", String.valueOf(selected + 1));
		// Timeout set to 60 seconds, given in milliseconds.
		http.configTimeout(60 * 1000);
		http.get("http://www.portal.example/vote/vote/voteinfo/saveVote", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络出错，请重试", Toast.LENGTH_LONG).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				dialog.dismiss();
				String content = t.toString();
				Gson gson = new Gson();
				DepartmentBean bean = gson.fromJson(content, DepartmentBean.class);
				if (bean == null) { // an empty body tells nothing of the vote
					// An empty body reuses the failure path, so the user sees the same
					// network-error toast.
					onFailure(null, 0, content);
					return;
				}
				if (bean.returnCode.equals("yes")) {
					Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// The caller gets the same 1 to 3 value that was sent as the vote.
					intent.putExtra("evaluation_result", selected + 1);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// On any other returnCode the server's message is shown and the screen stays
					// open for another try.
					Toast.makeText(getApplicationContext(), bean.returnMsg, Toast.LENGTH_LONG).show();
				}
				super.onSuccess(t);
			}
		});
	}
}
