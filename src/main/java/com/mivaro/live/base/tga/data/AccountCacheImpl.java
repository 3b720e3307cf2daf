/*
 * Keeps one in-memory UserInfoBean for the signed-in account and mirrors its fields into key-value
 * storage through SPStorageUtil, under the string keys declared below. getUserAccount rebuilds the
 * bean from storage whenever the cached copy is null, which is the case at construction, after
 * release and after clearAccount. Most update methods change the cached bean and write the
 * matching key, but only while both the bean and the context are non-null; a few change memory
 * only. Each overridden method except setAccountListener first forwards the call to the optional
 * AccountListener, ignores its result, and then does its own work.
 */
package com.mivaro.live.base.tga.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.live.base.tga.data.cache.AccountCache;
import com.mivaro.live.base.tga.data.cache.SPStorageUtil;
import com.mivaro.live.base.tga.data.entity.NobleInfo;
import com.mivaro.live.base.tga.data.entity.PrettyNumber;
import com.mivaro.live.base.tga.data.entity.SportVipInfo;
import com.mivaro.live.base.tga.data.entity.UserInfoBean;
import com.mivaro.live.base.tga.data.entity.UserInfoProfilesBean;
import com.mivaro.live.base.tga.data.entity.UserStealthly;
import com.mivaro.live.base.tga.util.CoreLog;

public class AccountCacheImpl implements AccountCache {

    /**
     * Loaded into the profile's phone; updatePhoneNum and updateAccountInfo write it.
     */
    public static final String KEY_PHONE = "phone";

    public static final String KEY_AVATAR = "avatar";

    public static final String KEY_USEREXP = "userexp";

    public static final String KEY_NICKNAME = "nickname";

    public static final String KEY_USERNAME = "username";

    /**
     * Loaded as a string that defaults to "0", unlike the other string keys, which default to an
     * empty string.
     */
    public static final String KEY_USERBALANCE = "userbalance";

    public static final String KEY_MYLIVEROOMCOUNT = "myliveroomcount";

    /**
     * Stored as an int, written only by updateAccountInfo and removed by clearAccount.
     */
    public static final String KEY_SUBSCRIPTEDCOUNT = "i_subscriptedcount";

    /**
     * Neither read, written nor removed by this class; updateHostRoomId keeps the room id in
     * memory only.
     */
    public static final String KEY_ROOMID = "roomid";

    public static final String KEY_CUSTNO = "custno";

    public static final String KEY_GRADE = "grade";

    public static final String KEY_TOKEN = "token";

    /**
     * 是否绑定实名认证
     */
    public static final String KEY_CERTIFICATION = "key_certification";

    /**
     * Defaults to true on load, so an account with nothing stored counts as a first get.
     */
    public static final String KEY_FIRST_GET = "is_first_get_dragon_peas";

    /**
     * Defaults to -1 on load when nothing is stored, as does the next-get time below.
     */
    public static final String KEY_GET_FREQENCY = "get_dragon_peas_frequency";

    public static final String KEY_NEXT_GET_TIME = "next_get_dragon_peas_time";

    /**
     * When absent, the load uses the current clock time in milliseconds instead of a fixed
     * default.
     */
    public static final String KEY_CURRENT_GET_TIME = "current_get_dragon_peas_time";

    /**
     * 性别
     */
    public static final String KEY_SEX = "sex";

    public static final String KEY_GEOCODE = "geocode";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";

    /**
     * Defaults to false, so an empty or cleared store loads as logged out; isLogin and
     * updateAccountInfo depend on this flag.
     */
    public static final String LOGIN_STATE = "login_state";

    public static final String KEY_UID = "uid";

    /**
     * Serves both as the storage key and as the cookie name that getCookie emits.
     */
    public static final String PLU_ID = "p1u_id";

    /**
     * Like PLU_ID, this is both a storage key and a cookie name in getCookie.
     */
    public static final String P1U_GUEST = "pluguest";

    public static final String CNZ_GUID = "cnz_guid";

    public static final String SESSION_ID = "session_id";

