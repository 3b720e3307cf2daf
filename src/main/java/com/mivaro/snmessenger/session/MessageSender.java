/*
 * Builds outgoing messages, saves them and hands them to MessageSendPool for background sending.
 * Each entry point wraps a single body string in a one-element array, so the pool sends it as one
 * packet.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.OperationUser;
import com.mivaro.snmessenger.meeting.ShareFileInfo;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.util.MessageDataFormat;
import com.mivaro.snmessenger.util.UserUtils;

/**
 * c2c发送消息
 *
 */
public final class MessageSender {

	private static final String TAG = MessageSender.class.getSimpleName();
    /**
     * No instances; every member is static.
     */
    private MessageSender() {
    }
    public static void sendLocalFileMessageToGroupChat(
            String roomJid, ShareFileInfo file) {
        Context context = SnApp.getAppContext();
        String currentJid = OperationUser.getOperationUserInstance(context).getCurrentUserJID();

        // Both the file's download id and the room jid must be non-empty; otherwise only a warning
        // is logged and nothing is stored or sent.
        if (!TextUtils.isEmpty(file.getFileDownloadID()) && !TextUtils.isEmpty(roomJid)) {
            
            MessageData msgData = MessageDataFormat.makeGroupShareFile(
                    MessageData.Direction.OUTGOING,
                    file.getFileDownloadID(),
                    currentJid /*sender*/,
                    roomJid /*room*/,
                    file.getName(),
                    file.getSize(),
                    file.getTime());
            msgData.setRoomSenderJid(currentJid).setRoomSenderName(UserUtils.currentUserName());
            msgData.setDeliveryStatus(MessageData.DeliveryStatus.PENDING);
            // Stored with pending status before it is queued, so the pool's later status updates
            // apply to an existing record.
            MessageData.create(msgData);

            MessageSendPool.sendMessageAsynchronous(roomJid, new String[]{msgData.getMessageBody()},msgData);
        } else {
            LogX.w(TAG, "sendMessageToGroupChat has problem!!!");
        }
    }
   /**
    * 功能：发送纯文本
    */
    public static void sendTextMessageToFrd(String fridJid ,String contString){
    	LogX.d(TAG, contString);
    	MessageData msg = new MessageData(MessageData.Direction.OUTGOING, fridJid, contString,null);
    	msg.setDeliveryStatus(MessageData.DeliveryStatus.PENDING);
    	MessageData.create(msg);
    	// Only the queue call is guarded; the message is already stored, so a throw here leaves it
    	// saved as pending.
    	try {
    		LogX.d(TAG, "sendMessage");
    		MessageSendPool.sendMessageAsynchronous(fridJid, new String[]{contString},msg);
    			
    	} catch (Exception e) {
    		LogX.e(TAG, e);
    	}
    }

	/**
	 * Creates nothing in the database; it only queues the given message, and the pool sets its
	 * status to pending.
	 */
	public static void sendMessageAsynchronous(String sendTo, String contString, MessageData msgData) {
		MessageSendPool.sendMessageAsynchronous(sendTo, new String[]{contString},msgData);
	}

}
