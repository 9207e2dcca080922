/*
 * Lists transfer plans from the data extra. onCreate parses the JSON into BusTransferenceBean
 * objects, and the inner adapter renders each plan as one row. A row shows total time, distance,
 * walking distance and a step-by-step route text. Every adapter method reads the parsed list, so
 * parsing has to finish before the adapter is attached.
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
import com.pririlor.aysmzj.bean.BusTransferenceBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 换乘查询页面
 * 
 * 
 */
public class BusTransferenceQueryResultActivity extends Activity {
	private List<BusTransferenceBean> busTransferenceDataList;
	private BusTransferenceQueryResultAdapter mAdapter;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_transference_query_result);
		Type type = new TypeToken<List<BusTransferenceBean>>() {
		}.getType();
		Gson gson = new Gson();
		busTransferenceDataList = gson.fromJson(
				getIntent().getStringExtra("data"), type);
		lv = (ListView) findViewById(R.id.content);
		mAdapter = new BusTransferenceQueryResultAdapter();
		lv.setAdapter(mAdapter);

	}

	public void back(View view) {
		finish();
	}

	class BusTransferenceQueryResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return busTransferenceDataList.size();
		}

		@Override
		public BusTransferenceBean getItem(int position) {
			return busTransferenceDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(BusTransferenceQueryResultActivity.this,
					R.layout.layout_bus_transference_item, null);
			TextView project = (TextView) view.findViewById(R.id.project);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView dist = (TextView) view.findViewById(R.id.dist);
			TextView foot_dist = (TextView) view.findViewById(R.id.foot_dist);
			TextView desc = (TextView) view.findViewById(R.id.desc);

			// Plans are numbered from 1 while positions start at 0, so position 0 shows plan 1.
			project.setText("方案  " + (position + 1));
			BusTransferenceBean bean = getItem(position);
			// Time is shown in minutes and distances in metres; for example, time 35 and dist 4200
			// become 35分钟 and 距离:4200米.
			time.setText(bean.time + "分钟");
			dist.setText("距离:" + bean.dist + "米");
			foot_dist.setText("步行距离:" + bean.foot_dist + "米");
			StringBuilder builder = new StringBuilder();
			// Each segment adds one newline-terminated line giving the walk to the stop, the line
			// to ride, the boarding stop, the stop count with the passed stops in brackets, and
			// the alighting stop.
			for (int i = 0; i < bean.segments.size(); i++) {
				BusTransferenceBean.Segments segments = bean.segments.get(i);
				builder.append("步行" + segments.foot_dist + "米")
						.append("乘坐" + segments.line_name)
						.append("从" + segments.start_stat + "上车,")
						.append("经过" + segments.stats_count + "站(")
						.append(segments.stats)
						.append(")到达" + segments.end_stat)
						.append("\n");
			}
			// The final walk is appended only when it is positive. A plan with two segments and
			// last_foot_dist 0 therefore gives exactly two lines and no closing walk text.
			if (bean.last_foot_dist > 0) {
				builder.append("步行" + bean.last_foot_dist + "米到达终点");
			}
			desc.setText(builder);
			return view;
		}
	}
}
