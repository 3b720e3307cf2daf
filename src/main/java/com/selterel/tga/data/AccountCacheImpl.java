/*
 * Keeps the signed-in user's account state as one UserInfoBean in memory and mirrors most of its
 * fields into a key-value store through SPStorageUtil, keyed by the string constants below. The
 * bean is loaded lazily: getUserAccount rebuilds it from stored values, with defaults, whenever
 * the field is null, which happens at construction and again after clearAccount or release. Each
 * interface method first forwards the call to an optional AccountListener and discards anything it
 * returns, and only then updates the local bean and storage. Most single-field setters read the
 * field directly and do nothing while the bean is unloaded or the context is null. The noble,
 * pretty-number, sport-VIP, stealth and host-room updates go through getUserAccount instead and
 * change memory only.
 */
package com.selterel.tga.data;

import com.mivaro.live.base.tga.data.AccountListener;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.live.base.tga.data.cache.AccountCache;
import com.mivaro.live.base.tga.data.cache.SPStorageUtil;
import com.mivaro.live.base.tga.data.entity.NobleInfo;
import com.mivaro.live.base.tga.data.entity.PrettyNumber;
import com.mivaro.live.base.tga.data.entity.SportVipInfo;
import com.selterel.tga.data.entity.UserInfoBean;
import com.selterel.tga.data.entity.UserInfoProfilesBean;
import com.mivaro.live.base.tga.data.entity.UserStealthly;
import com.mivaro.live.base.tga.util.CoreLog;

/**
 * Description：实现AccountCache, 封装UserInfoBean
 */

public class AccountCacheImpl implements AccountCache {

    /**
     * Null means not loaded. getUserAccount fills it under the lock on this, and clearAccount and
     * release set it back to null. Because the field is volatile, a bean published by one thread
     * is seen by other threads that read it outside the lock.
     */
    private volatile UserInfoBean mUserInfoBean;
    /**
     * Used for every storage read and write. When it is null, the setters that check it skip their
     * work, and getUserAccount publishes a bare new UserInfoBean with nothing loaded from storage.
     */
    private Context mContext;

    /**
     * These strings are the storage keys themselves. Changing a value leaves data saved under the
     * old key unread by getUserAccount and untouched by clearAccount.
     */
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_UID = "uid";
    public static final String KEY_CUSTNO = "custno";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REFRESH_TOKEN = "refreshToken";
    public static final String KEY_GRADE = "grade";
    public static final String KEY_CERTIFICATION = "key_certification";
    public static final String KEY_USERBALANCE = "userbalance";
    public static final String KEY_SUBSCRIPTEDCOUNT = "i_subscriptedcount";
    public static final String KEY_MYLIVEROOMCOUNT = "myliveroomcount";
    /**
     * PLU_ID and P1U_GUEST also feed getCookie, which writes the pair as p1u_id=...; and
     * pluguest=...;.
     */
    public static final String PLU_ID = "p1u_id";
    public static final String LOGIN_STATE = "login_state";
    public static final String P1U_GUEST = "pluguest";
    public static final String CNZ_GUID = "cnz_guid";
    public static final String SESSION_ID = "session_id";
    public static final String EXTRA_PROFILES = "profiles";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_CURRENT_GET_TIME = "current_get_dragon_peas_time";
    public static final String KEY_NEXT_GET_TIME = "next_get_dragon_peas_time";
    public static final String KEY_GET_FREQENCY = "get_dragon_peas_frequency";
    public static final String KEY_FIRST_GET = "is_first_get_dragon_peas";
    public static final String KEY_SEX = "sex";
    public static final String KEY_GEOCODE = "geocode";
    public static final String KEY_ROOMID = "roomid";

