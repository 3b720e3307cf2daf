/*
 * Downloads the session blacklist by version, mirrors it into the contact database, and optionally
 * reports to a Handler. run() sends the stored version; code 0 brings a list, which is sorted and
 * written through updateDatabase. Only after that write is the new version saved and flushed.
 * Every Handler send is guarded, because the no-argument constructor leaves the Handler null.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetSessionBlackListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionBlackListBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 获取会话黑名单Runnable
 */
public class GetSessionBlackListRunnable extends BusinessRunnable {

    /**
     * May be null; the work still runs, but nothing is reported.
     */
    private Handler mHandler;

    /**
     * 更新数据库
     */
    private void updateDatabase(ArrayList<SmallStaffBean> list) {
        // A null or empty list deletes every blacklist row and adds no staff.
        if (null == list || list.isEmpty()) {
            ContactStorage.delAllSessionBlackList();
            return;
        }
        ArrayList<SessionBlackListBean> sessionBlackList = new ArrayList<>();
        Map<String, SmallStaffBean> smallStaffBeanMap = new HashMap<>();
        // Duplicate jids give two blacklist rows but only one map entry, holding the last bean
        // seen.
        for (SmallStaffBean bean : list) {
            SessionBlackListBean sessionBlackListBean = new SessionBlackListBean();
            sessionBlackListBean.setJid(bean.getJid());
            sessionBlackList.add(sessionBlackListBean);
            smallStaffBeanMap.put(bean.getJid(), bean);
        }
        Set<String> keys = smallStaffBeanMap.keySet();
        // Looking up all jids at once and then removing those found leaves only unknown staff;
        // with jids a, b and c where b is already stored, only a and c are added.
        ArrayList<SmallStaffBean> checkList = ContactStorage.getSmallStaffBeans(new ArrayList<>(keys));
        if (null != checkList && !checkList.isEmpty()) {
            for (SmallStaffBean bean : checkList) {
                smallStaffBeanMap.remove(bean.getJid());
            }
        }
        ContactStorage.addSmallStaffs(new ArrayList<>(smallStaffBeanMap.values()));
        // Staff records are written before the blacklist rows that refer to them by jid.
        ContactStorage.addAllSessionBlackList(sessionBlackList);
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(100);
            }
            return;
        }
        VersionProvider provider = VersionProvider.getInstance();
        // The version read here is the one saved after the last successful update, or whatever the
        // provider returns before any save.
        GetSessionBlackListEntity entity = HttpExecutorManager.getSessionBlackList(
                provider.getVersion("version_provider_session_blacklist"));
        if (null == entity) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(841);
            }
            return;
        }
        int code = entity.getCode();
        if (code == 0) { // 有新的列表更新
            ArrayList<SmallStaffBean> list = entity.getBlackList();
            if (null != list) {
                // Sorted with StaffComparator before both storage and the message, so the database
                // and the receiver get the same order.
                Collections.sort(list, new StaffComparator());
            }
            updateDatabase(list);
            //更新VersionProvider中的version
            provider.setVersion("version_provider_session_blacklist", entity.getVersion());
            provider.flush("version_provider_session_blacklist");
            if (null != mHandler) {
                Message msg = mHandler.obtainMessage();
                msg.obj = list;
                msg.what = 839;
                mHandler.sendMessage(msg);
            }
        } else if (code == 4) { // 无更新
            if (null != mHandler) {
                mHandler.sendEmptyMessage(840);
            }
        } else {
            // Any code other than 0 or 4 is treated as failure, the same as a null entity.
            if (null != mHandler) {
                mHandler.sendEmptyMessage(841);
            }
        }
    }

    /**
     * Used when no reply is wanted; run checks for the null Handler before each send.
     */
    public GetSessionBlackListRunnable() {
    }

    public GetSessionBlackListRunnable(Handler handler) {
        mHandler = handler;
    }

    /**
     * Has a private constructor, so only the enclosing class creates it.
     */
    public class StaffComparator implements Comparator<SmallStaffBean> {
        private StaffComparator() {
        }

        @Override
        public int compare(SmallStaffBean staffBean, SmallStaffBean t1) {
            // Identical references, including two nulls, short-circuit to 0; otherwise the order
            // comes from SmallStaffBean.compareTo.
            if (staffBean == t1) return 0;
            return staffBean.compareTo(t1);
        }

    }
}
