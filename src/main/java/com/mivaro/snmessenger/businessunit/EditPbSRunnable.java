/*
 * Sends an edit of an item's title and content, named by an nid and a room id, and posts the
 * boolean result to the handler as the message obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.http.EditPbS;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

/**
 * [编辑修改会议话题]<br/>
 * 
 */
public class EditPbSRunnable extends BusinessRunnable {
	private String nid = null;
	private String roomId = null;
	private String content = null;
	private String title = null;

	public EditPbSRunnable(Handler handler, String nid, String roomId, String content, String title) {
		super(handler);
		this.nid = nid;
		this.roomId = roomId;
		this.content = content;
		this.title = title;
	}

	@Override
	public void run() {
		// The constructor takes nid before roomId, but EditPbS is given roomId first; keep this
		// order if either signature changes.
		EditPbS editPbS = new EditPbS(roomId, nid, content, title);
		boolean result = editPbS.editOrPostPb();
		Message message = mHandler.obtainMessage();
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	protected void release() {
		nid = null;
		roomId = null;
		content = null;
		title = null;
		mHandler = null;
	}

}
