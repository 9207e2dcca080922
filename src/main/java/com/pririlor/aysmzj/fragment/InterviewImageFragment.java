/*
 * Shows the pictures of one interview, chosen by id, in a list fetched over HTTP as JSON.
 * onActivityCreated builds the views and then starts the request. The callback parses the reply
 * into dataList, which the inner adapter reads, and switches between a spinning loading view, the
 * list and a reload panel. Tapping the reload panel repeats the request.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.R;
import com.pririlor.aysmzj.bean.InterviewImageBean;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class InterviewImageFragment extends Fragment {
	private Activity mActivity;
	// 图片列表
	private ListView imagelist;
	// 图片适配器
	private InterviewImageAdapter mAdapter;
	// 数据列表
	private List<InterviewImageBean> dataList;
	private FinalHttp http;
	private String id;
	protected static final String TAG = "InterviewImageFragment";
	private LinearLayout loading;
	private ImageView loading_img;
	private RotateAnimation ra;
	private LinearLayout reload;
	private ImageView reload_img;

	/**
	 * Starts with an empty list so the adapter reports zero rows before a reply arrives, and
	 * builds a 0 to 360 degree spin about the view's centre, lasting 1500 ms and repeating
	 * forever.
	 */
	public InterviewImageFragment(String id) {
		this.id = id;
		dataList = new ArrayList<InterviewImageBean>();
		ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1500);
		ra.setRepeatCount(Animation.INFINITE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interviewimage_fragment, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		http = new FinalHttp();
		// initView must run before initData, because the callbacks use loading, imagelist, reload
		// and mAdapter, which initView assigns.
		initView(getView());
		initData();
	}

	@Override
	public void onDestroy() {
		if (http != null) {
			// http stays null if onActivityCreated never ran, hence the check before closing the
			// client's connections.
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	private void initData() {
		http.get("http://zxft.example:9099/AIF/Picture/" + id, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				loading.setVisibility(View.GONE);
				imagelist.setVisibility(View.GONE);
				reload.setVisibility(View.VISIBLE);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String content = t.toString();
				LogUtils.putLog(TAG, content);
				try {
					Type type = new TypeToken<List<InterviewImageBean>>() {
					}.getType();
					Gson gson = new Gson();
					// Replaces the list the adapter reads; empty content means no pictures.
					dataList = gson.fromJson(content, type);
					// An empty list keeps getCount, which calls dataList.size(), from throwing.
					if (dataList == null) {
						dataList = new ArrayList<InterviewImageBean>();
					}
					mAdapter.notifyDataSetChanged();
					loading.setVisibility(View.GONE);
					imagelist.setVisibility(View.VISIBLE);
					reload.setVisibility(View.GONE);
				} catch (JsonSyntaxException e) {
					LogUtils.putLog(TAG, "json error:" + e.getMessage());
					loading.setVisibility(View.GONE);
					reload.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	private void initView(View view) {
		imagelist = (ListView) view.findViewById(R.id.imagelist);
		mAdapter = new InterviewImageAdapter();
		imagelist.setAdapter(mAdapter);

		reload = (LinearLayout) view.findViewById(R.id.reload);
		reload_img = (ImageView) view.findViewById(R.id.loading_error_img);
		reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the loading state before asking again, so the callback decides what
				// shows next.
				loading.setVisibility(View.VISIBLE);
				imagelist.setVisibility(View.GONE);
				reload.setVisibility(View.GONE);
				initData();
			}
		});

		loading = (LinearLayout) view.findViewById(R.id.loading);
		loading_img = (ImageView) view.findViewById(R.id.loading_img);
		loading_img.setAnimation(ra);

		imagelist.setVisibility(View.GONE);
		reload.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the fragment's dataList field on every call, so replacing that list and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	class InterviewImageAdapter extends BaseAdapter {
		private ImageView iv;

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public InterviewImageBean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows keep their ImageView as the view's tag, and recycled rows read it back
			// instead of searching the layout again.
			if (convertView == null) {
				convertView = View.inflate(mActivity,
						R.layout.interviewimage_image, null);
				iv = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(iv);
			} else {
				iv = (ImageView) convertView.getTag();
			}
			ImageLoaderUtil.getImage(mActivity, iv, getItem(position).path,
					R.drawable.image_loading, R.drawable.image_error);
			return convertView;
		}
	}
}
