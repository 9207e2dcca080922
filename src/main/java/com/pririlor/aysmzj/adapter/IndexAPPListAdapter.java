/*
 * Backs the home grid with one cell per entry in names; each cell shows the icon at the same index
 * in icons.
 */
package com.pririlor.aysmzj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririlor.aysmzj.R;

/**
 * 首页应用格子：图标加名称，icons 与 names 同一下标为同一格
 */
public class IndexAPPListAdapter extends BaseAdapter {

	private Context context;
	private int[] icons;
	private String[] names;

	public IndexAPPListAdapter(Context context, int[] icons, String[] names) {
		this.context = context;
		this.icons = icons;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so icons needs at least as many entries for getView to
		// index it.
		return names.length;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an id reported by a click indexes names and icons
		// directly.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell has both its icon and its name rewritten, so nothing from the cell's
		// earlier position carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_index_app_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.name)).setText(names[position]);
		return convertView;
	}
}
