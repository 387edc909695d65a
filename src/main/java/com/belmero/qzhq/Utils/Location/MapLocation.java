/*
 * Holds a snapshot of one AMap location fix: the address parts, coordinates, speed, timestamp and
 * error details. clone is the only code shown that fills the fields; everything else reads them.
 * isEquals treats two snapshots as the same fix when position and time match, and toString formats
 * the fields for logging.
 */
package com.belmero.qzhq.Utils.Location;

import com.amap.api.location.AMapLocation;

public class MapLocation {
	
	private String mAddress; // 地址信息

	private String mProvince; // 省信息
	
	private String mCity; // 城市信息
	
	private String mDistrict; // 区信息
	
	private String mStreet; // 街道信息
	
	/**
	 * Speed, error code and time start at 0 and keep that value unless clone sets them.
	 */
	private float mSpeed = 0;
	
	private double mLongitude;  // 经度
	
	private double mLatitude;  // 纬度
	
	private String mPoiName;

	private String mErrorMessage;
	
	private int mErrorCode = 0;
	
	private long mTime = 0;
	
	private String mCountry;
	
	/**
	 * Filled from the AMap AOI name.
	 */
	private String mAoiinfo;
	
	/**
	 * Filled from the AMap adcode.
	 */
	private String areacode;
	
	/**
	 * Builds a new instance and copies each field from the corresponding AMap getter as it reads
	 * at call time.
	 */
	public static MapLocation clone(AMapLocation objLocation) {
		MapLocation objMapLocation = new MapLocation();
		objMapLocation.mCountry = objLocation.getCountry();
		objMapLocation.mProvince = objLocation.getProvince();
		objMapLocation.mCity = objLocation.getCity();
		objMapLocation.mDistrict = objLocation.getDistrict();
		objMapLocation.mAoiinfo = objLocation.getAoiName();
		objMapLocation.areacode = objLocation.getAdCode();
		objMapLocation.mAddress = objLocation.getAddress();
		objMapLocation.mStreet = objLocation.getStreet();
		objMapLocation.mLatitude = objLocation.getLatitude();
		objMapLocation.mSpeed = objLocation.getSpeed();
		objMapLocation.mTime = objLocation.getTime();
		objMapLocation.mLongitude = objLocation.getLongitude();
		objMapLocation.mErrorMessage = objLocation.getErrorInfo();
		// The error code and message are copied for failed fixes too, so listeners can read why a
		// STATUS_ERROR result failed.
		objMapLocation.mErrorCode = objLocation.getErrorCode();
		objMapLocation.mPoiName = objLocation.getPoiName();
		return objMapLocation;
	}
	
	public String getAddress() {
		return mAddress;
	}

	public String getAoiinfo() {
		return mAoiinfo;
	}

	public String getAreacode() {
		return areacode;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getPoiName() {
		return mPoiName;
	}

	public String getProvince() {
		return mProvince;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public String getStreet() {
		return mStreet;
	}

	public long getTime() {
		return mTime;
	}
	
	/**
	 * Null yields false. Otherwise only longitude, latitude and time are compared, with exact
	 * equality; address and error fields are ignored. For example, the same coordinates with times
	 * 1000 and 2000 are unequal. Because NaN never equals itself, a NaN coordinate makes even
	 * identical snapshots unequal.
	 */
	public boolean isEquals(MapLocation objComparedMapLocation) {
		if (null == objComparedMapLocation) {
			return false;
		} else {
			if (this.mLongitude != objComparedMapLocation.mLongitude
					|| this.mLatitude != objComparedMapLocation.mLatitude
					|| this.mTime != objComparedMapLocation.getTime()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Lists every field except areacode, with latitude placed last rather than next to longitude.
	 */
	@Override
	public String toString() {
		StringBuilder objStringBuilder = new StringBuilder();
		objStringBuilder.append("MapLocation [mAddress=");
		objStringBuilder.append(mAddress);
		objStringBuilder.append(", mProvince=");
		objStringBuilder.append(mProvince);
		objStringBuilder.append(", mCity=");
		objStringBuilder.append(mCity);
		objStringBuilder.append(", mDistrict=");
		objStringBuilder.append(mDistrict);
		objStringBuilder.append(", mStreet=");
		objStringBuilder.append(mStreet);
		objStringBuilder.append(", mSpeed=");
		objStringBuilder.append(mSpeed);
		objStringBuilder.append(", mLongitude=");
		objStringBuilder.append(mLongitude);
		objStringBuilder.append(", mPoiName=");
		objStringBuilder.append(mPoiName);
		objStringBuilder.append(", mErrorMessage=");
		objStringBuilder.append(mErrorMessage);
		objStringBuilder.append(", mErrorCode=");
		objStringBuilder.append(mErrorCode);
		objStringBuilder.append(", mTime=");
		objStringBuilder.append(mTime);
		objStringBuilder.append(", mCountry=");
		objStringBuilder.append(mCountry);
		objStringBuilder.append(", mAoiinfo=");
		objStringBuilder.append(mAoiinfo);
		objStringBuilder.append(", mLatitude=");
		objStringBuilder.append(mLatitude);
		objStringBuilder.append("]");
		return objStringBuilder.toString();
	}
}
