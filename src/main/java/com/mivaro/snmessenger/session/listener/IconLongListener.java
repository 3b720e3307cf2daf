/*
 * Long-pressing a sender's avatar in a group chat starts an @mention of that sender. It sets the
 * chat adapter's input flag and broadcasts the sender's JID name part and display name. Presses on
 * the user's own messages are ignored. The target SessionActivity is looked up at press time
 * through SessionActivity.getActivateActivity.
 */
package com.mivaro.snmessenger.session.listener;

import android.content.Intent;
import android.view.View;

import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.SessionActivity;

/**
 * 
 * 群聊中头像的长按监听器
 */
public class IconLongListener implements View.OnLongClickListener
{
    
    private final String fJid;
    
    private final String senderName;
    
    private final boolean isOutMsg;
    
    public IconLongListener(String friJid, String senderName, boolean isOutMsg, SessionActivity mContext)
    {
        this.fJid = friJid;
        
        this.senderName = senderName;
        this.isOutMsg = isOutMsg;
        
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        
        if (!isOutMsg)
        {
            
            SessionActivity activity = SessionActivity.getActivateActivity();
            if (activity != null)
            {
                // parseName reduces the stored JID to its name part before it is broadcast.
                broadcastAtSomeOne(StringUtils.parseName(fJid), senderName, activity);
            }
        }
        
        // Returning true consumes the long press, including on the user's own messages, so no
        // regular click follows it.
        return true;
    }
    
    /**广播@XXX
     */
    private void broadcastAtSomeOne(String jid, String name, SessionActivity activity)
    {
        // The adapter flag is set before the broadcast is sent, on the same thread.
        activity.mChatAdpater.isAlreadyInput = true;
        Intent intent = new Intent();
        intent.setAction("com.mivaro.snmessenger.intent.action.NOTIFY_AT_SOMEONE");
        intent.putExtra("com.mivaro.snmessenger.intent.extra.AT_SOMEONE_JID", jid);
        intent.putExtra("com.mivaro.snmessenger.intent.extra.AT_SOMEONE_NICKNAME", name);
        SnApp.getAppContext()
            .sendBroadcast(intent);
    }
    
}
