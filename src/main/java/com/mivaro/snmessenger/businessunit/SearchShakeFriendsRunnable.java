/*
 * Runs the shake friend search on a worker thread. It waits four seconds, asks the location
 * friends source for shake results, and posts the list to the handler unless the task was
 * canceled.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.friends.FrdsResult;
import com.mivaro.snmessenger.friends.LocationFriends;
import com.mivaro.snmessenger.friends.ShakeFrdsActivity;

import java.util.ArrayList;

public class SearchShakeFriendsRunnable extends BusinessRunnable {

    private static final String TAG = SearchShakeFriendsRunnable.class.getSimpleName();
    private LocationFriends mShakeFriends;

    public SearchShakeFriendsRunnable(Handler h, LocationFriends ShakeFriends) {
        super(h);
        mShakeFriends = ShakeFriends;
    }

    @Override
    public void run() {
        ArrayList<FrdsResult> shakeResultList = null;
        try {
            // The pause comes before the query. If the sleep or the query throws, the exception is
            // logged and the list stays null.
            Thread.sleep(4000);
            shakeResultList = mShakeFriends.locationFrds(ShakeFrdsActivity.Action.SHAKE);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        // A canceled task posts nothing. Otherwise msg.obj may be null, so the receiver must
        // handle a null list.
        if (!isCanceled()) {
            Message msg = mHandler.obtainMessage();
            msg.obj = shakeResultList;
            msg.sendToTarget();
        }

    }

    @Override
    protected void release() {
        mShakeFriends = null;
        mHandler = null;
    }

}
