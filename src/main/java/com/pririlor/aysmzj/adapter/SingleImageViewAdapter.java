/*
 * Supplies a single item: an ImageView that fills the parent's width and shows imageRes scaled to
 * fit.
 */
package com.pririlor.aysmzj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 只有一格的图片：按宽度铺满显示一张图
 */
public class SingleImageViewAdapter extends BaseAdapter {

	private Context context;
	private int imageRes;

	public SingleImageViewAdapter(Context context, int imageRes) {
		this.context = context;
		this.imageRes = imageRes;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the resource id whatever the position, since position 0 is the only one.
		return imageRes;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on each call and convertView is ignored.
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// adjustViewBounds with a WRAP_CONTENT height lets the height follow the drawable's aspect
		// ratio at full width.
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iv.setImageResource(imageRes);
		return iv;
	}
}
