/*
 * Fetches one hotline record by the orderCode extra and fills six text views with it. onCreate
 * builds a loading dialog and a reload dialog, then initData shows the loading dialog and sends
 * the request. Network failures and unparsable JSON show the reload dialog, whose button dismisses
 * it and calls initData again. Both dialogs send back presses and taps on the back icon, tested by
 * checkIsClickBack, to back(), which dismisses and nulls the dialogs, shuts down the HTTP client,
 * and finishes.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.MayorHotlineDetailsBean;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MayorHotlineDetailsActivity extends Activity{

	protected static final String TAG = "MayorHotlineDetailsActivity";
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private TextView orderCode,acceptTime,callContent,organizer,overTime,theResult;
	private ImageView back;
	private FinalHttp http;
	private String orderCodeStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The code is shown at once in initView, before the request returns.
		orderCodeStr = getIntent().getStringExtra("orderCode");
		setContentView(R.layout.activity_mayor_hotline_details);
		initView();
		// The dialogs are built after initView because checkIsClickBack reads the back view.
		loading_dialog = new LoadingDialog(this, new LoadingDialog.Listener() {

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}

			@Override
			public void backPressed() {
				back(null);
			}
		});
		reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick() {
			
			@Override
			public void click() {
				reload_dialog.dismiss();
				initData();
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}

			@Override
			public void backPressed() {
				back(null);
			}
		});
		// Must come after the dialogs are built, since initData calls loading_dialog.show().
		initData();
	}
	
	public void back(View view){
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			// Nulling lets callbacks that arrive later skip dialog work through their null checks.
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
	
	private boolean checkIsClickBack(int x, int y) {
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		// Strict comparisons leave out the edges: a view at x=10 with width 40 accepts x from 11
		// to 49.
		return x > location[0] && x < location[0] + back.getWidth()
				&& y > location[1] && y < location[1] + back.getHeight();
	}
	
	private void initView() {
		orderCode = (TextView) findViewById(R.id.orderCode);
		orderCode.setText(orderCodeStr);
		acceptTime = (TextView) findViewById(R.id.acceptTime);
		callContent = (TextView) findViewById(R.id.callContent);
		organizer = (TextView) findViewById(R.id.organizer);
		overTime = (TextView) findViewById(R.id.overTime);
		theResult = (TextView) findViewById(R.id.theResult);
		back = (ImageView) findViewById(R.id.back);
	}
	private void initData() {
		loading_dialog.show();
		// Each attempt gets a new client in the field, which back and onDestroy later shut down.
		http = new FinalHttp();
		AjaxParams params = new AjaxParams("id",orderCodeStr);
		http.get("http://hotline.example:9099/AIF/Item",params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (loading_dialog != null) {
							loading_dialog.dismiss();
						}
						// The isShowing check stops a second show while the dialog is already up.
						if (reload_dialog != null && !reload_dialog.isShowing()) {
							reload_dialog.show();
						}
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (loading_dialog != null) {
							loading_dialog.dismiss();
						}
						String content = t.toString();
						// A body under 10 characters, e.g. "null", counts as no record: it gives a
						// toast, not the reload dialog.
						if (content.length()<10) {
							Toast.makeText(MayorHotlineDetailsActivity.this.getApplicationContext(), "对不起找不到结果", Toast.LENGTH_LONG).show();
						} else {
							try {
								Gson gson = new Gson();
								MayorHotlineDetailsBean bean = gson.fromJson(content,MayorHotlineDetailsBean.class);
								orderCode.setText(bean.orderCode);
								acceptTime.setText(bean.acceptanceTime);
								callContent.setText(bean.callContent);
								organizer.setText(bean.organizer);
								overTime.setText(bean.overTime);
								theResult.setText(bean.reply);
							} catch (JsonSyntaxException e) {
								LogUtils.putLog(TAG, "json error:"
										+ e.getMessage());
								if (reload_dialog != null && !reload_dialog.isShowing()) {
									reload_dialog.show();
								}
							}
						}
					}
				});
	}
}
