/*
 * Looks up an organization location for a key and type through OrgSearcher on a worker thread and
 * reports the result to a Handler. The message is chosen first by the entity's state code and
 * then, for 200, by its business code. Success (138) is the only case that carries the entity.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.organize.search.OrgSearcher;

public class OrganizationLocateRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mKey;
    private String mType;
    private OrgSearcher mSearcher;
    public OrganizationLocateRunnable(Handler handler,String key,String type){
        mHandler = handler;
        mKey = key;
        mType = type;
        // Each runnable creates its own searcher, so no search state is shared between runs.
        mSearcher = new OrgSearcher();
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(139);
            return;
        }

        GetMobileLocationEntity locationEntity = mSearcher.locate(mKey,mType);
        // A missing login and a null lookup result both report 139, the same message as an
        // unrecognized business code.
        if(locationEntity == null){
            mHandler.sendEmptyMessage(139);
            return;
        }

        // 401 maps to 141, 403 to 140, and any other non-200 state to 142. Only a 200 state goes
        // on to inspect the business code.
        switch(locationEntity.getStateCode()){
            case 200:
                switch(locationEntity.getCode()){
                    case 0:
                        Message message = mHandler.obtainMessage();
                        message.what = 138;
                        message.obj = locationEntity;
                        mHandler.sendMessage(message);
                        break;
                    // Business code 20001 has its own message, 380, sent with no data attached.
                    case 20001:
                        mHandler.sendEmptyMessage(380);
                        break;
                    default:
                        mHandler.sendEmptyMessage(139);
                        break;
                }
                break;
            case 401:
                mHandler.sendEmptyMessage(141);
                break;
            case 403:
                mHandler.sendEmptyMessage(140);
                break;
            default:
                mHandler.sendEmptyMessage(142);
                break;
        }
    }

}
