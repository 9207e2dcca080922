// Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a plain view that draws the
// markers it is given, fitted into its bounds, and the user's position; a tap on a marker calls the
// marker-click listener, every touch the map-touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.markers.clear();
	}

	/** Where a marker stands in the view: the markers' extent fitted into the view, north up. */
	private RectF bounds(Marker marker) {
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
		for (Marker m : map.markers) {
			minLat = Math.min(minLat, m.getPosition().latitude);
			maxLat = Math.max(maxLat, m.getPosition().latitude);
			minLng = Math.min(minLng, m.getPosition().longitude);
			maxLng = Math.max(maxLng, m.getPosition().longitude);
		}
		float pad = 48;
		float w = getWidth() - 2 * pad, h = getHeight() - 2 * pad;
		float x = pad + (float) (maxLng == minLng ? w / 2 : (marker.getPosition().longitude - minLng) / (maxLng - minLng) * w);
		float y = pad + (float) (maxLat == minLat ? h / 2 : (maxLat - marker.getPosition().latitude) / (maxLat - minLat) * h);
		Bitmap b = marker.icon == null ? null : marker.icon.bitmap;
		float bw = b == null ? 32 : b.getWidth(), bh = b == null ? 32 : b.getHeight();
		return new RectF(x - bw / 2, y - bh, x + bw / 2, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker marker : map.markers) {
			RectF r = bounds(marker);
			if (marker.icon != null && marker.icon.bitmap != null) {
				canvas.drawBitmap(marker.icon.bitmap, r.left, r.top, paint);
			} else {
				paint.setColor(Color.RED);
				canvas.drawRect(r, paint);
			}
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			paint.setColor(Color.BLUE);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.mapTouchListener != null) {
			map.mapTouchListener.onTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
			for (int i = map.markers.size() - 1; i >= 0; i--) {
				Marker marker = map.markers.get(i);
				if (bounds(marker).contains(event.getX(), event.getY())) {
					map.markerClickListener.onMarkerClick(marker);
					break;
				}
			}
		}
		return true;
	}
}
