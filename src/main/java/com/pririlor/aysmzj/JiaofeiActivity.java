/*
 * Pays a bill in full, from the bill JSON passed in the "jsonStr" extra. flag chooses the extra
 * fields and branches at every later step. onCreate parses and shows the bill. The pay button
 * calls checkTime, which fetches the server time and calls generateOrder only inside the hours
 * allowed for the flag. generateOrder posts the order on a worker thread and reports the result to
 * handler. handler's success case calls startPay, which builds a signed parameter map and hands
 * off to PayMain.pay. Its callback posts the payment status in the background, then opens
 * XiangDanActivity and finishes. The progress dialog opens in checkTime and closes on the failure
 * paths or when handler receives the order result.
 */
package com.pririlor.aysmzj;

import CCB.UTIL.MD5ONCE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.pay.PayMain;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.utils.Md5Utils;
import com.pririlor.aysmzj.utils.PostNetUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	/**
	 * Tag for every LogUtils.putLog call in this activity.
	 */
	protected static final String TAG = "ShuiJiaofeiActivity";
	private TextView tv_shengyu;
	private TextView tv_danwei;
	private TextView tv_huhao;
	private TextView tv_huming;
	private TextView tv_protocol;
	private TextView tv_jine;
	private Button bt_jiaofei;
	private TextView back;
	private EditText et_jine;
	private TextView history;
	/**
	 * 协议页面
	 */
	private String protocolStr = "<font color=\"#000000\">同意</font><font color=\"#27BBFB\">《安阳市自动缴费服务协议》</font>";

	private String consAddr;
	private String consName;
	private String consNo;
	private String totalAmt;
	/**
	 * Holds "ranqi", "shui" or "nuanqi"; onCreate, checkTime, generateOrder and startPay each
	 * branch on it.
	 */
	private String flag;
	private JSONObject jsonContent;
	private ProgressDialog dialog;
	// --------------------燃气--------------------------
	private String gasOrgNo;
	private String acctNo;
	private String checkId;
	private String oldConsNo;
	// --------------------水费--------------------------
	private String serialCode;
	// --------------------暖气--------------------------
	private String year;
	// 公司代码
	private String orgNo;

	/**
	 * Built in a field initializer on the main thread, so messages from worker threads are handled
	 * on the UI thread: -1 means no response, 0 means order failure, 1 carries "amount&orderId",
	 * and -2 means the amount text changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				// 网络出错的时候
				dialog.dismiss();
				Toast.makeText(JiaofeiActivity.this, "网络出错请重试",
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				dialog.dismiss();
				Toast.makeText(JiaofeiActivity.this, "生成订单失败",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				String string = (String) msg.obj;
				// For example, "35.50&A1" gives PAYMENT "35.50" and ORDERID "A1".
				String[] split = string.split("&");
				startPay(split[0], split[1]);
				dialog.dismiss();
				break;

			case -2:

				// Enables the pay button only while the amount text is non-blank after trimming.
				if (et_jine.getText().toString().trim().length() > 0) {
					bt_jiaofei.setBackgroundResource(R.drawable.button_bg_press);
					bt_jiaofei.setTextColor(Color.WHITE);
					bt_jiaofei.setEnabled(true);
				} else {
					bt_jiaofei.setBackgroundResource(R.drawable.button_bg_normal);
					bt_jiaofei.setTextColor(Color.rgb(212, 211, 211));
					bt_jiaofei.setEnabled(false);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String jsonStr = intent.getStringExtra("jsonStr");
		// Without bill data the screen closes at once; all setup below sits in the else branch.
		if (TextUtils.isEmpty(jsonStr)) {
			Toast.makeText(JiaofeiActivity.this, "数据出错，请重试",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			String companyName = intent.getStringExtra("orgNo");
			try {
				jsonContent = new JSONObject(jsonStr);
				consAddr = jsonContent.getString("consAddr");
				consName = jsonContent.getString("consName");
				consNo = jsonContent.getString("consNo");
				totalAmt = jsonContent.getString("totalAmt");
				// getString throws for missing keys, which the catch below handles; this check
				// covers keys that are present but empty.
				if (TextUtils.isEmpty(consName) || TextUtils.isEmpty(consNo)
						|| TextUtils.isEmpty(totalAmt)) {
					Toast.makeText(JiaofeiActivity.this, "数据出错，请重试",
							Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				// Masks the first character, e.g. "ABC" becomes "*BC"; the check above guarantees
				// at least one character.
				consName = "*" + consName.substring(1);
				orgNo = companyName;
				// Only these three flag values read extra keys; any other flag reads none.
				if (flag.equals("ranqi")) {
					gasOrgNo = jsonContent.getString("orgNo");
					acctNo = jsonContent.getString("acctNo");
					checkId = jsonContent.getString("checkId");
					oldConsNo = jsonContent.getString("oldConsNo");
				} else if (flag.equals("shui")) {
					serialCode = jsonContent.getString("SerialCode");
				} else if (flag.equals("nuanqi")) {
					year = jsonContent.getString("Year");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.putLog(TAG, e.getMessage());
				Toast.makeText(JiaofeiActivity.this, "数据出错，请重试",
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}

			// The layout is inflated only after parsing succeeds, so the early finish paths never
			// build views.
			setContentView(R.layout.activity_jiaofei);
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在生成订单...");
			dialog.setCancelable(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
			tv_danwei = (TextView) findViewById(R.id.tv_danwei);
			tv_huhao = (TextView) findViewById(R.id.tv_huhao);
			tv_huming = (TextView) findViewById(R.id.tv_huming);
			back = (TextView) findViewById(R.id.back);
			back.setOnClickListener(this);
			history = (TextView) findViewById(R.id.history);
			history.setVisibility(View.VISIBLE);
			history.setOnClickListener(this);
			tv_protocol = (TextView) findViewById(R.id.tv_protocol);
			tv_protocol.setText(Html.fromHtml(protocolStr));
			tv_protocol.setOnClickListener(this);

			tv_shengyu.setText(totalAmt);
			tv_danwei.setText(orgNo);
			tv_huhao.setText(consNo);
			tv_huming.setText(consName);
			tv_jine = (TextView) findViewById(R.id.tv_jine);
			tv_jine.setText(totalAmt + "  元");
			bt_jiaofei = (Button) findViewById(R.id.bt_jiaofei);
			bt_jiaofei.setOnClickListener(this);

			// An amount of zero or less, e.g. "0.00", leaves the pay button disabled.
			if (Float.parseFloat(totalAmt) <= 0) {
				bt_jiaofei.setBackgroundResource(R.drawable.button_bg_normal);
				bt_jiaofei.setEnabled(false);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_protocol:
			// 打开协议详情页面
			LogUtils.putLog(TAG, "打开协议界面");
			break;
		case R.id.bt_jiaofei:
			jiaofei_click();
			break;
		// The history page gets the same flag and account number, so it can query the matching
		// bills.
		case R.id.history:
			LogUtils.putLog(TAG, "打开历史账单页面");
			Intent intent = new Intent(JiaofeiActivity.this,
					HistoryActivity.class);
			intent.putExtra("flag", flag);
			intent.putExtra("consNo", consNo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void checkTime() {
		// Shown before the request; closed here on failure or outside hours, otherwise by handler
		// after generateOrder.
		dialog.show();
		FinalHttp finalHttp = new FinalHttp();
		// Timeout in milliseconds (30 seconds).
		finalHttp.configTimeout(30000);
		finalHttp.get("http://portal.example/system/time.html",
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,// 访问失败
							String strMsg) {
						dialog.dismiss();// 让Dialog消失
						Toast.makeText(getApplicationContext(),
								"对不起查询系统时间出错,限制缴费", Toast.LENGTH_LONG).show();
						super.onFailure(t, errorNo, strMsg);
					}

					// 返回json串，并且解析
					@Override
					public void onSuccess(Object t) {
						// 把json串转换为json格式数据
						String content = t.toString();
						try {
							JSONObject json = new JSONObject(content);
							// 获取时间，进行时间判断
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date parse = simpleDateFormat.parse(json
									.getString("systemTime"));

							GregorianCalendar gd = new GregorianCalendar();
							gd.setTime(parse);

							// HOUR_OF_DAY runs from 0 to 23. "ranqi" and "nuanqi" allow hours 1 to
							// 21, "shui" allows 6 to 21. For example, hour 5 passes for "ranqi"
							// but is refused for "shui".
							final int hour = gd.get(Calendar.HOUR_OF_DAY);
							if (flag.equals("ranqi")) {
								if (hour >= 1 && hour < 22) {
									generateOrder();
								} else {
									dialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"对不起，当前时间不能缴费",
											Toast.LENGTH_LONG).show();
								}
							} else if (flag.equals("nuanqi")) {
								if (hour >= 1 && hour < 22) {
									generateOrder();
								} else {
									dialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"对不起，当前时间不能缴费",
											Toast.LENGTH_LONG).show();
								}
							} else if (flag.equals("shui")) {
								if (hour >= 6 && hour < 22) {
									generateOrder();
								} else {
									dialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"对不起，当前时间不能缴费",
											Toast.LENGTH_LONG).show();
								}
							}

						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						} catch (ParseException e) {
							dialog.dismiss();
							e.printStackTrace();
						}
						super.onSuccess(t);
					}
				});
	}
	
	private void generateOrder() {
		// The same MD5 of Constant.WEB_FLAG goes as "flag" with both the order request and the
		// status update.
		String md5Value = Md5Utils.getMd5Value(Constant.WEB_FLAG);
		final HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("consNo", consNo);
		maps.put("money", totalAmt);
		// Order type codes: "002" for "ranqi", "003" for "nuanqi", "000" for "shui". Each adds the
		// flag-specific fields stored in onCreate.
		if (flag.equals("ranqi")) {
			maps.put("orderType", "002");
			maps.put("orgNo", gasOrgNo);
			maps.put("acctNo", acctNo);
			maps.put("checkId", checkId);
			maps.put("oldConsNo", oldConsNo);
		} else if (flag.equals("nuanqi")) {
			maps.put("orderType", "003");
			maps.put("Year", year);
		} else if (flag.equals("shui")) {
			maps.put("orderType", "000");
			maps.put("SerialCode", serialCode);
		}
		maps.put("flag", md5Value);
		final String uri = Constant.GENERATEORDER;
		// The request runs off the UI thread; its outcome reaches the UI only through handler
		// messages.
		new Thread() {
			public void run() {
				String jsonResult = PostNetUtils.getJSON(uri, null, maps, "UTF-8");
				if (!TextUtils.isEmpty(jsonResult)) {
					LogUtils.putLog(TAG, jsonResult);
					try {
						JSONObject json = new JSONObject(jsonResult);
						String systemContentJsonStr = json
								.getString("systemContent");
						JSONObject jsonSystemContent = new JSONObject(
								systemContentJsonStr);
						String resultCode = jsonSystemContent
								.getString("resultCode");
						String resultMsg = jsonSystemContent
								.getString("resultMsg");
						// Success needs both resultCode "200" and the exact resultMsg "成功".
						// systemContent and dataContent arrive as JSON strings and are parsed a
						// second time.
						if (resultCode.equals("200") && resultMsg.equals("成功")) {
							String dataContentJsonStr = json
									.getString("dataContent");
							JSONObject jsonDataContent = new JSONObject(
									dataContentJsonStr);
							String orderId = jsonDataContent
									.getString("orderId");
							// 关闭dialog，开始支付
							Message msg = handler.obtainMessage();
							msg.what = 1;
							// Packs amount and order id with "&", which handler case 1 splits
							// apart again.
							msg.obj = totalAmt + "&" + orderId;
							handler.sendMessage(msg);
						} else {
							// 提示订单生成失败
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = resultMsg;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0); // 提示订单生成失败
					}
				} else {// 网络有问题
					// An empty or null response is treated as a network error.
					handler.sendEmptyMessage(-1);
				}
			};
		}.start();

	}

	private void jiaofei_click() {

		// 检查现有的时间是不是在限制的范围内
		checkTime();

	}

	private void startPay(String PAYMENT, String ORDERID) {
		String MERCHANTID = Constant.MERCHANTID;
		String POSID;
		// The POS id depends on flag; an unknown flag logs and returns without paying.
		if (flag.equals("shui")) {
			POSID = Constant.POSID_SHUI;
		} else if (flag.equals("nuanqi")) {
			POSID = Constant.POSID_NUANQI;
		} else if (flag.equals("ranqi")) {
			POSID = Constant.POSID_RANQI;
		} else {
			LogUtils.putLog(TAG, "找不到对应的flag值");
			return;
		}
		// The MAC covers TXCODE, MERCHANTID, ORDERID and PAYMENT concatenated in that order. These
		// same values go into the map below, so changing one means recomputing MAGIC.
		MD5ONCE mac = new MD5ONCE(Constant.TXCODE + MERCHANTID + ORDERID
				+ PAYMENT);
		mac.calc();
		String MAGIC = mac.toString();
		LogUtils.putLog(TAG, "MAGIC=" + MAGIC);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("TXCODE", Constant.TXCODE);
		maps.put("WAPVER", Constant.WAPVER);
		maps.put("MERCHANTID", MERCHANTID);
		maps.put("ORDERID", ORDERID);
		maps.put("PAYMENT", PAYMENT);
		maps.put("MAGIC", MAGIC);
		maps.put("BRANCHID", Constant.BRANCHID);
		maps.put("POSID", POSID);
		maps.put("CURCODE", Constant.CURCODE);
		try {
			maps.put("REMARK1", new String("手机支付".getBytes(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LogUtils.putLog(TAG, "转码的时候字符不受支持");
		}
		PayMain.pay(JiaofeiActivity.this, maps, new PayMain.Callback() {

			// Receives the payment result map; SUCCESS, PAYMENT and ORDERID are read from it.
			public void exit(Map map) {
				LogUtils.putLog(TAG, map.toString());
				LogUtils.putLog(TAG, "回调接口");
				// 获取返回的状态码,
				String success = (String) map.get("SUCCESS");
				String jine = (String) map.get("PAYMENT");
				//获取订单编号
				final String orderId = (String) map.get("ORDERID");
				// 跳转到详单页面的intent
				Intent intent = new Intent(JiaofeiActivity.this,
						XiangDanActivity.class);
				intent.putExtra("huhao", consNo);
				intent.putExtra("huming", consName);
				intent.putExtra("jine", jine);
				String resultCode = null;

				// Status mapping: "Y" sends resultCode "14", "N" sends "12", "U" sends "20". Any
				// other value leaves resultCode null and puts no "state" extra.
				if (success.equals("Y")) {
					intent.putExtra("state", "交易成功");
					resultCode = "14";

				} else if (success.endsWith("N")) {
					intent.putExtra("state", "交易失败");
					resultCode = "12";
				} else if (success.equals("U")) {
					intent.putExtra("state", "交易正在进行中");
					resultCode = "20";
				}
				// 修改订单状态,因为是异步线程所以不能保证一定成功
				final HashMap<String, String> maps = new HashMap<String, String>();
				String md5Value = Md5Utils.getMd5Value(Constant.WEB_FLAG);
				maps.put("orderId", orderId);
				maps.put("flag", md5Value);
				maps.put("resultCode", resultCode);
				// The status update's response is ignored, and the activity moves on without
				// waiting for it.
				new Thread() {
					public void run() {
						PostNetUtils.getJSON(Constant.MODIFY_ORDER_STATE, null, maps,
								"UTF-8");
					};
				}.start();
				// Finishing after opening the detail page keeps Back from returning to this
				// payment form.
				startActivity(intent);
				finish();
			}
		});
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Each text change posts -2, so the button restyling runs on the handler.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		handler.sendEmptyMessage(-2);
	}

	public void afterTextChanged(Editable s) {
	}
}