    public static final String EXTRA_PROFILES = "profiles";

    public static final String KEY_VIP_TYPE = "vipType";

    public static final String KEY_VIP_EXPIRE = "vipExpire";

    /*靓号缓存文件*/
    public static final String KEY_PRETTY_NUMBER = "prettyNumber";

    /**
     * The pretty type and expiry default to -1 on load.
     */
    public static final String KEY_PRETTY_TYPE = "prettyNumType";

    public static final String KEY_PRETTY_EXPIRE = "prettyNumExpire";

    /**
     * 体育vip
     */
    public static final String KEY_SPORT_VIP_EXPIRE = "sportVipExpire";
    public static final String KEY_SPORT_VIP_SORT = "sportVipSort";
    public static final String KEY_SPORT_VIP_TYPE = "sportVipType";

    /**
     * Noble values default to 0 on load, while the sport vip values above default to -1.
     */
    public static final String KEY_NOBLE_EXPIRE = "nobleExpire";
    public static final String KEY_NOBLE_LEVEL = "nobleLevel";
    public static final String KEY_NOBLE_PROTECT = "nobleProtect";

    /** 消息接收状态 */
    public static final String KEY_MSG_STATUS = "key_msg_status";

    /** 是否签约房间 */
    public static final String KEY_IS_SIGN_ROOM = "isSignRoom";

    /**
     * Volatile so that the double-checked load in getUserAccount hands other threads a fully
     * filled bean; null means the next getUserAccount rebuilds it from storage.
     */
    public volatile UserInfoBean cachedUser;
    /**
     * May be null; a load then yields an unfilled bean, and most update methods skip their work.
     */
    public Context context;
    /**
     * Receives a copy of each AccountCache call; when it is null, nothing is forwarded.
     */
    public AccountListener accountListener;

    public AccountCacheImpl(Context context) {
        this.context = context;

        // Loads eagerly; no listener can be set yet, so nothing is forwarded during this first
        // load.
        cachedUser = getUserAccount();
    }


    @Override
    public String getCookie() {
        // The listener is notified first and its result is discarded; the string that is returned
        // always comes from this cache.
        if (accountListener != null) {
            accountListener.getCookie();
        }
        // Example: pluID "abc" with an empty guest gives "p1u_id=abc;", and when both are empty
        // the result is an empty string.
        StringBuffer sb = new StringBuffer();
        // Goes through getUserAccount, so a released cache is reloaded before the cookie is built.
        UserInfoBean account = getUserAccount();
        if (!TextUtils.isEmpty(account.getPluID())) {
            sb.append(PLU_ID).append("=").append(account.getPluID()).append(";");
        }
        if (!TextUtils.isEmpty(account.getPluGuest())) {
            sb.append(P1U_GUEST).append("=").append(account.getPluGuest()).append(";");
        }
        return sb.toString();
    }

