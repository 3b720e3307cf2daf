/*
 * Holds one navigation entry: a virtual team id, a group id and the label to show. All three are
 * set in the constructor and can be replaced through setters. VirtualTeamGroupNavigationItem reads
 * the label from it.
 */
package com.mivaro.snmessenger.virtualteam.entity;

public class NavigationItemEntity
{
    private String mVtId;
    
    private int mGroupId;

    private String mItemName;

    public NavigationItemEntity(String vtId, int groupId, String itemName)
    {
        super();
        this.mVtId = vtId;
        this.mGroupId = groupId;
        this.mItemName = itemName;
    }

    public int getGroupId()
    {
        return mGroupId;
    }

    public String getItemName()
    {
        return mItemName;
    }

    public String getVtId()
    {
        return mVtId;
    }

    public void setGroupId(int groupId)
    {
        this.mGroupId = groupId;
    }

    public void setItemName(String itemName)
    {
        this.mItemName = itemName;
    }

    public void setVtId(String vtId)
    {
        this.mVtId = vtId;
    }

}
