/*
 * Orders virtual team members so that those with role 2 come first, then by their compare group
 * key in natural string order.
 */
package com.mivaro.snmessenger.virtualteam.util;

import com.mivaro.imengine.entity.http.VirtualTeamMember;

import java.util.Comparator;

public class VirtualTeamMemberComparator implements Comparator<VirtualTeamMember>
{

    @Override
    public int compare(VirtualTeamMember member1, VirtualTeamMember member2)
    {
        if (member1 == member2)
        {
            return 0;
        }

        // When the roles differ but neither is 2, for example 1 and 0, the order falls through to
        // the key comparison.
        if (member1.getRole()!=member2.getRole())
        {
            if (member1.getRole() == 2)
            {
                return -1;
            }
            else if (member2.getRole() == 2)
            {
                return 1;
            }
        }
        
        String key1 = member1.getCompareGroupKey();
        String key2 = member2.getCompareGroupKey();
        return key1.compareTo(key2);
    }

}
