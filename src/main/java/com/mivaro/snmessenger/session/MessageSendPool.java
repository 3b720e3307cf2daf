/*
 * Queues outgoing chat messages and sends them on background threads, with at most five sends in
 * flight at once. sendMessageAsynchronous marks a message pending and adds it to a waiting queue,
 * starting a dispatcher thread if none is running. The dispatcher moves queued items into
 * TheSendTask threads, registered in mSender under a session-and-message key. Each task sends its
 * content strings in order through sendWithReceipt, with up to three tries each, then records
 * success or failure on the message, removes itself from mSender and broadcasts an adapter update.
 * hasPoolKey, stop and both onDelete overloads look up or cancel work in the queue and in the
 * running set.
 */
package com.mivaro.snmessenger.session;

import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageData;
import com.mivaro.snmessenger.receiver.util.MessageProcessor;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jivesoftware.smack.packet.Message;

/**
 * 消息发送缓冲池
 */
public class MessageSendPool {
	private static final String TAG ="MessageSendPool";
	/**
	 * Items waiting for a free send slot; every access here locks on the queue itself, and that
	 * same lock guards mWaitingThreadRunning.
	 */
	private static ConcurrentLinkedQueue<QueueItem> mWaitingQueue = new ConcurrentLinkedQueue<QueueItem>();
	/**
	 * Running send tasks keyed by calcPoolKey; its size is the in-flight count that the dispatcher
	 * caps at five, and each task removes its own entry in onPostExecute.
	 */
	private static final ConcurrentHashMap<String,TheSendTask> mSender = new ConcurrentHashMap<String,TheSendTask>();
	/**
	 * True while a dispatcher thread exists; it is set and cleared only under the mWaitingQueue
	 * lock, and set only when it was false, so at most one dispatcher runs.
	 */
	private static boolean mWaitingThreadRunning = false;
	
	public static void sendMessageAsynchronous(String toJid, String[] contents, MessageData msg) {
		msg.updateDeliveryStatus(MessageData.DeliveryStatus.PENDING);
		LogX.d(TAG,"MessageSendPool---sendMessageAsynchronous---"+msg);
		QueueItem item = new QueueItem();
		item.toJid = toJid;
		item.atList = msg.getAtList();
		item.contents = contents;
		item.msg = msg;
		item.sessionId = msg.getSessionId();
		item.msgId = msg.getId();
		
		// Whether to start a dispatcher is decided under the same lock as the add, so an item
		// added just as the dispatcher finds the queue empty and exits still gets a new
		// dispatcher.
		boolean startDispatcher = false;
		synchronized(mWaitingQueue) {
			mWaitingQueue.add(item);
			if (!mWaitingThreadRunning) {
				mWaitingThreadRunning = true;
				startDispatcher = true;
			}
		}
		
		if (startDispatcher) {
			new Thread() {
				@Override
				public void run() {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					while (true) {
						// Exit condition of the dispatcher. The flag is reset under the queue lock
						// so the next call starts a fresh thread.
						synchronized(mWaitingQueue) {
							if (mWaitingQueue.isEmpty()) {
								mWaitingThreadRunning = false;
								break;
							}
						}
						// With five tasks running, or when the poll finds nothing, the loop falls
						// through to a one-second sleep and checks again; a slot frees when a task
						// removes itself from mSender.
						if (mSender.size()<5) {
							QueueItem item = null;
							synchronized(mWaitingQueue) {
								item = mWaitingQueue.poll();
							}
							if (item != null) {
								TheSendTask task = new TheSendTask(item.toJid,item.atList,item.contents,item.msg);
								synchronized(mSender) {
									// The entry exists before start, so the task cannot reach
									// onPostExecute and remove its key before the key is put.
									mSender.put(calcPoolKey(item.sessionId,item.msgId), task);
								}
								task.start();
								continue;
							}
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
						}
					}
				}
				
			}.start();
		}
	}
	
	/**
	 * For session "s1" and message 7 the key is "Ss_s1_Mm_7"; onDelete(String) relies on this
	 * layout to find every task of one session by the prefix "Ss_s1_Mm_".
	 */
	private static String calcPoolKey(String sessionId, int msgId) {
		return "Ss_" + sessionId + "_Mm_" + msgId;
	}
	
