/*
 * Lists bus line results that arrive as a JSON array in the "data" intent extra. Gson parses the
 * array once into BusLineBean objects, and each row shows a line's name, its info and its stations
 * joined by semicolons.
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
import com.pririlor.aysmzj.bean.BusLineBean;

import java.lang.reflect.Type;
import java.util.List;

public class BusLineQueryResultActivity extends Activity {
	
	private ListView lv;
	private BusLineQueryResultAdapter mAdapter;
	
	private List<BusLineBean> busLineDataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_query_result);
		
		// A TypeToken is needed because a plain List.class would lose the element type to erasure.
		Type listType = new TypeToken<List<BusLineBean>>(){}.getType();//BusLineBean集合类型
		Gson gson = new Gson();
		busLineDataList = gson.fromJson(getIntent().getStringExtra("data"), listType);
		
		lv = (ListView) findViewById(R.id.content);
		mAdapter = new BusLineQueryResultAdapter();
		lv.setAdapter(mAdapter);
	}
	
	public void back(View view){
		finish();
	}
	
	class BusLineQueryResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return busLineDataList.size();
		}

		@Override
		public BusLineBean getItem(int position) {
			return busLineDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = View.inflate(BusLineQueryResultActivity.this, R.layout.layout_busline_item, null);
			
			TextView desc = (TextView) convertView.findViewById(R.id.desc);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView zhandian = (TextView) convertView.findViewById(R.id.zhandian);
			
			BusLineBean item = getItem(position);
			
			StringBuilder sb = new StringBuilder();
			// Each station is followed by ";" and the trailing one is removed below, so ["A","B"]
			// becomes "A;B;" and then "A;B", while an empty list stays empty.
			for(int i=0;i<item.statsList.size();i++){
				sb.append(item.statsList.get(i)).append(";");
			}
			if(sb.length()>0){//去掉最后一个分隔符
				sb.deleteCharAt(sb.length()-1);
			}
			
			desc.setText(item.name);
			time.setText(item.info);
			zhandian.setText(sb.toString());
			
			return convertView;
		}
		
	}

}
