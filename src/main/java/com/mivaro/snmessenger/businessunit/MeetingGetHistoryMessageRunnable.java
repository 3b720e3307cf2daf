/*
 * Fetches a page of a meeting's message history over HTTP through HttpExecutorManager and reports
 * to the Handler. It sends 100 when not logged in and 969 carrying the entity when the response
 * code is 0. It sends 970 both when no entity comes back and when the code is non-zero, so
 * receivers cannot tell those two failures apart by message id.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.MeetingGetHistoryMessageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 获取会议消息
 * 
 */
public class MeetingGetHistoryMessageRunnable extends BusinessRunnable {
	
	
	private Handler mHandler;
	/**会议id*/
	private String mMeetingId;
	/**消息开始序号*/
	private long mSeq;
	/**拉取消息条数*/
	private int mSize;
	/**顺序*/
	private int mOrder;
	
	/**
	 * This form leaves mOrder at its int default of 0, so the request is sent with order 0.
	 */
	public MeetingGetHistoryMessageRunnable(Handler mHandler, String meetingId, long seq, int size) {
		super();
		this.mHandler = mHandler;
		this.mMeetingId = meetingId;
		this.mSeq = seq;
		this.mSize = size;
	}

	public MeetingGetHistoryMessageRunnable(Handler mHandler, String meetingId, long seq, int size, int order) {
		super();
		this.mHandler = mHandler;
		this.mMeetingId = meetingId;
		this.mSeq = seq;
		this.mSize = size;
		this.mOrder = order;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			if (null != this.mHandler) {
				this.mHandler.sendEmptyMessage(100);
			}
			return;
		}
		if (isCanceled()) {
			return;
		}
		MeetingGetHistoryMessageEntity result = HttpExecutorManager.meetingGetHistoryMessage(mMeetingId, mSeq, mSize, mOrder);
		if (null == result) {
			this.mHandler.sendEmptyMessage(970);
		} else {
			Message msg = this.mHandler.obtainMessage();
			// Only code 0 counts as success, and only then is the entity attached, so a 970
			// message never carries an obj.
			if (result.getCode() == 0) {
				msg.what = 969;
				msg.obj = result;
			} else {
				msg.what = 970;
			}
			this.mHandler.sendMessage(msg);
		}
	}

}
