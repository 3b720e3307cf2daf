/*
 * Sends message receipts, carrying an amp status such as read or recall, over the XMPP connection.
 * Public entry points turn a batch of MessageData or ServerMessage objects into a seq region
 * string via MessageProcessor and choose the one-to-one or room form. They then pack the fields
 * into a ReceiptMessage and hand a SendReceiptRunnable to one shared HandlerThread, so receipts go
 * out one at a time off the caller's thread. For read receipts the runnable first records the read
 * region in MessageStatusData, then calls the single or multi-user sendReceipt and logs a false
 * result or an exception.
 */
package com.mivaro.snmessenger.receiver.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.StringUtils;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.obj.MessageStatusData;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiptSender {
    private static final String TAG=ReceiptSender.class.getSimpleName();
    /**
     * Started in the static block when the class loads. Its Looper then serves every receipt task,
     * and tasks run in the order they were posted.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(TAG);
    private static final Handler sWorker;
 
    static{
        sWorkerThread.start();
        sWorker = new Handler(sWorkerThread.getLooper());
    }
    
    /**
     * Running inline when already on the worker avoids queueing a task behind the one that issued
     * it. From any other thread the task is posted and runs later.
     */
    private static void runOnWorkerThread(Runnable r){
        if(sWorkerThread.getThreadId() == android.os.Process.myTid()){
            //if current thread is worker thread, run the task synchronously.
            r.run();
        }else{
            //if current thread is not worker thread, run the task asynchronously.
            sWorker.post(r);
        }
    }
    
    private static void stopWorkerThread(){
        Looper loop = sWorkerThread.getLooper();
        if(loop != null){
            loop.quit();
        }
    }
    
    /**
     * 发送异步amp消息
     */
    public static void sendAmpStatusAsync(List<MessageData> msgs, String ampStatus){
        // Sender and chat type come from the first message only, so the list is expected to belong
        // to one conversation. Incoming messages with a positive seq are always acknowledged, and
        // outgoing ones are added only for recall. In a group, incoming messages that mention the
        // user are also collected into atMeSeqs. Example: incoming seq 4 and outgoing seq 5 give
        // seqs [4, 5] for recall, but [4] for read.
        if(msgs != null && !msgs.isEmpty()){
            String sender = msgs.get(0).getUser();
            boolean isGroupChat = msgs.get(0).isGroupChat();
            
            ArrayList<Long> seqs = new ArrayList<Long>();
            ArrayList<Long> atMeSeqs = new ArrayList<Long>();
            for(MessageData m : msgs){
                long seq = m.getSequence();
                if("recall".equals(ampStatus) && MessageData.Direction.OUTGOING == m.getDirection() && seq > 0){
                	seqs.add(seq);
                }
                if(MessageData.Direction.INCOMING == m.getDirection() && seq > 0){
                    seqs.add(seq);
                    if(isGroupChat && MessageProcessor.isMessageAtMe(m)){
                        atMeSeqs.add(seq);
                    }
                }
            }
            
            // Messages with seq 0 or below never count, so a batch of only such messages logs a
            // warning and sends nothing.
            if(seqs.isEmpty()){
                LogX.w(TAG, "sendAmpStatusAsync() ---- no receipt should be sent!");
            }else if(!isGroupChat){
                sendSingleAmpStatusAsync(sender, seqs, ampStatus);
            }else{
                sendRoomAmpStatusAsync(sender, atMeSeqs, seqs, ampStatus);
            }
        }
    }
    
    /**
     * 异步发送服务端消息的amp状态
     */
    public static void sendServerMessageAmpStatusAsync(List<ServerMessage> msgs, String ampStatus){
        if(msgs != null && !msgs.isEmpty()){
            // The chat is treated as a group when the name part of the first message's room JID is
            // non-empty. The whole list shares one region from getSeqRegion.
            String roomJid = StringUtils.parseName(msgs.get(0).getRoomJid());
            boolean isGroupChat = (TextUtils.isEmpty(roomJid) == false);            
            String seqRegion = MessageProcessor.getSeqRegion(msgs);
            
            if(isGroupChat){
                ArrayList<Long> atMeSeqs = new ArrayList<Long>();
                for(ServerMessage msg : msgs){
                    long seq = msg.getSeq();
                    // Only the at-me list is filtered by seq here. The region covers the whole
                    // list as computed above.
                    if(seq > 0 && MessageProcessor.isMessageAtMe(msg)){
                        atMeSeqs.add(seq);
                    }
                }
                sendRoomAmpStatusAsync(roomJid, atMeSeqs, seqRegion, ampStatus);
            }else{
                // A one-to-one receipt goes to the name part of the first message's sender JID.
                sendSingleAmpStatusAsync(StringUtils.parseName(msgs.get(0).getJid()), seqRegion, ampStatus);
            }
        }
    }
    
    /**
     * Converts the seq list to a region string and delegates to the string overload. A null or
     * empty list sends nothing.
     */
    public static void sendSingleAmpStatusAsync(String senderJid, ArrayList<Long> seqs, String ampStatus){
        if(seqs != null && !seqs.isEmpty()){
            sendSingleAmpStatusAsync(senderJid, MessageProcessor.getSeqRegionBySeqs(seqs), ampStatus);
        }
    }
    public static void sendSingleAmpStatusAsync(String senderJid, String seqRegion, String ampStatus){
        // An empty region leaves nothing to acknowledge, so only a warning is logged.
        if(TextUtils.isEmpty(seqRegion)){
            LogX.w(TAG, "sendAmpStatusAsync() ---- seqRegion is null.");
        }else{
        	ReceiptMessage receipt = new ReceiptMessage();
            receipt.isGroupChat = false;
            receipt.jid = senderJid;
            receipt.seqRegion = seqRegion;
            receipt.ampStatus = ampStatus;
            runOnWorkerThread(new SendReceiptRunnable(receipt));
        }
    }
    
    /**
     * The region is built from seqs and checked after conversion, so a conversion that yields an
     * empty region sends nothing. The at-me list is converted separately and may be empty.
     */
    public static void sendRoomAmpStatusAsync(
            String roomJid, ArrayList<Long> atMeSeqs, ArrayList<Long> seqs, String ampStatus){
        if(seqs != null && !seqs.isEmpty()){
        	ReceiptMessage receipt = new ReceiptMessage();
            receipt.isGroupChat = true;
            receipt.jid = roomJid;
            receipt.atMeSeq = MessageProcessor.getSeqListString(atMeSeqs);
            receipt.seqRegion = MessageProcessor.getSeqRegionBySeqs(seqs);
            receipt.ampStatus = ampStatus;
            if(TextUtils.isEmpty(receipt.seqRegion)){
                LogX.w(TAG, "sendRoomAmpStatusAsync() ---- seqRegion is null.");
            }else{
                runOnWorkerThread(new SendReceiptRunnable(receipt));
            }
        }
    }
    public static void sendRoomAmpStatusAsync(
            String roomJid, ArrayList<Long> atMeSeqs, String seqRegion, String ampStatus){
        if(TextUtils.isEmpty(seqRegion)){
            LogX.w(TAG, "sendRoomAmpStatusAsync() ---- seqRegion is null.");
        }else{
        	ReceiptMessage receipt = new ReceiptMessage();
            receipt.isGroupChat = true;
            receipt.jid = roomJid;
            receipt.atMeSeq = MessageProcessor.getSeqListString(atMeSeqs);
            receipt.seqRegion = seqRegion;
            receipt.ampStatus = ampStatus;
            runOnWorkerThread(new SendReceiptRunnable(receipt));
        }
    }
    
    /**
     * Holds one receipt's fields. It is filled on the calling thread and then read only by
     * SendReceiptRunnable on the worker.
     */
    private static class ReceiptMessage {
        boolean isGroupChat;
        String jid;
        String atMeSeq;
        String seqRegion;
        String ampStatus;
    }
    
    private static class SendReceiptRunnable implements Runnable {

        ReceiptMessage mReceipt;
        
        public SendReceiptRunnable(ReceiptMessage receipt) {
            mReceipt = receipt;
        }

        @Override
        public void run() {
            // 收据状态为已读的话就修改MessageStatusData
            if("read".equals(mReceipt.ampStatus)) {
                // The session id comes from the receipt JID, which is the sender or the room. The
                // read region is stored for the current user before any network call, so it is
                // recorded even when no connection is available.
                String sessionId = NewUtils.getSessionIdByUid(mReceipt.jid);
                MessageStatusData.updateReadRegion(sessionId, UserUtils.currentUserJID(), mReceipt.seqRegion);
            }
            
            IXmppConnectionWrapper connection = SnApp.getApplication().getXmppConnection();
            // With no connection the receipt is not sent, and this runnable does not retry it.
            if(connection != null){
                try {
                    boolean result;
                    if(mReceipt.isGroupChat){
                        // Room receipts also carry the current user name and the at-me seq list.
                        // One-to-one receipts carry only the JID, region and status.
                        result = connection.getMultiUserChat().sendReceipt(
                                mReceipt.jid, UserUtils.currentUserName(),
                                mReceipt.atMeSeq, mReceipt.seqRegion, mReceipt.ampStatus);
                    }else{
                        result = connection.sendReceipt(mReceipt.jid, mReceipt.seqRegion, mReceipt.ampStatus);
                    }
                    if(!result) LogX.w(TAG, "Error while send Receipt to "+mReceipt.jid);
                } catch (Exception e){
                    LogX.e(TAG, e);
                }
            }
        }
    }
}
