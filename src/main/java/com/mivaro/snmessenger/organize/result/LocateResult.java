/*
 * Holds the result of locating an organization node: the parent orgs, the sibling orgs and
 * employees, and a state code where STATE_OK (200) means success. The getters return the live
 * internal lists.
 */
package com.mivaro.snmessenger.organize.result;

import com.mivaro.snmessenger.organize.Emp;
import com.mivaro.snmessenger.organize.Org;

import java.util.ArrayList;
import java.util.List;

public class LocateResult implements OrganizationResult
{
    public static final int STATE_OK = 200;

    private final List<Org> mParentOrgs = new ArrayList<Org>();
    private final List<Org> mOrgs = new ArrayList<Org>();
    private final List<Emp> mEmps = new ArrayList<Emp>();
    /**
     * Stays 0 until setStateCode is called, so it only equals STATE_OK once that value is set
     * explicitly.
     */
    private int mStateCode;

    public void addParent(final Org org)
    {
        mParentOrgs.add(org);
    }

    public void addBrother(final Org org)
    {
        mOrgs.add(org);
    }

    public void addBrother(final Emp emp)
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

    public List<Org> getParentOrgs()
    {
        return mParentOrgs;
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
