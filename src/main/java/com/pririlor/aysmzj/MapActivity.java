/*
 * Shows bicycle stations from a server as markers on a Baidu map, follows the device position, and
 * hands a route to an installed map app. initMap sets up the map, starts the location client, and
 * requests the station list, which addOverlay turns into markers. The location listener keeps the
 * latest fix in myLocation and centres the map on the first one. Tapping a marker makes it
 * endMarker with the highlight icon and shows the navigation button; touching the map or starting
 * navigation reverts both. startNavigation reads the installed-app lists kept statically by
 * MainActivity and either launches one directly or lets the user pick.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.AppInfo;
import com.pririlor.aysmzj.bean.BicycleLocationBean;
import com.pririlor.aysmzj.bean.Gps;
import com.pririlor.aysmzj.utils.GPSConvert;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("InflateParams")
public class MapActivity extends Activity implements BaiduMap.OnMarkerClickListener, View.OnClickListener, BaiduMap.OnMapTouchListener {
	
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Cleared on the first non-null fix, so the camera moves to the user only once; later fixes
	 * only move the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Null until the first marker tap; on deselection only its icon is reset, so it keeps pointing
	 * at the last tapped station.
	 */
	private Marker endMarker;//停车点Marker
	private Button startNavigatio;
	/**
	 * Written by the listener and read by onClick as the route origin; null until a fix arrives.
	 */
	private BDLocation myLocation;
	private List<BicycleLocationBean> locationDataList;
	
	/**
	 * Default station icon, swapped with the highlight icon below on selection; both are recycled
	 * in onDestroy.
	 */
	BitmapDescriptor zxc = BitmapDescriptorFactory
			.fromResource(R.drawable.zxc);
	BitmapDescriptor end = BitmapDescriptorFactory
			.fromResource(R.drawable.zxc2);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initMap();
		startNavigatio = (Button) findViewById(R.id.startNavigation);
		startNavigatio.setVisibility(View.GONE);
		startNavigatio.setOnClickListener(this);
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//设置地图类型为普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//打开定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		//获取自行车位置数据
		initData();
		// Zoom limits are the map's own reported range; the start zoom is four levels below the
		// maximum, e.g. 17 when the maximum is 21.
		mBaiduMap.setMaxAndMinZoomLevel(mBaiduMap.getMaxZoomLevel(), mBaiduMap.getMinZoomLevel());
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(mBaiduMap.getMaxZoomLevel()-4).build()));
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapTouchListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll fixes share the map's coordinate system, so they are drawn and sent to the first
		// map-app branch as they are.
		option.setCoorType("bd09ll"); //设置坐标类型
		// The listener is called about once a second until mLocClient.stop() in onDestroy.
		option.setScanSpan(1000);//1000ms定位一次
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	private void initData(){
		FinalHttp http = new FinalHttp();
		http.get("http://203.0.113.10:81/smzj/GetByeLocations",
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(MapActivity.this.getApplicationContext(),
								"网络出错", Toast.LENGTH_LONG).show();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						String content = t.toString();
						Type type = new TypeToken<List<BicycleLocationBean>>() {}.getType();
						Gson gson =  new Gson();
						try {
							// Gson returns null rather than throwing for an empty body, hence the
							// null check below.
							locationDataList = gson.fromJson(content, type);
						} catch (JsonSyntaxException e) { // no list of stations: as a failure
							// A malformed body takes the same toast path as a network error; the
							// return skips super.onSuccess.
							onFailure(e, 0, e.getMessage());
							return;
						}
						if (locationDataList != null) { // an empty body: no stations
							addOverlay();
						}
						super.onSuccess(t);
					}
				});
	}
	
	private void addOverlay(){
		for (int i = 0; i < locationDataList.size(); i++) {
			BicycleLocationBean bean = locationDataList.get(i);
			// Each Location is "longitude,latitude": "114.39,36.10" becomes LatLng(36.10, 114.39).
			// Entries that do not split into exactly two parts are skipped.
			String[] temp = bean.Location.split(",");
			if (temp.length == 2) {
				LatLng ll = new LatLng(Double.valueOf(temp[1]), Double
						.valueOf(temp[0]));
				OverlayOptions oo = new MarkerOptions().position(ll)
						.icon(zxc).zIndex(9).title(bean.PlaceName);
				mBaiduMap.addOverlay(oo);
			}
		}
	}

	public void back(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mMapView.onDestroy();
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		zxc.recycle();
		end.recycle();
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
		// The previous selection gets its default icon back, so at most one marker is highlighted
		// at a time.
		if (endMarker != null) {
			endMarker.setIcon(zxc);
		}
		endMarker = marker;
		marker.setIcon(end);
		startNavigatio.setVisibility(View.VISIBLE);
		// Returning true consumes the tap.
		return true;
	}
	
	private void startNavigation(final LatLng startPosition,
			final LatLng endPosition) {
		// No known map app shows a toast, one launches it directly, and more open a chooser
		// dialog.
		if (MainActivity.appInfos.size() == 0) {
			Toast.makeText(this, "对不起没有找到可以导航的地图软件", Toast.LENGTH_LONG)
					.show();
		} else if (MainActivity.appInfos.size() == 1) {
			checkMap(startPosition, endPosition, MainActivity.appInfos.get(0));
		} else {
			int mapCount = MainActivity.appInfos.size();
			// The chooser lists no more rows than there are known package names, e.g. three apps
			// and two names give two rows.
			if (MainActivity.appInfos.size() > MainActivity.mapPackageName.size()) {
				mapCount = MainActivity.mapPackageName.size();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final AlertDialog dialog = builder.create();
			// The custom layout is set after show(), because AlertDialog installs its own content
			// when first shown and would replace an earlier one.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.alert_map);
			((LinearLayout) window.findViewById(R.id.ll_title))
					.setVisibility(View.VISIBLE);
			TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
			tv_title.setText("选择地图");
			LinearLayout ll_content = (LinearLayout) window
					.findViewById(R.id.ll_content);
			ll_content.setVisibility(View.VISIBLE);
			for (int i = 0; i < mapCount; i++) {
				final AppInfo item = MainActivity.appInfos.get(i);
				View tempView = getLayoutInflater().inflate(
						R.layout.alert_content_item, null);
				TextView tv_content = (TextView) tempView
						.findViewById(R.id.tv_content);
				tv_content.setText(item.getName());
				// Inserting at index i keeps the rows in appInfos order.
				ll_content.addView(tempView, i, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				tempView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkMap(startPosition, endPosition, item);
						dialog.dismiss();
					}
				});
			}
		}
	}

	private void checkMap(LatLng startPosition, LatLng endPosition,
			AppInfo item) {
		// The first known package gets an intent URI with bd09 origin and destination in walking
		// mode; parseUri turns it into an Intent for that package. A parse error is only printed.
		if (item.getPackname().equals(MainActivity.mapPackageName.get(0))) {
			try {
				StringBuilder builder = new StringBuilder();
				builder.append("intent://map/direction?origin=latlng:")
						.append(startPosition.latitude).append(",")
						.append(startPosition.longitude).append("|name:我的位置")
						.append("&destination=latlng:")
						.append(endPosition.latitude)
						.append(",")
						.append(endPosition.longitude)
						.append("|name:目的地")
						.append("&mode=walking&src=com.pririlor.aysmzj|安阳市民之家#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				Intent intent = Intent.parseUri(builder.toString(), 0);
				startActivity(intent); // 启动调用
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else if (item.getPackname().equals(MainActivity.mapPackageName.get(1))) {
			// The second known package receives only the destination, converted from bd09 to
			// gcj02; startPosition is not used here. An item that matches neither name starts
			// nothing.
			Gps gps = GPSConvert.bd09_To_Gcj02(endPosition.latitude,
					endPosition.longitude);
			Intent intent = new Intent();
			intent.setPackage("com.autonavi.minimap");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			StringBuilder builder = new StringBuilder();
			builder.append(
					"androidamap://navi?sourceApplication=安阳市民之家&")
					.append("lat=").append(gps.getWgLat()).append("&lon=")
					.append(gps.getWgLon()).append("&dev=0&style=2");
			Uri uri = Uri.parse(builder.toString());
			intent.setData(uri);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startNavigation:
			// The button shows once a marker is selected; without a location fix the user waits.
			if (myLocation == null) {
				Toast.makeText(this, "正在定位，请稍后", Toast.LENGTH_LONG).show();
				break;
			}
			startNavigation(new LatLng(myLocation.getLatitude(),myLocation.getLongitude()),
					endMarker.getPosition());
			// After launching, the button is hidden and the marker loses its highlight, but
			// endMarker keeps its reference.
			startNavigatio.setVisibility(View.GONE);
			endMarker.setIcon(zxc);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Any touch on the map clears the highlight and hides the button until another marker is
		// tapped.
		if (endMarker != null) {
			endMarker.setIcon(zxc);
			startNavigatio.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The fix is stored before the null check, so a null callback also resets myLocation
			// and onClick then asks the user to wait.
			myLocation = location;
			if (location == null || mMapView == null)
				return;
			// The direction is fixed at 0, so the location arrow always points the same way.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
}
