/*
 * Answers organisation and employee-location lookups for a logged-in user, keeping one in-memory
 * cache for each lookup type. Each call first checks the login state, then its cache, and only on
 * a miss builds a request object and reads its result. Only results whose state code is 200 are
 * cached, so a failed or missing answer is fetched again on the next call. Entries live as long as
 * this instance, and nothing here removes them.
 */
package com.mivaro.snmessenger.organize.searcher;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.LocateEmployee;
import com.mivaro.snmessenger.http.QueryOrganisationAndEmployees;
import com.mivaro.snmessenger.organize.result.LocateResult;
import com.mivaro.snmessenger.organize.result.QueryResult;

import java.util.HashMap;

public class OstSearcher implements IOstSearcher {

    /**
     * Results of query, keyed by orgId.
     */
    private final HashMap<String, QueryResult> nameCardMap;

    /**
     * Results of locate, keyed by summaryId alone.
     */
    private final HashMap<String, LocateResult> lcoateEmpMap;

    private final String TAG = OstSearcher.class.getSimpleName();

    public OstSearcher() {
        nameCardMap = new HashMap<String, QueryResult>();
        lcoateEmpMap = new HashMap<String, LocateResult>();
    }

    @Override
    public QueryResult query(String orgId) {
        QueryResult queryResult = null;
        LogX.d(TAG, "query(): enter");
        // When not logged in, returns null without reading the cache or building a request.
        if (!SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "query(): NOT log in !");
        } else {
            // A hit returns the cached result and makes no new request.
            if (nameCardMap.containsKey(orgId)) {
                queryResult = nameCardMap.get(orgId);
                LogX.d(TAG, "---find someone in queryResult ---size---->" + nameCardMap.size());
            } else {
                QueryOrganisationAndEmployees informationUtil = new QueryOrganisationAndEmployees(orgId);
                queryResult = informationUtil.getResult();
                if (queryResult != null && queryResult.getStateCode() == 200) {
                    nameCardMap.put(orgId, queryResult);
                    LogX.d(TAG, "---add queryResult to cache----size---->" + nameCardMap.size());
                }
            }
            return queryResult;
        }
        return queryResult;
    }

    @Override
    public LocateResult locate(String summaryId, String xworkGuid) {
        LocateResult lcoateResult = null;
        LogX.d(TAG, "locate(): enter");
        if (!SnApp.getApplication().isLoginOK()) {
            LogX.d(TAG, "locate(): NOT log in !");
        } else {
            if (lcoateEmpMap.containsKey(summaryId)) {
                lcoateResult = lcoateEmpMap.get(summaryId);
                LogX.d(TAG, "---find someone in locateResult ---size---->" + lcoateEmpMap.size());
            } else {
                LocateEmployee lcoateEmployee = new LocateEmployee(summaryId, xworkGuid);
                lcoateResult = lcoateEmployee.getResult();
                // Caching is keyed only by summaryId, so a later call with the same summaryId gets
                // this result whatever xworkGuid it passes.
                if (lcoateResult != null && lcoateResult.getStateCode() == 200) {
                    lcoateEmpMap.put(summaryId, lcoateResult);
                    LogX.d(TAG, "---add locateResult to cache---size---->" + lcoateEmpMap.size());
                }
            }
            return lcoateResult;
        }
        return lcoateResult;
    }
}
