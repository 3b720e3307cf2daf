/*
 * Sends a delete request for one item, named by a room id and an nid, on a worker thread, and
 * posts the boolean result as the message obj to the handler given at construction.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.http.DeletePbS;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

/**
 * [删除会议发布话题]<br/>
 * 
 */
public class DeletePbSRunnable extends BusinessRunnable {
	private String roomId = null;
	private String nid = null;

	public DeletePbSRunnable(Handler handler, String rid, String nid) {
		super(handler);
		this.roomId = rid;
		this.nid = nid;
	}

	@Override
	public void run() {
		DeletePbS deletePbS = new DeletePbS(roomId, nid);
		boolean result = deletePbS.deletePb();
		Message message = mHandler.obtainMessage();
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	protected void release() {
		roomId = null;
		nid = null;
		mHandler = null;
	}
}
