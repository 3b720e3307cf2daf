/*
 * Represents one row of the virtual team list, either a group or a member, tagged by VtOrgType,
 * along with the id of the virtual team it belongs to. The adapter reads the group for GROUP rows
 * and the member for MEMBER rows, so the field that matches the type must be set.
 */
package com.mivaro.snmessenger.virtualteam.entity;

import com.mivaro.imengine.entity.http.VirtualTeamGroup;
import com.mivaro.imengine.entity.http.VirtualTeamMember;

public class VirtualTeamOrgEntity
{
    private String mVtId;
    /**
     * Defaults to GROUP. A member entry must call setType(MEMBER), or it is drawn as a group
     * header.
     */
    private VtOrgType mType = VtOrgType.GROUP;
    
    private VirtualTeamGroup mVirtualTeamGroup;
    
    private VirtualTeamMember mVirtualTeamMember;
    
    public VtOrgType getType()
    {
        return mType;
    }

    public VirtualTeamGroup getVirtualTeamGroup()
    {
        return mVirtualTeamGroup;
    }

    public VirtualTeamMember getVirtualTeamMember()
    {
        return mVirtualTeamMember;
    }

    public String getVtId()
    {
        return mVtId;
    }

    public void setType(VtOrgType type)
    {
        this.mType = type;
    }

    public void setVirtualTeamGroup(VirtualTeamGroup virtualTeamGroup)
    {
        this.mVirtualTeamGroup = virtualTeamGroup;
    }

    public void setVirtualTeamMember(VirtualTeamMember virtualTeamMember)
    {
        this.mVirtualTeamMember = virtualTeamMember;
    }

    public void setVtId(String vtId)
    {
        this.mVtId = vtId;
    }
    
    /**
     * Declaration order fixes the ordinals that the adapter uses as view types.
     */
    public enum VtOrgType
    {
        GROUP, MEMBER
    }
}
