/*
 * Reads the city from the location model held by the LocationUtil singleton, and returns null when
 * no location model is available yet.
 */
package com.pririlor.aysmzj.utils;

import android.content.Context;

import com.pririlor.aysmzj.location.LocationModel;
import com.pririlor.aysmzj.location.LocationUtil;

public class CityUtil {

	public static String getCity(Context mContext){
		String city=null;
		LocationUtil locationUtil=LocationUtil.getInstnce(mContext);
        LocationModel locationModel=locationUtil.getLocationModel();
        //城市数据
        if(locationModel!=null)
        city=locationModel.getCity();
        return city;
	}
}
