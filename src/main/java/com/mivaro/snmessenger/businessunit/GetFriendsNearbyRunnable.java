/*
 * Asks the LocationFriends interface for nearby friends in LBS mode and posts the outcome to the
 * handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.friends.FrdsResult;
import com.mivaro.snmessenger.friends.LocationFriends;
import com.mivaro.snmessenger.friends.ShakeFrdsActivity;

import java.util.ArrayList;

/**
 * <p>查询周围的好友</p>
 *
 */
public class GetFriendsNearbyRunnable extends BusinessRunnable {
    private static final String TAG = GetFriendsNearbyRunnable.class.getSimpleName();
    /** 获取周边好友的接口 **/
    private LocationFriends mNearFriends;
    
    public GetFriendsNearbyRunnable(Handler handler, LocationFriends friends) {
        super(handler);
        mNearFriends = friends;
    }
    
    @Override
    public void run() {
        ArrayList<FrdsResult> result = null;
        // The message is obtained before the call so both the success path and the failure paths
        // fill in and send the same object.
        Message msg = mHandler.obtainMessage();
        try {
            // 10026 on success and 10027 on RemoteException or NullPointerException.
            // The message is sent in every case.
            result = mNearFriends.locationFrds(ShakeFrdsActivity.Action.LBS);
            msg.what = 10026;
        } catch (RemoteException e) {
            msg.what = 10027;
            LogX.e(TAG, e);
        } catch (NullPointerException e) {
            msg.what = 10027;
            LogX.e(TAG, e);
        }
        // On failure obj stays null; on success it is whatever list the call returned.
        msg.obj = result;
        msg.sendToTarget();
    }

	@Override
	public void release() {
		mHandler = null;
	}
}
