/*
 * Sends one location fix to the server as a JSON string, tagged with a service code; there is no
 * Handler and no result is reported back. Latitude and longitude are always included, and the
 * address fields are added only when the location type is 161. Being logged out or getting a null
 * response ends the task silently; otherwise the response is logged at debug level.
 */
package com.mivaro.snmessenger.businessunit;

import com.baidu.location.BDLocation;
import com.mivaro.imengine.entity.http.ReportLocationEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportLocationRunnable extends BusinessRunnable {
	private static final String TAG = ReportLocationRunnable.class.getSimpleName();
	private BDLocation mBDLocation;
	private String mISrvCode;

	public ReportLocationRunnable(String ISrvCode, BDLocation bdLocation) {
		this.mISrvCode = ISrvCode;
		this.mBDLocation = bdLocation;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		double latitude = mBDLocation.getLatitude();
		double longitude = mBDLocation.getLongitude();
		try {
			if (mBDLocation.getLocType() == 161) {
				String country = mBDLocation.getCountry();
				String province = mBDLocation.getProvince();
				String city = mBDLocation.getCity();
				String district = mBDLocation.getDistrict();
				String street = mBDLocation.getStreet();
				// putOpt skips null values, so missing address parts are simply absent from the
				// JSON.
				jsonObject.putOpt("country", country);
				jsonObject.putOpt("province", province);
				jsonObject.putOpt("city", city);
				jsonObject.putOpt("district", district);
				jsonObject.putOpt("street", street);
				jsonObject.putOpt("country", country);
			}
			jsonObject.putOpt("latitude", latitude);
			jsonObject.putOpt("longitude", longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ReportLocationEntity reportLocationEntity = HttpExecutorManager.reportLocation(mISrvCode,
				jsonObject.toString());
		if (reportLocationEntity == null) {
			return;
		}
		LogX.d(TAG, reportLocationEntity.toString());
	}

}
