/*
 * Places an outgoing peer-to-peer meeting call on a worker thread and reports the outcome to the
 * caller's Handler as a message code. run checks the login, fetches the shared connection and
 * honours cancellation. It then sends the callee id, type, meeting number, force flag and device
 * info. The reply is sorted three ways: null, an ErrorEntity mapped by its code and subtype, or
 * any other entity passed on as the success payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

public class MeetingP2PCallReqRunnable extends BusinessRunnable
{
    
    private Handler mHandler;
    
    private String mUserId;
    
    private int mType;
    
    private String mMeetingNumber;
    
    private boolean mForce;
    
    public MeetingP2PCallReqRunnable(Handler handler, String userId, int type,
            String meetingNumber, boolean force)
    {
        this.mHandler = handler;
        this.mUserId = userId;
        this.mType = type;
        this.mMeetingNumber = meetingNumber;
        this.mForce = force;
    }

    @Override
    public void run()
    {
        // Without a login the handler gets the empty message 100 and no request is made.
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(100);
            return;
        }
        
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        
        if (isCanceled())
        {
            return;
        }
        
        ProtocolEntity content = conn.meetingP2PCallReq(mUserId, mType,
                mMeetingNumber, mForce, MeetingTools.getDeviceInfo());
        // A null reply becomes the empty message 552, with no payload.
        if (content == null)
        {
            mHandler.sendEmptyMessage(552);
        }
        else if (content instanceof ErrorEntity)
        {
            Message msg = mHandler.obtainMessage();
            ErrorEntity error = (ErrorEntity) content;
            // Example: code 1005 whose parsed error is a
            // MeetingExistOtherRealTimeMeetingErrorEntity gives 601; code 1012 gives 822; any
            // other code gives 554.
            switch (error.getCode())
            {
            case 1005:
                // the user is already in another meeting
                error = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(error);
                if (error instanceof MeetingExistOtherLiveMeetingErrorEntity)
                {
                    msg.what = 600;
                }
                else if (error instanceof MeetingExistOtherRealTimeMeetingErrorEntity)
                {
                    msg.what = 601;
                }
                else if (error instanceof MeetingExistOtherP2PMeetingErrorEntity)
                {
                    msg.what = 602;
                }
                else
                {
                    // A 1005 error that parses to none of the three subtypes falls back to the
                    // generic 554.
                    msg.what = 554;
                }
                break;
            case 1012:
                msg.what = 822;
                break;
            default:
                msg.what = 554;
                break;
            }
            msg.obj = error;
            mHandler.sendMessage(msg);
        }
        else
        {
            // Any reply that is not an ErrorEntity counts as success: 553 with the raw reply as
            // payload.
            Message msg = mHandler.obtainMessage();
            msg.what = 553;
            msg.obj = content;
            mHandler.sendMessage(msg);
        }
    }
    
}
