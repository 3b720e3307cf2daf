/*
 * Turns a long press on a sender's avatar into a mention request for the open conversation. The
 * press is consumed in every case. A broadcast carrying the sender's jid and nickname is sent only
 * when all of these hold: the session is a group chat, the sender is not the current user, a room
 * notice id or a room to-do id, and the foreground activity is a SessionActivity.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.session.viewprovider.SessionAdapter;

public class HeadIconLongClickListener implements OnLongClickListener {

    private String mSessionId = null;

    private String mJid;

    private String mSenderNick;

    private SessionAdapter mAdapter;

    public HeadIconLongClickListener(SessionAdapter adapter, String sid, String jid, String senderNick) {
        super();
        mAdapter = adapter;
        mSessionId = sid;
        mJid = jid;
        mSenderNick = senderNick;
    }

    private void broadcastAtSomeOne(String jid) {
        Activity currentAct = SnApp.getApplication().getCurrentActivity();
        // If another screen is in front, no broadcast is sent and the adapter flag is left
        // untouched.
        if (currentAct == null || !(currentAct instanceof SessionActivity)) {
            return;
        }
        // The flag is raised on the adapter handed in at construction, before the broadcast goes
        // out.
        mAdapter.isAlreadyInput = true;
        Intent intent = new Intent();
        intent.setAction(EventUtils.ACTION_NOTIFY_AT_SOMEONE);
        intent.putExtra(EventUtils.EXTRA_AT_SOMEONE_JID, jid);
        intent.putExtra(EventUtils.EXTRA_AT_SOMEONE_NICKNAME, mSenderNick);
        // Sent through the application context, so the broadcast does not depend on the view's own
        // context.
        SnApp.getAppContext().sendBroadcast(intent);
    }

    @Override
    public boolean onLongClick(View v) {
        if (!ProtocolUtils.isGroupChatSession(mSessionId)) {
            // Returning true in every branch consumes the long press, so Android does not deliver
            // a normal click after it.
            return true;
        }
        // Avatars of the current user, room notices and room to-dos never produce a mention.
        if (ProtocolUtils.isMyJid(mJid) || ProtocolUtils.isRoomNoticeId(mJid) || ProtocolUtils.isRoomToDoId(mJid)) {
            return true;
        }
        broadcastAtSomeOne(mJid);
        return true;
    }
}
