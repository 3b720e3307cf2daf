/*
 * Sends a request that sets a chat status for a list of members in a room, and reports the outcome
 * to a handler with a code chosen by two switches. mOperation picks the first code of each pair
 * when it is 0x00, and the second code for any other value. mChatType picks the pair; only 0x00
 * and 0x01 are handled. On success the message carries the member vcards from the reply as obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class RoomMemberChatStatusSettingRunnable extends BusinessRunnable {

    private Handler mHandler = null;
    private ArrayList<String> mJids = null;
    private String mRoomJid = null;
    private int mOperation = 0;
    private int mChatType = 0x00;
    public RoomMemberChatStatusSettingRunnable(Handler handler, String roomJid, ArrayList<String> jids, int operation, int chatType) {
        mHandler = handler;
        mRoomJid = roomJid;
        mJids = jids;
        mOperation = operation;
        mChatType = chatType;
    }

    @Override
    public void run() {
        ConnectionWrapper cw = ProtocolEngine.getInstance().getConnection();
        SnApp app  = SnApp.getApplication();
        boolean online = app.isLoginOK();
        if (!online) {
            // When offline it sends 579 or 581, the same codes RoomModifyOwnerRunnable sends
            // offline, not the chat-type failure codes below.
            int failedWhat = mOperation == 0x00 ? 579 : 581;
            mHandler.sendEmptyMessage(failedWhat);
            return;
        }
        RoomMemberChatStatusMessageEntity entity = cw.setRoomMemberChatStatus(mRoomJid, mJids, mOperation, mChatType);
        // A reply without a vcard list counts as failure. For a chatType other than 0x00 or 0x01
        // this switch has no case, so no message is sent.
        if (entity == null || entity.getVcards() == null) {
            switch (mChatType) {
                case 0x00:
                    int failedWhat = mOperation == 0x00 ? 613 : 617;
                    mHandler.sendEmptyMessage(failedWhat);
                    break;
                case 0x01:
                    mHandler.sendEmptyMessage(mOperation == 0x00 ? 619 : 621);
                    break;
            }
        } else {
            Message message = mHandler.obtainMessage();
            message.obj = entity.getVcards();
            // With a chatType outside 0x00 and 0x01, what keeps the 0 that obtainMessage gives,
            // and the message is still sent with the vcards.
            switch (mChatType) {
                case 0x00:
                    message.what = mOperation == 0x00 ? 612 : 616;
                    break;
                case 0x01:
                    message.what = mOperation == 0x00 ? 618 : 620;
                    break;
            }
            mHandler.sendMessage(message);
        }
    }
}
