/*
 * Wraps one Baidu LocationClient behind a lazily built singleton and keeps the latest fix in one
 * shared LocationModel. Each location callback copies province, city, district and address into
 * that model. Only when both longitude and latitude are positive does it also store the
 * coordinates, write the city into every registered TextView and notify every registered
 * LocationListener. Callers get the instance, register labels or listeners, then call start(); the
 * distance and area queries read whatever the model last held.
 */
package com.pririlor.aysmzj.location;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>
 * 定位服务: 调用start()开始定位，调用stop()停止定位
 * 
 */

public class LocationUtil {

	private static LocationUtil singletonInstance = null;
	/**
	 * Static, but assigned in the constructor, so start, stop and setPeriod depend on the
	 * singleton having been built.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Shared option object that setPeriod edits and applies again; it is a separate object from
	 * the option built in the constructor.
	 */
	private static LocationClientOption option = new LocationClientOption();
    private static final double DEF_PI = 3.14159265359; // PI
    private static final double DEF_2PI = 6.28318530712; // 2*PI
    private static final double DEF_PI180 = 0.01745329252; // PI/180.0
    /**
     * Sphere radius in metres, so every distance method returns metres.
     */
    private static final double DEF_R =6370693.5; // radius of earth

    /**
     * Changed in place by each callback and handed out as-is, so anyone holding it sees later
     * updates.
     */
    private LocationModel locationModel = new LocationModel();
    private List<LocationListener> listenerList = new ArrayList<LocationListener>();
    private List<TextView> textViewList = new ArrayList<TextView>();

