/*
 * Shows the URL passed in the launching intent's extras inside a WebView. The WebView is framed by
 * a title bar, holding the page title and a menu button, and a bottom toolbar with back, forward
 * and reload buttons. Page events go to PageWebViewClient and toolbar taps to
 * ToolbarClickListener, both given this activity. ToolbarStateHandler reads the loading flag and
 * the WebView's history to pick each toolbar image. interceptUrl lets registered classes, matched
 * by URL prefix, handle a URL through reflection.
 */
package com.symetor.pay.ccbwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.pay.values.Dimens;
import com.symetor.pay.values.PayConstants;
import com.symetor.pay.util.DrawableUtil;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

/**
 * 内部网络视图<BR>
 * 使用方法：<BR>
 * CCBWebviewActivity.setPageTitle("页面标题"); <BR>
 * Bundle b = new Bundle(); <BR>
 * b.putString("url", url); <BR>
 * Intent intent = new Intent(this, CCBWebviewActivity.class); <BR>
 * intent.putExtras(b); <BR>
 * startActivityForResult(intent, requestCode);
 * 
 */
public class CCBWebviewActivity
extends Activity
{
	/**
	 * Maps URL prefixes to class names. interceptUrl walks every entry, so one URL matching
	 * several prefixes runs several interceptors.
	 */
	private static Map interceptors = null;

	private RelativeLayout titleBar;
	/**
	 * Shared fill-parent params are reused for the content view, the WebView and the loading
	 * overlay; the wrap params size the progress bar.
	 */
	private LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT);
	private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.WRAP_CONTENT,
		LinearLayout.LayoutParams.WRAP_CONTENT);

	Context context;
	WebView webView;
	Button reloadButton;
	Button goBackButton;
	Button goForwardButton;
	ProgressBar progressBar;

	/**
	 * One listener serves all three toolbar buttons, which get the ids 1, 2 and 3 at the end of
	 * onCreate.
	 */
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);

	/**
	 * Static, so a title set before launch is read by the next onCreate and stays until it is
	 * changed. A null or empty title falls back to PayConstants.webviewTitle.
	 */
	private static String pageTitle;
	/**
	 * ToolbarStateHandler reads this to choose between the stop image and the refresh image for
	 * the reload button.
	 */
	boolean loading = false;

	public static void setPageTitle(String title)
	{
		pageTitle = title;
	}

	/**
	 * Each message handled here refreshes the three toolbar images from the loading flag and the
	 * WebView's back and forward history.
	 */
	Handler handler = new ToolbarStateHandler(this);

	/** 按前缀匹配已注册的拦截类，通过反射调用其 doIntercept 方法 */
	final boolean interceptUrl(String url)
	{
		// Ends true once any matching class had its doIntercept invoked. It ends false when no map
		// is registered, the URL is null, nothing matched, or every matching call failed.
		boolean ret = false;

		if (interceptors != null && url != null)
		{
			InterceptRequest call;

			Iterator it = interceptors.entrySet().iterator();
			Map.Entry e;
			Class clazz;
			Object obj;
			Method method;

			while (it.hasNext())
			{
				e = (Map.Entry)it.next();

				if (url.startsWith((String)e.getKey()))
				{
					try
					{
						// Each match builds a new instance through a public no-argument
						// constructor and looks up a public doIntercept(Object). The
						// InterceptRequest passed to it carries the context, the URL and the
						// WebView. A reflection failure skips that entry and leaves ret unchanged.
						clazz = Class.forName((String)e.getValue());
						obj = clazz.newInstance();
						method = clazz.getMethod("doIntercept", java.lang.Object
							.class);
						if (method != null)
						{
							call = new InterceptRequest();
							call.setContext(context);
							call.setUrl(url);
							call.setWebView(webView);
							method.invoke(obj, call);
							ret = true;
						}
					}
					catch (Exception ex)
					{
						ex.toString();
					}
				}
			}
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// context must be set first, because every view built below and every interceptor request
		// uses it.
		context = this;

		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		
		main.setBackgroundDrawable(DrawableUtil.loadDrawable(context,"image/ccb_pay_page_background0.jpg"));

		setContentView(main, matchParams);

		LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			Dimens.titleBarHeight,
			0);

		titleBar = new RelativeLayout(context);
		titleBar.setBackgroundDrawable(DrawableUtil.loadDrawable(context, "image/ccb_pay_title_background.png"));
		titleBar.setPadding(Dimens.titleBarPaddingLeft, 0, Dimens.titleBarPaddingRight, 0);
		main.addView(titleBar, titleBarParams);

		// The title bar and the toolbar have fixed heights, while this frame has weight 1, so the
		// web content takes the remaining height.
		FrameLayout frameLayout = new FrameLayout(context);
		main.addView(frameLayout, new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT,
			1));

		webView = new WebView(context);
		frameLayout.addView(webView, matchParams);

		// Added after the WebView in the same FrameLayout, this layout sits on top of the page and
		// centres the progress bar over it.
		LinearLayout loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		loadingLayout.setGravity(Gravity.CENTER);

		frameLayout.addView(loadingLayout, matchParams);

		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.VISIBLE);
		loadingLayout.addView(progressBar, wrapParams);

		LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			Dimens.toolbarHeight);

		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setBackgroundDrawable(DrawableUtil.loadDrawable(context,"image/btwapview_linktool_backgrounp.png"));
		toolbar.setPadding(Dimens.toolbarPaddingHorizontal, Dimens.toolbarPaddingTop, Dimens.toolbarPaddingHorizontal, Dimens.toolbarPaddingBottom);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setGravity(Gravity.BOTTOM);
		main.addView(toolbar, toolbarParams);

		// 回退按钮
		LinearLayout goBackLayout = new LinearLayout(context);
		goBackLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Back, forward and reload each sit in a weight-1 wrapper and the spacer has weight 0, so
		// the three wrappers share the spare toolbar width equally. A height of -1 is FILL_PARENT.
		toolbar.addView(goBackLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 1));

		goBackButton = new Button(context);
		goBackButton.setGravity(Gravity.LEFT);
		goBackButton.setBackgroundDrawable(DrawableUtil.loadDrawable(context, "image/ccb_pay_ccbwebview_goback.png"));
		goBackLayout.addView(goBackButton, new LinearLayout.LayoutParams(Dimens.toolbarButtonWidth, -1));

		// 前进按钮
		LinearLayout goForwardLayout = new LinearLayout(context);
		goForwardLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.addView(goForwardLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 1));

		goForwardButton = new Button(context);
		goForwardButton.setGravity(Gravity.LEFT);
		goForwardButton.setBackgroundDrawable(DrawableUtil.loadDrawable(context, "image/ccb_pay_ccbwebview_goforward.png"));
		goForwardLayout.addView(goForwardButton, new LinearLayout.LayoutParams(Dimens.toolbarButtonWidth, -1));

		LinearLayout spacerLayout = new LinearLayout(context);
		spacerLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.addView(spacerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 0));

		// 刷新按钮
		LinearLayout reloadLayout = new LinearLayout(context);
		reloadLayout.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.addView(reloadLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, -1, 1));

		reloadButton = new Button(context);
		reloadButton.setGravity(Gravity.RIGHT);	
		reloadButton.setBackgroundDrawable(DrawableUtil.loadDrawable(context, "image/ccb_pay_ccbwebview_reflash.png"));
		reloadLayout.addView(reloadButton, new LinearLayout.LayoutParams(Dimens.toolbarButtonWidth, -1));

		// With no extras the exception is swallowed and url stays empty. A missing url key gives
		// null. Either value is still passed to loadUrl.
		String url = "";
		try
		{
			url = getIntent().getExtras().getString("url");

		}
		catch (Exception e)
		{
			e.toString();
		}

		//标题
		TextView pageTitleView=new TextView(context);
		
		if(pageTitle!=null&&pageTitle.length()>0)
			pageTitleView.setText(pageTitle);
		else
			pageTitleView.setText(PayConstants.webviewTitle);
		
		pageTitleView.setTextSize(Dimens.titleTextSize);
		pageTitleView.setTextColor(Color.WHITE);
		pageTitleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams pageTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		pageTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(pageTitleView, pageTitleParams);
		
		//添加右上角的菜单按钮		
		Button menuButton=new Button(context);
		menuButton.setText(PayConstants.menuButtonText);
		menuButton.setTextSize(Dimens.menuButtonTextSize);
		menuButton.setTextColor(Color.WHITE);
		menuButton.setGravity(Gravity.CENTER);
		menuButton.setBackgroundDrawable(DrawableUtil.loadNinePatchDrawable(context,"image/ccb_pay_title_menu_button.9.png"));
		menuButton.setOnClickListener(new MenuButtonClickListener(this));
		RelativeLayout.LayoutParams menuButtonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,Dimens.menuButtonHeight);
		menuButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		menuButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(menuButton, menuButtonParams);
	

		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// JavaScript is enabled for every page loaded in this view.
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		// Both clients are set before loadUrl, so they see the first load.
		webView.setWebViewClient(new PageWebViewClient(this));
		
		webView.loadUrl(url);

		// These ids are set on the buttons the shared toolbarClickListener receives as the tapped
		// view.
		goBackButton.setId(1);
		goForwardButton.setId(2);
		reloadButton.setId(3);

		goBackButton.setOnClickListener(toolbarClickListener);
		goForwardButton.setOnClickListener(toolbarClickListener);
		reloadButton.setOnClickListener(toolbarClickListener);
	}

}
