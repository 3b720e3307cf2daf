/*
 * Refreshes one person's record from the server into the local contact table and posts the stored
 * record as 10021.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.GetPersonDetail;

/**
 * 获取人员详情，更新本地数据库后将结果发送给处理器
 */
public class GetPersonDetailRunnable extends BusinessRunnable {

    private String mJid;
    
    public GetPersonDetailRunnable(Handler handler, String jid) {
        super(handler);
        mJid = jid;
    }

    @Override
    public void run() {
        GetPersonDetail getPersonDetail = new GetPersonDetail(mJid);
        StaffBean result = getPersonDetail.getResponseData();
        if (result != null) {
        	ContactUtils.addOrUpdateStaff(result);
        }
        
        // The record is reread from the database even after a failed request, so the handler gets
        // the last stored copy, or whatever getStaff returns when there is none.
        result = ContactUtils.getStaff(mJid);
    	Message msg = mHandler.obtainMessage();
        msg.what = 10021;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

	@Override
	public void release() {
		mHandler = null;
		mJid = null;
	}
}