    @Override
    public UserInfoBean getUserAccount() {
        if (accountListener != null) {
            accountListener.getUserAccount();
        }
        // Double-checked locking: the unsynchronized check keeps the common path lock-free, and
        // the second check inside the lock stops two threads from both loading.
        if (cachedUser == null) {
            synchronized (this) {
                if (cachedUser == null) {
                    // This local bean shadows the field and is filled before it is assigned at the
                    // end, so other threads never see it half-built through cachedUser.
                    UserInfoBean cachedUser = new UserInfoBean();
                    // With a null context no storage is read, and the empty bean is cached as is.
                    if(context != null) {
                        try {
                            cachedUser.setLogin(SPStorageUtil.getBoolean(context, LOGIN_STATE, false));
                            cachedUser.setUid(SPStorageUtil.getString(context, KEY_UID, ""));
                            cachedUser.setPluID(SPStorageUtil.getString(context, PLU_ID, ""));
                            cachedUser.setPluGuest(SPStorageUtil.getString(context, P1U_GUEST, ""));
                            cachedUser.setCnz_guid(SPStorageUtil.getString(context, CNZ_GUID, ""));
                            cachedUser.setSession_id(SPStorageUtil.getString(context, SESSION_ID, ""));

                            cachedUser.setAvatar(SPStorageUtil.getString(context, KEY_AVATAR, ""));
                            cachedUser.setUsername(SPStorageUtil.getString(context, KEY_USERNAME, ""));
                            cachedUser.setNickname(SPStorageUtil.getString(context, KEY_NICKNAME, ""));
                            cachedUser.setCustno(SPStorageUtil.getString(context, KEY_CUSTNO, ""));
                            cachedUser.setToken(SPStorageUtil.getString(context, KEY_TOKEN, ""));
                            cachedUser.setRefreshToken(SPStorageUtil.getString(context, KEY_REFRESH_TOKEN, ""));
                            cachedUser.setNewGrade(SPStorageUtil.getInt(context, KEY_GRADE, 0));
                            cachedUser.setSex(SPStorageUtil.getInt(context, KEY_SEX, 0));
                            cachedUser.setGeocode(SPStorageUtil.getInt(context, KEY_GEOCODE, 0));
                            cachedUser.setGetDragonPeasFrequency(SPStorageUtil.getInt(context, KEY_GET_FREQENCY, -1));
                            cachedUser.setNextGetDragonPeasTime(SPStorageUtil.getLong(context, KEY_NEXT_GET_TIME, -1));
                            // When nothing is stored, the current time becomes the value, so it
                            // differs on every fresh load.
                            cachedUser.setCurrentGetDragonPeasTime(SPStorageUtil.getLong(context, KEY_CURRENT_GET_TIME, System.currentTimeMillis()));
                            cachedUser.setFirstGetDragonPeas(SPStorageUtil.getBoolean(context, KEY_FIRST_GET, true));

                            // The sub-objects are created fresh, so after a load that succeeds,
                            // the profile, pretty number, sport vip and noble objects are
                            // non-null.
                            cachedUser.setProfiles(new UserInfoProfilesBean());
                            cachedUser.getProfiles().setPhone(SPStorageUtil.getString(context, KEY_PHONE, ""));
                            cachedUser.getProfiles().setUserbalance(SPStorageUtil.getString(context, KEY_USERBALANCE, "0"));
                            cachedUser.getProfiles().setSubscriptedcount(SPStorageUtil.getInt(context, KEY_SUBSCRIPTEDCOUNT, 0));
                            cachedUser.getProfiles().setMyliveroomcount(SPStorageUtil.getString(context, KEY_MYLIVEROOMCOUNT, ""));
                            cachedUser.getProfiles().setViptype(SPStorageUtil.getInt(context, KEY_VIP_TYPE, 0));
                            cachedUser.getProfiles().setVipexpire(SPStorageUtil.getInt(context, KEY_VIP_EXPIRE, 0));

                            cachedUser.setPrettynumber(new PrettyNumber());
                            cachedUser.getPrettynumber().setNumber(SPStorageUtil.getString(context, KEY_PRETTY_NUMBER, ""));
                            cachedUser.getPrettynumber().setType(SPStorageUtil.getInt(context, KEY_PRETTY_TYPE, -1));
                            cachedUser.getPrettynumber().setExpireTime(SPStorageUtil.getLong(context, KEY_PRETTY_EXPIRE, -1));

                            cachedUser.getProfiles().setSportVipInfo(new SportVipInfo());
                            cachedUser.getProfiles().getSportVipInfo().setExpire(SPStorageUtil.getLong(context, KEY_SPORT_VIP_EXPIRE, -1));
                            cachedUser.getProfiles().getSportVipInfo().setSort(SPStorageUtil.getInt(context, KEY_SPORT_VIP_SORT, -1));
                            cachedUser.getProfiles().getSportVipInfo().setType(SPStorageUtil.getInt(context, KEY_SPORT_VIP_TYPE, -1));

                            cachedUser.getProfiles().setNoble(new NobleInfo());
                            cachedUser.getProfiles().getNoble().setExpireTime(SPStorageUtil.getLong(context, KEY_NOBLE_EXPIRE, 0));
                            cachedUser.getProfiles().getNoble().setLevel(SPStorageUtil.getInt(context, KEY_NOBLE_LEVEL, 0));
                            cachedUser.getProfiles().getNoble().setProtectTime(SPStorageUtil.getLong(context, KEY_NOBLE_PROTECT, 0));
                            cachedUser.getProfiles().setMsgReceiveStatus(SPStorageUtil.getInt(context, KEY_MSG_STATUS, 0));
                        } catch (Exception e) {
                            // A failure part-way through is only logged; the partly filled bean is
                            // still assigned below and returned.
                            e.printStackTrace();
                            CoreLog.e("用户信息转换失败  " + e.getMessage(), CoreLog.INDEX + 1);
                        }
                    }
                    this.cachedUser = cachedUser;
                }
            }
        }
        // The listener is called a second time here, after the load.
        if (accountListener != null) {
            accountListener.getUserAccount();
        }
        return cachedUser;
    }

