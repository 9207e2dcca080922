/*
 * Shows station query results. onCreate parses the JSON list from the data extra into BusStatsBean
 * objects, and an inner adapter turns each one into a list row. The adapter reads busStatsDataList
 * directly, so the list must be parsed before setAdapter, which is the order onCreate follows.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.BusStatsBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 站点查询页面
 * 
 * 
 */
public class BusStatsQueryActivity extends Activity {
	private List<BusStatsBean> busStatsDataList;
	private BusStatsQueryResultAdapter mAdapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_stats_query);
		Type type = new TypeToken<List<BusStatsBean>>() {
		}.getType();
		Gson gson = new Gson();
		busStatsDataList = gson.fromJson(getIntent().getStringExtra("data"),
				type);
		lv = (ListView) findViewById(R.id.content);
		mAdapter = new BusStatsQueryResultAdapter();
		lv.setAdapter(mAdapter);
	}

	public void back(View view) {
		finish();
	}

	class BusStatsQueryResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return busStatsDataList.size();
		}

		@Override
		public BusStatsBean getItem(int position) {
			return busStatsDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated from the bus line item layout on every call. Its desc view
			// shows the station name and its time view shows the line names.
			View view = View.inflate(BusStatsQueryActivity.this,
					R.layout.layout_busline_item, null);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			TextView time = (TextView) view.findViewById(R.id.time);
			BusStatsBean bean = getItem(position);
			desc.setText(bean.name);
			time.setText(bean.line_names);
			return view;
		}
	}

}