	/**
	 * True if the message is running or still queued; the running set is checked first without the
	 * queue lock, then the queue is scanned by message id and session id.
	 */
	public static boolean hasPoolKey(String sessionId, int msgId) {
		boolean ret = mSender.containsKey(calcPoolKey(sessionId,msgId));
		if (ret == false) {
			synchronized(mWaitingQueue) {
				if (!mWaitingQueue.isEmpty()) {
					for (QueueItem obj : mWaitingQueue) {
						if (obj.msgId == msgId && TextUtils.equals(obj.sessionId, sessionId)) {
							ret = true;
							break;
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * A queued item is removed and never reaches a task; a running task is only flagged, so it
	 * ends at its next halt check and marks the message failed.
	 */
	private static void stop(String sessionId, int msgId) {
		boolean bFound = false;
		synchronized(mWaitingQueue) {
			if (!mWaitingQueue.isEmpty()) {
				for (QueueItem obj : mWaitingQueue) {
					if (obj.msgId == msgId && TextUtils.equals(obj.sessionId, sessionId)) {
						mWaitingQueue.remove(obj);
						bFound = true;
						break;
					}
				}
			}
		}
		
		if (!bFound) {
			TheSendTask thread = mSender.get(calcPoolKey(sessionId, msgId));
			if (thread != null) {
				thread.halt();
			}
		}
	}
	
	public static void onDelete(String sessionId, int msgId) {
		stop(sessionId, msgId);
	}
	
	public static void onDelete(String sessionId) {
		synchronized(mWaitingQueue) {
			if (!mWaitingQueue.isEmpty()) {
				// Matches are collected first and removed after the scan, all under the queue
				// lock.
				List<QueueItem> list = new Vector<QueueItem>();
				Iterator<QueueItem> it = mWaitingQueue.iterator();
				while (it.hasNext()) {
					QueueItem obj  = it.next();
					if (TextUtils.equals(obj.sessionId, sessionId)) {
						list.add(obj);
					}
				}
				for (QueueItem obj : list) {
					mWaitingQueue.remove(obj);
				}
			}
		}
		
		String key = "Ss_" + sessionId + "_Mm_";
		synchronized(mSender) {
			if (!mSender.isEmpty()) {
				Iterator<Map.Entry<String, TheSendTask>> it = mSender.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, TheSendTask> obj = it.next();
					if (obj.getKey().startsWith(key)) {
						// Halted tasks stay in mSender until each one reaches onPostExecute and
						// removes itself.
						obj.getValue().halt();
					}
				}
			}
		}
	}
	
	/**
	 * Sends one content string through the protocol engine as a plain text message (type 2, whose
	 * body is the text itself) and reports the result in the form this pool reads: "status", and
	 * on success "pktID", "stamp" and "seq"; on a server error "status" false and "errorCode".
	 * Null means no response (the try counts as failed). The session id is the receiver's jid;
	 * atList and fileIds are comma-separated lists.
	 */
	static Map<String, Object> sendWithReceipt(String toJid, String atList, String content, String packetId,
			boolean burn, String fileIds, String srvCode, boolean forward) {
		com.mivaro.imengine.ConnectionWrapper connection = SnApp.getConnection();
		if (connection == null) {
			return null;
		}
		com.mivaro.imengine.model.MessageBean bean = new com.mivaro.imengine.model.MessageBean();
		bean.setMsgId(packetId);
		bean.setMsgType(2);
		bean.setMsgBody(content);
		bean.setBurnMsg(burn);
		bean.setSrvCode(srvCode);
		bean.setForword(forward);
		bean.setAtIds(atList);
		bean.setFileIds(fileIds);
		com.mivaro.imengine.entity.tcp.ProtocolEntity response = connection.sendMessage(toJid,
				com.mivaro.imengine.util.ProtocolUtils.getSessionTypeBySessionId(toJid), bean);
		if (response == null) {
			return null;
		}
		Map<String, Object> ret = new java.util.HashMap<String, Object>();
		if (response instanceof com.mivaro.imengine.entity.tcp.ReceiptEntity) {
			com.mivaro.imengine.entity.tcp.ReceiptEntity receipt = (com.mivaro.imengine.entity.tcp.ReceiptEntity) response;
			ret.put("status", Boolean.TRUE);
			ret.put("pktID", packetId);
			ret.put("stamp", receipt.getTimestamp());
			try {
				// When parsing fails the map has no "seq" key, so TheSendTask skips setSequence.
				ret.put("seq", Long.valueOf(receipt.getSeqRegion()));
			} catch (NumberFormatException e) {
				// a region rather than one sequence: the message keeps its sequence
			}
		} else {
			ret.put("status", Boolean.FALSE);
			ret.put("pktID", packetId);
			if (response instanceof com.mivaro.imengine.entity.ErrorEntity) {
				ret.put("errorCode", ((com.mivaro.imengine.entity.ErrorEntity) response).getCode());
			}
		}
		return ret;
	}

	/**
	 * One message's send job; halt is volatile because stop and onDelete set it from other threads
	 * while run polls it before, during and after each try.
	 */
	private static class TheSendTask extends Thread {
		private volatile boolean halt = false;
		private String toJid = null;
		private String[] contents = null;
		private MessageData msgData;
		private boolean sendOk = false;
		private String packetId = null;
		private String mAtList = null;
		TheSendTask(String toJid, String atList, String[] content, MessageData msg) {
			this.toJid = toJid;
			this.mAtList = atList;
			this.contents = content;
			this.msgData = msg;
		}
		
		public void halt() {
			this.halt = true;
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			boolean isGroupChat = msgData.isGroupChat();
			boolean isBurnChat = msgData.isMsgOfBAR();
			String srvCode = msgData.getSrvCode();
			boolean forward = false;
			if(msgData.isMsgOfService()){
				forward = true;
			}
			String currentUserName = UserUtils.currentUserName();
			// File ids are built once and sent with every content string: the attachment's remote
			// uri (except for cloud-drive files) and, for videos, the video picture url.
			ArrayList<String> fileIdList = new ArrayList<String>();
			int msgCount = 0;
            if (contents != null) {
                msgCount = contents.length;
            }
            if (msgData.getAttachmentRemoteUri()!=null) {
            	//云盘文件特殊处理，不能添加附属冗余文件
            	if(msgData.getContentTypeClass()!=MessageData.ContentTypeClass.SNCLOUD_FILE){
            		 fileIdList.add(msgData.getAttachmentRemoteUri().toString());
            	}
			}
			if (msgData.getContentTypeClass()==MessageData.ContentTypeClass.VIDEO) {
				fileIdList.add(msgData.getVideoPicurl());
			}
			String fileIds = MessageProcessor.getFileListString(fileIdList);
			for (int i=0;i<msgCount;i++) {
				if (halt) {
					onPostExecute(false);
					return;
				}
				//first index has packet id
				if(i==0){
					packetId = msgData.getXmppMsgId();
				}else{
					packetId=null;
				}
				// The first content reuses the message's stored id, so a resend keeps its packet
				// id; if none is stored, a new one is generated and saved to the database. Later
				// contents always get fresh ids that are not stored.
				if(TextUtils.isEmpty(packetId)){
					packetId = Message.nextID();
					if(i==0){
						msgData.setXmppMsgId(packetId);
						LogX.d(TAG,"MessageSendPool---sendMessageAsynchronous---"+msgData);
						MessageData.update(msgData);
					}
				}
				String content = contents[i];
				
				// At most three tries per content; a try that ends in an exception still counts,
				// since tryCount was raised before it.
				int tryCount = 0;
				while (true) {
					if (tryCount >= 3) {
						break;
					}
					if (halt) {
						onPostExecute(false);
						return;
					}
					++tryCount;
					try {
						long startTime = SystemClock.elapsedRealtime();
						// While login is in progress or not complete, the try fails without
						// sending and goes to the wait below.
						if (SnApp.getApplication().isLoginInProcess() == false && SnApp.getApplication().isLoginOK()) {
							Map<String,Object> ret = null;
							if(isGroupChat){
								ret = sendWithReceipt(toJid, mAtList, content, packetId, false, fileIds, srvCode, forward);
							} else {
								ret = sendWithReceipt(toJid, null, content, packetId, isBurnChat, fileIds, srvCode, forward);
							}
							if (halt) {
								onPostExecute(false);
								return;
							}
							
							if (ret != null) {
								sendOk = (Boolean)ret.get("status");
								// The returned pktID replaces the current one; sendWithReceipt
								// echoes back the id it was given.
								packetId = (String)(ret.get("pktID"));
								if (sendOk) {
									Long timestamp = (Long) ret.get("stamp");
									if (timestamp!=null) {
										msgData.setTimestamp(timestamp);
									}
									Long sequence = (Long)ret.get("seq");
									if (sequence!=null) {
										msgData.setSequence(sequence);
									}
								} else {
									//如果是群消息检查是否是因为在群中被踢出导致消息发送失败
									if (isGroupChat&&ret.containsKey("errorCode")) {
										int errorCode = (Integer)ret.get("errorCode");
										if(errorCode ==404){//404 error：群名片被踢出
											//广播群成员被踢出的广播
											SessionTools.broadcastIsKicked(toJid);
										}
										// Any group error that carries a code ends the whole task
										// as failed, with no further tries.
										onPostExecute(false);
										return;
									}
								}
							} else {
								sendOk = false;
							}
						} else {
							sendOk = false;
						}
						
						if (!sendOk) {
							
							// A failed try waits until about 16 s after it began, or 1 s if the
							// try itself took 15 s or more. For example, a try that failed after
							// 2000 ms waits 14000 ms, slept as 140 slices of 99 ms with a halt
							// check after each.
							long elapse = SystemClock.elapsedRealtime() -startTime;
							if (elapse>=15000) {
								elapse = 1000;
							} else {
								elapse = 15000 + 1000 - elapse;
							}
							for(long j=0;j<elapse;j+=100){
								Thread.sleep(99);
								if (halt) {
									onPostExecute(false);
									return;
								}
							}
							continue;
						}
						break;
					} catch(Exception ex) {
						LogX.e(TAG, "TheSendTask: run() ---- " + ex.toString(),ex);
						continue;
					}
				}
				// After a success the next content follows after 100 ms; after three failed tries
				// the remaining contents are skipped and the task ends as failed.
				if (sendOk) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					continue;
				}
				break;
			}
			
			// With no contents the loop never runs, so sendOk stays false and the message is
			// marked failed.
			onPostExecute(sendOk);
		}
		
		/**
		 * A halted task always marks the message failed and sends no broadcast. Otherwise the
		 * status follows sendOk, and the broadcast carries the session and message ids; either way
		 * the mSender entry is removed, freeing a slot.
		 */
		protected void onPostExecute(Boolean sendOk) {
			if (msgData!=null) {
				if (!halt) {
					if (sendOk) {
						msgData.updateDeliveryStatus(MessageData.DeliveryStatus.SUCCEED);
					} else {
						msgData.updateDeliveryStatus(MessageData.DeliveryStatus.FAILED);
					}
					LogX.d(TAG,"MessageSendPool---onPostExecute---"+msgData);
				} else {
					msgData.updateDeliveryStatus(MessageData.DeliveryStatus.FAILED);
				}
				
				synchronized(mSender) {
					mSender.remove(calcPoolKey(msgData.getSessionId(), msgData.getId()));
				}
				if (!halt) {
					Intent intent = new Intent("com.mivaro.snmessenger.intent.action.ADAPTER_UPDATE");
					intent.putExtra("com.mivaro.snmessenger.intent.extra.SESSION_ID", msgData.getSessionId());
					intent.putExtra("com.mivaro.snmessenger.intent.extra.MSG_ID", msgData.getId());
					SnApp.getAppContext().sendBroadcast(intent);
				}
			}
		}
	}
	
	/**
	 * Snapshot of one sendMessageAsynchronous call; sessionId and msgId are copied from the
	 * message when it is queued, for the lookups in hasPoolKey, stop and onDelete.
	 */
	private static class QueueItem {
		String toJid;
		String atList = null;
		String[] contents;
		MessageData msg;
		String sessionId;
		int msgId;
	}
}
