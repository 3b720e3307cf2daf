/*
 * Cancels a session's place in a workgroup queue on a worker thread and reports the outcome to the
 * main-thread handler. When not logged in, it writes a local system message about the network into
 * the session and signals 228. Otherwise it asks the protocol connection to exit the workgroup. On
 * success it clears the cached waiting entity, sets the cached session state to 0, stores a
 * "cancelled the queue" system message and signals 227. A refused exit only signals 229.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.cache.AgentCache;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * Description:技能组退出（取消排队）任务<br>
 * 
 */
public class ExitWorkgroupRunnable extends BusinessRunnable
{
    /**
     * 主线程Handler
     */
    private Handler mHandler;
    
    /**
     * 会话Id
     */
    private String  mSessionId;
    
    /**
     * 技能组Id
     */
    private String  mWorkgroupId;
    
    /**
     * 
     * 构造函数：技能组退出（取消排队）任务
     * 
     * @param handler 主线程Handler
     * @param sessionId 会话Id
     * @param workgroupId 技能组Id
     * 
     */
    public ExitWorkgroupRunnable(Handler handler, String sessionId, String workgroupId)
    {
        super();
        mHandler = handler;
        mSessionId = sessionId;
        mWorkgroupId = workgroupId;
    }

    @Override
    public void run()
    {
    	Context appContext = SnApp.getAppContext();
    	// The login check comes first, so no protocol call is attempted while disconnected, yet
    	// the session history still records why nothing happened.
    	if (!SnApp.getApplication().isLoginOK()) {
            MessageBean fakeMsg = MessageResolver.getFakeSystemMessage(appContext.getString(R.string.network_exception_check_network_connection));
            MessageStorage.addOrUpdateMessage(mSessionId, fakeMsg);
            mHandler.sendEmptyMessage(228);
        } else {
            boolean isExited = ProtocolEngine.getInstance().getConnection().exitWorkgroup(mSessionId, mWorkgroupId);
            if (isExited) {
                // The cache is reset only after the connection confirmed the exit, so a refused
                // exit leaves the queue state untouched.
                AgentCache.setAgentSessionWaitingEntity(mSessionId, null);
                AgentCache.setAgentSessionState(mSessionId, 0);
                MessageBean fakeMsg = MessageResolver.getFakeSystemMessage(appContext.getString(R.string.cancelled_the_queue));
                // The message is stored before the handler is signalled, so it is already in
                // storage by the time 227 is handled.
                MessageStorage.addOrUpdateMessage(mSessionId, fakeMsg);
                mHandler.sendEmptyMessage(227);
            } else {
                mHandler.sendEmptyMessage(229);   
            }
        }
    }
}