    //////////////////////////////粉丝相关属性
    public static final String KEY_VIP_TYPE = "vipType";//vip类型
    public static final String KEY_VIP_EXPIRE = "vipExpire";//vip到期时间
    public static final String KEY_PRETTY_NUMBER = "prettyNumber";//靓号
    public static final String KEY_PRETTY_TYPE = "prettyNumType";//靓号类型
    public static final String KEY_PRETTY_EXPIRE = "prettyNumExpire";//靓号到期时间
    public static final String KEY_SPORT_VIP_EXPIRE = "sportVipExpire";//体育vip到期时间
    public static final String KEY_SPORT_VIP_SORT = "sportVipSort";//体育vip套餐等级
    public static final String KEY_SPORT_VIP_TYPE = "sportVipType";//体育vip套餐类型
    public static final String KEY_NOBLE_EXPIRE = "nobleExpire";//贵族等级到期时间
    public static final String KEY_NOBLE_LEVEL = "nobleLevel";//贵族等级
    public static final String KEY_NOBLE_PROTECT = "nobleProtect";//贵族保护时长
    public static final String KEY_MSG_STATUS = "key_msg_status";//私信状态
    public static final String KEY_IS_SIGN_ROOM = "isSignRoom";//是否签约主播


    /**
     * Optional observer. Every AccountCache method below except setAccountListener calls its
     * counterpart on it before doing any local work, so it sees calls even when the local update
     * is skipped; return values from its query methods are ignored.
     */
    private AccountListener accountListener;

    public AccountCacheImpl(Context context) {
        this.mContext = context;
        // Loads eagerly so the bean reflects stored state from the start. The listener is still
        // null at this point, so this first load is not forwarded to any listener.
        mUserInfoBean = getUserAccount();
    }

    /**
     * 存储账户信息
     */
    @Override
    public void updateAccountInfo(UserInfoBean userInfo) {

        // The listener is told before the guard below, so it receives the info even when the cache
        // itself ignores it.
        if(accountListener != null){
            accountListener.updateAccountInfo(userInfo);
        }

        // isLogin loads the bean through getUserAccount as a side effect. While the stored login
        // flag is false, incoming account info is discarded locally.
        if (userInfo == null || !isLogin()) {
            return;
        }

        if (mUserInfoBean == null) {
            mUserInfoBean = new UserInfoBean();
        }

        // Copies a fixed set of top-level fields. Token, refresh token, custno, pluId and other
        // fields already on the cached bean are kept as they are.
        mUserInfoBean.setUid(userInfo.getUid());
        mUserInfoBean.setAvatar(userInfo.getAvatar());
        mUserInfoBean.setUsername(userInfo.getUsername());
        mUserInfoBean.setNickname(userInfo.getNickname());
        mUserInfoBean.setNewGrade(userInfo.getNewGrade());
        mUserInfoBean.setSex(userInfo.getSex());
        // The sign-room flag is copied only when both sides already have profiles. On a first
        // update with no cached profile, this copy is skipped and only the update() call further
        // down touches the new profile.
        if (userInfo.getProfiles() != null && mUserInfoBean.getProfiles() != null) {
            mUserInfoBean.getProfiles().setSignRoom(userInfo.getProfiles().isSignRoom());
        }

        mUserInfoBean.setGeocode(userInfo.getGeocode());
        mUserInfoBean.setBindStatus(userInfo.getBindStatus());

        // Guarantees a profile exists before merging, so the update() call and the profile writes
        // below have a target.
        if(mUserInfoBean.getProfiles() == null) mUserInfoBean.setProfiles(new UserInfoProfilesBean());

        if(userInfo.getProfiles() != null) mUserInfoBean.getProfiles().update(userInfo.getProfiles());

        // Persists only this subset. Bind status and the sign-room flag stay in memory and are not
        // restored when getUserAccount reloads.
        SPStorageUtil.saveIntApply(mContext, KEY_SEX, mUserInfoBean.getSex());
        SPStorageUtil.saveIntApply(mContext, KEY_GEOCODE, mUserInfoBean.getGeocode());
        SPStorageUtil.saveStringApply(mContext, KEY_UID, mUserInfoBean.getUid());
        SPStorageUtil.saveStringApply(mContext, KEY_AVATAR, mUserInfoBean.getAvatar());
        SPStorageUtil.saveStringApply(mContext, KEY_USERNAME, mUserInfoBean.getUsername());
        SPStorageUtil.saveStringApply(mContext, KEY_NICKNAME, mUserInfoBean.getNickname());
        SPStorageUtil.saveIntApply(mContext, KEY_GRADE, mUserInfoBean.getNewGrade());
        if (mUserInfoBean.getProfiles() != null) {
            // Balance and live-room count are stored as strings, while subscription count, VIP
            // type and VIP expiry are stored as ints, matching how getUserAccount reads them back.
            SPStorageUtil.saveStringApply(mContext, KEY_USERBALANCE, mUserInfoBean.getProfiles().getUserbalance());
            SPStorageUtil.saveIntApply(mContext, KEY_SUBSCRIPTEDCOUNT, mUserInfoBean.getProfiles().getSubscriptedcount());
            SPStorageUtil.saveStringApply(mContext, KEY_MYLIVEROOMCOUNT, mUserInfoBean.getProfiles().getMyliveroomcount());
            SPStorageUtil.saveStringApply(mContext, KEY_PHONE, mUserInfoBean.getProfiles().getPhone());
            SPStorageUtil.saveIntApply(mContext, KEY_VIP_TYPE, mUserInfoBean.getProfiles().getViptype());
            SPStorageUtil.saveIntApply(mContext, KEY_VIP_EXPIRE, mUserInfoBean.getProfiles().getVipexpire());
        }
    }

