/*
 * Looks up traffic violations for a plate number, frame number and engine number. The last values
 * sent are kept in the "setting" preferences, so the fields come back filled next time. query
 * sends them as an HTTP GET and parses the JSON reply with Gson into bean. ViolationAdapter reads
 * bean.historys on every call, so replacing bean and calling notifyDataSetChanged is what redraws
 * the list.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pririlor.aysmzj.bean.ViolationBean;
import com.pririlor.aysmzj.bean.ViolationBean.Violation;
import com.pririlor.aysmzj.utils.LogUtils;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 车辆违章查询
 */
public class VehiclesRegulationsQueryActivity extends Activity {

	protected static final String TAG = null;
	private EditText plate_numbers;
	private EditText vehicle_frame_NO;
	private EditText engine_number;
	private ViolationBean bean;
	private SharedPreferences sp;
	private TextView result_count;
	private ListView result_list;
	private ViolationAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty list is set before the adapter is attached, so getCount returns 0 until a reply
		// arrives.
		bean = new ViolationBean();
		bean.historys = new ArrayList<Violation>();
		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_vehicles_regulations_query);
		initView();
	}

	private void initView() {
		plate_numbers = (EditText) findViewById(R.id.plate_numbers);
		vehicle_frame_NO = (EditText) findViewById(R.id.vehicle_frame_NO);
		engine_number = (EditText) findViewById(R.id.engine_number);
		// An empty string is the default, so on a first run the fields start blank.
		plate_numbers.setText(sp.getString("plate_numbers", ""));
		vehicle_frame_NO.setText(sp.getString("vehicle_frame_NO", ""));
		engine_number.setText(sp.getString("engine_number", ""));
		result_count = (TextView) findViewById(R.id.result_count);
		result_list = (ListView) findViewById(R.id.result_list);
		mAdapter = new ViolationAdapter();
		result_list.setAdapter(mAdapter);
	}

	public void query(View view) {
		final String plateNumber = plate_numbers.getText().toString().trim();
		final String vehicleFrameNo = vehicle_frame_NO.getText().toString()
				.trim();
		final String engineNumber = engine_number.getText().toString().trim();
		// Each of the three trimmed fields is required; any empty one stops the query with a
		// single toast.
		if (TextUtils.isEmpty(plateNumber) || TextUtils.isEmpty(vehicleFrameNo)
				|| TextUtils.isEmpty(engineNumber)) {
			Toast.makeText(this, "不允许为空", Toast.LENGTH_LONG).show();
		} else {
			// Saved before sending, so the values are kept even if the request then fails.
			sp.edit().putString("plate_numbers", plateNumber)
					.putString("vehicle_frame_NO", vehicleFrameNo)
					.putString("engine_number", engineNumber).commit();
			final ProgressDialog dialog = new ProgressDialog(
					VehiclesRegulationsQueryActivity.this);
			dialog.setMessage("正在查询...");
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			FinalHttp http = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("hphm", plateNumber);
			params.put("classno", vehicleFrameNo);
			params.put("engineno", engineNumber);
			// The callbacks run when the request completes, and both dismiss the spinner first.
			http.get("http://203.0.113.10:81/smzj/GetWeiZhang", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(), "网络出错",
									Toast.LENGTH_LONG).show();
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(Object t) {
							dialog.dismiss();
							String data = t.toString();
							LogUtils.putLog(TAG, data);
							Gson gson = new Gson();
							bean = gson.fromJson(data, ViolationBean.class);
							// A null msg is taken as a hit, and the reply's count is shown: for
							// example, a count of 3 gives "搜索到3条记录". Any other msg replaces bean
							// with an empty one, so the list clears and the count is hidden.
							if (bean.msg == null) {
								result_count.setText("搜索到" + bean.count
										+ "条记录");
								result_count.setVisibility(View.VISIBLE);
							} else {
								bean = new ViolationBean();
								bean.historys = new ArrayList<Violation>();
								Toast.makeText(getApplicationContext(),
										"没有查询到记录", Toast.LENGTH_LONG).show();
								bean.historys.clear();
								result_count.setVisibility(View.GONE);
							}
							mAdapter.notifyDataSetChanged();
							super.onSuccess(t);
						}
					});
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Each row shows one Violation: the date with fine and points, then the behaviour, then the
	 * place.
	 */
	class ViolationAdapter extends BaseAdapter {
		ViewHolder holder;

		@Override
		public int getCount() {
			return bean.historys.size();
		}

		@Override
		public Violation getItem(int position) {
			return bean.historys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated once and its three TextViews are kept in a ViewHolder on the
			// view's tag, so recycled rows skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(VehiclesRegulationsQueryActivity.this,
						R.layout.layout_violation_item, null);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.why = (TextView) convertView.findViewById(R.id.why);
				holder.add = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Violation item = getItem(position);
			StringBuilder sb = new StringBuilder();
			sb.append(item.occur_date).append("  罚款:").append(item.money)
					.append("  扣分：").append(item.fen);
			holder.desc.setText(sb.toString());
			holder.why.setText("行为:" + item.info);
			holder.add.setText("地址:" + item.occur_area);
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView desc;
		public TextView why;
		public TextView add;
	}
}
