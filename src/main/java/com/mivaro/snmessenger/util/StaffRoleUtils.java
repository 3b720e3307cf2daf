package com.mivaro.snmessenger.util;

import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.entity.LargeRoomMemberEntity;
import com.mivaro.snmessenger.entity.RoomMemberEntity;

import java.util.List;

/**
 * Marks each room member by how the user knows them: a colleague of the same company, a friend,
 * someone outside, or (for a personal account) a personal contact.
 */
public final class StaffRoleUtils {

    private StaffRoleUtils() {
    }

    public static void updateRoomMemberRoles(List<RoomMemberEntity> members) {
        if (members == null) {
            return;
        }
        boolean personal = LoginAccountManager.isPersonalAccount();
        for (RoomMemberEntity member : members) {
            SmallStaffBean staff = member.getRoomMember() != null ? member.getRoomMember().getStaff() : null;
            int role = role(staff, RoomMemberEntity.TYPE_COLLEAGUE, RoomMemberEntity.TYPE_FRIEND,
                    RoomMemberEntity.TYPE_OUTER);
            if (personal && role != RoomMemberEntity.TYPE_FRIEND) {
                role = RoomMemberEntity.TYPE_PERSONAL;
            }
            member.setType(role);
        }
    }

    public static void updateLargeRoomMemberRoles(List<LargeRoomMemberEntity> members) {
        if (members == null) {
            return;
        }
        for (LargeRoomMemberEntity member : members) {
            SmallStaffBean staff = member.getRoomMemberBx() != null ? member.getRoomMemberBx().getStaffBean() : null;
            member.setType(role(staff, LargeRoomMemberEntity.TYPE_COLLEAGUE, LargeRoomMemberEntity.TYPE_FRIEND,
                    LargeRoomMemberEntity.TYPE_OUTER));
        }
    }

    private static int role(SmallStaffBean staff, int colleague, int friend, int outer) {
        if (staff == null) {
            return outer;
        }
        String myCompany = LoginAccountManager.getAccount().getCompanyCode();
        if (!TextUtils.isEmpty(myCompany) && TextUtils.equals(myCompany, staff.getCompanyCode())) {
            return colleague;
        }
        if (StaffUtils.isFriend(staff.getJid())) {
            return friend;
        }
        return outer;
    }
}
