/*
 * Answers relationship questions about an account or a cached staff entry by looking the account
 * up in SmallStaffCache and comparing company codes with the logged-in account from
 * LoginAccountManager. The friend and contact checks only test whether a group id is set, while
 * the colleague and partner checks treat the user's own jid as a match.
 */
package com.mivaro.logic.util;

import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;

public class StaffUtils {
    public static final boolean isPersonalUse(final String account) {
        SmallStaffBean staff = SmallStaffCache.get(account);
        // Uncached accounts count as not personal; a cached entry without a company code counts as
        // personal.
        if (staff == null) {
            return false;
        }
        return TextUtils.isEmpty(staff.getCompanyCode());
    }

    public static final boolean isFriend(final String account) {
        SmallStaffBean staff = SmallStaffCache.get(account);
        return isFriend(staff);
    }

    public static final boolean isContact(final String account) {
        SmallStaffBean staff = SmallStaffCache.get(account);
        return isContact(staff);
    }

    public static final boolean isFriend(final SmallStaffBean staff) {
        if (staff == null) {
            return false;
        }
        // Friendship is read only from a non-empty friend group id; contacts use the plain group
        // id instead.
        return !TextUtils.isEmpty(staff.getFriendGroupId());
    }

    public static final boolean isContact(final SmallStaffBean staff) {
        if (staff == null) {
            return false;
        }
        return !TextUtils.isEmpty(staff.getGroupId());
    }

    /**
     * 是否同一个公司
     *
     * @param target 目标
     * @return true:同公司等  false:非同公司
     */
    public static boolean isMyColleague(final String target) {
        // An empty target or the user's own jid counts as a colleague without a cache lookup; an
        // uncached account gives null, which the overload also treats as a colleague.
        if (TextUtils.isEmpty(target)) {
            return true;
        }
        if (ProtocolUtils.isMyJid(target)) {
            return true;
        }
        SmallStaffBean own = SmallStaffCache.get(target);
        return isMyColleague(own);
    }

    public static boolean isMyColleague(final SmallStaffBean target) {
        if (target == null) {
            return true;
        }
        if (ProtocolUtils.isMyJid(target.getJid())) {
            return true;
        }
        String companyCode = LoginAccountManager.getAccount().getCompanyCode();
        // Without a company code of its own, the user matches no one else here, unlike notPartner,
        // which returns true in that case.
        if (TextUtils.isEmpty(companyCode)) {
            return false;
        }
        return TextUtils.equals(companyCode, target.getCompanyCode());
    }

    /**
     * 是否不是其他公司的人员
     *
     * @param target 目标
     * @return true:同公司或无法判断   false:不同公司
     */
    public static boolean notPartner(final SmallStaffBean target) {
        if (target == null) {
            return true;
        }

        if (ProtocolUtils.isMyJid(target.getJid())) {
            return true;
        }

        // Returns false only when both company codes are set and differ; any missing code leaves
        // the answer open and counts as true.
        String targetCompanyCode = target.getCompanyCode();
        if (TextUtils.isEmpty(targetCompanyCode)) {
            return true;
        }
        String ownCompanyCode = LoginAccountManager.getAccount().getCompanyCode();
        if (TextUtils.isEmpty(ownCompanyCode)) {
            return true;
        }
        return TextUtils.equals(ownCompanyCode, targetCompanyCode);
    }

    /**
     * 有效显示部门
     *
     * @param staffBean 人员信息
     * @return 同公司时的部门，否则为公司名称
     */
    public static final String getDisplayDepartment(StaffBean staffBean) {
        if (staffBean == null) {
            return null;
        }

        // The StaffBean goes to the SmallStaffBean overload; colleagues with a department show it,
        // and everyone else shows the company name.
        if (StaffUtils.isMyColleague(staffBean) && !TextUtils.isEmpty(staffBean.getDepartment())) {
            return staffBean.getDepartment();
        }
        return staffBean.getCompanyName();
    }
}
