/*
 * Fetches the list of items for one id on a worker thread and posts that list, as returned, to the
 * handler as the message obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.snmessenger.http.GetPbS;
import com.mivaro.snmessenger.meetingInfo.MeetingPublish;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;

import java.util.List;

/**
 * [获取所有会议发布话题数据]<br/>
 * 
 */
public class GetPbSRunnable extends BusinessRunnable {
	/**
	 * Package-private, unlike the fields of the sibling runnables.
	 */
	String id = null;

	public GetPbSRunnable(Handler handler, String id) {
		super(handler);
		this.id = id;
	}

	@Override
	public void run() {
		GetPbS getPbs = new GetPbS(id);
		List<MeetingPublish> list = getPbs.getPbList();
		Message message = mHandler.obtainMessage();
		message.obj = list;
		message.sendToTarget();
	}

	@Override
	protected void release() {
		id = null;
		mHandler = null;
	}

}
