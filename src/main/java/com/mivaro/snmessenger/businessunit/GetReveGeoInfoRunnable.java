/*
 * Requests reverse geocoding info for a latitude and longitude over HTTP. It posts 1583 with the
 * entity when the code is 0. Every failure, whether not logged in, no response or a nonzero code,
 * posts the same 1582, so the receiver cannot tell them apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.LocationReGeoInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetReveGeoInfoRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mLatitude;
    private String mLongitude;

    /**
     * Coordinates are kept as strings and passed to the request unchanged.
     */
    public GetReveGeoInfoRunnable(Handler handler, String latitude, String longitude) {
        mHandler = handler;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1582);
            return;
        }
        LocationReGeoInfoEntity entity = HttpExecutorManager.getReveGeoInfo(mLatitude, mLongitude);
        if (entity == null) {
            mHandler.sendEmptyMessage(1582);
            return;
        } else {
            if (entity.getCode() == 0) {
                // A new Message is built here rather than obtained from the Handler's pool.
                Message msg = new Message();
                msg.obj = entity;
                msg.what = 1583;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(1582);
            }
        }
    }

}
