/*
 * Fetches a JSON list of bank outlets and ATMs from a fixed server and places one Baidu map marker
 * for each entry whose location parses. When a marker is tapped, the entry's name and address
 * appear in a text panel. onCreate sets up the map and its listeners, then initData starts the
 * request, so markers arrive later in the HTTP callback. markerBeans maps each added marker back
 * to its bean for the click handler, and any touch on the map hides the panel again. The MapView
 * follows the activity's resume, pause and destroy calls.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.CCBLocationBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 建行网点：建设银行网点和自动取款机在地图上的位置，点击显示名称和地址
 */
public class CCBBusinessMeshPointActivity extends Activity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapTouchListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView info;
	/**
	 * Filled only by addOverlay and read by onMarkerClick, so every marker put on the map must
	 * also be put here for a tap on it to find its bean.
	 */
	private Map<Marker, CCBLocationBean> markerBeans = new HashMap<Marker, CCBLocationBean>();

	/**
	 * One descriptor each for outlets and ATMs, shared by all markers and recycled only in
	 * onDestroy.
	 */
	BitmapDescriptor point = BitmapDescriptorFactory.fromResource(R.drawable.ccb_point);
	BitmapDescriptor atm = BitmapDescriptorFactory.fromResource(R.drawable.ccb_atm);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccb_mesh_point);
		info = (TextView) findViewById(R.id.info);
		// The panel stays hidden until a marker is tapped.
		info.setVisibility(View.GONE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Only the zoom is set, four levels below the map's maximum; no centre is given here.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(mBaiduMap.getMaxZoomLevel()-4).build()));
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapTouchListener(this);
		initData();
	}

	private void initData() {
		FinalHttp http = new FinalHttp();
		http.get("http://203.0.113.10:81/smzj/GetCCBLocations", new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_LONG).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Type type = new TypeToken<List<CCBLocationBean>>() {}.getType();
				List<CCBLocationBean> locationDataList;
				try {
					// Gson maps the response text onto a list of CCBLocationBean; a body that is
					// not such a JSON array throws JsonSyntaxException, which then shows the same
					// toast as a network error.
					locationDataList = new Gson().fromJson(t.toString(), type);
				} catch (JsonSyntaxException e) { // no list of outlets: as a failure
					onFailure(e, 0, e.getMessage());
					return;
				}
				if (locationDataList != null) { // an empty body: no outlets
					addOverlay(locationDataList);
				}
				super.onSuccess(t);
			}
		});
	}

	private void addOverlay(List<CCBLocationBean> locationDataList) {
		for (CCBLocationBean bean : locationDataList) {
			// Location is "longitude,latitude", as for the bicycle stations.
			String[] temp = bean.Location.split(",");
			// Only a Location that splits into exactly two comma-separated parts gets a marker;
			// for example "113.6,34.7" becomes LatLng(34.7, 113.6), latitude first.
			if (temp.length == 2) {
				LatLng ll = new LatLng(Double.valueOf(temp[1]), Double.valueOf(temp[0]));
				// ATMs and outlets differ only by icon; both use zIndex 9 and PlaceName as the
				// marker title.
				Marker marker = mBaiduMap.addOverlay(new MarkerOptions().position(ll)
						.icon(bean.IsATM ? atm : point).zIndex(9).title(bean.PlaceName));
				markerBeans.put(marker, bean);
			}
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// The icons are released after the map view that draws the markers has been destroyed.
		point.recycle();
		atm.recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		CCBLocationBean bean = markerBeans.get(marker);
		// The panel's first line holds the kind prefix and PlaceName, and its second line holds
		// Address.
		info.setText((bean.IsATM ? "自动取款机：" : "网点：") + bean.PlaceName + "\n" + bean.Address);
		info.setVisibility(View.VISIBLE);
		// Returning true marks the tap as handled by this listener.
		return true;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Any touch on the map, including a drag, hides the panel that onMarkerClick showed.
		info.setVisibility(View.GONE);
	}
}