	/**
	 * 单例模式
	 */
	private LocationUtil(Context context){

		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);	// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(
				new BDLocationListener() {
					public void onReceivePoi(BDLocation poiLocation) {
						if (poiLocation != null) {
 							String province = poiLocation.getProvince();
							String city = poiLocation.getCity();
							String district = poiLocation.getDistrict();
							String address = poiLocation.getAddrStr();
							
							locationModel.setProvince(province);
							locationModel.setCity(city);
							locationModel.setDistrict(district);
							locationModel.setAddress(address);
							
							double longitude = poiLocation.getLongitude();
							double latitude = poiLocation.getLatitude();
							// A non-positive longitude or latitude ends the callback here. The
							// address fields were already overwritten, but the coordinates, labels
							// and listeners stay unchanged. For example, 116.4, 39.9 passes, while
							// a latitude of -33.8 is dropped.
							if(longitude > 0 && latitude > 0){
								locationModel.setLongitude(longitude);
								locationModel.setLatutide(latitude);
							}else{
								return;
							}
							for (TextView textView : textViewList) {
								textView.setText(locationModel.getCity());
							}
							for (LocationListener listener : listenerList) {
								listener.onReceiveLoation(locationModel);
							}
						}
					}
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location != null) {
							String province = location.getProvince();
							String city = location.getCity();
							String district = location.getDistrict();
							String address = location.getAddrStr();
							
							locationModel.setProvince(province);
							locationModel.setCity(city);
							locationModel.setDistrict(district);
							locationModel.setAddress(address);
							
							double longitude = location.getLongitude();
							double latitude = location.getLatitude();
							if(longitude > 0 && latitude > 0){
								locationModel.setLongitude(longitude);
								locationModel.setLatutide(latitude);
							}else{
								return;
							}
							for (TextView textView : textViewList) {
								textView.setText(locationModel.getCity());
							}
							for (LocationListener listener : listenerList) {
								listener.onReceiveLoation(locationModel);
							}

						}
					}
				}
		);

	}
	/**
	 * 实例化
	 * @param context 上下文
	 * @return
	 */
	public static LocationUtil getInstnce(Context context) {
		// The first caller's Context builds the client; later calls return that same instance and
		// ignore their argument.
		if (singletonInstance == null) {
			singletonInstance = new LocationUtil(context);
		}
		return singletonInstance;
	}

	/**
	 * 开始定位
	 */
	public void start(){
		mLocationClient.start();
	}

	/**
	 * 停止定位
	 */
	public void stop(){
		mLocationClient.stop();
	}

	/**
	 * 设置定位间隔
	 * @param period 时间间隔 单位毫秒
	 */
	public void setPeriod(int period){
		// Besides setting the scan span, this turns on GPS, requests bd09ll coordinates and full
		// address data, and then applies the option to the client.
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(period);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 计算与目标经纬度的距离
	 * @param toLongitude 目标经度
	 * @param toLatitude 目标纬度
	 * @return 两点直线距离
	 */
	public int getDistance(double toLongitude, double toLatitude) {
		int metres = 0;
		double latitude = locationModel.getLatutide();
		double longitude = locationModel.getLongitude();
		// If either stored coordinate is zero, the method returns -1 to mean no usable fix.
		// Otherwise the short-distance estimate is truncated to whole metres, so 1111.9 becomes
		// 1111.
		if (latitude != 0 && longitude != 0) {
			double distance = GetShortDistance(longitude, latitude, toLongitude,
					toLatitude);
			if (distance > 0)
				metres = (int) distance;
		} else
			metres = -1;

		return metres;
	}

	/**
	 * 计算两点的经纬度的距离
	 * @param fromLongitude 起点经度
	 * @param fromLatitude 起点纬度
	 * @param toLongitude 目标经度
	 * @param toLatitude 目标纬度
	 * @return 两点直线距离
	 */
	public int getDistance(double fromLongitude, double fromLatitude, double toLongitude, double toLatitude) {
		int metres = 0;
		double distance = GetShortDistance(fromLongitude, fromLatitude, toLongitude,
				toLatitude);
		// The distance cannot be negative, so this test only keeps 0 for identical points or a NaN
		// result; the cast truncates.
		if (distance > 0)
			metres = (int) distance;
		return metres;
	}

	/**
	 * 判断目标地址是否在字符串包含的范围内
	 * @param area 范围
	 * @return 是否含所有 true/false
	 */
	public boolean isInArea(String area){
		String address = locationModel.getAddress();
		// Tests whether the current address is a substring of area, not the other way round. An
		// empty address matches any area, and a null area or address makes the call throw
		// NullPointerException.
		if (area.indexOf(address) != -1) {
			//在区域之内
			return true;
		}else{
			//不在区域之内
			return false;
		}
	}

	/**
	 * 与定位数据关联显示省份或者城市名的TextView 随定位刷新自动更新
	 * @param textView
	 */
	public void addLabel(TextView textView){
		// Labels are kept in a plain list, so adding the same TextView twice makes it update
		// twice, and each remove call drops one entry.
		textViewList.add(textView);
	}

	/**
	 * 移除关联省份或者城市名的TextView
	 * @param textView
	 */
	public void removeLabel(TextView textView){
		textViewList.remove(textView);
	}
	
	/**
	 * 定位结果监听器
	 * @param listener 经纬度改变监听器
	 */
	public void addLocationListener(LocationListener listener) {
		listenerList.add(listener);
	}
	
	/**
	 * 移除定位结果监听器
	 * @param listener 数据改变监听
	 */
	public void removeLocationListener(LocationListener listener) {
		listenerList.remove(listener);
	}


	/**
	 * 计算短距离
	 * @param lon1
	 * @param lat1
	 * @param lon2
	 * @param lat2
	 * @return
	 */
    public double GetShortDistance(double lon1,double lat1,double lon2,double lat2)

    {
        double ew1,ns1,ew2,ns2;
        double dx,dy,dew;
        double distance;
        // Flat-earth approximation: the longitude gap is folded so its size is at most PI (its
        // sign does not matter once squared), then scaled by the cosine of the first latitude and
        // combined with the latitude gap. For example, 0.01° of latitude gives 6370693.5 ×
        // 0.000174533 ≈ 1112 m.
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        dew = ew1 - ew2;
        // Across the 180° meridian, 179 and -179 give 358°, about 6.248 rad, which is folded to
        // 2PI - 6.248 ≈ 0.035 rad (2°).
        if (dew > DEF_PI) dew = DEF_2PI - dew;
        else if (dew < -DEF_PI) dew = DEF_2PI + dew;
        dx = DEF_R * Math.cos(ns1)*dew;
        dy = DEF_R * (ns1 - ns2);
        distance = Math.sqrt(dx*dx+dy*dy);
        return distance;
    }
    /**
     * 计算长距离
     * @param lon1
     * @param lat1
     * @param lon2
     * @param lat2
     * @return
     */
    public double GetLongDistance(double lon1,double lat1,double lon2,double lat2)
    {
        // Great-circle distance by the spherical law of cosines; the clamp matters because acos
        // returns NaN outside [-1, 1]. Two equator points 90° of longitude apart give a cosine of
        // 0 and an acos of PI/2, so the result is about 6370693.5 × 1.5708 ≈ 10,007 km.
        double ew1,ns1,ew2,ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        distance = Math.sin(ns1)*Math.sin(ns2)+Math.cos(ns1)*Math.cos(ns2)*Math.cos(ew1-ew2);
        // 调整到[-1..1]范围内，避免溢出
        if (distance > 1.0)
            distance = 1.0;
        else if (distance < -1.0)
            distance = -1.0;
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(distance);
        return distance;
    }
	/**
	 * 获取定位结果实体类
	 * @return 定位数据实体类
	 */
	public LocationModel getLocationModel(){
		// The field is set at declaration and never reassigned, so this returns the live shared
		// model that the callbacks keep updating.
		if(this.locationModel == null)
			return null;
		return this.locationModel;
	}
}
