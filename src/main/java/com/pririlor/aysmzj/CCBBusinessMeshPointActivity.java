package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.CCBLocationBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 建行网点：建设银行网点和自动取款机的列表
 */
public class CCBBusinessMeshPointActivity extends Activity {

	private List<CCBLocationBean> locationDataList = new ArrayList<CCBLocationBean>();
	private CCBLocationAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccb_mesh_point);
		mAdapter = new CCBLocationAdapter();
		((ListView) findViewById(R.id.content)).setAdapter(mAdapter);
		initData();
	}

	private void initData() {
		FinalHttp http = new FinalHttp();
		http.get("http://203.0.113.10:81/smzj/GetCCBLocations", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_LONG).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Type type = new TypeToken<List<CCBLocationBean>>() {}.getType();
				locationDataList = new Gson().fromJson(t.toString(), type);
				mAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}
		});
	}

	public void back(View view) {
		finish();
	}

	class CCBLocationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return locationDataList.size();
		}

		@Override
		public CCBLocationBean getItem(int position) {
			return locationDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(CCBBusinessMeshPointActivity.this, R.layout.layout_ccb_point_item, null);
			CCBLocationBean bean = getItem(position);
			((TextView) view.findViewById(R.id.name)).setText(bean.PlaceName);
			((TextView) view.findViewById(R.id.type)).setText(bean.IsATM ? "自动取款机" : "网点");
			((TextView) view.findViewById(R.id.address)).setText(bean.Address);
			return view;
		}
	}
}
