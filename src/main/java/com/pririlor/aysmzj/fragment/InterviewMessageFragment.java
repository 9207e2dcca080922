/*
 * Loads an interview's messages once and shows them with question, reply and rate counts, inside a
 * loading, list or error state. onActivityCreated builds the views with only the spinning loading
 * panel visible, then initData sends the request. On success dataList is filled, the labels are
 * recomputed and the list is revealed. A network failure or a reply that cannot be parsed shows
 * the reload panel instead. Tapping reload goes back to the loading state and repeats the same
 * request on the shared FinalHttp instance, whose connections are shut down in onDestroy.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.R;
import com.pririlor.aysmzj.bean.InterviewMessageBean;
import com.pririlor.aysmzj.utils.LogUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class InterviewMessageFragment extends Fragment{
	protected static final String TAG = "InterviewMessageFragment";
	private Activity mActivity;
	private ListView content;
	private InterviewMessageAdapter mAdapter;
	private TextView question_count;
	private TextView reply_count;
	private TextView reply_rate;
	private List<InterviewMessageBean> dataList;
	private FinalHttp http;
	private String id;
	private LinearLayout loading;
	private LinearLayout reload;
	private ImageView loading_img;
	private ImageView reload_img;
	private RotateAnimation ra;
	public InterviewMessageFragment(String id){
		this.id = id;
		dataList = new ArrayList<InterviewMessageBean>();
		// One full turn about the image's own center, 1500 ms per turn, repeated without end.
		ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1500);
		ra.setRepeatCount(Animation.INFINITE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interview_messgae_fragment, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// A single client is created per view and reused by every reload, which is why onDestroy
		// can shut down its connection manager.
		http = new FinalHttp();
		initView(getView());
		initData();
	}
	@Override
	public void onDestroy() {
		if(http!=null){
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}
	private void initData() {
		// Whatever state the panels are in when this is called, each outcome below ends with
		// exactly one of loading, list or reload visible, except that a parse failure leaves the
		// list's visibility as it was.
		http.get("http://interview.example:9099/AIF/Message/"+id, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				// The list is hidden here too, so that only the reload panel remains whatever was
				// showing before.
				loading.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				// The list stays hidden if parsing fails; the reload view shows as on a failure.
				super.onSuccess(t);
				String content = t.toString();
				LogUtils.putLog(TAG, content);
				try{
					Type type = new TypeToken<List<InterviewMessageBean>>(){}.getType();
					Gson gson = new Gson();
					dataList = gson.fromJson(content, type);
					if (dataList == null) { // an empty body: no messages
						dataList = new ArrayList<InterviewMessageBean>();
					}
					updateAlert();
					mAdapter.notifyDataSetChanged();
					loading.setVisibility(View.GONE);
					// The qualified name is needed because the local String named content hides
					// the ListView field.
					InterviewMessageFragment.this.content.setVisibility(View.VISIBLE);
					reload.setVisibility(View.GONE);
				}catch(JsonSyntaxException e){
					LogUtils.putLog(TAG, "json error:"+e.getMessage());
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	private void initView(View view) {
		content = (ListView) view.findViewById(R.id.lv_content);
		mAdapter = new InterviewMessageAdapter();
		content.setAdapter(mAdapter);
		question_count = (TextView) view.findViewById(R.id.question_count);
		reply_count = (TextView) view.findViewById(R.id.reply_count);
		reply_rate = (TextView) view.findViewById(R.id.reply_rate);
		// loading and reload views
		reload = (LinearLayout) view.findViewById(R.id.reload);
		reload_img = (ImageView) view.findViewById(R.id.loading_error_img);
		// A retry first restores the loading state, so the spinner shows while the repeated
		// request runs.
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
				
				initData();
			}
		});
		loading = (LinearLayout) view.findViewById(R.id.loading);
		loading_img = (ImageView) view.findViewById(R.id.loading_img);
		loading_img.setAnimation(ra);
		// Initial state: only the loading panel is visible until the first request answers.
		content.setVisibility(View.GONE);
		reload.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}
	private void updateAlert() {
		float qc=0;
		float rc=0;
		// Counts visitor items as questions and their replied ones as replies. Example: five
		// items, of which four are from visitors and two of those are replied, give qc=4 and rc=2.
		for (int i = 0; i < dataList.size(); i++) {
			InterviewMessageBean item = dataList.get(i);
			if(item.isVisitor ==true){
				qc ++;
				if(item.replied == true){
					rc ++;
				}
			}
		}
		// With qc=4 and rc=2 this gives 50, shown as "50.00"; with no questions the guard returns
		// 0 instead of 0f/0f, which is NaN.
		float rr = qc == 0 ? 0 : rc /qc * 100;
		question_count.setText("问题总数:"+(int)qc);
		reply_count.setText("已回复:"+(int)rc);
		DecimalFormat df = new DecimalFormat("0.00");
		String result = df.format(rr);
		reply_rate.setText("回复率:"+result+"%");
	}
	class InterviewMessageAdapter extends BaseAdapter{
		ViewHolder holder;
		@Override
		public int getCount() {
			return dataList.size();
		}
		@Override
		public InterviewMessageBean getItem(int position) {
			return dataList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				holder = new ViewHolder();
				convertView = View.inflate(mActivity,R.layout.layout_message, null);
				holder.re_compere = (RelativeLayout) convertView.findViewById(R.id.re_compere);
				holder.re_guest = (RelativeLayout) convertView.findViewById(R.id.re_guest);
				holder.compere_send = (TextView) convertView.findViewById(R.id.compere_send);
				holder.compere_time = (TextView) convertView.findViewById(R.id.compere_time);
				holder.compere_username = (TextView) convertView.findViewById(R.id.compere_username);
				holder.guest_send = (TextView) convertView.findViewById(R.id.guest_send);
				holder.guest_time = (TextView) convertView.findViewById(R.id.guest_time);
				holder.guest_username = (TextView) convertView.findViewById(R.id.guest_username);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			InterviewMessageBean item = getItem(position);
			// Both layouts get an explicit visibility in each branch so that a recycled row cannot
			// keep the bubbles of the row it last showed.
			if(item.isVisitor ==true){
				if(item.replied ==true){
					holder.re_compere.setVisibility(View.VISIBLE);
					holder.re_guest.setVisibility(View.VISIBLE);
					holder.guest_send.setText(item.question);
					holder.guest_time.setText(item.createTime);
					holder.guest_username.setText(item.username);
					holder.compere_send.setText(item.reply);
					holder.compere_time.setText(item.replyTime);
					holder.compere_username.setText(item.guestName);
				}else{
					holder.re_compere.setVisibility(View.GONE);
					holder.re_guest.setVisibility(View.VISIBLE);
					holder.guest_send.setText(item.question+"\r\n"+"(未回复)");
					holder.guest_time.setText(item.createTime);
					holder.guest_username.setText(item.username);
				}
			}else{
				holder.re_compere.setVisibility(View.VISIBLE);
				holder.re_guest.setVisibility(View.GONE);
				holder.compere_time.setText(item.replyTime);
				holder.compere_send.setText(item.reply);
				holder.compere_username.setText(item.guestName);
			}
			return convertView;
		}
	}
	static class ViewHolder{
		RelativeLayout re_compere;
		RelativeLayout re_guest;
		TextView compere_send;
		TextView compere_time;
		TextView compere_username;
		TextView guest_send;
		TextView guest_time;
		TextView guest_username;
	}
}
