/*
 * Builds the home screen: a grid of eight service tiles that each open an activity, and a banner
 * area filled from advertisement JSON. The banner first shows JSON cached in the "setting"
 * preferences, then fetches fresh JSON over HTTP and redraws and re-caches only when the reply
 * differs. onActivityCreated must set inflater and sp before initView and initADViews run, and
 * initView must set mActivity before any loadAD call.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pririlor.aysmzj.BusQueryActivity;
import com.pririlor.aysmzj.DepartmentActivity;
import com.pririlor.aysmzj.FinanciaSupermarketActivity;
import com.pririlor.aysmzj.HtmlActivity;
import com.pririlor.aysmzj.MapActivity;
import com.pririlor.aysmzj.NewsActivity;
import com.pririlor.aysmzj.R;
import com.pririlor.aysmzj.StartActivity;
import com.pririlor.aysmzj.VehiclesRegulationsQueryActivity;
import com.pririlor.aysmzj.adapter.IndexAPPListAdapter;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.Advertisements;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener {
	private static final String TAG = "HomeFragment";
	private IndexAPPListAdapter mAdapter;
	private GridView gridView;
	private Activity mActivity;
	private SharedPreferences sp;
	/**
	 * Parallel to app_names: index i gives a tile's icon and label, and the same index is the
	 * position handled in onItemClick, so reordering one array means reordering the other and the
	 * switch.
	 */
	private int[] app_icons = { R.drawable.bmjf, R.drawable.xwbb,
			R.drawable.bmck, R.drawable.jrcs, R.drawable.clwz,
			R.drawable.ggzxc, R.drawable.gjcx,R.drawable.aytq };

	private String[] app_names = { "便民缴费", "小薇播报", "部门窗口", "金融超市", "车辆违章","公共自行车", "公交查询","安阳天气" };
	private LinearLayout llAdvertiseBoard;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		sp = getActivity().getSharedPreferences("setting",Context.MODE_PRIVATE);
		View view = getView();
		// initView runs first because it sets mActivity, and initADViews may call loadAD at once
		// with cached JSON.
		initView(view);
		initADViews(view);
	}

	/**
	 * 创建广告轮播图
	 */
	private void initADViews(View view) {
		llAdvertiseBoard = (LinearLayout)view.findViewById(R.id.llAdvertiseBoard);
		FinalHttp finalHttp = new FinalHttp(); // 获得广告信息的json串
		// The empty default means the first launch skips the cached banner and waits for the
		// network reply.
		final String oldJsonStr = sp.getString("adjsonstr", ""); // 旧json串
		if (!TextUtils.isEmpty(oldJsonStr)) {
			try {
				final JSONArray jsonArray = new JSONArray(oldJsonStr);
				loadAD(jsonArray);
			} catch (JSONException e) {
				LogUtils.putLog(TAG, e.getMessage());
			}
		}
		finalHttp.get("http://www.portal.example/Banner", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				LogUtils.putLog(TAG, strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				LogUtils.putLog(TAG, t.toString());
				final String jsonStr = t.toString();
				// An identical reply means the banner already shows this data, so nothing is
				// redrawn; on a first launch oldJsonStr is "", so any non-empty reply is parsed
				// and shown.
				if (!oldJsonStr.equals(jsonStr)) {
					if (!TextUtils.isEmpty(jsonStr)) {
						try {
							JSONArray jsonArray = new JSONArray(jsonStr);
							// The cache is written only after parsing succeeds, so a reply that is
							// not a JSON array never replaces the stored one.
							sp.edit().putString("adjsonstr", jsonStr).commit();
							loadAD(jsonArray);
						} catch (JSONException e) {
							LogUtils.putLog(TAG, e.getMessage());
						}

					}
					// super.onSuccess is reached only when the reply differs from the cached
					// string.
					super.onSuccess(t);

				}

			}
		});
	}

	/**
	 * 显示轮播图
	 * 
	 * @param jsonArray
	 */
	private void loadAD(final JSONArray jsonArray) {
		// Posting to the UI thread lets this be called from the HTTP callback as well as from
		// setup; mActivity stays set when the reply lands after the user has left.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Clearing first keeps a single banner, since a cached load followed by a network
				// load would otherwise stack two views.
				llAdvertiseBoard.removeAllViews();
				// A new Advertisements view is built from the whole array each time rather than
				// updating the old one.
				llAdvertiseBoard.addView(new Advertisements(mActivity,
						true, inflater, 1000).initView(
						jsonArray, true));
			}
		});

	}

	private void initView(View view) {
		mActivity = getActivity();
		gridView = (GridView) view.findViewById(R.id.app_list);
		gridView.setOnItemClickListener(this);
		// A black drawable replaces the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(android.graphics.Color.BLACK));
		mAdapter = new IndexAPPListAdapter(mActivity, app_icons,
				app_names);
		gridView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position matches the array index, so tapping the eighth tile gives 7 and opens
		// HtmlActivity; any position outside 0 to 7 falls to default and does nothing.
		switch (position) {
		case 0:// 便民缴费
		{
			Intent i = new Intent(mActivity, StartActivity.class);
			startActivity(i);
			break;
		}
		case 1:// 小薇播报
		{
			Intent i = new Intent(mActivity, NewsActivity.class);
			startActivity(i);
			break;
		}
		case 2: {
			Intent i = new Intent(mActivity, DepartmentActivity.class);
			startActivity(i);
			break;

		}
		case 3: {
			Intent i = new Intent(mActivity, FinanciaSupermarketActivity.class);
			startActivity(i);
			break;

		}
		case 4:// 车辆违章
		{
			Intent i = new Intent(mActivity,
					VehiclesRegulationsQueryActivity.class);
			startActivity(i);
			break;
		}
		case 5:// 公共自行车
		{
			Intent i = new Intent(mActivity, MapActivity.class);
			startActivity(i);
			break;
		}
		case 6:// 公交查询
		{
			Intent i = new Intent(mActivity,BusQueryActivity.class);
			startActivity(i);
			break;
		}

		case 7:// 安阳天气
		{
			Intent i = new Intent(mActivity, HtmlActivity.class);
			// The title and page address are passed as extras under the keys "titleName" and
			// "url".
			i.putExtra("titleName", "安阳天气");
			i.putExtra("url", "http://203.0.113.10:81/portal/weather");
			startActivity(i);
			break;
		}

		default:
			break;
		}

	}

}
