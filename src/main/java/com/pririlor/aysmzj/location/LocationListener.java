package com.pririlor.aysmzj.location;

/**
 * Callback for each accepted location fix pushed by LocationUtil.
 */
public interface LocationListener {
	
	/**
	 * 当定位结果变化时派发后调用
	 * @param location 定位数据实体类
	 */
	public void onReceiveLoation(LocationModel location);
}
