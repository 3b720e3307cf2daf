/*
 * Requests recall of a previously sent file by its request id and reports the result to the
 * main-thread handler. Being offline or getting a null reply gives 744. With HTTP 200, business
 * code 0 produces message 743 carrying the request id in obj, 10004 gives 753, and other codes
 * give 744. Status 403 gives 745, and any other status gives 744.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FileRecallEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 *
 * Description:文件召回<br>
 * 
 */

public class FileRecallRunnable extends BusinessRunnable {

    /**
     * 主线程Handler
     */
    private Handler mHandler;
	
	/**
	 * 引用id
	 */
	private String  mRequestId;
	
	/**
	 * 
	 * 构造函数
	 * 
	 * @param handler
	 *            主线程Handler
	 * @param requestId
	 *            引用id
	 * 
	 */
	public FileRecallRunnable(Handler handler, String requestId) {
		super();
		this.mHandler = handler;
		this.mRequestId = requestId;
	}

	@Override
	public void run() {
		if (!SnApp.getApplication().isLoginOK()) {
			mHandler.sendEmptyMessage(744);
		} else {
		    FileRecallEntity entity = HttpExecutorManager.fileRecall(mRequestId);
	        if (entity == null) {
	            mHandler.sendEmptyMessage(744);
	            return;
	        }
	        Message message = new Message();
	        
                 // Both codes are read before the switch; the business code is consulted only when
                 // the HTTP status is 200.
                 int code = entity.getCode();
                 int statusCode = entity.getStatusCode();
                //情况	HTTP码	业务码
                //成功	200	0
                //已接待客服或转接客服，不能召回文件	200	10004
                //权限不满足	403	无
                //其他失败	400	无
                switch(statusCode){
                    case 200:
                        if (code == 0) {
                            // On success the request id travels as obj, letting the receiver tell
                            // which file was recalled; other outcomes carry only a what value.
                            message.what = 743;
                            message.obj = mRequestId;
                        } else if (code == 10004) {
                            mHandler.sendEmptyMessage(753);
                        } else {
                            mHandler.sendEmptyMessage(744);
                        }
                        break;
                    case 403:
                        mHandler.sendEmptyMessage(745);
                        break;
                    default:
                        mHandler.sendEmptyMessage(744);
                }
	        mHandler.sendMessage(message);
		}

	}
}
