/*
 * Fetches a person's details from the server and writes them to the local contact table; it never
 * messages the handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.http.GetPersonDetail;

public class GetStrangerInfoRunnable extends BusinessRunnable {
    
    private static final String TAG = GetStrangerInfoRunnable.class.getSimpleName();
    private String mJid;
    
    public GetStrangerInfoRunnable(Handler handler, String fridJid) {
        super(handler);
        mJid = fridJid;
    }
    
    @Override
    public void run() {

        // An empty JID is logged and the task ends before any request.
        if (TextUtils.isEmpty(mJid)) {
            LogX.w(TAG, "run() ---- mJid is empty.");
            return;
        } 
        GetPersonDetail getDetail = new GetPersonDetail(mJid);
        StaffBean staff = getDetail.getResponseData();

        // A null response leaves the local record as it was.
        if (staff != null) {
            // 将联系人数据写入数据库
        	ContactUtils.addOrUpdateStaff(staff);
        }
        
    }

	@Override
	public void release() {
		mHandler = null;
		mJid = null;
	}
}
