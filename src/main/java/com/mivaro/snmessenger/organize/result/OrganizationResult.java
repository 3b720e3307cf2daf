/*
 * Common read view of an organization lookup: a state code and the org and employee lists.
 */
package com.mivaro.snmessenger.organize.result;

import com.mivaro.snmessenger.organize.Emp;
import com.mivaro.snmessenger.organize.Org;

import java.util.List;

public interface OrganizationResult
{
    int getStateCode();

    List<Org> getOrgs();

    List<Emp> getEmps();
}
