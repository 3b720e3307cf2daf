/*
 * Runs one page of a global search on a worker thread and sends the combined result list to a
 * Handler as 143. mMode decides which sources are queried. Modes 0 to 4 use the server user/room
 * search, and modes 1 to 3 also put locally matched common contacts first. On page 1, modes 0, 2
 * and 6 add service results. isCanceled() is checked between the steps, so a canceled search
 * returns without sending anything. The Bundle carries the page number, the fixed page size of 20,
 * the total count and the start time.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ListIsrvEntity;
import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.entity.http.SearchUserEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.search.SearchTools;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchMoreRunnable extends BusinessRunnable {

    private String mKey;
    private Handler mHandler;
    private int mCurrentPageNo;
    /**
     * This is set only by searchContactAndRoom, so it stays 0 when that search is skipped or its
     * reply is null.
     */
    private int mTotalCount;
    private int mMode;

    public GlobalSearchMoreRunnable(Handler handler, String key, int pageNo, int mode) {
        this.mHandler = handler;
        this.mKey = key;
        this.mCurrentPageNo = pageNo;
        this.mMode = mode;
    }

    /**
     * A user is type 1 when it is the current user or already a contact, and type 4 otherwise.
     * Users are kept only in modes 1 to 3, and the room bean only in modes 0, 1 and 4. For
     * example, mode 1 keeps both, while mode 2 keeps users only.
     */
    private List<SearchBean> searchContactAndRoom(String key, int pageNo) {
        List<SearchBean> list = new ArrayList<>();
        SearchUserEntity entity = HttpExecutorManager.searchUser(key, pageNo, 20, false);

        if(entity == null) {
            // A null reply sends 882 at once, but run still goes on and later sends 143 with
            // whatever else it found.
            mHandler.sendEmptyMessage(882);
            return list;
        }

        if (entity.getUserList() != null
                && (mMode == 1
                || mMode == 2
                || mMode == 3)) {
            for (UserEmployeeEntity ue : entity.getUserList()) {
                if (ProtocolUtils.isMyJid(ue.getStaffBean().getJid())
                        || StaffUtils.isContact(ue.getStaffBean())) {
                    list.add(new SearchBean(1, ue.getStaffBean()));
                } else {
                    list.add(new SearchBean(4, ue, null));
                }
            }
        }
        if (entity.getRoomBean() != null
                && (mMode == 0
                || mMode == 4
                || mMode == 1)) {
            list.add(new SearchBean(2, entity.getRoomBean()));
        }
        mTotalCount = entity.getTotalCount();
        return list;
    }

    private List<SearchBean> searchSvrCode(String key) {
        List<SearchBean> list = new ArrayList<>();
        ListIsrvEntity listIsrvEntity = HttpExecutorManager.listIsrv(key);
        // A null reply and an empty service list both yield an empty list; each service becomes a
        // type 6 entry.
        List<ServiceBx> services = listIsrvEntity != null ? listIsrvEntity.getServiceList() : null;
        if(services != null && !services.isEmpty()) {
            for (ServiceBx entity : services) {
                list.add(new SearchBean(6, entity));
            }

        }
        return  list;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();

        List<SearchBean> resultList = new ArrayList<>();
        if(mMode == 0
                || mMode == 1
                || mMode == 2
                || mMode == 3
                || mMode == 4) {
            if(isCanceled()) {
                return;
            }
            List<SearchBean> contact = searchContactAndRoom(mKey, mCurrentPageNo);
            if(isCanceled()) {
                return;
            }
            if(mMode == 4
                    || mMode == 0) {
                resultList.addAll(contact);
            } else {
                // In modes 1 to 3, common contacts come first, then the server results, after
                // mergeContacts has run with both lists.
                ArrayList<StaffBean> commons = SearchTools.searchCommonContacts(mKey);
                if(commons != null && !commons.isEmpty()) {
                    ArrayList<SearchBean> commonResult = new ArrayList<>();
                    for(StaffBean common : commons) {
                        commonResult.add(new SearchBean(1, common));
                    }
                    resultList.addAll(commonResult);
                    SearchTools.mergeContacts(contact,commons);
                }
                if(contact != null && !contact.isEmpty()) {
                    resultList.addAll(contact);
                }
            }

        }
        if(isCanceled()) {
            return;
        }
        // Services are fetched only on page 1, so later pages of modes 0 and 2 hold only server
        // results. Mode 6 skips the server search, so it returns services on page 1 and an empty
        // list on later pages.
        if (mCurrentPageNo == 1 && (mMode == 0
                || mMode == 2
                || mMode == 6)) {
            List<SearchBean> svrCodeList = searchSvrCode(mKey);
            if(svrCodeList != null && !svrCodeList.isEmpty()) {
                resultList.addAll(svrCodeList);
            }
        }
        if(isCanceled()) {
            return;
        }
        Message msg = mHandler.obtainMessage(143);
        msg.obj = resultList;
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_CURRENT_PAGE_NO_FIELD", mCurrentPageNo);
        bundle.putInt("BUNDLE_KEY_PAGE_SIZE_FIELD", 20);
        bundle.putInt("BUNDLE_KEY_TOTAL_COUNT_FIELD", mTotalCount);
        bundle.putLong("BUNDLE_KEY_SEARCH_TIME", start);
        msg.setData(bundle);
        msg.sendToTarget();
    }
}
