/*
 * Listens for the add-contact broadcast. When LoginUtils reports the requesting JID as already a
 * friend, it logs a warning and passes the JID to acceptFriend. Requests from anyone else get no
 * handling here.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.sync.LoginUtils;

/**
 * 处理收到的添加联系人通知，对方已是好友时直接接受。
 */
public class NewAddFriendReceiver extends BroadcastReceiver{
    protected final String tag = "NewAddFriendReceiver" ;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only this action is handled. Any other action delivered to this receiver returns without
        // effect.
        if("com.mivaro.IM.intent.RECEIVE_ADD_CONTACT".equals(action)){//添加联系人
            String jid = intent.getStringExtra("com.mivaro.IM.extra.JID");
            // getStringExtra returns null when the JID extra is absent, and that value goes to
            // isAlreadyFriend unchanged.
            if(LoginUtils.isAlreadyFriend(jid)){
                //该jid为好友，直接加好友
                LogX.w(tag, "Warning: User (" + jid + ") is already a friend, accept it directly!");
                acceptFriend(jid);
            }
        }
    }

    private void acceptFriend(String jid) {
    }
}
