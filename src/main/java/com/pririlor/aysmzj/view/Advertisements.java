/*
 * Builds an ad carousel view. initView copies the non-null objects of a JSONArray into a list,
 * serves one ImageView per ad through a PagerAdapter, and keeps the title view in step with the
 * selected page. A Runnable that reposts itself advances the pager every intervalMs while the
 * pager is attached to a window.
 */
package com.pririlor.aysmzj.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririlor.aysmzj.HtmlActivity;
import com.pririlor.aysmzj.R;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 滚动广告：JSONArray 的每一项为一张 {img 图片地址, title 标题, url 链接}，
 * 每隔 intervalMs 毫秒翻到下一张（最后一张之后回到第一张），点击打开链接的网页
 */
public class Advertisements {

	private Context context;
	private boolean fitXY;
	private LayoutInflater inflater;
	private int intervalMs;

	/**
	 * @param fitXY 图片拉伸铺满广告区（false 时按比例裁剪铺满）
	 */
	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int intervalMs) {
		this.context = context;
		this.fitXY = fitXY;
		this.inflater = inflater;
		this.intervalMs = intervalMs;
	}

	/**
	 * @param showTitle 是否在图片下方显示当前一张的标题
	 */
	public View initView(JSONArray jsonArray, boolean showTitle) {
		// Inflated without a parent; the caller adds the returned view to its layout.
		View view = inflater.inflate(R.layout.layout_advertisements, null);
		final ViewPager vp = (ViewPager) view.findViewById(R.id.vp_ad);
		final TextView tvTitle = (TextView) view.findViewById(R.id.tv_ad_title);
		tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
		final List<JSONObject> ads = new ArrayList<JSONObject>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Entries that are not JSON objects are skipped, so an index in ads can differ from
			// the same ad's index in jsonArray.
			if (jsonArray.optJSONObject(i) != null) {
				ads.add(jsonArray.optJSONObject(i));
			}
		}
		vp.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return ads.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final JSONObject ad = ads.get(position);
				ImageView iv = new ImageView(context);
				// Without fitXY, CENTER_CROP keeps the aspect ratio and crops whatever overflows.
				iv.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
				// A missing img key gives optString's empty string, which ImageLoaderUtil answers
				// with the error image.
				ImageLoaderUtil.getImage(context, iv, ad.optString("img"), R.drawable.image_ad_loading, R.drawable.image_ad_error);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap on an ad without a url does nothing.
						if (!TextUtils.isEmpty(ad.optString("url"))) {
							context.startActivity(new Intent(context, HtmlActivity.class).putExtra("url", ad.optString("url"))
									.putExtra("titleName", ad.optString("title")));
						}
					}
				});
				// The container holds each page view only until destroyItem removes it.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (!ads.isEmpty()) {
			// The first title is set here because onPageSelected does not fire for the initial
			// page.
			tvTitle.setText(ads.get(0).optString("title"));
		}
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tvTitle.setText(ads.get(position).optString("title"));
			}
		});
		// 显示在窗口上时轮播，移除后停止
		final Runnable next = new Runnable() {

			@Override
			public void run() {
				// With zero or one ad the pager never moves, but the Runnable keeps reposting.
				if (ads.size() > 1) {
					// Wraps from the last page to the first: with 3 ads, page 2 goes to (2+1)%3 =
					// 0.
					vp.setCurrentItem((vp.getCurrentItem() + 1) % ads.size());
				}
				vp.postDelayed(this, intervalMs);
			}
		};
		vp.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				// Each attach starts one chain and each detach removes it, so reattaching does not
				// speed up the carousel.
				vp.postDelayed(next, intervalMs);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				vp.removeCallbacks(next);
			}
		});
		return view;
	}
}
