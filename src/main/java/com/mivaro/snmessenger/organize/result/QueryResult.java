/*
 * Accumulates the orgs and employees from an organization query, plus a state code where 200 means
 * success. The getters return the internal lists themselves.
 */
package com.mivaro.snmessenger.organize.result;

import com.mivaro.snmessenger.organize.Emp;
import com.mivaro.snmessenger.organize.Org;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织查询结果
 */
public final class QueryResult implements OrganizationResult
{
    public static final int STATE_OK = 200;

    private final List<Org> mOrgs = new ArrayList<Org>();
    private final List<Emp> mEmps = new ArrayList<Emp>();
    /**
     * Defaults to 0 until set, so a result counts as OK only after setStateCode(STATE_OK).
     */
    private int mStateCode;

    public void add(final Org org)
    {
        mOrgs.add(org);
    }

    public void add(final Emp emp)
    {
        mEmps.add(emp);
    }

    public void setStateCode(final int stateCode)
    {
        mStateCode = stateCode;
    }

    @Override
    public int getStateCode()
    {
        return mStateCode;
    }

    @Override
    public List<Org> getOrgs()
    {
        return mOrgs;
    }

    @Override
    public List<Emp> getEmps()
    {
        return mEmps;
    }

}
