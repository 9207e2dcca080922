/*
 * Shows two tabs over one screen: a list of leaders, fetched once when the activity is created,
 * and a paged, pull-to-refresh list of letters. Tapping a tab swaps the highlighted button and
 * which list is visible, and opening the letters tab the first time starts a header refresh. A
 * refresh resets the page to 1 and replaces the letter list, while a load-more asks for the next
 * page and appends to it. Both adapters read the activity's list fields directly, so every
 * callback updates the field and then notifies its adapter. onLoad stops the list's spinners and
 * stores the refresh time through FreshTimeDBUtil.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.MailBean;
import com.pririlor.aysmzj.bean.MayorsBean;
import com.pririlor.aysmzj.listviewrefresh.FreshTimeDBUtil;
import com.pririlor.aysmzj.listviewrefresh.Tools;
import com.pririlor.aysmzj.listviewrefresh.XListView;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 市长信箱界面
 */
public class MayorsMailboxActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TextView tv_write; // 我要写信
	private TextView tv_maillist; // 往来信件
	private ListView lv_write;
	private MayorsListAdapter mMayorsAdapter; // 市长信箱listview adapter
	private XListView lv_maillist;
	private MayorsMailListAdapter mMailAdapter; // 往来信件listview adapter
	/**
	 * Text colour of whichever tab is not selected; the selected tab uses white.
	 */
	private int textColor = Color.parseColor("#5E4A4E");
	/**
	 * Replaced as a whole by the leader request, which is safe because the adapter reads this
	 * field on every call.
	 */
	private List<MayorsBean> mayorsDataList; // 领导数据
	/**
	 * Replaced by onRefresh and appended to by onLoadMore.
	 */
	private List<MailBean> mailDataList; // 往来信件数据

	/**
	 * Passed as both key arguments when FreshTimeDBUtil reads and writes the last refresh time.
	 */
	private String activityname = "MayorsMailboxActivity";
	FreshTimeDBUtil dbUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both lists exist before initView sets the adapters, so getCount returns 0 instead of
		// failing before any data arrives.
		mayorsDataList = new ArrayList<MayorsBean>();
		mailDataList = new ArrayList<MailBean>();

		// Must be set before any call to onLoad, which reads and writes through it.
		dbUtil = new FreshTimeDBUtil(this);
		setContentView(R.layout.activity_mayors_mailbox);
		initView();
		initData();
	}

	private void initView() {
		tv_write = (TextView) findViewById(R.id.tv_write);
		tv_maillist = (TextView) findViewById(R.id.tv_maillist);
		// Starts with the write tab highlighted, matching the tv_write branch of onClick.
		tv_write.setBackgroundResource(R.drawable.mayorsmailbox_btn1_bg);
		tv_maillist.setBackgroundColor(Color.TRANSPARENT);
		tv_write.setTextColor(Color.WHITE);
		tv_maillist.setTextColor(textColor);
		tv_write.setOnClickListener(this);
		tv_maillist.setOnClickListener(this);

		lv_write = (ListView) findViewById(R.id.lv_write);
		mMayorsAdapter = new MayorsListAdapter();
		lv_write.setAdapter(mMayorsAdapter);

		// 邮件往来listview
		lv_maillist = (XListView) findViewById(R.id.lv_maillist);
		lv_maillist.setXListViewListener(this);
		// Load-more stays off until a refresh returns a full page.
		lv_maillist.setPullLoadEnable(false);
		lv_maillist.setFooterDividersEnabled(false);
		lv_maillist.setHeaderDividersEnabled(false);
		lv_maillist.setOnItemClickListener(this);
		mMailAdapter = new MayorsMailListAdapter();
		lv_maillist.setAdapter(mMailAdapter);
	}

	private void initData() {
		// 从网络获取市长信箱数据
		net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
		// A single request with no parameters; the body is parsed as a JSON array of leaders.
		fh.get("http://mailbox.example:9099/AIF/Leader", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_LONG)
						.show();
			}

			@Override
			public void onSuccess(Object t) {
				String content = t.toString();
				Type type = new TypeToken<List<MayorsBean>>() {
				}.getType();
				Gson gson = new Gson();
				mayorsDataList = gson.fromJson(content, type);
				if (mayorsDataList == null) { // an empty body: no leaders
					mayorsDataList = new ArrayList<MayorsBean>();
				}
				// Needed because the list field was just replaced; the ListView will not redraw
				// otherwise.
				mMayorsAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_write:
			tv_write.setBackgroundResource(R.drawable.mayorsmailbox_btn1_bg);
			tv_maillist.setBackgroundColor(Color.TRANSPARENT);
			tv_write.setTextColor(Color.WHITE);
			tv_maillist.setTextColor(textColor);
			lv_write.setVisibility(View.VISIBLE);
			lv_maillist.setVisibility(View.GONE);
			break;
		case R.id.tv_maillist:
			tv_write.setBackgroundColor(Color.TRANSPARENT);
			tv_maillist.setBackgroundResource(R.drawable.mayorsmailbox_btn2_bg);
			tv_write.setTextColor(textColor);
			tv_maillist.setTextColor(Color.WHITE);
			lv_write.setVisibility(View.GONE);
			lv_maillist.setVisibility(View.VISIBLE);
			// Only fetches when the letter list is still empty, so switching back to this tab
			// later does not reload.
			setFirstData();// 刷新listview
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		/** 刷新 **/
		page = 1;
		net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pagesize));
		fh.get("http://mailbox.example:9099/AIF/List", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// 停止刷新
				onLoad();
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_LONG)
						.show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// 停止刷新
				onLoad();
				// json数据
				String content = t.toString();
				Type type = new TypeToken<List<MailBean>>() {
				}.getType();// 泛型解析
				Gson gson = new Gson();
				// A refresh drops everything loaded before and keeps only page 1.
				mailDataList = gson.fromJson(content, type);
				if (mailDataList == null) { // an empty body: no letters
					mailDataList = new ArrayList<MailBean>();
				}

				// 判断显示上拉加载控件
				if (mailDataList.size() < pagesize) {
					lv_maillist.setPullLoadEnable(false);
				} else {
					lv_maillist.setPullLoadEnable(true);
				}
				mMailAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}
		});

	}

	private int page = 1; // 当前页
	private int pagesize = 20; // 每页数据数量

	@Override
	public void onLoadMore() {
		// 加载
		page++;
		net.tsz.afinal.FinalHttp fh = new net.tsz.afinal.FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(page));
		params.put("size", String.valueOf(pagesize));
		fh.get("http://mailbox.example:9099/AIF/List", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Rolls the page back so the next load-more asks for the same page again.
				page--;
				// 停止刷新
				onLoad();
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_LONG)
						.show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// 停止刷新
				onLoad();
				// json数据
				String content = t.toString();
				Type type = new TypeToken<List<MailBean>>() {
				}.getType();// 泛型解析
				Gson gson = new Gson();
				List<MailBean> list = gson.fromJson(content, type);
				if (list == null) { // an empty body: no more letters
					list = new ArrayList<MailBean>();
				}
				// Appends, so earlier pages stay in place and positions already shown keep their
				// indexes.
				mailDataList.addAll(list);

				// 判断显示上拉加载控件
				if (list.size() < pagesize) {
					lv_maillist.setPullLoadEnable(false);
				} else {
					lv_maillist.setPullLoadEnable(true);
				}

				mMailAdapter.notifyDataSetChanged();
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Stops both spinners, because it cannot tell whether a refresh or a load-more finished. It
	 * shows the time stored by the previous call and only then stores now, so the label reads the
	 * time of the last refresh before this one.
	 */
	private void onLoad() {
		lv_maillist.stopRefresh();
		lv_maillist.stopLoadMore();
		lv_maillist.setRefreshTime(Tools.friendly_time(dbUtil.findLastTime(
				activityname, activityname)));
		dbUtil.addRecord(activityname, activityname,
				String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 首次加载信件数据
	 **/
	public void setFirstData() {
		// Runs onLoad first, which also records a refresh time even when nothing is fetched.
		onLoad();
		if (mailDataList.size() <= 0) {
			if (mailDataList.size() <= 0) {
				// Starts the header refresh only when the list is not already pulling, so two
				// refreshes are not started at once.
				if (!lv_maillist.mPullRefreshing)
					lv_maillist.startHeaderRefresh();
			}
		}

	}

	// listview listener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, MailDetailsActivity.class);
		// id comes from getItemId, which returns the position, so it indexes mailDataList
		// directly; the letter's orderCode goes on under the key "id".
		intent.putExtra("id", mailDataList.get((int) id).orderCode);
		startActivity(intent);
	}

	// 市长信箱 listview adapter
	class MayorsListAdapter extends BaseAdapter {
		/**
		 * Holds the holder of the row being bound at that moment; it is overwritten on every
		 * getView.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return mayorsDataList.size();
		}

		@Override
		public MayorsBean getItem(int position) {
			return mayorsDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, and onItemClick relies on that.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its child views cached in the tag; a recycled row takes
			// them back from the tag instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MayorsMailboxActivity.this,
						R.layout.mayorsmailbox_write_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.mayors_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.mayors_name);
				holder.position = (TextView) convertView
						.findViewById(R.id.mayors_position);
				holder.position_desc = (TextView) convertView
						.findViewById(R.id.mayors_position_desc);
				holder.write = (LinearLayout) convertView
						.findViewById(R.id.write_mail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MayorsBean bean = mayorsDataList.get(position);
			ImageLoaderUtil.getImage(MayorsMailboxActivity.this, holder.icon,
					bean.photo, R.drawable.default_useravatar,
					R.drawable.default_useravatar);
			holder.name.setText(bean.name);
			holder.position.setText(bean.position);
			holder.position_desc.setText(bean.intro);
			// Set again on every bind because a recycled row may still carry the listener for
			// another leader; bean is final so the click sees this row's leader.
			holder.write.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MayorsMailboxActivity.this,
							WriteMailActivity.class);
					// 留言开头：姓名 + 职位 + "您好："
					intent.putExtra("info", bean.name + bean.position + "您好：");
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * The three pieces wrap the sender's name in bold black, add four spaces, and then wrap the
	 * content in grey.
	 */
	private String desc_html1 = "<font color=\"#000000\"><b>"; // "黑色，加粗"
	private String desc_html2 = "&nbsp;&nbsp;&nbsp;&nbsp;</b></font><font color=\"#666666\">"; // 灰色
	private String desc_html3 = "</font>"; // 结束灰色

	// 往来信件 listview adapter
	class MayorsMailListAdapter extends BaseAdapter {
		MailViewHolder holder;

		@Override
		public int getCount() {
			return mailDataList.size();
		}

		@Override
		public MailBean getItem(int position) {
			return mailDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MailViewHolder();
				convertView = View.inflate(MayorsMailboxActivity.this,
						R.layout.maillist_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				convertView.setTag(holder);
			} else {
				holder = (MailViewHolder) convertView.getTag();
			}

			MailBean bean = mailDataList.get(position);

			StringBuilder descSB = new StringBuilder();
			/** 描述数据 **/
			if (bean.callContent.length() > 55) {
				/** 描述数据超过55个字符时截断 **/
				bean.callContent = (bean.callContent.substring(0, 55) + "......");
			}
			descSB.append(desc_html1).append(bean.callerName).append(desc_html2)
					.append(bean.callContent).append(desc_html3);

			holder.title.setText(bean.callTitle);
			// Html.fromHtml turns the font and bold tags into styled text.
			holder.desc.setText(Html.fromHtml(descSB.toString()));
			holder.date.setText("回复时间:" + bean.overTime);
			return convertView;
		}
	}

	static class ViewHolder {
		public ImageView icon; // 头像
		public TextView name; // 名字
		public TextView position; // 职位
		public TextView position_desc; // 职务介绍
		public LinearLayout write; // 写信
	}

	static class MailViewHolder {
		public TextView title; // 标题
		public TextView desc; // 描述
		public TextView date; // 日期
	}

	/**
	 * Public and taking a View, the form a layout onClick attribute needs.
	 */
	public void back(View v) {
		finish();
	}
}
