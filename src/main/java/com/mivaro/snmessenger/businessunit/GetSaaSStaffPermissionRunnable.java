/*
 * Syncs SaaS staff permissions for one jid by wrapping it in a single-element list for
 * SyncContactUtils; it makes no login check and reports no result.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/**
 * 获取SaaS staff权限线程
 */
public class GetSaaSStaffPermissionRunnable extends BusinessRunnable {
    private String mJid;

    public GetSaaSStaffPermissionRunnable(String jid) {
        mJid = jid;
    }

    @Override
    public void run() {
        ArrayList<String> permissionJids = new ArrayList<>(); // jid列表
        permissionJids.add(mJid);
        SyncContactUtils.syncSaaSStaffPermissions(permissionJids);
    }
}
