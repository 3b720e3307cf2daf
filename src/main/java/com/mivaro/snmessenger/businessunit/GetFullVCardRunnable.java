/*
 * Refreshes one contact's full vcard over the TCP connection and posts the resulting StaffBean to
 * the Handler as 114. The locally stored full version is sent with the request. A non-empty reply
 * replaces and persists the bean, an empty reply keeps the local one, and a null reply sends null.
 * Failures before the request also send 114 with obj null, so whenever a Handler is set the
 * receiver gets 114 and tells success from failure by obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetFullVCardRunnable extends BusinessRunnable {

    private static final String TAG = GetFullVCardRunnable.class.getSimpleName();

    private String mJid;
    private Handler mHandler;

    public GetFullVCardRunnable(Handler handler, String jid) {
        mHandler = handler;
        mJid = jid;
    }

    @Override
    public void run() {
        ConnectionWrapper wrapper = ProtocolEngine.getInstance().getConnection();
        // 需要验证tcp
        if (!SnApp.getApplication().isLoginOK()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(114);
            }
            return;
        }
        // An empty jid is logged and answered with an empty 114 before any storage lookup or
        // request.
        if (TextUtils.isEmpty(mJid)) {
            LogX.w(TAG, "run() ---- mJid is empty.");
            if (mHandler != null) {
                mHandler.sendEmptyMessage(114);
            }
            return;
        }
        StaffBean bean = ContactStorage.getStaff(mJid);
        // -1 is sent when no local staff record exists; otherwise the stored full version is sent.
        long curVersion = -1;
        if (bean != null) {
            curVersion = bean.getFullVersion();
        }
        Map<String, Long> map = new HashMap<String, Long>();
        // The request takes a map of jid to known version, here with a single entry.
        map.put(mJid, curVersion);
        FullVCardRspEntity entity = wrapper.getFullVcard(map);
        if (entity != null) {
            ArrayList<StaffBean> list = entity.getStaffs();
            // 无返回数据时沿用本地名片
            if (list != null && !list.isEmpty()) {
                // Only the first staff in the reply is used, and it is written to ContactStorage
                // before being sent.
                bean = list.get(0);
                ContactStorage.addOrUpdateStaff(bean);
            }
        } else {
            // A null reply drops even the local bean, so obj is null.
            bean = null;
        }

        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(114);
            msg.obj = bean;
            mHandler.sendMessage(msg);
        }
    }

}
