/*
 * Lists the matters of one department, named by the departmentName and departmentId extras,
 * fetched by a GET that sends the id. It uses the same loading and reload dialog flow as the
 * department grid: show loading, then parse on success or offer a reload on failure or bad JSON.
 * dataList is shared between the callback, the adapter and onItemClick. A tapped row opens
 * DepartmentPowerDetailsActivity with that matter's theme and id.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.DepartmentPowerBean;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.LoadingDialog.Listener;
import com.pririlor.aysmzj.view.ReloadDialog;
import com.pririlor.aysmzj.view.ReloadDialog.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 窗口详情
 */
public class DepartmentDetailsActivity extends Activity implements
		OnItemClickListener {
	private ListView lv;
	private DepartPowerAdapter mAdapter;
	/**
	 * Swapped by each successful parse; initView and the empty-body branch keep it non-null for
	 * the adapter.
	 */
	private List<DepartmentPowerBean> dataList;
	private ImageView back;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private FinalHttp http;
	private String title_name, departmentId;
	private TextView departmentName, title_text;
	protected static final String TAG = "DepartmentDetailsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras come from DepartmentActivity's item click. initView uses the name, and
		// initData sends the id.
		title_name = getIntent().getStringExtra("departmentName");
		departmentId = getIntent().getStringExtra("departmentId");
		setContentView(R.layout.activity_department_details);
		// initView must come first: it builds the adapter the callback notifies and finds the back
		// image checkIsClickBack measures.
		initView();
		loading_dialog = new LoadingDialog(this, new Listener() {
			@Override
			public void backPressed() {
				back(null);
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y) {
				return checkIsClickBack(x, y);
			}
		});
		reload_dialog = new ReloadDialog(this, new OnClick() {
			@Override
			public void click() {
				// Dismiss first, because initData shows the loading dialog again.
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

	/**
	 * Nulling the dialogs keeps late callbacks, which check for null, from showing them after the
	 * screen closes.
	 */
	public void back(View view) {
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if (reload_dialog != null) {
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (loading_dialog != null) {
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if (reload_dialog != null) {
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Same hit test as the grid screen: strict bounds on the back image's on-screen rectangle.
	 */
	private boolean checkIsClickBack(int x, int y) {
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		return x > location[0] && x < location[0] + back.getWidth() && y > location[1]
				&& y < location[1] + back.getHeight();
	}

	private void initData() {
		loading_dialog.show();
		// Only the client of the request being replaced is shut down here.
		if (http != null) { // a reload: the earlier client is done
			http.getHttpClient().getConnectionManager().shutdown();
		}
		http = new FinalHttp();
		// The department id goes out as the "id" query parameter.
		AjaxParams params = new AjaxParams("id", departmentId);
		http.get("http://www.portal.example/info/inter/MatterList.do", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (loading_dialog != null) {
							loading_dialog.dismiss();
						}
						if (reload_dialog != null) {
							reload_dialog.show();
						}
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						if (loading_dialog != null) {
							loading_dialog.dismiss();
						}
						String content = t.toString();
						// A TypeToken carries the element type, so Gson builds DepartmentPowerBean
						// objects rather than untyped maps.
						Type type = new TypeToken<List<DepartmentPowerBean>>() {
						}.getType();
						try {
							Gson gson = new Gson();
							dataList = gson.fromJson(content, type);
							// Gson yields null for an empty body. An empty list shows no rows
							// instead of failing in getCount.
							if (dataList == null) { // an empty body: no matters
								dataList = new ArrayList<DepartmentPowerBean>();
							}
							mAdapter.notifyDataSetChanged();
						} catch (JsonSyntaxException e) {
							LogUtils.putLog(TAG, "json 数据不完整");
							e.printStackTrace();
							if (reload_dialog != null) {
								reload_dialog.show();
							}
						}
						super.onSuccess(t);
					}
				});
	}

	private void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(title_name);
		departmentName = (TextView) findViewById(R.id.department_name);
		departmentName.setText(title_name);
		lv = (ListView) findViewById(R.id.lv_content);
		// Set before the adapter so the first layout sees zero rows.
		dataList = new ArrayList<DepartmentPowerBean>();
		mAdapter = new DepartPowerAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);
		back = (ImageView) findViewById(R.id.back);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, DepartmentPowerDetailsActivity.class);
		intent.putExtra("power_name", dataList.get(position).theme);
		// Appending "" turns the id into a String, whatever its declared type.
		intent.putExtra("id", dataList.get(position).id + "");
		startActivity(intent);
	}

	class DepartPowerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public DepartmentPowerBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated on every call, and convertView goes unused.
			View view = View.inflate(DepartmentDetailsActivity.this,
					R.layout.layout_department_power_item, null);
			TextView power_desc = (TextView) view
					.findViewById(R.id.power_desc);
			power_desc.setText(getItem(position).theme);
			return view;
		}

	}
}
