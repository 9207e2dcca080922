/*
 * Hosts a JavaScript-enabled web view that opens a bundled HTML page from the app's assets and
 * exposes this activity to page scripts as "jrgc". Scripts call changeTitleText off the main
 * thread, and the text travels as a CHANGETITLE message through MyHandler to the main thread,
 * which sets the header title. The back icon, onClick and the hardware back key each step the web
 * view back when it has history, resetting the title to a fixed text meaning "financial
 * supermarket". When there is no history, back and onClick finish the activity and the key falls
 * through to the default handling.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pririlor.aysmzj.utils.LogUtils;

import java.lang.ref.WeakReference;

@SuppressLint("SetJavaScriptEnabled")
public class FinanciaSupermarketActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "FinanciaSupermarketActivity";
	private static final int CHANGETITLE = 1;
	private WebView wv;
	private TextView tv_title;
	private final MyHandler handler = new MyHandler(this);
	/**
	 * Holds only a weak reference so that pending messages do not keep a closed activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	static class MyHandler extends Handler
	{
		WeakReference<FinanciaSupermarketActivity> wr;

		public MyHandler(FinanciaSupermarketActivity activity)
		{
			wr = new WeakReference<FinanciaSupermarketActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			FinanciaSupermarketActivity activity = wr.get();
			if (activity != null)
			{
				switch (msg.what)
				{
				case CHANGETITLE:
					activity.setTitleText((String) msg.obj);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jin_rong_guang_chang);
		tv_title = (TextView) findViewById(R.id.title_text);

		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);// 设置支持Javascript
		wv.loadUrl("file:///android_asset/ccb/phone-index.html");// 加载第一页
		wv.setWebViewClient(new WebViewClient()
		{
			// Every link is opened inside this web view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true; // loaded above, so the web view does not load it again
			}
		});
		// Page scripts reach changeTitleText as jrgc.changeTitleText(...), and only methods marked
		// @JavascriptInterface are exposed.
		wv.addJavascriptInterface(this, "jrgc");
	}

	@JavascriptInterface
	public void changeTitleText(String titleText)
	{
		LogUtils.putLog(TAG, titleText);
		// Sent through the handler because the script call arrives on a background thread, which
		// must not touch views.
		Message msg = handler.obtainMessage();
		msg.what = CHANGETITLE;
		msg.obj = titleText;
		handler.sendMessage(msg);
	}

	public void back(View view)
	{
		if (wv.canGoBack())
		{
			wv.goBack();
			Message msg = handler.obtainMessage();
			msg.what = CHANGETITLE;
			msg.obj = "金融超市";
			handler.sendMessage(msg);
		}
		else
		{
			finish();
		}
	}

	public void setTitleText(String titleStr)
	{
		tv_title.setText(titleStr);
	}

	@Override
	public void onClick(View v)
	{
		// The activity finishes when there is no history or when v is not the back view.
		if (wv.canGoBack() && v.getId() == R.id.back)
		{
			wv.goBack();
			Message msg = handler.obtainMessage();
			msg.what = CHANGETITLE;
			msg.obj = "金融超市";
			handler.sendMessage(msg);
		}
		else
		{
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack())
		{
			wv.goBack();
			Message msg = handler.obtainMessage();
			msg.what = CHANGETITLE;
			msg.obj = "金融超市";
			handler.sendMessage(msg);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
