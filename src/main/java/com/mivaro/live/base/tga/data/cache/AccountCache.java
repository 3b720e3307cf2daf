/*
 * Declares the operations on the signed-in user's account state. These cover reading the cookie
 * and the current user bean, replacing the whole bean or updating single fields, and updating
 * login state, tokens and identifiers. They also cover membership, permission and stealth data,
 * the timing of a repeated claim, listener registration, clearing and release. DataManager backs
 * this interface with AccountCacheImpl.
 */
package com.mivaro.live.base.tga.data.cache;

import com.mivaro.live.base.tga.data.AccountListener;
import com.mivaro.live.base.tga.data.entity.NobleInfo;
import com.mivaro.live.base.tga.data.entity.PrettyNumber;
import com.mivaro.live.base.tga.data.entity.SportVipInfo;
import com.mivaro.live.base.tga.data.entity.UserInfoBean;
import com.mivaro.live.base.tga.data.entity.UserStealthly;

/**
 * 用户相关接口
 *
 */
public interface AccountCache {

    String getCookie();

    UserInfoBean getUserAccount();

    /**
     * Replaces the stored user as a whole, while the update methods below each change a single
     * field.
     */
    void updateAccountInfo(UserInfoBean userBean);

    void updateSex(int category);

    void updateToken(String token);

    void updateRefreshToken(String token);

    void updateAvatar(String avatar);

    void updateUsername(String username);

    void updateNickname(String newName);

    void updatePhoneNum(String mPhoneNum);

    void updatePrettyInfo(PrettyNumber prettyNumber);

    void updateMsgStatus(int status);

    void updateLoginStatus(boolean baseLoginState);

    /**
     * Takes a boxed Boolean together with the uid, so login state and user id are passed in one
     * call; updateLoginStatus and updateUid set them separately.
     */
    void updateLoginInfo(Boolean isLogin, String uidStr);

    void updateUid(String uidStr);

    void updateCNZguid(String cNZguid);

    void updateCustNo(String custNo);

    void updatePluId(String newPluId);

    void updatePluGuest(String newPluGuest);

    void updateSessionId(String sessionId);

    void updateHostRoomId(int hostRoomId);

    boolean hasBoundPhone();

    void clearAccount();

    void updateNobleInfo(NobleInfo nobleInfo);

    /**
     * Takes two separate int VIP types rather than an entity, unlike updateNobleInfo and
     * updateSportVipInfo.
     */
    void updateVipInfo(int viptype, int appviptype);

    void updateSportVipInfo(SportVipInfo sportVipInfo);

    void updatePermissionInfo(String permissionNames, String params);

    void updateUserStealthly(UserStealthly userStealthly);

    boolean isLogin();

    /**
     * Compares the given anchor id with the stored account to answer whether the current user is
     * that host.
     */
    boolean isSelfHost(String anchorId);

    void setFirstGetDragonPeas(boolean firstGetDragonPeas);

    void updateCurrentGetDragonPeasTime(long currentTime);//更新当前领取时间

    void updateNextGetDragonPeasTime(long nextTime);//更新下次领取时间

    void updateGetDragonFrequency(int newFruency);//更新领取频率

    /**
     * Registers a callback interface for account changes; only a single-listener setter is
     * declared.
     */
    void setAccountListener(AccountListener accountListener);

    void release();

}