    @Override
    public void updateToken(String token) {
        if(accountListener != null){
            accountListener.updateToken(token);
        }
        Log.i("ss", "updateToken_________________________________________mUserInfoBean:" + mUserInfoBean + "___mContext:" + mContext);
        // Reads the field without loading it. After clearAccount or release, a token update is
        // lost locally until something calls getUserAccount again, though it has already reached
        // the listener.
        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setToken(token);

        // getUserAccount reads this key back with an empty-string default.
        SPStorageUtil.saveString(mContext, KEY_TOKEN, token);
    }

    @Override
    public void updateRefreshToken(String refreshToken) {
        if(accountListener != null){
            accountListener.updateRefreshToken(refreshToken);
        }
        Log.i("ss", "updateToken_________________________________________mUserInfoBean:" + mUserInfoBean + "___mContext:" + mContext);
        // Same guard as updateToken: the refresh token is only cached and stored while a bean is
        // loaded.
        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setRefreshToken(refreshToken);

        SPStorageUtil.saveString(mContext, KEY_REFRESH_TOKEN, refreshToken);
    }


    @Override
    public void updateCustNo(String mCustNo) {
        if(accountListener != null){
            accountListener.updateCustNo(mCustNo);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setCustno(mCustNo);

        SPStorageUtil.saveString(mContext, KEY_CUSTNO, mCustNo);

    }

    @Override
    public void updateLoginStatus(boolean state) {
        if(accountListener != null){
            accountListener.updateLoginStatus(state);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        // Only the flag changes. Uid, tokens and other stored fields stay in place, so setting
        // false here does not erase the stored identity.
        mUserInfoBean.setLogin(state);

        SPStorageUtil.saveBoolean(mContext, LOGIN_STATE, state);
    }

    @Override
    public void updateUid(String uid) {
        if(accountListener != null){
            accountListener.updateUid(uid);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setUid(uid);

        // This is the same key updateAccountInfo writes from the incoming uid. isSelfHost compares
        // host ids against the cached value.
        SPStorageUtil.saveString(mContext, KEY_UID, uid);
    }

    @Override
    public void updatePluId(String pluId) {
        if(accountListener != null){
            accountListener.updatePluId(pluId);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setPluID(pluId);

        // Stores under the same key as updateLoginInfo and updatePermissionInfo, so whichever of
        // them runs last decides the stored pluId.
        SPStorageUtil.saveStringApply(mContext, PLU_ID, pluId);
    }

    @Override
    public void updateAvatar(String url) {
        if(accountListener != null){
            accountListener.updateAvatar(url);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setAvatar(url);

        SPStorageUtil.saveString(mContext, KEY_AVATAR, url);
    }

    @Override
    public void updateNextGetDragonPeasTime(long time) {
        if(accountListener != null){
            accountListener.updateNextGetDragonPeasTime(time);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setNextGetDragonPeasTime(time);

        SPStorageUtil.saveLong(mContext, KEY_NEXT_GET_TIME, time);
    }

    @Override
    public void updateCurrentGetDragonPeasTime(long time) {
        if(accountListener != null){
            accountListener.updateCurrentGetDragonPeasTime(time);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setCurrentGetDragonPeasTime(time);

        SPStorageUtil.saveLong(mContext, KEY_CURRENT_GET_TIME, time);
    }

    @Override
    public void updatePermissionInfo(String pluId, String pluGuest) {
        if(accountListener != null){
            accountListener.updatePermissionInfo(pluId, pluGuest);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        // Sets both cookie values at once. An empty string for either drops that part from
        // getCookie's output.
        mUserInfoBean.setPluID(pluId);
        mUserInfoBean.setPluGuest(pluGuest);

        SPStorageUtil.saveStringApply(mContext, PLU_ID, pluId);
        SPStorageUtil.saveStringApply(mContext, P1U_GUEST, pluGuest);
    }

    @Override
    public void updateLoginInfo(Boolean loginState, String pluId) {
        if(accountListener != null){
            accountListener.updateLoginInfo(loginState, pluId);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }
        // Sets the login flag and pluId together and persists both. pluGuest is left unchanged.
        mUserInfoBean.setLogin(loginState);
        mUserInfoBean.setPluID(pluId);

        SPStorageUtil.saveBoolean(mContext, LOGIN_STATE, loginState);
        SPStorageUtil.saveString(mContext, PLU_ID, pluId);
    }

    @Override
    public void updateCNZguid(String cnz_guid) {
        if(accountListener != null){
            accountListener.updateCNZguid(cnz_guid);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setCnz_guid(cnz_guid);

        SPStorageUtil.saveStringApply(mContext, CNZ_GUID, cnz_guid);
    }

    @Override
    public void updateSessionId(String session_id) {
        if(accountListener != null){
            accountListener.updateSessionId(session_id);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setSession_id(session_id);

        SPStorageUtil.saveStringApply(mContext, SESSION_ID, session_id);
    }

    @Override
    public void updateUsername(String username) {
        if(accountListener != null){
            accountListener.updateUsername(username);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setUsername(username);

        SPStorageUtil.saveString(mContext, KEY_USERNAME, username);
    }

    @Override
    public void updateNickname(String nickname) {
        if(accountListener != null){
            accountListener.updateNickname(nickname);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setNickname(nickname);

        SPStorageUtil.saveString(mContext, KEY_NICKNAME, nickname);
    }

    @Override
    public void updatePhoneNum(String phone) {
        if(accountListener != null){
            accountListener.updatePhoneNum(phone);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }
        // Makes sure a profile exists before setPhoneNum runs. updateMsgStatus, by contrast, skips
        // its work when the profile is missing.
        if (mUserInfoBean.getProfiles() == null) {
            UserInfoProfilesBean profile = new UserInfoProfilesBean();
            mUserInfoBean.setProfiles(profile);
        }

        mUserInfoBean.setPhoneNum(phone);

        SPStorageUtil.saveStringApply(mContext, KEY_PHONE, phone);
    }

    @Override
    public void updateMsgStatus(int status){
        if(accountListener != null){
            accountListener.updateMsgStatus(status);
        }

        // All three must be present. Unlike updatePhoneNum, this never creates a missing profile,
        // so in that case the status is neither cached nor stored.
        if(mUserInfoBean != null && mContext != null && mUserInfoBean.getProfiles() != null){
            mUserInfoBean.getProfiles().setMsgReceiveStatus(status);
            SPStorageUtil.saveInt(mContext, KEY_MSG_STATUS, status);
        }
    }

    @Override
    public void updateGetDragonFrequency(int frequency) {
        if(accountListener != null){
            accountListener.updateGetDragonFrequency(frequency);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setGetDragonPeasFrequency(frequency);

        // Persisted as an int. getUserAccount falls back to -1 when nothing is stored, for example
        // after clearAccount.
        SPStorageUtil.saveInt(mContext, KEY_GET_FREQENCY, frequency);
    }

    @Override
    public void setFirstGetDragonPeas(boolean isFirst) {
        if(accountListener != null){
            accountListener.setFirstGetDragonPeas(isFirst);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.setFirstGetDragonPeas(isFirst);

        // getUserAccount defaults this to true when the key is absent, so the flag reads back as
        // true after clearAccount removes it.
        SPStorageUtil.saveBoolean(mContext, KEY_FIRST_GET, isFirst);
    }

    /**
     * 更新Sex
     */
    @Override
    public void updateSex(int sex) {
        if(accountListener != null){
            accountListener.updateSex(sex);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }
        mUserInfoBean.setSex(sex);
        SPStorageUtil.saveIntApply(mContext, KEY_SEX, sex);
    }

    /**
     * 更新贵族信息
     */
    @Override
    public void updateNobleInfo(NobleInfo mNobleInfo) {
        if(accountListener != null){
            accountListener.updateNobleInfo(mNobleInfo);
        }

        // This local shadows the field. Because getUserAccount loads the bean first, this update
        // is not skipped when the field is null, unlike the setters above. Noble info is kept in
        // memory only: the noble keys are read by getUserAccount and removed by clearAccount but
        // not written here, so a reload brings back the stored values, or 0 when they are absent.
        UserInfoBean mUserInfoBean = getUserAccount();
        if(mUserInfoBean.getProfiles() == null) mUserInfoBean.setProfiles(new UserInfoProfilesBean());
        mUserInfoBean.getProfiles().setNoble(mNobleInfo);
    }

    /**
     * 更新靓号信息
     */
    @Override
    public void updatePrettyInfo(PrettyNumber prettyNumber) {
        if(accountListener != null){
            accountListener.updatePrettyInfo(prettyNumber);
        }

        UserInfoBean mUserInfoBean = getUserAccount();
        // The pretty number is set on the bean itself, so no profile is needed. It is kept in
        // memory only, and the pretty-number keys are not written by this method.
        mUserInfoBean.setPrettynumber(prettyNumber);
    }


    /**
     * 更新体育Vip信息
     */
    @Override
    public void updateSportVipInfo(SportVipInfo mSportVipInfo) {
        if(accountListener != null){
            accountListener.updateSportVipInfo(mSportVipInfo);
        }

        UserInfoBean mUserInfoBean = getUserAccount();
        // Creates a profile if needed, as updateNobleInfo does. Sport VIP info is likewise memory
        // only and reloads as -1 expiry, sort and type when nothing is stored.
        if(mUserInfoBean.getProfiles() == null) mUserInfoBean.setProfiles(new UserInfoProfilesBean());
        mUserInfoBean.getProfiles().setSportVipInfo(mSportVipInfo);
    }

    /**
     * 更新隐身信息
     */
    @Override
    public void updateUserStealthly(UserStealthly mUserStealthly) {
        if(accountListener != null){
            accountListener.updateUserStealthly(mUserStealthly);
        }

        UserInfoBean mUserInfoBean = getUserAccount();
        // Stealth state is memory only. getUserAccount reads no stored value for it, so it is not
        // restored on reload.
        mUserInfoBean.setStealthy(mUserStealthly);
    }

    /**
     * 更新Vip信息
     */
    @Override
    public void updateVipInfo(int vipType, int vipExpire) {
        if(accountListener != null){
            accountListener.updateVipInfo(vipType, vipExpire);
        }

        if (mUserInfoBean == null || mContext == null) {
            return;
        }

        mUserInfoBean.getProfiles().setViptype(vipType);
        mUserInfoBean.getProfiles().setVipexpire(vipExpire);

        // These are the same keys updateAccountInfo writes from the profile, so whichever call
        // runs later decides the stored VIP values.
        SPStorageUtil.saveIntApply(mContext, KEY_VIP_TYPE, vipType);
        SPStorageUtil.saveIntApply(mContext, KEY_VIP_EXPIRE, vipExpire);
    }

    @Override
    public String getCookie() {
        if(accountListener != null){
            // The listener's cookie is ignored; the result is always built locally.
            accountListener.getCookie();
        }

        // Builds the cookie from the lazily loaded bean, appending each part only when it is
        // non-empty and ending it with a semicolon. For example, pluId abc and pluGuest g1 give
        // p1u_id=abc;pluguest=g1;, only pluGuest g1 gives pluguest=g1;, and both empty give an
        // empty string.
        StringBuffer cookie = new StringBuffer();
        UserInfoBean userInfoBean = getUserAccount();
        if (!TextUtils.isEmpty(userInfoBean.getPluID())) {
            cookie.append("p1u_id=").append(userInfoBean.getPluID()).append(";");
        }

        if (!TextUtils.isEmpty(userInfoBean.getPluGuest())) {
            cookie.append("pluguest=").append(userInfoBean.getPluGuest()).append(";");
        }

        return cookie.toString();
    }

    /**
     * 删除用户数据
     */
    @Override
    public synchronized void clearAccount() {
        // Holds the same monitor as the loading block in getUserAccount, so a reload cannot read
        // storage while keys are being removed here.
        if(accountListener != null){
            accountListener.clearAccount();
        }

        // A failure partway through leaves the remaining keys in storage, but the bean is still
        // nulled below.
        try {
            // Removes every key this class writes. It also removes the pretty-number, sport-VIP,
            // noble, certification and sign-room keys, which this class only reads or removes.
            SPStorageUtil.remove(mContext, LOGIN_STATE);
            SPStorageUtil.remove(mContext, KEY_UID);
            SPStorageUtil.remove(mContext, PLU_ID);
            SPStorageUtil.remove(mContext, P1U_GUEST);
            SPStorageUtil.remove(mContext, CNZ_GUID);
            SPStorageUtil.remove(mContext, KEY_PHONE);
            SPStorageUtil.remove(mContext, KEY_AVATAR);
            SPStorageUtil.remove(mContext, KEY_USERNAME);
            SPStorageUtil.remove(mContext, KEY_NICKNAME);
            SPStorageUtil.remove(mContext, KEY_CUSTNO);
            SPStorageUtil.remove(mContext, KEY_TOKEN);
            SPStorageUtil.remove(mContext, KEY_REFRESH_TOKEN);
            SPStorageUtil.remove(mContext, KEY_GRADE);
            SPStorageUtil.remove(mContext, KEY_CERTIFICATION);
            SPStorageUtil.remove(mContext, KEY_USERBALANCE);
            SPStorageUtil.remove(mContext, KEY_SUBSCRIPTEDCOUNT);
            SPStorageUtil.remove(mContext, KEY_MYLIVEROOMCOUNT);
            SPStorageUtil.remove(mContext, SESSION_ID);
            SPStorageUtil.remove(mContext, KEY_CURRENT_GET_TIME);
            SPStorageUtil.remove(mContext, KEY_NEXT_GET_TIME);
            SPStorageUtil.remove(mContext, KEY_GET_FREQENCY);
            SPStorageUtil.remove(mContext, KEY_FIRST_GET);
            SPStorageUtil.remove(mContext, KEY_SEX);
            SPStorageUtil.remove(mContext, KEY_GEOCODE);
            SPStorageUtil.remove(mContext, KEY_VIP_TYPE);
            SPStorageUtil.remove(mContext, KEY_VIP_EXPIRE);


            SPStorageUtil.remove(mContext, KEY_PRETTY_NUMBER);
            SPStorageUtil.remove(mContext, KEY_PRETTY_TYPE);
            SPStorageUtil.remove(mContext, KEY_PRETTY_EXPIRE);
            SPStorageUtil.remove(mContext, KEY_SPORT_VIP_EXPIRE);
            SPStorageUtil.remove(mContext, KEY_SPORT_VIP_SORT);
            SPStorageUtil.remove(mContext, KEY_SPORT_VIP_TYPE);
            SPStorageUtil.remove(mContext, KEY_NOBLE_EXPIRE);
            SPStorageUtil.remove(mContext, KEY_NOBLE_LEVEL);
            SPStorageUtil.remove(mContext, KEY_NOBLE_PROTECT);
            SPStorageUtil.remove(mContext, KEY_MSG_STATUS);
            SPStorageUtil.remove(mContext, KEY_IS_SIGN_ROOM);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // With the field null, the next getUserAccount rebuilds the bean from storage, where the
        // removed keys yield defaults: logged out, empty ids and tokens, balance "0", frequency
        // -1, and the current time for KEY_CURRENT_GET_TIME.
        mUserInfoBean = null;
    }

    @Override
    public boolean hasBoundPhone() {
        if(accountListener != null){
            accountListener.hasBoundPhone();
        }

        // Does not load the bean. It reports false after clearAccount or release until
        // getUserAccount runs again, even if a phone is still stored.
        if (mUserInfoBean == null) {
            return false;
        }
        return !TextUtils.isEmpty(mUserInfoBean.getPhoneNum());
    }

    @Override
    public UserInfoBean getUserAccount() {
        if(accountListener != null){
            accountListener.getUserAccount();
        }

        // Double-checked locking. The unlocked check keeps the common path lock-free, and the
        // second check inside the lock stops two threads from both loading.
        if (mUserInfoBean == null) {
            synchronized (this) {
                if (mUserInfoBean == null) {
                    // The bean is built in a local that shadows the field and is assigned to the
                    // field only at the end, so this method never leaves the volatile field
                    // pointing at a half-filled bean.
                    UserInfoBean mUserInfoBean = new UserInfoBean();

                    // Without a context, the bean stays empty but is still published, and the load
                    // is not retried until the field is cleared again.
                    if (mContext != null) {
                        // A failing read stops the remaining reads. The bean is still published
                        // below with whatever was set before the failure, and the load is not
                        // retried.
                        try {
                            mUserInfoBean.setLogin(SPStorageUtil.getBoolean(mContext, LOGIN_STATE, false));
                            mUserInfoBean.setUid(SPStorageUtil.getString(mContext, KEY_UID, ""));
                            mUserInfoBean.setPluID(SPStorageUtil.getString(mContext, PLU_ID, ""));
                            mUserInfoBean.setPluGuest(SPStorageUtil.getString(mContext, P1U_GUEST, ""));
                            mUserInfoBean.setCnz_guid(SPStorageUtil.getString(mContext, CNZ_GUID, ""));
                            mUserInfoBean.setSession_id(SPStorageUtil.getString(mContext, SESSION_ID, ""));
                            mUserInfoBean.setAvatar(SPStorageUtil.getString(mContext, KEY_AVATAR, ""));
                            mUserInfoBean.setUsername(SPStorageUtil.getString(mContext, KEY_USERNAME, ""));
                            mUserInfoBean.setNickname(SPStorageUtil.getString(mContext, KEY_NICKNAME, ""));
                            mUserInfoBean.setCustno(SPStorageUtil.getString(mContext, KEY_CUSTNO, ""));
                            mUserInfoBean.setToken(SPStorageUtil.getString(mContext, KEY_TOKEN, ""));
                            mUserInfoBean.setRefreshToken(SPStorageUtil.getString(mContext, KEY_REFRESH_TOKEN, ""));
                            mUserInfoBean.setNewGrade(SPStorageUtil.getInt(mContext, KEY_GRADE, 0));
                            mUserInfoBean.setSex(SPStorageUtil.getInt(mContext, KEY_SEX, 0));
                            mUserInfoBean.setGeocode(SPStorageUtil.getInt(mContext, KEY_GEOCODE, 0));
                            mUserInfoBean.setGetDragonPeasFrequency(SPStorageUtil.getInt(mContext, KEY_GET_FREQENCY, -1));
                            mUserInfoBean.setNextGetDragonPeasTime(SPStorageUtil.getLong(mContext, KEY_NEXT_GET_TIME, -1L));
                            // When no time is stored, the current clock is used. Right after
                            // clearAccount, for example, the reload sets this value to the moment
                            // of loading rather than to a fixed default.
                            mUserInfoBean.setCurrentGetDragonPeasTime(SPStorageUtil.getLong(mContext, KEY_CURRENT_GET_TIME, System.currentTimeMillis()));
                            mUserInfoBean.setFirstGetDragonPeas(SPStorageUtil.getBoolean(mContext, KEY_FIRST_GET, true));

                            // A fresh profile is attached here, so a load that finishes without an
                            // exception yields non-null profiles, pretty number, sport VIP info
                            // and noble info, even when none were stored.
                            mUserInfoBean.setProfiles(new UserInfoProfilesBean());

                            mUserInfoBean.getProfiles().setPhone(SPStorageUtil.getString(mContext, KEY_PHONE, ""));
                            mUserInfoBean.getProfiles().setUserbalance(SPStorageUtil.getString(mContext, KEY_USERBALANCE, "0"));
                            mUserInfoBean.getProfiles().setSubscriptedcount(SPStorageUtil.getInt(mContext, KEY_SUBSCRIPTEDCOUNT, 0));
                            mUserInfoBean.getProfiles().setMyliveroomcount(SPStorageUtil.getString(mContext, KEY_MYLIVEROOMCOUNT, ""));
                            mUserInfoBean.getProfiles().setViptype(SPStorageUtil.getInt(mContext, KEY_VIP_TYPE, 0));
                            mUserInfoBean.getProfiles().setVipexpire(SPStorageUtil.getInt(mContext, KEY_VIP_EXPIRE, 0));

                            mUserInfoBean.setPrettynumber(new PrettyNumber());
                            mUserInfoBean.getPrettynumber().setNumber(SPStorageUtil.getString(mContext, KEY_PRETTY_NUMBER, ""));
                            mUserInfoBean.getPrettynumber().setType(SPStorageUtil.getInt(mContext, KEY_PRETTY_TYPE, -1));
                            mUserInfoBean.getPrettynumber().setExpireTime(SPStorageUtil.getLong(mContext, KEY_PRETTY_EXPIRE, -1L));

                            mUserInfoBean.getProfiles().setSportVipInfo(new SportVipInfo());
                            mUserInfoBean.getProfiles().getSportVipInfo().setExpire(SPStorageUtil.getLong(mContext, KEY_SPORT_VIP_EXPIRE, -1L));
                            mUserInfoBean.getProfiles().getSportVipInfo().setSort(SPStorageUtil.getInt(mContext, KEY_SPORT_VIP_SORT, -1));
                            mUserInfoBean.getProfiles().getSportVipInfo().setType(SPStorageUtil.getInt(mContext, KEY_SPORT_VIP_TYPE, -1));

                            mUserInfoBean.getProfiles().setNoble(new NobleInfo());
                            mUserInfoBean.getProfiles().getNoble().setExpireTime(SPStorageUtil.getLong(mContext, KEY_NOBLE_EXPIRE, 0L));
                            mUserInfoBean.getProfiles().getNoble().setLevel(SPStorageUtil.getInt(mContext, KEY_NOBLE_LEVEL, 0));
                            mUserInfoBean.getProfiles().getNoble().setProtectTime(SPStorageUtil.getLong(mContext, KEY_NOBLE_PROTECT, 0L));

                            mUserInfoBean.getProfiles().setMsgReceiveStatus(SPStorageUtil.getInt(mContext, KEY_MSG_STATUS, 0));
                        }catch (Exception e){
                            e.printStackTrace();
                            CoreLog.e("用户信息转换失败  " + e.getMessage(), 1 + CoreLog.INDEX);
                        }
                    }
                    this.mUserInfoBean = mUserInfoBean;
                }
            }
        }
        // The listener is notified again after loading, so each getUserAccount call reaches a set
        // listener twice.
        if(accountListener != null){
            accountListener.getUserAccount();
        }
        return mUserInfoBean;
    }

    @Override
    public boolean isLogin() {
        if(accountListener != null){
            accountListener.isLogin();
        }

        // Loads from storage if needed, so the stored login flag decides the answer; right after
        // clearAccount it reads back as false.
        return getUserAccount().isLogin();
    }

    @Override
    public boolean isSelfHost(String hostId) {
        if(accountListener != null){
            accountListener.isSelfHost(hostId);
        }

        // Example: hostId "42" with cached uid "42" returns true. A null or empty hostId returns
        // false before any comparison.
        UserInfoBean mUserInfoBean = getUserAccount();
        if (mUserInfoBean == null) {
            return false;
        }
        if (TextUtils.isEmpty(hostId)) {
            return false;
        }
        if (hostId.equals(mUserInfoBean.getUid())) {
            return true;
        }

        return false;
    }

    @Override
    public void updateHostRoomId(int roomId) {
        if(accountListener != null){
            accountListener.updateHostRoomId(roomId);
        }

        // The host room id is kept in memory only. Nothing here stores it, so it is lost on
        // release or clearAccount.
        UserInfoBean mUserInfoBean = getUserAccount();
        if (mUserInfoBean != null) {
            mUserInfoBean.setHostRoomId(roomId);
        }
    }

    /**
     * 释放
     */
    @Override
    public synchronized void release() {
        if(accountListener != null){
            accountListener.release();
        }

        // Unlike clearAccount, this leaves storage untouched, so the next getUserAccount restores
        // the same persisted account.
        mUserInfoBean = null;

    }

    @Override
    public void setAccountListener(AccountListener accountListener) {
        // Replaces any earlier listener. Passing null stops forwarding, since each method checks
        // for null before calling it.
        this.accountListener = accountListener;
    }


}
