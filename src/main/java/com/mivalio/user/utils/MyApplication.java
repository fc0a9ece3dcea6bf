/*
 * Application subclass that, at process start, records itself as the shared instance and
 * initializes FIR and the Baidu map SDK. It keeps a list of registered activities, which it
 * finishes on termination before releasing CacheData. Its inner listener turns each Baidu location
 * fix into a map of strings and posts it to whatever Handler is assigned to mHandler.
 */
package com.mivalio.user.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName: MyApplication
 * @Description: 应用配置
 *  ********************************************
 */
@SuppressLint("HandlerLeak")
public class MyApplication extends Application {
	
	public static final float DEFAULT_DENSITY = 1.5f;
	public static final int DEFAULT_HEIGHT = 70;
	public static int SCREEN_WIDTH = 0;
	
	public static int width = 0;//屏幕宽度
	public static int height = 0;//屏幕高度
	public static String DEVICE_INFO = "";
	public static float density = 0;
	private static MyApplication instance;
	private static Context context;
	public Handler mHandler;
	 public LocationClient mLocationClient;
		public MyLocationListener mMyLocationListener;
	private final CacheData cacheData = CacheData.getInstance();

	/**
	 * Once onCreate has run, this returns the process instance; each call also overwrites the
	 * static context.
	 */
	public static MyApplication getInstance(Context context) {
		if (instance == null) {
			instance = new MyApplication();
		}
		MyApplication.context = context;
		return instance;
	}

	/**
	 * addActivity appends without checking for duplicates; onTerminate finishes every entry.
	 */
	public List<Activity> activities = new ArrayList<Activity>();
	@Override
	public void onCreate() {
		// Set before the SDKs initialize, so getInstance returns this object rather than building
		// a new one.
		instance = this;
		FIR.init(this);
		super.onCreate();
		SDKInitializer.initialize(this); 
	}

	public void addActivity(Activity act) {
		activities.add(act);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		for (Activity act : activities) {
			act.finish();
		}
		cacheData.releaseCacheData();
	}
	
	
	
	/**
	 * 
	 * @ClassName: MyLocationListener
	 * @Description: 定位监听器
	 *  ********************************************
	 */
	public class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each value is stored as a string under the keys time, Latitude, Longitude and
			// Address.
			HashMap<String, String>data = new HashMap<String, String>();
			data.put("time", location.getTime());
			data.put("Latitude", String.valueOf(location.getLatitude()));
			data.put("Longitude", String.valueOf(location.getLongitude()));
			data.put("Address", location.getAddrStr());
			// With no Handler assigned, the fix is simply dropped; receivers identify it by what
			// == 1.
			if(mHandler != null){
				Message msg = mHandler.obtainMessage();
				msg.obj = data;
				// 定位成功
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}

		
	}
}