    @Override
    public boolean hasBoundPhone() {
        if (accountListener != null) {
            accountListener.hasBoundPhone();
        }
        // Reads the field directly instead of calling getUserAccount, so after release or
        // clearAccount this returns false until something reloads the cache.
        if (cachedUser == null) {
            return false;
        }
        return !TextUtils.isEmpty(cachedUser.getPhoneNum());
    }

    @Override
    public boolean isLogin() {
        if (accountListener != null) {
            accountListener.isLogin();
        }
        // Reloads the cache if it was dropped, so after release this reflects the stored
        // LOGIN_STATE.
        UserInfoBean userInfoBean = getUserAccount();
        return userInfoBean.isLogin();
    }

    @Override
    public boolean isSelfHost(String hostUserId) {
        if (accountListener != null) {
            accountListener.isSelfHost(hostUserId);
        }
        UserInfoBean userInfoBean = getUserAccount();
        if (userInfoBean == null) {
            return false;
        }
        // A null or empty host id is never treated as self; otherwise the match against the cached
        // uid is exact and case-sensitive.
        if (TextUtils.isEmpty(hostUserId)) {
            return false;
        }
        if (hostUserId.equals(userInfoBean.getUid())) {
            return true;
        }
        return false;
    }

    /**
     * Drops only the in-memory copy; stored values stay, so the next getUserAccount rebuilds the
     * same account. It is synchronized on the same monitor as the lazy load.
     */
    @Override
    public synchronized void release() {
        if (accountListener != null) {
            accountListener.release();
        }
        cachedUser = null;
    }

    @Override
    public void setAccountListener(AccountListener listener) {
        accountListener = listener;
    }

    @Override
    public void setFirstGetDragonPeas(boolean isFirst) {
        if (accountListener != null) {
            accountListener.setFirstGetDragonPeas(isFirst);
        }
        // The same guard is used by the single-field updates below: with no cached bean (after
        // release or clearAccount), the value is neither cached nor stored, so call getUserAccount
        // first if the value must persist.
        if (cachedUser != null && context != null) {
            cachedUser.setFirstGetDragonPeas(isFirst);
            SPStorageUtil.saveBoolean(context, KEY_FIRST_GET, isFirst);
        }
    }

