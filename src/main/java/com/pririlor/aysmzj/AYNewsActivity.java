/*
 * Shows a paged list of news items fetched with FinalHttp from a list endpoint, with pull-down
 * refresh and scroll-triggered load-more. The last successful first-page JSON is cached in
 * SharedPreferences and restored in onCreate, so items can appear before the network answers. A
 * refresh resets page to 1 and replaces the shared data bean. A load-more advances page and
 * appends, stepping page back when the request fails. A reload dialog appears when a refresh fails
 * with nothing to show, and tapping an item with a url opens it in HtmlActivity.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.AYNewsBean;
import com.pririlor.aysmzj.listviewrefresh.FreshTimeDBUtil;
import com.pririlor.aysmzj.listviewrefresh.Tools;
import com.pririlor.aysmzj.listviewrefresh.XListView;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.ReloadDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 安阳新闻
 */
public class AYNewsActivity extends Activity  implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	
	protected static final String TAG = "AYNewsActivity";
	
	private ImageView back;
	
	private XListView listView;
	private AYNewsAdapter mAdapter;
	/**
	 * Current list contents: replaced wholesale by the cache restore and by refresh, appended to
	 * by load-more, and read by the adapter on every call.
	 */
	private AYNewsBean data;
	
	private FinalHttp http;
	
	private SharedPreferences sp;
	
	private ReloadDialog reload_dialog;
	
	/**
	 * Used as both keys for FreshTimeDBUtil when reading and recording the last refresh time.
	 */
	private String activityname = "AYNewsActivity";
	FreshTimeDBUtil dbUtil = null;
	
	//分页信息
	private int page = 1;//起始页,默认为1
	/**
	 * A response with fewer items than this is taken as the last page and turns pull-up loading
	 * off.
	 */
	private int pagesize = 20;//每页条数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dbUtil = new FreshTimeDBUtil(this);
		
		http = new FinalHttp();
		// Set before initView attaches the adapter, which reads this field.
		data = new AYNewsBean();
		sp = getSharedPreferences("aynews", MODE_PRIVATE);
		
		setContentView(R.layout.activity_aynews);
		
		initView();
		
		// Retry dismisses the dialog and reruns setFirstData; the hit-test callback lets the
		// dialog ask whether a touch landed on the back button.
		reload_dialog = new ReloadDialog(AYNewsActivity.this, new ReloadDialog.OnClick() {
			
			@Override
			public void click() {
				reload_dialog.dismiss();
				setFirstData();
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
		
		// initData restores the cache first, so setFirstData only starts a header refresh if the
		// list is still empty.
		initData();
		setFirstData();
	}
	
	private void initData(){
		
		// Raw JSON of the last successful first-page response, written in onRefresh.
		String newsDataStr = sp.getString("newsDataStr",null);
		if(!TextUtils.isEmpty(newsDataStr)){//从sp中获取缓存的数据
			data = new Gson().fromJson(newsDataStr,AYNewsBean.class);
			mAdapter.notifyDataSetChanged();//通知listview适配器更新数据
			
			// Both pull directions are enabled only once cached items exist; initView starts with
			// pull-up loading off.
			listView.setPullLoadEnable(true);//上拉加载
			listView.setPullRefreshEnable(true);//下拉刷新
			
			listView.startHeaderRefresh();//刷新
		}
	}
	
	private void initView(){
		
		listView = (XListView) findViewById(R.id.lv_content);
		listView.setXListViewListener(this);//下拉刷新监听
		listView.setPullLoadEnable(false);//上拉加载
		listView.setOnItemClickListener(this);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {//设置listview的滚动监听---用来区分上拉加载时的滚动操作
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Starts load-more when the last row becomes visible and no load is already
				// running; for example 3 rows visible from index 17 of 20 gives 17 + 3 == 20.
				if(!listView.mPullLoading&&firstVisibleItem+visibleItemCount==totalItemCount){//到页尾加载更多
					listView.startLoadMore();
				}
			}
		});
		
		mAdapter = new AYNewsAdapter();
		listView.setAdapter(mAdapter);
		
		back = (ImageView) findViewById(R.id.back);
	}
	
	/**
	 * Dismisses the dialog and shuts down the HTTP client's connection manager before finishing;
	 * onDestroy repeats the same cleanup.
	 */
	public void back(View view) {
		if (this.reload_dialog != null) {
			this.reload_dialog.dismiss();
			this.reload_dialog = null;
		}
		
		if (this.http != null) {
			this.http.getHttpClient().getConnectionManager().shutdown();
		}
		
		finish();
	}
	
	@Override
	protected void onDestroy() {
		if (this.reload_dialog != null) {
			this.reload_dialog.dismiss();
			this.reload_dialog = null;
		}
		
		if (this.http != null) {
			this.http.getHttpClient().getConnectionManager().shutdown();
		}
		
		super.onDestroy();
	}
	
	/**
	 * Hit test of a screen point against the back button's on-screen bounds. The comparisons are
	 * strict, so with the button at left 0 and width 48, both x=0 and x=48 return false.
	 */
	private boolean checkIsClickBack(int x, int y) {
		int[] l = new int[2];
		this.back.getLocationOnScreen(l);
		int left = l[0];
		int right = left + this.back.getWidth();
		int top = l[1];
		int bottom = top + this.back.getHeight();

		if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
			return true;
		}
		return false;
	}
	
 //-----------------------------事件处理-------------------------------
 	@Override
	public void onRefresh() {//刷新数据
 		//分页參数
 		page = 1;
 		// With page reset to 1 here, a following load-more asks for page 2.
 		AjaxParams params = new AjaxParams();
 		params.put("page", page+"");
 		params.put("size", pagesize+"");
	
 		http.get("http://news.example/AIF/List", params, new AjaxCallBack<Object>() {
 			
 			@Override
 			public void onFailure(Throwable t, int errorNo, String strMsg) {
 				onLoad();
 				
 				if(reload_dialog!=null&&!reload_dialog.isShowing()){
 					// A failure shows the reload dialog only when the list is empty; earlier or
 					// cached items stay visible otherwise.
 					if(data.dataInfo.size()<=0){
 						reload_dialog.show();
 					}
 				}
 				
 				super.onFailure(t, errorNo, strMsg);
 			}

 			@Override
 			public void onSuccess(Object t) {
 				onLoad();
 				super.onSuccess(t);
 				
 				String dataStr = t.toString();
 				try {
 					AYNewsBean newData = new Gson().fromJson(dataStr, AYNewsBean.class);
 					
 					// Only returnCode "0000" counts as success; any other code keeps the current
 					// data and offers a reload.
 					if(newData != null && newData.returnCode.equals("0000")){
 						data = newData;
 						
 						if(data.dataInfo.size()<pagesize){//表示没有更多数据了
 							listView.setPullLoadEnable(false);
 						}else{
 							listView.setPullLoadEnable(true);
 						}
 						
 						// Only this first-page response is cached; pages appended by load-more are
 						// not saved.
 						sp.edit().putString("newsDataStr", dataStr).commit();//保存到sp中
 						mAdapter.notifyDataSetChanged();
 						
 					}else{
 						
 						if(reload_dialog!=null&&!reload_dialog.isShowing()){
 							reload_dialog.show();
 						}
 					}
 				} catch (JsonSyntaxException e) {
 					LogUtils.putLog(TAG, "json error:" + e.getMessage());
 					if(reload_dialog!=null&&!reload_dialog.isShowing()&&data.dataInfo.size()<=0){
 						reload_dialog.show();
 					}
 				}
 			}
 		});
 	}

 	@Override
 	public void onLoadMore() {//加载更多数据
 		// page is advanced before the request and stepped back on the network-failure, bad-code
 		// and bad-JSON paths, so it tracks the last page actually appended.
 		page++;
 		
 		AjaxParams params = new AjaxParams();
 		params.put("page", page+"");
 		params.put("size", pagesize+"");
	
 		http.get("http://news.example/AIF/List", params, new AjaxCallBack<Object>() {
 			
 			@Override
 			public void onFailure(Throwable t, int errorNo, String strMsg) {
 				page--;
 				onLoad();
 				Toast.makeText(getApplicationContext(), "加载更多失败", Toast.LENGTH_LONG).show();
 				super.onFailure(t, errorNo, strMsg);
 			}
 			
 			@Override
 			public void onSuccess(Object t) {
 				onLoad();
 				super.onSuccess(t);
 				
 				String dataStr = t.toString();
 				try {
 					
 					AYNewsBean moreData = new Gson().fromJson(dataStr, AYNewsBean.class);
 					
 					if(moreData != null && moreData.returnCode.equals("0000")){
 						
 						// Appends to the existing list instead of replacing it as onRefresh does.
 						data.dataInfo.addAll(moreData.dataInfo);
 						mAdapter.notifyDataSetChanged();
 						
 						if(moreData.dataInfo.size()<pagesize){//表示没有更多数据了
 							listView.setPullLoadEnable(false);
 						}else{
 							listView.setPullLoadEnable(true);
 						}
 						
 					}else{
 						page--;
 						LogUtils.putLog(TAG, moreData == null ? dataStr : moreData.returnMsg);
 					}
 				} catch (JsonSyntaxException e) {
 					page--;
 					LogUtils.putLog(TAG, "json error:" + e.getMessage());
 				}
 				
 				
 			}
 		});
 	}
 	
 	private void onLoad() {//初始化时间
 		listView.stopRefresh();
 		listView.stopLoadMore();
 		
 		// The time is read before the current time is stored, so the label shows when the previous
 		// refresh happened, not this one.
 		listView.setRefreshTime(Tools.friendly_time(dbUtil.findLastTime(activityname, activityname)));
 		
 		// 保存更新时间
 		dbUtil.addRecord(activityname, activityname, String.valueOf(System.currentTimeMillis()));
 	}
 	
 	public void setFirstData() {
 		onLoad();
 		
 		// Starts a header refresh only when the list is empty and no refresh is already running;
 		// the reload dialog's retry also comes through here.
 		if (this.data.dataInfo.size() <= 0) {
 			if ((this.data.dataInfo.size() <= 0) && (!this.listView.mPullRefreshing)) {
 				this.listView.startHeaderRefresh();//刷新数据
 			}
 		}
 	}
 //--------------------------------------------------------------------
 	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// id comes from the adapter's getItemId, which returns the position, so it indexes
		// dataInfo directly.
		if(!TextUtils.isEmpty(data.dataInfo.get((int) id).url)){
			startActivity(
					new Intent(this, HtmlActivity.class)
					.putExtra("url", data.dataInfo.get((int) id).url)
					.putExtra("titleName","安阳新闻")
					);
		}else{
			Toast.makeText(this, "新闻地址为空", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Placeholder images, used when an item has no thumbnail and passed to the image loader
	 * otherwise.
	 */
	private static int[] imageIds = {
		  R.drawable.aynews_img1,
		  R.drawable.aynews_img2,
		  R.drawable.aynews_img3,
		  R.drawable.aynews_img4,
		  R.drawable.aynews_img5,
		  R.drawable.aynews_img6,
		  R.drawable.aynews_img7,
		  R.drawable.aynews_img8,
		  R.drawable.aynews_img9,
		  R.drawable.aynews_img10,
		  R.drawable.aynews_img11,
		  R.drawable.aynews_img12,
		  R.drawable.aynews_img13,
		  R.drawable.aynews_img14,
		  R.drawable.aynews_img15,
		  R.drawable.aynews_img16,
		  R.drawable.aynews_img17
	};
	
	class AYNewsAdapter extends BaseAdapter{
		
		ViewHolder holder;
		
		@Override
		public int getCount() {
			return data.dataInfo.size();
		}

		@Override
		public AYNewsBean.InnerBean getItem(int position) {
			return data.dataInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(AYNewsActivity.this, R.layout.layout_aynews, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.resume = (TextView) convertView.findViewById(R.id.resume);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			AYNewsBean.InnerBean item = getItem(position);
			
			// Cycles through the 17 placeholders by position; for example, position 20 gives 20 %
			// 17 = 3, which is aynews_img4.
			int index = position%imageIds.length;
			if(TextUtils.isEmpty(item.thumbnail)){
				holder.icon.setImageResource(imageIds[index]);
			}else{
				ImageLoaderUtil.getImage(AYNewsActivity.this, holder.icon, item.thumbnail, R.drawable.ic_launcher, imageIds[index]);
			}
			
			holder.resume.setText(item.resume);
			holder.time.setText(item.publishTime);
			holder.title.setText(item.title);
			return convertView;
		}
		
	}
	
	static class ViewHolder{
		public ImageView icon;
		public TextView title;
		public TextView time;
		public TextView resume;
	}

}
