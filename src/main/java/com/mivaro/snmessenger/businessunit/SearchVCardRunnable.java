/*
 * Looks up a staff vCard by search text and reports the outcome to the caller's Handler as a
 * message code. A logged-out client or a null response yields 711. An ErrorEntity's code is mapped
 * to 713, 714 or 711. Any other response is cast to FullVCardRspEntity and yields 712, with the
 * first staff entry, or null, in obj. A found entry is written to ContactStorage before the
 * message is sent, so a handler that reads the store on 712 already sees it.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class SearchVCardRunnable extends BusinessRunnable {
    private static final String TAG = SearchVCardRunnable.class.getSimpleName();

    /**
     * Receives exactly one message per run, either from the early return or from the final send.
     */
    private Handler mHandler;
    private String mSearchText;

    public SearchVCardRunnable(Handler handler, String searchText) {
        mHandler = handler;
        mSearchText = searchText;
    }

    @Override
    public void run() {
        ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(711);
            return;
        }
        ProtocolEntity responseEntity = connection.searchFullVcard(mSearchText);
        Message msg = new Message();
        StaffBean staffBean = null;
        if (responseEntity == null) {
            msg.what = 711;
        } else if (responseEntity instanceof ErrorEntity) {
            ErrorEntity err = (ErrorEntity) responseEntity;
            int code = err.getCode();
            switch (code) {
                case 801:
                    msg.what = 713;
                    break;
                case 802:
                    msg.what = 714;
                    break;
                default:
                    LogX.w(TAG, "search vcard get an unknown code:" + code);
                    msg.what = 711;
                    break;
            }
        } else {
            msg.what = 712;
            // Every non-null response that is not an ErrorEntity is taken to be a
            // FullVCardRspEntity.
            FullVCardRspEntity staffsEntity = (FullVCardRspEntity) responseEntity;
            ArrayList<StaffBean> staffs = staffsEntity.getStaffs();
            // Only the first staff is used; a null or empty list leaves obj null while what stays
            // 712.
            if (staffs != null && !staffs.isEmpty()) {
                staffBean = staffs.get(0);
            }
            msg.obj = staffBean;
            if (staffBean != null) {
                ContactStorage.addOrUpdateStaff(staffBean);
            }
        }
        mHandler.sendMessage(msg);

    }

}
