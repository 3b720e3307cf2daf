/*
 * Subscribes to or unsubscribes from a service identified by a code, depending on mIsSub, through
 * HTTP, and reports the outcome to a Handler. Both branches reduce their response to a success
 * flag and a message text. A null response gives the localized network_error string; otherwise
 * code 0 means success and the server's message is kept. On success the new subscription state is
 * written to ServiceStorage and 188 is sent; on failure 189 is sent with the message text.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.SubAppEntity;
import com.mivaro.imengine.entity.http.UnsubAppEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

public class ModifySubServiceRunnable extends BusinessRunnable
{
    private Handler mHandler;
    private boolean mIsSub;
    private String mSrvCode;
    
    public ModifySubServiceRunnable(Handler handler, boolean isSub, String srvCode)
    {
        mHandler = handler;
        mIsSub = isSub;
        mSrvCode = srvCode;
    }

    @Override
    public void run()
    { 
        // success starts false, so a null response in either branch ends up as a failure.
        boolean success = false;
        String message;
        if (mIsSub)
        {
            SubAppEntity entity = HttpExecutorManager.subApp(mSrvCode);
            if (entity == null)
            {
                message = SnApp.getAppContext().getString(R.string.network_error);
            }
            else
            {
                success = entity.getCode() == 0 ? true : false;
                message = entity.getMessage();
            }
        }
        else
        {
            UnsubAppEntity entity = HttpExecutorManager.unsubApp(mSrvCode);
            if (entity == null)
            {
                message = SnApp.getAppContext().getString(R.string.network_error);
            }
            else
            {
                success = entity.getCode() == 0 ? true : false;
                message = entity.getMessage();
            }
        }
        
        Message msg;
        if (success)
        {
            // obtainMessage(what) binds the message to mHandler, so sendToTarget below delivers it
            // there; the success message carries no payload.
            msg = mHandler.obtainMessage(188);
            ServiceStorage.updateServiceSub(mSrvCode, mIsSub);
        } 
        else
        {
            msg = mHandler.obtainMessage(189);
            // Example: an unsubscribe whose response is null sends 189 with the network_error text
            // as msg.obj.
            msg.obj = message;
        }
        msg.sendToTarget();
    }
}