    @Override
    public void updateAccountInfo(UserInfoBean userInfoBean) {
        if (accountListener != null) {
            accountListener.updateAccountInfo(userInfoBean);
        }
        if (userInfoBean == null) {
            return;
        }
        // isLogin also reloads the cache, so on the logged-in path cachedUser has already been
        // rebuilt before the copy below.
        if (!isLogin()) {
            //未登录直接返回
            return;
        }

        if (cachedUser == null) {
            cachedUser = new UserInfoBean();
        }
        cachedUser.setUid(userInfoBean.getUid());
        cachedUser.setAvatar(userInfoBean.getAvatar());
        cachedUser.setUsername(userInfoBean.getUsername());
        cachedUser.setNickname(userInfoBean.getNickname());
        cachedUser.setNewGrade(userInfoBean.getNewGrade());
        cachedUser.setSex(userInfoBean.getSex());
        // The sign-room flag is copied only when a cached profile already exists, and it is not
        // written to storage.
        if(userInfoBean.getProfiles() != null && cachedUser.getProfiles() != null){
            cachedUser.getProfiles().setSignRoom(userInfoBean.getProfiles().isSignRoom());
        }
        cachedUser.setGeocode(userInfoBean.getGeocode());
        // Bind status is kept in memory only.
        cachedUser.setBindStatus(userInfoBean.getBindStatus());

        // From here on the profile is non-null, so the check before the profile writes always
        // passes.
        if (cachedUser.getProfiles() == null){
            cachedUser.setProfiles(new UserInfoProfilesBean());
        }
        if(userInfoBean.getProfiles() != null){
            // Merging the incoming profile is left to the profile's own update method.
            cachedUser.getProfiles().update(userInfoBean.getProfiles());
        }
        // sp存储
        SPStorageUtil.saveIntApply(context, KEY_SEX, cachedUser.getSex());
        SPStorageUtil.saveIntApply(context, KEY_GEOCODE, cachedUser.getGeocode());
        // Only the keys written here are stored; token, session, the plu ids, custno, pretty
        // number, sport vip, noble and message status keep their stored values.
        SPStorageUtil.saveStringApply(context, KEY_UID, cachedUser.getUid());
        SPStorageUtil.saveStringApply(context, KEY_AVATAR, cachedUser.getAvatar());
        SPStorageUtil.saveStringApply(context, KEY_USERNAME, cachedUser.getUsername());
        SPStorageUtil.saveStringApply(context, KEY_NICKNAME, cachedUser.getNickname());

        SPStorageUtil.saveIntApply(context, KEY_GRADE, cachedUser.getNewGrade());
        if(cachedUser.getProfiles() != null){
            SPStorageUtil.saveStringApply(context, KEY_USERBALANCE, cachedUser.getProfiles().getUserbalance());
            SPStorageUtil.saveIntApply(context, KEY_SUBSCRIPTEDCOUNT, cachedUser.getProfiles().getSubscriptedcount());
            SPStorageUtil.saveStringApply(context, KEY_MYLIVEROOMCOUNT, cachedUser.getProfiles().getMyliveroomcount());
            SPStorageUtil.saveStringApply(context, KEY_PHONE, cachedUser.getProfiles().getPhone());
            SPStorageUtil.saveIntApply(context, KEY_VIP_TYPE, cachedUser.getProfiles().getViptype());
            SPStorageUtil.saveIntApply(context, KEY_VIP_EXPIRE, cachedUser.getProfiles().getVipexpire());
        }

    }

    @Override
    public void updateAvatar(String avatar) {
        if (accountListener != null) {
            accountListener.updateAvatar(avatar);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setAvatar(avatar);
            SPStorageUtil.saveString(context, KEY_AVATAR, avatar);
        }
    }

    @Override
    public void updateCNZguid(String cnzGuid) {
        if (accountListener != null) {
            accountListener.updateCNZguid(cnzGuid);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setCnz_guid(cnzGuid);
            SPStorageUtil.saveStringApply(context, CNZ_GUID, cnzGuid);
        }
    }

    @Override
    public void updateCurrentGetDragonPeasTime(long currentTime) {
        if (accountListener != null) {
            accountListener.updateCurrentGetDragonPeasTime(currentTime);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setCurrentGetDragonPeasTime(currentTime);
            SPStorageUtil.saveLong(context, KEY_CURRENT_GET_TIME, currentTime);
        }
    }

    @Override
    public void updateCustNo(String custNo) {
        if (accountListener != null) {
            accountListener.updateCustNo(custNo);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setCustno(custNo);
            SPStorageUtil.saveString(context, KEY_CUSTNO, custNo);
        }
    }

    @Override
    public void updateGetDragonFrequency(int frequency) {
        if (accountListener != null) {
            accountListener.updateGetDragonFrequency(frequency);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setGetDragonPeasFrequency(frequency);
            SPStorageUtil.saveInt(context, KEY_GET_FREQENCY, frequency);
        }
    }

