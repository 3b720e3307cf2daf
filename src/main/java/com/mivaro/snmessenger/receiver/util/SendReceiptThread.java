/*
 * Queues read, burn and delete receipts for contacts and group rooms and sends them over the XMPP
 * connection from a single background thread. The async entry methods turn sequence lists into a
 * region string, add a ReceiptMessage to a shared static queue and start a drainer thread if none
 * is running. run drains the queue, stays alive for about a second after it empties, then clears
 * the shared flag and exits. tellServerGroupMessagesAmpStatusSync sends one group receipt on the
 * caller's thread instead. A READ status also updates the local read region.
 */
package com.mivaro.snmessenger.receiver.util;

import android.text.TextUtils;

import com.mivaro.imengine.aidl.IXmppConnectionWrapper;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.obj.MessageStatusData;
import com.mivaro.snmessenger.util.NewUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Send read/burn receipt and tell server the state
 * 
 */
public class SendReceiptThread extends Thread {

	private static final String TAG = "SendReceiptThread";
	
	/**
	 * Because this is false, each entry method drops any request whose status is ARRIVE, so only
	 * other statuses reach the server.
	 */
	private static final boolean SHOULD_SEND_ARRIVAL_RECEIPT = false;

	/**
	 * Filled by the async entry methods and drained by run; every add and poll happens while
	 * holding this object's monitor, so each one lines up with the flag below.
	 */
	private static ConcurrentLinkedQueue<ReceiptMessage> sMessageQueue = new ConcurrentLinkedQueue<ReceiptMessage>();

	/**
	 * Set and cleared only under the sMessageQueue lock, so an add made under that lock either
	 * finds a live drainer or starts one.
	 */
	private static boolean sMessageProcessingThread = false;

	public static final String ARRIVE = "arrive", READ = "read",
			DELETE = "delete", BURN = "burn";

	/**
	 * One queued receipt: jid is the contact for one-to-one entries and the room for group
	 * entries, and atMeSeq and nickName are filled only for group entries.
	 */
	private static class ReceiptMessage {
		boolean isGroupChat;

		String jid;

		String nickName;

		String seqRegion;

		String atMeSeq;

		String ampStatus = "";
	}

	public static void tellServerMessagesBurnedAsync(String senderJid, ArrayList<Long> seqs) {
		tellServerMessagesAmpStatusAsync(senderJid, seqs, BURN);
	}

	/**
	 * Converts the sequence list to a region string and queues it; a null or empty list sends
	 * nothing.
	 */
	public static void tellServerMessagesAmpStatusAsync(String senderJid, ArrayList<Long> seqs,
			String ampStatus) {
		if (seqs != null && !seqs.isEmpty()) {
			String seqRegion = MessageProcessor.getSeqRegionBySeqs(seqs);
			tellServerMessagesAmpStatusAsync(senderJid, seqRegion, ampStatus);
		}
	}

	public static void tellServerMessagesAmpStatusAsync(String senderJid, String seqRegion,
			String ampStatus) {
		if (!TextUtils.equals(ampStatus, ARRIVE) || SHOULD_SEND_ARRIVAL_RECEIPT) {
			ReceiptMessage message = new ReceiptMessage();
			message.isGroupChat = false;
			message.jid = senderJid;
			message.seqRegion = seqRegion;
			message.ampStatus = ampStatus;
			// An empty region is logged and dropped instead of being queued.
			if (TextUtils.isEmpty(seqRegion)) {
				LogX.w(TAG, "tellServerMessagesAmpStatusAsync() ---- seqRegion is null.");
			} else {
				// The add and the flag check happen in one block that pairs with the final empty
				// check in run, so a receipt added just as the drainer exits gets a new thread.
				synchronized (sMessageQueue) {
					sMessageQueue.add(message);
					if (!sMessageProcessingThread) {
						sMessageProcessingThread = true;
						new SendReceiptThread().start();
					}
				}
			}
		}
	}

	/**
	 * Builds a group entry from the room, the @-me sequence string and the sequence region;
	 * nothing is queued if seqs is null or empty or the status is ARRIVE.
	 */
	public static void tellServerGroupMessagesAmpStatusAsync(String roomJid,
			ArrayList<Long> atMeSeqs, ArrayList<Long> seqs, String ampStatus) {
		if ((!TextUtils.equals(ampStatus, ARRIVE) || SHOULD_SEND_ARRIVAL_RECEIPT)
				&& seqs != null && !seqs.isEmpty()) {
			ReceiptMessage message = new ReceiptMessage();
			message.isGroupChat = true;
			message.jid = roomJid;
			message.atMeSeq = MessageProcessor.getSeqListString(atMeSeqs);
			message.seqRegion = MessageProcessor.getSeqRegionBySeqs(seqs);
			message.nickName = UserUtils.currentUserName();
			message.ampStatus = ampStatus;
			if (TextUtils.isEmpty(message.seqRegion)) {
				LogX.w(TAG, "tellServerGroupMessagesReceivedAsync() ---- seqRegion is null.");
			} else {
				synchronized (sMessageQueue) {
					sMessageQueue.add(message);
					if (!sMessageProcessingThread) {
						sMessageProcessingThread = true;
						new SendReceiptThread().start();
					}
				}
			}
		}
	}

