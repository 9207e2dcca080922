/*
 * Shows a self-refreshing list of interview messages and lets the user post a question. Once the
 * activity exists, a Timer calls initData at once and then every 30 seconds. Each successful fetch
 * replaces dataList as a whole; updateAlert then recomputes the question, reply and rate labels,
 * and the adapter redraws from that same field. The currentGetData flag makes a tick do nothing
 * while an earlier request is still pending. Posting goes through sendQuestion, which never
 * touches the list, so a posted question can only show up through a later scheduled fetch.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class InterviewLiveMessageFragment extends Fragment implements View.OnClickListener{
	protected static final String TAG = "InterviewLiveMessageFragment";
	private Activity mActivity;
	private ListView content;
	private InterviewMessageAdapter mAdapter;
	private TextView question_count;
	private TextView reply_count;
	private TextView reply_rate;
	private EditText et_question;
	private List<InterviewMessageBean> dataList;
	private Timer timer;
	private TimerTask task;
	private InputMethodManager imm;
	/**
	 * Appended to the message URL path in initData, so it selects which interview's messages are
	 * fetched.
	 */
	private String id;
	/**
	 * Set just before a request starts and cleared in both callbacks; while it is true, initData
	 * returns without sending anything.
	 */
	private boolean currentGetData = false;
	public InterviewLiveMessageFragment(String id){
		this.id = id;
		// Starts empty so that getCount returns 0 and the list draws nothing before the first
		// fetch completes.
		dataList = new ArrayList<InterviewMessageBean>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interviewlive_messgae_fragment, container,false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initView(getView());
		// The task runs on the Timer's own thread, not the UI thread, and does nothing but start a
		// fetch.
		task = new TimerTask() {
			
			@Override
			public void run() {
				initData();
			}
		};
		// refresh the messages every 30 seconds; a view made again stops the earlier timer first
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Delay 0 and period 30*1000 = 30000 ms: the first fetch starts right away and the next
		// ones follow every 30 seconds.
		timer.schedule(task,0,30*1000);
	}
	@Override
	public void onDestroy() {
		// Cancelling the timer drops all future runs, so no fetch starts after the fragment is
		// gone.
		timer.cancel();
		task.cancel();
		super.onDestroy();
	}
	private void initData() {
		if(!currentGetData){
			currentGetData = true;
			FinalHttp http = new FinalHttp();
			http.get("http://interview.example:9099/AIF/Message/"+id, new AjaxCallBack<Object>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Clearing the flag lets the next tick retry; the list and the labels keep
					// their last values.
					currentGetData = false;
					Toast.makeText(mActivity, "对不起，得到文字实录数据出错", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onSuccess(Object t) {
					// The flag is cleared first, so the next tick can fetch again.
					currentGetData = false;
					String content = t.toString();
					LogUtils.putLog(TAG, content);
					Type type = new TypeToken<List<InterviewMessageBean>>(){}.getType();
					Gson gson = new Gson();
					// The whole list is replaced rather than merged. The adapter always reads the
					// field dataList, so it sees the new list; a reply that is no list keeps the
					// one shown, and an empty body means no messages.
					try {
						dataList = gson.fromJson(content, type);
					} catch (JsonSyntaxException e) {
						LogUtils.putLog(TAG, "json error:" + e.getMessage());
					}
					if (dataList == null) {
						dataList = new ArrayList<InterviewMessageBean>();
					}
					updateAlert();
					// The adapter reads the field on every call, so reassigning dataList and then
					// notifying is enough to redraw.
					mAdapter.notifyDataSetChanged();
					super.onSuccess(t);
				}
				
			});
		}
	}
	private void initView(View view) {
		content = (ListView) view.findViewById(R.id.lv_content);
		mAdapter = new InterviewMessageAdapter();
		content.setAdapter(mAdapter);
		question_count = (TextView) view.findViewById(R.id.question_count);
		reply_count = (TextView) view.findViewById(R.id.reply_count);
		reply_rate = (TextView) view.findViewById(R.id.reply_rate);
		et_question = (EditText) view.findViewById(R.id.et_question);
		send = (TextView) view.findViewById(R.id.send);
		send.setOnClickListener(this);
		imm = (InputMethodManager) et_question.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// These starting values are the same ones updateAlert produces for an empty list.
		question_count.setText("问题总数:0");
		reply_count.setText("已回复:0");
		reply_rate.setText("回复率:0.00%");
	}
	private void updateAlert() {
		float qc=0;
		float rc=0;
		// Only visitor items count as questions, and rc counts the replied ones among them; items
		// that are not from a visitor are skipped entirely.
		for (int i = 0; i < dataList.size(); i++) {
			InterviewMessageBean item = dataList.get(i);
			if(item.isVisitor ==true){
				qc ++;
				if(item.replied == true){
					rc ++;
				}
			}
		}
		// The zero guard keeps an empty list from computing 0f/0f, which is NaN. Examples: qc=4
		// and rc=3 give 75 and display as "75.00"; qc=3 and rc=1 give 33.333… and display as
		// "33.33".
		float rr = qc == 0 ? 0 : rc /qc * 100;
		question_count.setText("问题总数:"+(int)qc);
		reply_count.setText("已回复:"+(int)rc);
		DecimalFormat df = new DecimalFormat("0.00");
		String result = df.format(rr);
		reply_rate.setText("回复率:"+result+"%");
	}
	/**
	 * Holds no copy of the data. Every method reads the fragment's current dataList, and item ids
	 * are just positions.
	 */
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
			// A row is inflated only when no recycled view is given; its child views are then
			// looked up once and kept in a ViewHolder stored as the view's tag.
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
			// There are three row shapes: a replied visitor question shows both bubbles, an
			// unreplied one shows only the question, and other items show only the reply side.
			// Every branch sets the visibility of both layouts because a recycled row may still
			// carry the previous row's state.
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
					// The not-replied marker goes on its own line under the question; the reply
					// fields are left untouched because that layout is hidden.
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
	/**
	 * Assigned in initView, and its clicks are routed through onClick to sendQuestion.
	 */
	private TextView send;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendQuestion();
			break;
		default:
			break;
		}
	}
	private void sendQuestion() {
		// Because of the trim, input made only of whitespace counts as empty.
		String question = et_question.getText().toString().trim();
		if(TextUtils.isEmpty(question)){
			Toast.makeText(mActivity, "对不起输入不能为空", Toast.LENGTH_LONG).show();
			// On empty input the field takes focus and the soft keyboard opens, so the user can
			// type straight away.
			et_question.setFocusable(true);
			et_question.requestFocus();
			et_question.setFocusableInTouchMode(true);
			imm.showSoftInput(et_question, 0);
		}else{
			// The field is cleared before the request is sent; a failed send puts the text back.
			et_question.setText("");
			imm.hideSoftInputFromWindow(et_question.getWindowToken(), 0);
			FinalHttp http = new FinalHttp();
			AjaxParams params = new AjaxParams();
			// The username is always the same fixed value; only the trimmed question varies.
			params.put("username", "匿名");
			params.put("question", question);
			http.post("http://interview.example:9099/AIF/MessageSave", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					Toast.makeText(mActivity, "网络错误，发送失败", Toast.LENGTH_LONG).show();
					et_question.setText(question);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					String content = t.toString();
					LogUtils.putLog(TAG, content);
					try {
						JSONObject json = new JSONObject(content);
						// If "status" is missing, getString throws, and the catch below restores
						// the typed text. The same happens if a non-zero status comes without
						// "msg".
						String status  = json.getString("status");
						// A status other than "0" is treated as rejected, and the server's msg is
						// shown. Invalid JSON is taken as a failure.
						if(!status.equals("0")){
							Toast.makeText(mActivity, json.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mActivity, "网络错误，发送失败", Toast.LENGTH_LONG).show();
						et_question.setText(question);
					}
					super.onSuccess(t);
				}
				
			});
		}
	}
}