    @Override
    public void updateHostRoomId(int hostRoomId) {
        if (accountListener != null) {
            accountListener.updateHostRoomId(hostRoomId);
        }
        // Memory only, and it goes through getUserAccount, so it works after release; the value is
        // lost on the next reload because no key is written.
        UserInfoBean userAccount = getUserAccount();
        if (userAccount != null) {
            userAccount.setHostRoomId(hostRoomId);
        }
    }

    @Override
    public void updateLoginInfo(Boolean isLogin, String pluID) {
        if (accountListener != null) {
            accountListener.updateLoginInfo(isLogin, pluID);
        }
        if (cachedUser == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // The login flag and the plu id are set and stored together; updateLoginStatus and
        // updatePluId each change just one of them.
        cachedUser.setLogin(isLogin);
        cachedUser.setPluID(pluID);
        SPStorageUtil.saveBoolean(context, LOGIN_STATE, isLogin);
        SPStorageUtil.saveString(context, PLU_ID, pluID);
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        if (accountListener != null) {
            accountListener.updateLoginStatus(isLogin);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setLogin(isLogin);
            SPStorageUtil.saveBoolean(context, LOGIN_STATE, isLogin);
        }
    }

    @Override
    public void updateNextGetDragonPeasTime(long nextGetTime) {
        if (accountListener != null) {
            accountListener.updateNextGetDragonPeasTime(nextGetTime);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setNextGetDragonPeasTime(nextGetTime);
            SPStorageUtil.saveLong(context, KEY_NEXT_GET_TIME, nextGetTime);
        }
    }

    @Override
    public void updateNickname(String nickname) {
        if (accountListener != null) {
            accountListener.updateNickname(nickname);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setNickname(nickname);
            SPStorageUtil.saveString(context, KEY_NICKNAME, nickname);
        }
    }

    @Override
    public void updatePermissionInfo(String pluID, String guest) {
        if (accountListener != null) {
            accountListener.updatePermissionInfo(pluID, guest);
        }
        // Sets both cookie parts that getCookie reads.
        if (cachedUser != null && context != null) {
            cachedUser.setPluID(pluID);
            cachedUser.setPluGuest(guest);
            SPStorageUtil.saveStringApply(context, PLU_ID, pluID);
            SPStorageUtil.saveStringApply(context, P1U_GUEST, guest);
        }
    }

    @Override
    public void updatePhoneNum(String phoneNum) {
        if (accountListener != null) {
            accountListener.updatePhoneNum(phoneNum);
        }
        if (cachedUser != null && context != null) {
            // Makes sure a profile object exists before setPhoneNum; the stored KEY_PHONE value is
            // loaded back into the profile's phone.
            if (cachedUser.getProfiles() == null) {
                UserInfoProfilesBean userInfoProfilesBean = new UserInfoProfilesBean();
                cachedUser.setProfiles(userInfoProfilesBean);
            }
            cachedUser.setPhoneNum(phoneNum);
            SPStorageUtil.saveStringApply(context, KEY_PHONE, phoneNum);
        }
    }

    @Override
    public void updatePluGuest(String guest) {
        if (accountListener != null) {
            accountListener.updatePluGuest(guest);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setPluGuest(guest);
            SPStorageUtil.saveStringApply(context, P1U_GUEST, guest);
        }
    }

    @Override
    public void updatePluId(String pluID) {
        if (accountListener != null) {
            accountListener.updatePluId(pluID);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setPluID(pluID);
            SPStorageUtil.saveStringApply(context, PLU_ID, pluID);
        }
    }

    @Override
    public void updateRefreshToken(String refreshToken) {
        if (accountListener != null) {
            accountListener.updateRefreshToken(refreshToken);
        }
        // Logs under the tag "ss" before the null check, so the line appears even when nothing is
        // saved.
        Log.i("ss", "updateToken_________________________________________mUserInfoBean:" + cachedUser+"___mContext:"+context);
        if (cachedUser != null && context != null) {
            cachedUser.setRefreshToken(refreshToken);
            SPStorageUtil.saveString(context, KEY_REFRESH_TOKEN, refreshToken);
        }
    }

    @Override
    public void updateSessionId(String sessionId) {
        if (accountListener != null) {
            accountListener.updateSessionId(sessionId);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setSession_id(sessionId);
            SPStorageUtil.saveStringApply(context, SESSION_ID, sessionId);
        }
    }

    @Override
    public void updateSex(int sex) {
        if (accountListener != null) {
            accountListener.updateSex(sex);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setSex(sex);
            SPStorageUtil.saveIntApply(context, KEY_SEX, sex);
        }
    }

    @Override
    public void updateToken(String token) {
        if (accountListener != null) {
            accountListener.updateToken(token);
        }
        // Logs before the null check, as updateRefreshToken does.
        Log.i("ss", "updateToken_________________________________________mUserInfoBean:" + cachedUser+"___mContext:"+context);
        if (cachedUser != null && context != null) {
            cachedUser.setToken(token);
            SPStorageUtil.saveString(context, KEY_TOKEN, token);
        }
    }

    @Override
    public void updateUid(String uid) {
        if (accountListener != null) {
            accountListener.updateUid(uid);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setUid(uid);
            SPStorageUtil.saveString(context, KEY_UID, uid);
        }
    }

    @Override
    public void updateUserStealthly(UserStealthly userStealthly) {
        if (accountListener != null) {
            accountListener.updateUserStealthly(userStealthly);
        }
        // Memory only; getUserAccount reloads if needed, so this is never skipped, but the value
        // is lost on the next reload.
        getUserAccount().setStealthy(userStealthly);
    }

    @Override
    public void updateUsername(String username) {
        if (accountListener != null) {
            accountListener.updateUsername(username);
        }
        if (cachedUser != null && context != null) {
            cachedUser.setUsername(username);
            SPStorageUtil.saveString(context, KEY_USERNAME, username);
        }
    }

    @Override
    public void updateVipInfo(int vipType, int vipExpire) {
        if (accountListener != null) {
            accountListener.updateVipInfo(vipType, vipExpire);
        }
        if (cachedUser != null && context != null) {
            // Uses the cached profile as it is, with no creation step like the one in
            // updatePhoneNum; the load in getUserAccount normally supplies a profile.
            cachedUser.getProfiles().setViptype(vipType);
            cachedUser.getProfiles().setVipexpire(vipExpire);
            SPStorageUtil.saveIntApply(context, KEY_VIP_TYPE, vipType);
            SPStorageUtil.saveIntApply(context, KEY_VIP_EXPIRE, vipExpire);
        }
    }

    @Override
    public synchronized void clearAccount() {
        if (accountListener != null) {
            accountListener.clearAccount();
        }
        //清空sp
        try{
            // Only the keys listed here are cleared. KEY_ROOMID survives, so the next load still
            // sees it. Add a line here for every new stored key.
            SPStorageUtil.remove(context, LOGIN_STATE);
            // With LOGIN_STATE removed, the next load defaults to logged out.
            SPStorageUtil.remove(context, KEY_UID);
            SPStorageUtil.remove(context, PLU_ID);
            SPStorageUtil.remove(context, P1U_GUEST);
            SPStorageUtil.remove(context, CNZ_GUID);
            SPStorageUtil.remove(context, KEY_PHONE);
            SPStorageUtil.remove(context, KEY_AVATAR);
            SPStorageUtil.remove(context, KEY_USERNAME);
            SPStorageUtil.remove(context, KEY_NICKNAME);
            SPStorageUtil.remove(context, KEY_CUSTNO);
            SPStorageUtil.remove(context, KEY_TOKEN);
            SPStorageUtil.remove(context, KEY_REFRESH_TOKEN);
            SPStorageUtil.remove(context, KEY_GRADE);
            // KEY_CERTIFICATION and KEY_IS_SIGN_ROOM are removed here, although no method in this
            // class writes them.
            SPStorageUtil.remove(context, KEY_CERTIFICATION);

            SPStorageUtil.remove(context, KEY_USERBALANCE);
            SPStorageUtil.remove(context, KEY_SUBSCRIPTEDCOUNT);
            SPStorageUtil.remove(context, KEY_MYLIVEROOMCOUNT);

            SPStorageUtil.remove(context, SESSION_ID);

            SPStorageUtil.remove(context, KEY_CURRENT_GET_TIME);
            SPStorageUtil.remove(context, KEY_NEXT_GET_TIME);
            SPStorageUtil.remove(context, KEY_GET_FREQENCY);
            SPStorageUtil.remove(context, KEY_FIRST_GET);

            SPStorageUtil.remove(context, KEY_SEX);
            SPStorageUtil.remove(context, KEY_GEOCODE);
            SPStorageUtil.remove(context, KEY_VIP_TYPE);
            SPStorageUtil.remove(context, KEY_VIP_EXPIRE);

            SPStorageUtil.remove(context, KEY_PRETTY_NUMBER);
            SPStorageUtil.remove(context, KEY_PRETTY_TYPE);
            SPStorageUtil.remove(context, KEY_PRETTY_EXPIRE);

            SPStorageUtil.remove(context, KEY_SPORT_VIP_EXPIRE);
            SPStorageUtil.remove(context, KEY_SPORT_VIP_SORT);
            SPStorageUtil.remove(context, KEY_SPORT_VIP_TYPE);

            SPStorageUtil.remove(context, KEY_NOBLE_EXPIRE);
            SPStorageUtil.remove(context, KEY_NOBLE_LEVEL);
            SPStorageUtil.remove(context, KEY_NOBLE_PROTECT);

            SPStorageUtil.remove(context, KEY_MSG_STATUS);
            SPStorageUtil.remove(context, KEY_IS_SIGN_ROOM);
        } catch (Throwable e) {
            // Any storage failure is swallowed, so the in-memory copy is still dropped below.
            e.printStackTrace();
        }

        // The next getUserAccount rebuilds from whatever keys remain, which mostly gives defaults.
        cachedUser = null;
    }

    /**
     * Replaces the whole noble object in memory only, creating the profile if missing. Stored
     * noble keys are not updated, so a reload brings back the old values.
     */
    @Override
    public void updateNobleInfo(NobleInfo nobleInfo) {
        if (accountListener != null) {
            accountListener.updateNobleInfo(nobleInfo);
        }
        UserInfoBean userAccount = getUserAccount();
        if (userAccount.getProfiles() == null) userAccount.setProfiles(new UserInfoProfilesBean());
        userAccount.getProfiles().setNoble(nobleInfo);
    }

    @Override
    public void updatePrettyInfo(PrettyNumber prettyNumber) {
        if (accountListener != null) {
            accountListener.updatePrettyInfo(prettyNumber);
        }
        // Memory only; the stored pretty-number keys are not written, so a reload restores the old
        // values.
        getUserAccount().setPrettynumber(prettyNumber);
    }

    /**
     * 更新体育vip信息
     */
    @Override
    public void updateSportVipInfo(SportVipInfo info) {
        if (accountListener != null) {
            accountListener.updateSportVipInfo(info);
        }
        // Works like updateNobleInfo: memory only, and it creates a profile if one is missing; the
        // stored sport vip keys keep their old values.
        UserInfoBean userAccount = getUserAccount();
        if (userAccount.getProfiles() == null) userAccount.setProfiles(new UserInfoProfilesBean());
        userAccount.getProfiles().setSportVipInfo(info);
    }

    @Override
    public void updateMsgStatus(int msgStatus) {
        if (accountListener != null) {
            accountListener.updateMsgStatus(msgStatus);
        }
        // Unlike updateVipInfo, this also requires an existing profile; without one, nothing is
        // cached or stored.
        if (null != cachedUser && null != context && null != cachedUser.getProfiles()) {
            cachedUser.getProfiles().setMsgReceiveStatus(msgStatus);
            SPStorageUtil.saveInt(context, KEY_MSG_STATUS, msgStatus);
        }
    }
}
