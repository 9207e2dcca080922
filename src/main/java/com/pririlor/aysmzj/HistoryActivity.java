/*
 * Lists a user's payment order history for one utility type. onCreate reads the "flag" and
 * "consNo" extras, shows a non-cancelable spinner and calls initData, which maps the flag to an
 * order type code. startGetData posts the request on a new thread, parses the nested JSON reply
 * into itemList and signals the main-thread handler with a code. Code 1 attaches the adapter, 0
 * shows the server's message, -1 reports a network error and -2 a parse error, and each of these
 * codes dismisses the spinner. HistoryItemAdapter reads itemList, so it is attached only after a
 * successful parse has filled the list.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pririlor.aysmzj.bean.HistoryItem;
import com.pririlor.aysmzj.utils.Md5Utils;
import com.pririlor.aysmzj.utils.PostNetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryActivity extends Activity implements View.OnClickListener
{
	protected static final String TAG = "HistoryActivity";
	private TextView back;
	private ListView lv_history;
	private HistoryItemAdapter mAdapter;
	private String flag;
	private String consNo;
	private ProgressDialog dialog;
	private List<HistoryItem> itemList;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case -1:
				dialog.dismiss();
				Toast.makeText(HistoryActivity.this, "网络出错,请重试", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				dialog.dismiss();
				Toast.makeText(HistoryActivity.this, "发生未知错误", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				dialog.dismiss();
				Toast.makeText(HistoryActivity.this, "错误" + ":" + msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				// Attached only here, because getCount reads itemList, which is filled only on
				// success.
				lv_history.setAdapter(mAdapter);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv_history = (ListView) findViewById(R.id.lv_history_item);
		mAdapter = new HistoryItemAdapter();
		// 获取打开此页面的类型标记(如电费,水费等)
		flag = getIntent().getStringExtra("flag");
		consNo = getIntent().getStringExtra("consNo");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在查询...");
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		initData();
	}

	private void initData()
	{
		// The flag maps to an order type: ranqi to 002, nuanqi to 003, shui to 000 and dian to
		// 001; any other value sends no request.
		if (flag.equals("ranqi"))
		{
			startGetData(Constant.QUERY_ORDER_HISTORY, "UTF-8", "002", consNo);
		}
		else if (flag.equals("nuanqi"))
		{
			startGetData(Constant.QUERY_ORDER_HISTORY, "UTF-8", "003", consNo);
		}
		else if (flag.equals("shui"))
		{
			startGetData(Constant.QUERY_ORDER_HISTORY, "UTF-8", "000", consNo);
		}
		else if (flag.equals("dian"))
		{
			startGetData(Constant.QUERY_ORDER_HISTORY, "UTF-8", "001", consNo);
		}
	}

	private void startGetData(String url, String encoded, String orderType, String consNo)
	{
		// Final copies so that the anonymous thread below can read them.
		final String url_ = url;
		final String encoded_ = encoded;

		final HashMap<String, String> maps = new HashMap<String, String>();
		// The posted "flag" is the MD5 of a constant, not the intent's flag.
		String md5 = Md5Utils.getMd5Value(Constant.WEB_FLAG);
		maps.put("consNo", consNo);
		maps.put("orderType", orderType);
		maps.put("flag", md5);
		new Thread()
		{
			@Override
			public void run()
			{
				String jsonResult = PostNetUtils.getJSON(url_, null, maps, encoded_);// 获取url路径下返回的json数据
				// A null or empty reply is reported as a network error (-1).
				if (!TextUtils.isEmpty(jsonResult))// 判断数据是否为空
				{
					try
					{
						JSONObject json = new JSONObject(jsonResult);
						// systemContent is a string that holds JSON with resultCode and resultMsg;
						// success needs both "200" and the text "成功" (success).
						String systemContentJsonStr = json.getString("systemContent");
						JSONObject jsonSystemContent = new JSONObject(systemContentJsonStr);
						String resultCode = jsonSystemContent.getString("resultCode");
						String resultMsg = jsonSystemContent.getString("resultMsg");
						if (resultCode.equals("200") && resultMsg.equals("成功"))
						{
							String dataContentStr = json.getString("dataContent");
							// dataContent is also a string whose value is parsed as a JSON array.
							JSONArray dataContentArr = (JSONArray) new JSONTokener(dataContentStr).nextValue();
							itemList = null;
							// Rebuilt on each successful reply, sized to the number of orders.
							itemList = new ArrayList<HistoryItem>(dataContentArr.length());
							String type = null;
							for (int i = 0; i < dataContentArr.length(); i++)
							{
								JSONObject arrItem = dataContentArr.getJSONObject(i);
								String orderType = arrItem.getString("orderType");
								// Codes 002, 003, 001 and 000 become the labels for gas, heating,
								// electricity and water fees.
								if (orderType.equals("002"))
								{
									type = "燃气费";
								}
								else if (orderType.equals("003"))
								{
									type = "暖气费";
								}
								else if (orderType.equals("001"))
								{
									type = "电费";
								}
								else if (orderType.equals("000"))
								{
									type = "水费";
								}
								String orderState = arrItem.getString("orderState");
								String state = null;
								// States 11 and 14 mean paid, 15, 16, 17 and 20 mean in progress,
								// and 12 and 13 mean unpaid; any other code leaves state null. For
								// example, "16" shows as payment in progress.
								if (orderState.equals("11") || orderState.equals("14"))
								{
									state = "缴费成功";
								}
								else if (orderState.equals("15") || orderState.equals("16") || orderState.equals("17") || orderState.equals("20"))
								{
									state = "缴费进行中";
								}
								else if (orderState.equals("13") || orderState.equals("12"))
								{
									state = "未付款";
								}
								// Amount and date are read as strings; a missing key throws a
								// JSONException, which is reported as code -2.
								HistoryItem item = new HistoryItem(type, arrItem.getString("orderMoney"), arrItem.getString("orderDate"), state);
								itemList.add(item);
							}
							handler.sendEmptyMessage(1);// 发送成功消息
						}
						else
						{
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = resultMsg;
							handler.sendMessage(msg);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(-2);// 发生未知异常
					}
				}
				else
				{
					handler.sendEmptyMessage(-1);// 网络错误
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses convertView rows through the ViewHolder tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	class HistoryItemAdapter extends BaseAdapter
	{
		/**
		 * These fields are overwritten on every getView call and hold meaning only within one
		 * call.
		 */
		private HistoryItem item;
		private ViewHolder holder;
		private View view;

		@Override
		public int getCount()
		{
			return itemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			item = itemList.get(position);
			if (convertView != null)
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			else
			{
				view = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.layout_history_item, null);
				holder = new ViewHolder();
				holder.tv_leibie = (TextView) view.findViewById(R.id.tv_leibie);
				holder.tv_jine = (TextView) view.findViewById(R.id.tv_jine);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			}
			holder.tv_leibie.setText(item.getLeibie());
			holder.tv_jine.setText(item.getJine());
			holder.tv_date.setText(item.getDate());
			holder.tv_state.setText(item.getState());
			return view;
		}

	}

	static class ViewHolder
	{
		public TextView tv_date;
		public TextView tv_jine;
		public TextView tv_leibie;
		public TextView tv_state;
	}
}
