/*
 * Turns each RECEIVE_MESSAGE broadcast into a ServerMessage and queues it on the MessageProcessor
 * singleton, which handles it from there. onReceive gathers every extra the message can carry,
 * fills in defaults for missing ones, and rewrites messages from cancelled accounts into system
 * notices before the hand-off. Broadcasts with any other action are ignored.
 */
package com.mivaro.snmessenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.receiver.util.ServerMessage;
import com.mivaro.snmessenger.tools.StopWatch;

/**
 * Receives messages broadcast by the IM core and hands them to the MessageProcessor.
 */
public final class IMessageReceiver extends BroadcastReceiver {
    private static final String TAG = IMessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(TextUtils.equals("com.mivaro.IM.intent.RECEIVE_MESSAGE", action)) {
            String packetID = intent.getStringExtra("pktID");
            String jid = intent.getStringExtra("com.mivaro.IM.extra.JID");
            String toJID = intent.getStringExtra("toJID");
            String message = intent.getStringExtra("message");
            long timeDelay = intent.getLongExtra("stamp", 0);
            long seq = intent.getLongExtra("seq", -1);
            // A Boolean rather than a boolean, so "burn_control" has three states: null when the
            // extra is absent, and otherwise its value.
            Boolean burnControl =null;
            if(intent.hasExtra("burn_control")) {
                burnControl =  intent.getBooleanExtra("burn_control", false);
            }
            String seqRegion = intent.getStringExtra("seqRegion");
            String atList = intent.getStringExtra("atList");
            String senderNickName = intent.getStringExtra("com.mivaro.IM.extra.NICKNAME");
            String chatState= intent.getStringExtra("chatState");
            String roomJid= intent.getStringExtra("com.mivaro.IM.extra.ROOM_ID");
            int errorCode = intent.getIntExtra("errorCode", 0);
            // Any non-empty string counts as true for these two flags; the content of the extra is
            // not checked.
            boolean isSystemNotify = !TextUtils.isEmpty(intent.getStringExtra("isSystemNotify"));
            boolean autoReply = !TextUtils.isEmpty(intent.getStringExtra("autoReply"));
            String mContacts="";
            // The "subject" extra is read only for system notices; otherwise mContacts stays an
            // empty string.
            if(isSystemNotify){
                mContacts = intent.getStringExtra("subject");
            }
            String ampStatus = intent.getStringExtra("ampStatus");
            String srvCode = intent.getStringExtra("notice_message_srvcode");
            boolean forward = intent.getBooleanExtra("notice_message_forward", false);
            String noticeTitle = intent.getStringExtra("notice_message_title");
            boolean isTakeScreen = intent.getBooleanExtra("take_screen", false);
            boolean isBurnChat= intent.getBooleanExtra("burnMessage", false);
            // A missing or non-positive stamp is replaced with the current time from StopWatch, so
            // every ServerMessage has a positive time.
            if (timeDelay <= 0) {
                timeDelay = StopWatch.currentTimeMillis();
            }

            String businessCode = intent.getStringExtra("notice_message_business_code");
            int businessStatus = intent.getIntExtra("notice_message_business_status", 0);
            int srvType = intent.getIntExtra("notice_message_srvtype", 0);

            String log = "IMessageReceiver.onReceive() ---- " + "jid=%s, toJID=%s, packetID=%s, ampStatus=%s, senderNickName=%s, message=%s, timeDelay=%s, seq=%s, burnControl=%s, seqRegion=%s, atList=%s, chatState=%s, roomJid=%s";
            log = String.format(log, jid, toJID, packetID, ampStatus, senderNickName, message, timeDelay, seq, burnControl, seqRegion, atList, chatState,roomJid);
            LogX.d(TAG, log);

            //对方账号已注销时，替换消息内容并按系统通知处理
            if(404 == errorCode && !TextUtils.isEmpty(message)){
                message = SnApp.getAppContext().getString(R.string.the_other_account_has_been_cancelled);
                isSystemNotify = true ;
            }
            ServerMessage serverMessage = new ServerMessage(jid, toJID, packetID, message, timeDelay, seq, burnControl, seqRegion, atList, chatState,roomJid
					,isSystemNotify,mContacts,senderNickName,ampStatus, autoReply, srvCode, noticeTitle, isTakeScreen,isBurnChat, srvType, businessCode, businessStatus, forward);
            // The receiver only queues the message and returns; it does no processing inside
            // onReceive.
            MessageProcessor.getInstance().addMessage(serverMessage);
        }
    }
}
