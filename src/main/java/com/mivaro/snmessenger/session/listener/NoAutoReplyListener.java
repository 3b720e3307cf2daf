/*
 * Turns off automatic replies for a message's session when its button is clicked. The button is
 * hidden and the session flag is stored right away on the calling thread. For a one-to-one chat, a
 * no-auto-reply notice is then sent to the other user on the shared thread pool, and only while
 * logged in. Group chats only change the local setting.
 */
package com.mivaro.snmessenger.session.listener;

import android.view.View;
import android.widget.Button;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.threadpool.ThreadPoolManager;

/**
 * 
 * 点击不允许自动回复的监听器
 */
public class NoAutoReplyListener implements View.OnClickListener
{
    
    private final String TAG = "NoAutoReplyListener";
    
    private final Button mBtn;
    
    private final MessageData messageData;
    
    private final boolean isGroupChat;
    
    public NoAutoReplyListener(Button btn, MessageData messageData)
    {
        this.mBtn = btn;
        this.messageData = messageData;
        // The group flag is read once at construction and is not re-read on click.
        isGroupChat = messageData.isGroupChat();
    }
    
    @Override
    public void onClick(View v)
    {
        
        mBtn.setVisibility(View.GONE);
        
        // The local setting changes before and apart from the network send, so it stays off even
        // if the send below fails or is skipped.
        SessionTools.setAutoReplyByKey(messageData.getSessionId(), false);
        
        ThreadPoolManager.execute(new BusinessRunnable()
        {
            
            @Override
            public void run()
            {
                
                try
                {
                    
                    if (!isGroupChat)
                    {
                        if (SnApp.getApplication()
                            .isLoginOK())
                        {
                            SnApp.getConnection()
                                .sendNoAutoReply(messageData.getUser());
                        }
                        
                    }
                    
                }
                catch (Exception e)
                {
                    // A failed send is only logged. The button stays hidden and the local flag
                    // stays off.
                    LogX.e(TAG, e);
                }
            }
            
            @Override
            protected void release()
            {
            }
        });
        
    }
    
}