	/**
	 * Sends one group receipt on the calling thread and blocks until the connection call returns;
	 * with no connection nothing is sent.
	 */
	public static void tellServerGroupMessagesAmpStatusSync(String roomJid, String userNickName,
			String atMeSeq, String seqRegion, String ampStatus) {
		if (!TextUtils.equals(ampStatus, ARRIVE) || SHOULD_SEND_ARRIVAL_RECEIPT) {
			if (TextUtils.isEmpty(seqRegion)) {
				LogX.w(TAG, "tellServerGroupMessagesReceivedSync() ---- seqRegion is null.");
			} else {
				IXmppConnectionWrapper conn = SnApp.getApplication().getXmppConnection();
				if (conn != null) {
					try {
						if (!conn.getMultiUserChat().sendReceipt(roomJid, userNickName, atMeSeq,
								seqRegion, ampStatus)) {
							LogX.d(TAG, "Error while send Receipt(): roomJid = " + roomJid);
						}
					} catch (Exception e) {
						LogX.e(TAG, "tellServerGroupMessagesAmpStatusSync() ---- " + e.toString(), e);
					}
					// The local read region is updated after the attempt even when sendReceipt
					// returned false or threw.
					if (READ.equals(ampStatus)) {
						String sessionId = NewUtils.getSessionIdByUid(roomJid);
						MessageStatusData.updateReadRegion(sessionId,
								UserUtils.currentUserJID(), seqRegion);
					}
				}
			}
		}
	}

	/**
	 * Drains the queue, then lingers: when it is empty the thread sleeps one second and checks
	 * once more, exiting only if it is still empty. For example, a receipt added 0.5 s into the
	 * sleep is sent on the next pass and restarts the wait.
	 */
	@Override
	public void run() {
		// Process the queued receipts at background priority
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// The connection is fetched once per thread; if it is null the flag is cleared and queued
		// entries wait until the next add starts another thread.
		IXmppConnectionWrapper conn = SnApp.getApplication().getXmppConnection();
		if (conn != null) {
			// If the queue of message is empty, then wait for 1s
			boolean hasWaited = true;
			while (true) {
				ReceiptMessage message = null;
				synchronized (sMessageQueue) {
					if (!sMessageQueue.isEmpty()) {
						message = sMessageQueue.poll();
					}
				}
				if (message != null) {
					hasWaited = true;
					if (!message.isGroupChat) {
						try {
							if (!conn.sendReceipt(message.jid, message.seqRegion, message.ampStatus)) {
								LogX.d(TAG, "Error while send Receipt(): jid = " + message.jid);
							}
						} catch (Exception e) {
							LogX.e(TAG, "run() ---- " + e.toString(), e);
						}
					} else {
						try {
							if (!conn.getMultiUserChat().sendReceipt(message.jid,
									UserUtils.currentUserName(), message.atMeSeq, message.seqRegion,
									message.ampStatus)) {
								LogX.d(TAG, "Error while send Receipt(): roomJid= " + message.jid);
							}
						} catch (Exception e) {
							LogX.e(TAG, "run() ---- " + e.toString(), e);
						}
					}
					// As in the sync path, a read status updates the local read region whatever
					// the send outcome.
					if (READ.equals(message.ampStatus)) {
						String sessionId = NewUtils.getSessionIdByUid(message.jid);
						MessageStatusData.updateReadRegion(sessionId,
								UserUtils.currentUserJID(), message.seqRegion);
					}
					continue;
				}
				// Reached only after a one-second sleep found nothing; the recheck under the lock
				// decides whether to exit.
				if (!hasWaited) {
					synchronized (sMessageQueue) {
						if (sMessageQueue.isEmpty()) {
							sMessageProcessingThread = false;
							break;
						}
					}
					continue;
				}
				// An interruption only ends the sleep early, and the loop carries on.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				hasWaited = false;
			}
		} else {
			synchronized (sMessageQueue) {
				sMessageProcessingThread = false;
			}
		}
	}
}
