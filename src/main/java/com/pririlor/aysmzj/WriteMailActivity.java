/*
 * Sends a letter as an HTTP POST with a title, content, the sender's name and phone. The "info"
 * extra, when present, prefills the content field. The reply is JSON, and its "status" string
 * picks the outcome: 0 shows a confirmation dialog whose button closes the screen, 1 and 9 show
 * error toasts, and any other value shows nothing.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pririlor.aysmzj.utils.LogUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteMailActivity extends Activity {
	protected static final String TAG = null;
	private EditText mail_title, mail_content, user_name, user_phone;
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		info = getIntent().getStringExtra("info");
		setContentView(R.layout.activity_write_mail);
		initView();
	}

	private void initView() {
		mail_title = (EditText) findViewById(R.id.mail_title);
		mail_content = (EditText) findViewById(R.id.mail_content);
		mail_content.setText(info);
		user_name = (EditText) findViewById(R.id.user_name);
		user_phone = (EditText) findViewById(R.id.user_phone);
	}

	public void back(View view) {
		finish();
	}

	@SuppressLint("NewApi")
	public void complete(View view) {
		String title = mail_title.getText().toString().trim();
		String content = mail_content.getText().toString().trim();
		String name = user_name.getText().toString().trim();
		String phone = user_phone.getText().toString().trim();
		// All four trimmed fields are required; any empty one stops the send with a single toast.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)
				|| TextUtils.isEmpty(phone) || TextUtils.isEmpty(name)) {
			Toast.makeText(this, "带*号的不能为空", Toast.LENGTH_LONG).show();
		} else {
			final ProgressDialog dialog = new ProgressDialog(
					WriteMailActivity.this);
			// Not cancelable, so the user cannot act until a callback dismisses it.
			dialog.setCancelable(false);
			dialog.setMessage("正在发送...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			FinalHttp http = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The parameter names are the ones the server reads, so renaming them would break the
			// send.
			params.put("callerName", name);
			params.put("callTitle", title);
			params.put("callContent", content);
			params.put("callerNumber", phone);
			http.post("http://mail.service-host.example:9099/AIF/Save", params,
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
							String data = t.toString();
							LogUtils.putLog(TAG, data);
							try {
								JSONObject obj = new JSONObject(data);
								// status arrives as a string and is converted, so "0" gives 0 and
								// picks the success branch.
								int status = Integer.valueOf(obj
										.getString("status"));
								if (status == 0) {
									AlertDialog alert = new AlertDialog.Builder(
											WriteMailActivity.this,
											AlertDialog.THEME_HOLO_LIGHT)
											.create();
									alert.setMessage("您已成功提交信件,我们将尽快给您回复!");
									alert.setTitle("提示");
									// Not cancelable, so the only way out is the button, and it
									// finishes the activity.
									alert.setCancelable(false);
									alert.setButton(AlertDialog.BUTTON_POSITIVE,
											"确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											});

									alert.show();
								} else if (status == 1) {
									Toast.makeText(getApplicationContext(),
											"错误：数据错误", Toast.LENGTH_LONG).show();
								} else if (status == 9) {
									Toast.makeText(getApplicationContext(),
											"错误：系统错误", Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or has no "status", lands here and is
								// shown to the user as a network error.
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "网络出错，请重试",
										Toast.LENGTH_LONG).show();
							}
							super.onSuccess(t);
						}
					});
		}
	}
}
