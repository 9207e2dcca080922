/*
 * Queries a utility account by its number for one of four service types, chosen by the "flag"
 * extra, and then passes the server's data to the payment screen. Each flag selects a displayed
 * company name and a query endpoint; for "ranqi" a radio group also marks the account as new or
 * old. getResult sends the request on a background thread, and the outcome returns to the main
 * thread as a Handler message code. Text changes send a code through the same handler to enable or
 * disable the query button.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.utils.Md5Utils;
import com.pririlor.aysmzj.utils.PostNetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryActivity extends Activity implements View.OnClickListener,TextWatcher{

	private static final String TAG = "QueryActivity";
	private Button bt_query;
	private TextView back;
	/**
	 * Looked up only when flag is "ranqi", so only that branch uses it.
	 */
	private RadioGroup rg;
	private EditText et_huhao;
	private TextView tv_company;
	/**
	 * Read once in onCreate and compared against four fixed values; it must be present in the
	 * launching intent.
	 */
	private String flag;
	private String companyName;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query);
		flag = getIntent().getStringExtra("flag");

		tv_company = (TextView) findViewById(R.id.company);
		
		// An unrecognized flag leaves the name null, and clicking query then does nothing.
		companyName = null;
		if(flag.equals("nuanqi")){
			companyName = "安阳益和热力";
		}else if(flag.equals("ranqi")){
			companyName = "安阳华润燃气有限公司";
			rg = (RadioGroup) findViewById(R.id.rg);
			rg.setVisibility(View.VISIBLE);
		}else if(flag.equals("shui")){
			companyName = "安阳水务集团公司";
		}else if(flag.equals("dian")){
			companyName = "国网河南省电力公司（安阳市）";
		}
		tv_company.setText(companyName);
		et_huhao = (EditText) findViewById(R.id.et_huhao);
		
		et_huhao.addTextChangedListener(this);//文本框内容变化监听
		
		bt_query = (Button) findViewById(R.id.bt_query);
		bt_query.setOnClickListener(this);
		
		// Not cancelable, so it stays up until the handler dismisses it after a result arrives.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询...");
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.bt_query:
			if(flag.equals("ranqi")){
				// A value of -1 means no radio button is checked.
				if(rg.getCheckedRadioButtonId() == -1){
					Toast.makeText(QueryActivity.this, "请选择是新户号或者老户号", Toast.LENGTH_SHORT).show();
				}else{
					getResult(Constant.QUERY_RANQI);
				}
			}else if(flag.equals("nuanqi")){
				getResult(Constant.QUERY_NUANQI);
			}else if(flag.equals("shui")){
				getResult(Constant.QUERY_WATER);
			}else if(flag.equals("dian")){
				getResult(Constant.QUERY_ELECTRIC);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Codes: 0 success
	 * with data, 1 server message, -1 empty response, -2 button state, -3 parse error.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent(QueryActivity.this,JiaofeiActivity.class);
				intent.putExtra("jsonStr", (String) msg.obj);
				intent.putExtra("flag", flag);
				intent.putExtra("orgNo", companyName);
				startActivity(intent);
				// Finishes so that going back from the payment screen skips this form.
				finish();
				break;
			case 1:
				Toast.makeText(QueryActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(QueryActivity.this, "网络出错，请重试", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				// Decides from the trimmed text, so input of only spaces leaves the button
				// disabled.
				if(et_huhao.getText().toString().trim().length()>0){
					bt_query.setBackgroundResource(R.drawable.button_bg_press);
					bt_query.setTextColor(Color.WHITE);
					bt_query.setEnabled(true);
				}else{
					bt_query.setBackgroundResource(R.drawable.button_bg_normal);
					bt_query.setTextColor(Color.rgb(212, 211, 211));
					bt_query.setEnabled(false);
				}
				break;
			case -3:
				Toast.makeText(QueryActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs for every code, including the -2 sent on each keystroke.
			dialog.dismiss();
		};
	};
	private void getResult(String uri) {
		dialog.show();
		String huhao = et_huhao.getText().toString().trim();
		// The "flag" parameter sent is an MD5 hash of a constant, not the screen's flag.
		final String pwdmd5 = Md5Utils.getMd5Value(Constant.WEB_FLAG);
		HashMap<String, String> maps = new HashMap<String,String>();
		maps.put("consNo", huhao);
		maps.put("flag", pwdmd5);
		// Adds mark "0" for a new account number and "1" for an old one.
		if(uri.equals(Constant.QUERY_RANQI)){
			if(rg.getCheckedRadioButtonId() == R.id.rb_new){
				LogUtils.putLog(TAG, "新户号");
				maps.put("mark", "0");
			}else if(rg.getCheckedRadioButtonId() == R.id.rb_old){
				LogUtils.putLog(TAG, "老户号");
				maps.put("mark", "1");
			}
		}
		// Runs the network call off the main thread; every result goes back through handler.
		new Thread(){
			public void run() {
				String jsonResult = PostNetUtils.getJSON(uri, null, maps, "UTF-8");
				// A null or empty response is reported as a network error (-1).
				if(!TextUtils.isEmpty(jsonResult)){
					LogUtils.putLog(TAG, jsonResult);
					try {
						//转jsonObject对象
						JSONObject json = new JSONObject(jsonResult);
						//取systemContent子节点数据
						String systemContentJsonStr = json.getString("systemContent");
						// The value of "systemContent" is parsed again as its own JSON object.
						JSONObject jsonSystemContent = new JSONObject(systemContentJsonStr);
						String resultcode=jsonSystemContent.getString("resultCode");
								String resultmsg=jsonSystemContent.getString("resultMsg");
						// Success needs both resultCode "200" and the exact success message;
						// anything else shows resultMsg to the user.
						if(resultcode.equals("200")&&resultmsg.equals("成功")){
							// The raw "dataContent" string is passed on unparsed as the jsonStr
							// extra.
							String dataContentJsonStr=json.getString("dataContent");
							Message message = handler.obtainMessage();
							message.what = 0;
							message.obj = dataContentJsonStr;
							handler.sendMessage(message);
						}else{
							Message message = handler.obtainMessage();
							message.what = 1;
							message.obj = resultmsg;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(-3);
						LogUtils.putLog(TAG, "发生json数据解析错误");
					}
				}else{
					LogUtils.putLog(TAG, "jsonResult is null");
					Message message = handler.obtainMessage();
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		}.start();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each edit posts -2 so the button state is updated on the main thread.
		handler.sendEmptyMessage(-2);
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
