/*
 * Opens a profile screen when a contact card message is clicked. The current user goes to their
 * own info screen, a friend to the friend detail screen, and anyone else to the stranger detail
 * screen. Before that, an incoming card is marked read. If it is a burn-after-reading message
 * whose timer has not started, a 30-second countdown begins. The activity is held weakly, and
 * mCheckJid is cut to its part before "@" on the first click that gets past the guard.
 */
package com.mivaro.snmessenger.session.listener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.database.operation.NewFriendOperation;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.memberinfor.ContactStateFrdInforActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.selfInfor.SelfInfoActivity;
import com.mivaro.snmessenger.session.BurnAfterReadingTimer;
import com.mivaro.snmessenger.session.SessionActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * 点击名片消息后进入对应联系人的详情界面
 */
public class CheckVcardListener implements View.OnClickListener
{
    private final MessageData mMessageData;
    
    private String mCheckJid;
    
    private final WeakReference<Activity> mContext;
    
    public CheckVcardListener(MessageData messageData, SessionActivity context)
    {
        this.mMessageData = messageData;
        mCheckJid = messageData.getVCardPersonJID();
        mContext = new WeakReference<Activity>(context);
    }
    
    @Override
    public void onClick(View v)
    {
        SessionActivity activity = (SessionActivity)mContext.get();
        // An empty JID, the literal text "null", or a JID whose name part is the special contact
        // node ends the click here, before any read marking or timer start.
        if (activity == null || TextUtils.isEmpty(mCheckJid) || TextUtils.equals("null", mCheckJid)|| TextUtils.equals(StringUtils.parseName(mCheckJid), SpecialContacts.BEAN_JID_NODE))
        {
            return;
        }
        else
        {
            if (mCheckJid.contains("@"))
            {
                if (mCheckJid.split("@")[0] != null)
                {
                    // Example: "alice@host" becomes "alice". The field itself is overwritten, so
                    // later clicks see the JID without "@".
                    mCheckJid = mCheckJid.split("@")[0];
                }
            }
        }
        
        if (mMessageData.getDirection() == MessageData.Direction.INCOMING)
        {
            if (!mMessageData.isRead())
            {
                // Read marking only runs for incoming cards that are still unread, so repeat
                // clicks do not write again.
                MessageData.updateMessageRead(mMessageData.getSessionId(), mMessageData, true);
            }
            // 看到时才开始阅后即焚的计时,且只有阅后即焚的消息重新计时，自己未点进去过的阅后即焚消息重新计时
            if (mMessageData.isMsgOfBAR() && !mMessageData.isBurnTimerStart())
            {
                // 计时时长固定为30秒
                ArrayList<MessageData> messageDataList = new ArrayList<MessageData>();
                messageDataList.add(mMessageData);
                // The timer receives 30000 ms and a list holding just this message, and also
                // records the start in the database.
                BurnAfterReadingTimer.startTimerAndUpdateDB(30000, messageDataList);
            }
        }
        
        Intent intent = new Intent();
        
        // 如果是自己的jid,就跳到自己个人信息界面
        if (TextUtils.equals(mCheckJid,
            OperationUser.getOperationUserInstance(activity.getApplicationContext())
                .getCurrentUserJID()))
        {
            intent.setClass(activity, SelfInfoActivity.class);
            
        }
        else
        {
            // The friend check and the extra passed to either detail screen both use the shortened
            // JID.
            boolean isFriend = NewFriendOperation.checkUserFriend(mCheckJid);
            if (isFriend)
            {
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", mCheckJid);
                intent.setClass(activity, ContactStateFrdInforActivity.class);
                
            }
            else
            {
                // 如果不是好友，需要进入陌生人详情而非好友详情页
                intent.setClass(activity, StrangerInfoActivity.class);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FRIEND_JID", mCheckJid);
                intent.putExtra("com.mivaro.snmessenger.intent.extra.FROM", "sessionActivity");
                
            }
            
        }
        
        activity.startActivity(intent);
    }
    
}
