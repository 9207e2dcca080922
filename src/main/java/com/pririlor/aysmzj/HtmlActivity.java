/*
 * Shows a web page: the title bar takes the "titleName" extra, and a WebView with JavaScript on
 * loads the "url" extra.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * 网页：标题取 extra "titleName"，WebView 打开 extra "url"
 */
public class HtmlActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("titleName"));
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本页打开
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	/**
	 * The back button closes the whole activity; it does not step back through WebView history.
	 */
	public void back(View view) {
		finish();
	}
}
