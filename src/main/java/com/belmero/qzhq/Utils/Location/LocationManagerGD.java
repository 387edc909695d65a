/*
 * Wraps the AMap location client so that callers get a location result through listeners.
 * getInstance hands out one shared manager. startRequestLocation builds a fresh client with the
 * default options and starts it. The first callback stops and destroys that client before the
 * result goes to every registered listener. A result counts as STATUS_OK when the AMap error code
 * is 0 and as STATUS_ERROR otherwise, and it is wrapped in a MapLocation copy. The listener list
 * is guarded by locking on the list itself.
 */
package com.belmero.qzhq.Utils.Location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerGD {

	public static final int STATUS_ERROR = 0;
	public static final int STATUS_OK = 1;
	private static LocationManagerGD mLocationManagerGD = null;
	private AMapLocationClientOption mLocationOption;
	private Context mContext = null;
	private AMapLocationClient mLocationClient;
	/**
	 * True from startRequestLocation until stopRequestLocation, and it gates both so that neither
	 * runs twice in a row.
	 */
	private boolean mIsLocationing = false;
	private List<OnLocationResultListener> mListeners = new ArrayList<OnLocationResultListener>();

	private LocationManagerGD(Context context) {
		mContext = context;
	}

	private void dispatchLocationResult(int locationStatus, MapLocation location) {
		synchronized (mListeners) {
			// Iterates over a snapshot, so a listener may unregister itself during its callback
			// (the lock is reentrant) without breaking the loop.
			for (OnLocationResultListener listener : new ArrayList<OnLocationResultListener>(mListeners)) {
				listener.onLocationResult(locationStatus, location);
			}
		}
	}

	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// AMap reports success as error code 0; anything else, including a null location,
			// takes the error branch.
			if (null != location && location.getErrorCode() == 0) {
				// Stopping before dispatch clears mIsLocationing, so a listener that calls
				// startRequestLocation from its callback gets a new client.
				stopRequestLocation();
				dispatchLocationResult(STATUS_OK,
						MapLocation.clone(location));
			} else {
				stopRequestLocation();
				dispatchLocationResult(STATUS_ERROR,
						MapLocation.clone(location));
			}
		}
	};

	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored.
	 */
	public static LocationManagerGD getInstance(Context context) {
		if (mLocationManagerGD == null) {
			mLocationManagerGD = new LocationManagerGD(context);
		}
		return mLocationManagerGD;
	}

	private void initLocation() {
		// The application context is used so the client does not hold on to a short-lived context
		// such as an activity.
		mLocationClient = new AMapLocationClient(mContext.getApplicationContext());
		mLocationOption = getDefaultOption();
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.setLocationListener(mAMapLocationListener);
	}

	public boolean isFinished() {
		return (!mIsLocationing);
	}

	public void registerLocationResultListener(
			OnLocationResultListener locationResultListener) {
		synchronized (mListeners) {
			// Duplicate registrations are ignored, so each listener is called once per result.
			if (!mListeners.contains(locationResultListener)) {
				mListeners.add(locationResultListener);
			}
		}
	}

	public void removeAllListener() {
		synchronized (mListeners) {
			mListeners.clear();
		}
	}

	public void startRequestLocation() {
		// Calls made while a request is running are ignored; every accepted start builds a new
		// client, because stop destroys the old one.
		if (!mIsLocationing) {
			mIsLocationing = true;
			initLocation();
			mLocationClient.startLocation();
		}
	}

	public void stopRequestLocation() {
		if (mIsLocationing) {
			// The listener is removed before the client is destroyed, and the flag is cleared only
			// after both steps.
			mLocationClient.unRegisterLocationListener(mAMapLocationListener);
			mLocationClient.onDestroy();
			mIsLocationing = false;
		}
	}

	public void unRegisterLocationResultListener(OnLocationResultListener locationResultListener) {
		synchronized (mListeners) {
			if (mListeners.contains(locationResultListener)) {
				mListeners.remove(locationResultListener);
			}
		}
	}

	/**
	 * Continuous mode with a 10 s interval, although the manager stops after the first callback.
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
		mOption.setGpsFirst(false); //设置是否gps优先
		mOption.setHttpTimeOut(30000);//设置网络请求超时时间，30秒
		mOption.setInterval(10000);//10000 ms 10秒，设置定位间隔
		mOption.setNeedAddress(true); // 是否返回地址
		mOption.setOnceLocation(false);//设置是否单次定位
		mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
		// This setter is static, so it sets the protocol for all AMap location clients in the
		// process, not just this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
		mOption.setSensorEnable(false);//设置是否使用传感器
		mOption.setWifiScan(true); //设置是否开启wifi扫描
		mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
		return mOption;
	}

	/*
	 * 定义一个接口，返回定位结果
	 */
	public interface OnLocationResultListener {
		public abstract void onLocationResult(int locationStatus,
				MapLocation objLocation);
	}
}
