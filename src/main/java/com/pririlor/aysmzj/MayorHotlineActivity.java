/*
 * Lists mayor-hotline call records in a paged pull-to-refresh list and opens a detail screen for a
 * tapped record. onRefresh resets to page 1 and replaces dataList; onLoadMore asks for the next
 * page and appends to it. Both send page and size parameters and call onLoad to stop the list's
 * spinners and stamp the refresh time. Pull-up loading stays on only while a page comes back full.
 * The adapter reads dataList directly, so the view changes only through replacing or appending
 * followed by notifyDataSetChanged.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.MayorHotlineBean;
import com.pririlor.aysmzj.listviewrefresh.FreshTimeDBUtil;
import com.pririlor.aysmzj.listviewrefresh.Tools;
import com.pririlor.aysmzj.listviewrefresh.XListView;
import com.pririlor.aysmzj.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MayorHotlineActivity extends Activity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	protected static final String TAG = "MayorHotlineActivity";
	private List<MayorHotlineBean> dataList;
	private XListView listView;
	private MayorHotlineAdapter mAdapter;
	/**
	 * Used as both keys of the refresh-time record in FreshTimeDBUtil.
	 */
	private String activityname = "MayorHotlineActivity";
	FreshTimeDBUtil dbUtil = null;
	private FinalHttp http;
	/**
	 * Pages are 1-based; pagesize is also the threshold that decides whether more pages may exist.
	 */
	private int page = 1;
	private int pagesize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new FinalHttp();
		dbUtil = new FreshTimeDBUtil(this);	
		dataList = new ArrayList<MayorHotlineBean>();
		setContentView(R.layout.activity_mayor_hotline);
		initView();
	}

	public void back(View view){
		if (http != null) {
			// Shuts down the client's connection manager so no request stays open once the screen
			// closes.
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}
	@Override
	protected void onDestroy() {
		if (http != null) {
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}
	private void initView(){
		listView = (XListView) findViewById(R.id.lv_content);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		mAdapter = new MayorHotlineAdapter();
		listView.setAdapter(mAdapter);
		// Shows the last stored refresh time before any request is made.
		onLoad();
		if (dataList.size() == 0) {
			// dataList was just created empty, so the first display always starts a header
			// refresh.
			listView.startHeaderRefresh();
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pagesize));
		http.get("http://hotline.example:9099/AIF/List",params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						onLoad();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						onLoad();
						String content = t.toString();
						LogUtils.putLog(TAG, content);
						try {
							Type type = new TypeToken<List<MayorHotlineBean>>() {
							}.getType();
							Gson gson = new Gson();
							dataList = gson.fromJson(content, type);
							if (dataList == null) { // an empty body: no calls
								dataList = new ArrayList<MayorHotlineBean>();
							}
							// A full page suggests more rows exist: 20 rows enable pull-up, 7
							// disable it.
							if (dataList.size() < pagesize) {
								listView.setPullLoadEnable(false);
							} else {
								listView.setPullLoadEnable(true);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JsonSyntaxException e) {
							LogUtils.putLog(TAG, "json error:"
									+ e.getMessage());
						}
						super.onSuccess(t);
					}
				});
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request; failure and bad JSON step it back, so the next
		// attempt asks for the same page.
		page += 1;
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pagesize));
		http.get("http://hotline.example:9099/AIF/List",params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						page -= 1;
						onLoad();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						onLoad();
						String content = t.toString();
						LogUtils.putLog(TAG, content);
						try {
							Type type = new TypeToken<List<MayorHotlineBean>>() {
							}.getType();
							Gson gson = new Gson();
							List<MayorHotlineBean> list = gson.fromJson(
									content, type);
							if (list == null) { // an empty body: no more calls
								list = new ArrayList<MayorHotlineBean>();
							}
							// Rows are appended rather than replaced.
							dataList.addAll(list);
							if (list.size() < pagesize){
								listView.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JsonSyntaxException e) {
							page -= 1;
							LogUtils.putLog(TAG, "json error:"
									+ e.getMessage());
						}
						super.onSuccess(t);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MayorHotlineActivity.this,MayorHotlineDetailsActivity.class);
		// id is the adapter position from getItemId, while position also counts any header rows,
		// so id is the index used into dataList.
		intent.putExtra("orderCode",dataList.get((int) id).orderCode);
		startActivity(intent);
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The label shows the time stored by the previous load, and the current time is stored
		// after it; swapping the two lines would always show "now".
		listView.setRefreshTime(Tools.friendly_time(dbUtil.findLastTime(activityname, activityname)));
		dbUtil.addRecord(activityname, activityname, String.valueOf(System.currentTimeMillis()));
	}
	
	class MayorHotlineAdapter extends BaseAdapter{
		/**
		 * One holder field is shared as scratch across getView calls; each row keeps its own
		 * holder in its tag.
		 */
		ViewHolder holder;
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public MayorHotlineBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MayorHotlineActivity.this,
				R.layout.layout_mayorhotline_item, null);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MayorHotlineBean item = dataList.get(position);
			// Text longer than 28 characters is cut to 28 plus "......", and the cut text is
			// written back into the bean.
			if (item.callContent.length()>28) {
				item.callContent = item.callContent.substring(0, 28)+"......";
			}
			// Eight spaces indent the first line of the text.
			holder.content.setText("        "+item.callContent);
			holder.date.setText(item.acceptanceTime);
			return convertView;
		}
		
	}
	static class ViewHolder {
		public TextView content;
		public TextView date;
	}
}
