package com.mivaro.snmessenger.organize.search;

import com.mivaro.imengine.entity.http.GetMobileLocationEntity;
import com.mivaro.imengine.entity.http.GetOrgAndEmpEntity;
import com.mivaro.imengine.entity.http.UserEmployeeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.ContactStatus;
import com.mivaro.snmessenger.SnApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches results per instance in unsynchronized maps. This class never removes entries.
 */
public class OrgSearcher {
    public static final String EMP = "EMP"; // 员工
    public static final String ORG = "ORG"; // 组织
    
    private final String TAG = OrgSearcher.class.getSimpleName();
    private final Map<String, GetOrgAndEmpEntity> queryCache = new HashMap<String, GetOrgAndEmpEntity>();
    private final Map<String, GetMobileLocationEntity> locateCache = new HashMap<String, GetMobileLocationEntity>();
    
    public GetMobileLocationEntity locate(String mobile, String keyword) {
        LogX.d(TAG, "locate(): enter");
        // When not logged in, this returns null, which callers see the same way as a failed
        // request.
        if (!SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "locate(): NOT log in !");
            return null;
        }
        
        GetMobileLocationEntity result = null;
        // The cache is keyed by mobile alone. A hit returns the stored result whatever keyword is
        // given, and it skips the presence update.
        if (locateCache.containsKey(mobile)) {
            result = locateCache.get(mobile);
            LogX.d(TAG, "---find someone in locateResult ---size---->" + locateCache.size());
        } else {
            result = HttpExecutorManager.getMobileLocation(mobile, keyword);
            // Only state code 200 is cached, so failures are retried on the next call. Presence is
            // still updated for any non-null result.
            if (result != null && result.getStateCode() == 200) {
                locateCache.put(mobile, result);
                LogX.d(TAG, "---add locateResult to cache---size---->" + locateCache.size());
            }
            // 更新状态
            if (result != null && result.getEmpList() != null) {
                for (UserEmployeeEntity employeeEntity : result.getEmpList()) {
                    ContactStatus.updatePresence(employeeEntity.getPresenceList());
                }
            }
        }
        return result;
    }
    
    public GetOrgAndEmpEntity query(String orgId, String keyword) {
        LogX.d(TAG, "query(): enter");
        if (!SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "query(): NOT log in !");
            return null;
        }
        
        GetOrgAndEmpEntity result = null;
        // Same caching rules as locate(), keyed by orgId and keyword instead of mobile.
        String cacheKey = orgId + "\u0000" + keyword;
        if (queryCache.containsKey(cacheKey)) {
            result = queryCache.get(cacheKey);
            LogX.d(TAG, "---find someone in queryResult ---size---->" + queryCache.size());
        } else {
            result = HttpExecutorManager.getOrgAndEmp(orgId, keyword);
            if (result != null && result.getStateCode() == 200) {
                queryCache.put(cacheKey, result);
                LogX.d(TAG, "---add queryResult to cache----size---->" + queryCache.size());
            }
            // 更新状态
            if (result != null && result.getEmpList() != null) {
                for (UserEmployeeEntity employeeEntity : result.getEmpList()) {
                    ContactStatus.updatePresence(employeeEntity.getPresenceList());
                }
            }
        }
        return result;
    }
}
