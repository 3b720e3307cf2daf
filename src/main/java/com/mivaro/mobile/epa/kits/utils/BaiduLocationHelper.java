/*
 * Wraps a Baidu location client. Once started, it writes the reported city and province, each
 * without its last character, and the current time to preferences, then stops itself and refreshes
 * the area code. LocationInit() must be called on the shared instance before startLocation(),
 * because it creates the client, the options and the preferences the other methods use.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mivaro.mobile.epa.kits.common.SprefsCommon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

@Deprecated
public class BaiduLocationHelper {
	/**
	 * Shared instance created lazily by getBaiduLocationHelper().
	 */
	public static BaiduLocationHelper baiduLocationHelper;
	public LocationClient locationClient = null;
	public LocationClientOption locationClientOption = null;
	public SprefsCommon sprefs;
	public Context context;
	/**
	 * The listener currently registered with the client, kept so that the next startLocation call
	 * can unregister it.
	 */
	private BDLocationListener registeredListener = null;


    public static BaiduLocationHelper getBaiduLocationHelper(){
		if (baiduLocationHelper == null) {
		    baiduLocationHelper = new BaiduLocationHelper();
		}
		return baiduLocationHelper;
	}
    public void LocationInit(Context context){
        this.context = context;
        locationClient = new LocationClient(context);
        locationClientOption = new LocationClientOption();
        sprefs = new SprefsCommon(context);
    }
    public class BaiduLocationListener implements BDLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location == null){
                return;    //判断地址中有城市或者省，否则此时定位不成功，获取的为前一个地址的信息
            }else if(TextUtils.isEmpty(location.getCity()) || TextUtils.isEmpty(location.getProvince())){
                return;
            }
            String city = location.getCity();
            String pro = location.getProvince();
            // Both names are non-empty here, so removing the last character cannot throw. A name
            // such as AB is stored as A, and a one-character name is stored as empty.
            sprefs.setCurrentCity(city.substring(0,city.length() - 1));
            sprefs.setCurrentProvince(pro.substring(0,pro.length() - 1));
            sprefs.setLocationDate(new Date().getTime());
            // Stopping after the first complete result makes this a one-shot fix, even though
            // startLocation sets a 9000 ms scan span.
            stopLocation();
            FileUtil.setAreaCode(context);
        }
    }
    public String inputStream2String(InputStream in) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1; toString decodes the bytes with the
        // platform default charset.
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return out.toString();
    }
    public void startLocation(){
        BaiduLocationListener locationListener = new BaiduLocationListener();
        startLocation(locationListener);
    }
    /**提供给外部的停止定位接口*/
    public void stopLocation(){
        // Does nothing if the client was never created or is not running.
        if(locationClient != null && locationClient.isStarted()){
            locationClient.stop();
        }
    }
    public void startLocation(BDLocationListener locationListener) {
        // A null listener falls back to the default listener, which writes to the preferences.
        // Each call replaces the listener registered by the previous call.
        if(registeredListener != null){
            locationClient.unRegisterLocationListener(registeredListener);
        }
        if(locationListener == null){
            registeredListener = new BaiduLocationListener();
        }else{
            registeredListener = locationListener;
        }
        locationClient.registerLocationListener(registeredListener);
        locationClientOption.setAddrType("all");
        locationClientOption.setCoorType("bd09ll");
        locationClientOption.setScanSpan(9000);
        // 禁用缓存定位数据
        locationClientOption.disableCache(true);
        /**给定位客户端对象设置定位参数*/
        locationClient.setLocOption(locationClientOption);
        /**需要POI附加信息*/
        locationClientOption.setPoiExtraInfo(true);
        /** 启动定位*/
        locationClient.start();
        locationClient.requestLocation();
    }
}
