package com.mivaro.snmessenger.organize.searcher;

import com.mivaro.snmessenger.organize.result.LocateResult;
import com.mivaro.snmessenger.organize.result.QueryResult;

/**
 * Looks things up in the organisation tree: the departments and employees under a department, and
 * where an employee (or department) sits, with its parents and neighbours.
 */
public interface IOstSearcher {

    QueryResult query(String orgId);

    LocateResult locate(String summaryId, String xworkGuid);
}
