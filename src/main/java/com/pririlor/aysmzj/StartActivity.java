/*
 * Hosts a local HTML page in a WebView with JavaScript on and exposes this activity to the page's
 * scripts under the name "MainActivity", so the page's buttons call the annotated show methods.
 * Each show method logs and then opens a query screen. Three of them open QueryActivity with a
 * "flag" extra that tells it which kind to query; showDian opens DianActivity with no extra.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pririlor.aysmzj.utils.LogUtils;

public class StartActivity extends Activity {
	private static final String TAG = "MainActivity";
	private TextView back;
	private Intent intent;
	private WebView wv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv = (WebView) findViewById(R.id.wv);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true); // 启用JS脚本
		// Only methods marked @JavascriptInterface can be called from the page; the name given
		// here is the global object the scripts use.
		wv.addJavascriptInterface(this, "MainActivity");
		wv.loadUrl("file:///android_asset/main/phone.html");
	}

	@JavascriptInterface
	public void showShui() {
		LogUtils.putLog(TAG, "查询水费");
		// The intent field is overwritten on each call and is only needed until startActivity.
		intent = new Intent(StartActivity.this, QueryActivity.class);
		intent.putExtra("flag", "shui");
		startActivity(intent);
	}

	@JavascriptInterface
	public void showDian() {
		LogUtils.putLog(TAG, "查询电费");
		intent = new Intent(StartActivity.this, DianActivity.class);
		startActivity(intent);
	}

	@JavascriptInterface
	public void showRanqi() {
		LogUtils.putLog(TAG, "查询燃气费");
		intent = new Intent(StartActivity.this, QueryActivity.class);
		intent.putExtra("flag", "ranqi");
		startActivity(intent);
	}

	@JavascriptInterface
	public void showNuanqi() {
		LogUtils.putLog(TAG, "查询暖气费");
		intent = new Intent(StartActivity.this, QueryActivity.class);
		intent.putExtra("flag", "nuanqi");
		startActivity(intent);
	}
}
