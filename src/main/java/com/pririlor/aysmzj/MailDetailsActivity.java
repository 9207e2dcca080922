/*
 * Shows one letter and its reply, fetched by the id passed in the launching intent. onCreate reads
 * the id, binds the views, builds a loading dialog and a reload dialog, then calls initData.
 * initData shows the loading dialog, requests the item and fills seven text views from the parsed
 * JSON. A network failure or unusable JSON shows the reload dialog, whose button dismisses it and
 * calls initData again. back and onDestroy dismiss and null both dialogs and shut down the HTTP
 * connection manager; both dialogs ask checkIsClickBack whether a touch fell on the back image.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.MailDetailsBean;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MailDetailsActivity extends Activity{

	protected static final String TAG = "MailDetailsActivity";
	private FinalHttp http;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private String id;
	private TextView mail_title,user_name,mail_time,mail_call_content,reply_unit,reply_time,reply_content;
	private ImageView back;
	private MailDetailsBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This id is sent as the only query parameter on the first load and on every reload.
		id = getIntent().getStringExtra("id");
		
		setContentView(R.layout.activity_mail_details);
		
		http = new FinalHttp();

		// Must run before initData, whose success callback writes to these views, and before any
		// touch check, which measures back.
		initView();
		
		loading_dialog = new LoadingDialog(this, new LoadingDialog.Listener() {
			
			@Override
			public void backPressed() {
				// back ignores its View argument, so passing null is enough here.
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
				// Dismissed before retrying so that only the loading dialog shows during the new
				// request.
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

	private void initData() {

		loading_dialog.show();
		
		AjaxParams params = new AjaxParams("id", id);
		
		http.get("http://mail.example:9099/AIF/Item",params, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The null checks matter because back and onDestroy null both dialogs, and a
				// response can still arrive afterwards.
				if(loading_dialog != null){
					loading_dialog.dismiss();
				}
				if(reload_dialog != null){
					reload_dialog.show();
				}
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				
				if(loading_dialog != null){
					loading_dialog.dismiss();
				}
				
				String content = t.toString();
				
				LogUtils.putLog(TAG, content);
				
				Gson gson = new Gson();
				
				try {
					bean = gson.fromJson(content, MailDetailsBean.class);
					if (bean == null) { // an empty or "null" body holds no letter
						throw new JsonSyntaxException("no letter");
					}
					
					mail_title.setText(bean.callTitle);
					user_name.setText("网友："+bean.callerName);
					mail_time.setText("来电时间："+bean.acceptanceTime);
					mail_call_content.setText(bean.callContent);
					reply_unit.setText(bean.organizer);
					reply_time.setText("回复时间："+bean.overTime);
					reply_content.setText(bean.reply);
					
				} catch (JsonSyntaxException e) {
					
					LogUtils.putLog(TAG, "json error:"+e.getMessage());
					// As on a failure (the loading dialog is gone already), the reload dialog is offered.
					if (reload_dialog != null) {
						reload_dialog.show();
					}
				}

			}

		});
	}

	private void initView() {
		mail_title = (TextView) findViewById(R.id.mail_title);
		user_name = (TextView) findViewById(R.id.user_name);
		mail_time = (TextView) findViewById(R.id.mail_time);
		mail_call_content = (TextView) findViewById(R.id.mail_call_content);
		reply_unit = (TextView) findViewById(R.id.reply_unit);
		reply_time = (TextView) findViewById(R.id.reply_time);
		reply_content = (TextView) findViewById(R.id.reply_content);
		back = (ImageView) findViewById(R.id.back);
	}

	/**
	 * Nulling the dialogs makes any late callback skip them. After the connection manager is shut
	 * down, this FinalHttp is not used again before finish.
	 */
	public void back(View view) {
		if(loading_dialog != null){
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if(reload_dialog != null){
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if(http != null){
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Repeats back's cleanup for a destroy that did not go through back; after back, only the
		// shutdown runs again.
		if(loading_dialog != null){
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if(reload_dialog != null){
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if(http != null){
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}
	
	/**
	 * Both comparisons are strict, so the edges count as outside: with the view at x 10 and width
	 * 40, only x from 11 to 49 hits. The view's position is on-screen, so x and y must be screen
	 * coordinates.
	 */
	private boolean checkIsClickBack(int x,int y){
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		if(x>location[0]&&x<location[0]+back.getWidth()&&y>location[1]&&y<location[1]+back.getHeight()){
			return true;
		}else{
			return false;
		}
	}
}
