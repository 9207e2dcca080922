/*
 * A GridView that always measures its height with an AT_MOST spec of Integer.MAX_VALUE >> 2, so it
 * takes the full height of all its rows.
 */
package com.pririlor.aysmzj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView：高度展开到容纳全部格子，放在ScrollView里随页面一起滚动
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size clear of the mode bits that MeasureSpec packs into
		// the top of the int.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
