/*
 * Keeps the current LoginAccount in memory and mirrors it to the app's SharedPreferences, exposing
 * static methods that lazily create a single manager and delegate to synchronized instance
 * methods. Creation needs ProtocolEngine to already hold a context, because getInstance builds the
 * manager with ProtocolEngine.getContext() and the constructor loads every stored field at once.
 * Each write method queues its preference change with apply and then updates the in-memory
 * account, so readers in this process see the new value immediately while the disk write finishes
 * in the background. The latest card notification is kept here too, only in memory.
 */
package com.mivaro.imengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;

import java.util.HashSet;

/**
 * LoginAccountManager
 * 管理登录账号信息及其在SharedPreferences中的持久化
 */
public class LoginAccountManager {

    public static final String TAG = "LoginAccountManager";

    /**
     * Created on first use by getInstance; nothing in this class resets it to null.
     */
    public static LoginAccountManager instance;
    // 内部公司代码集合
    public static final HashSet<String> snCompanyCodes = new HashSet<>();

    /**
     * Replaced wholesale by saveAccountImpl and changed field by field by the other *Impl methods,
     * which all hold this manager's lock while doing so.
     */
    public LoginAccount account;
    // 当前最新的名片通知
    public CardNotifyEntity currentCardNotifyEntity;

    /**
     * Used for every SharedPreferences lookup; when built by getInstance it is the context
     * attached to ProtocolEngine.
     */
    public Context context;

    public LoginAccountManager(Context context) {
        this.context = context;
        initAccount(context);
    }

    /**
     * Synchronized on the class so concurrent first calls build one manager; if
     * ProtocolEngine.createInstance has not run, ProtocolEngine.getContext throws
     * IllegalStateException here.
     */
    private static synchronized LoginAccountManager getInstance() {
        if (instance == null) {
            instance = new LoginAccountManager(ProtocolEngine.getContext());
        }
        return instance;
    }

    /**
     * Returns the live object, not a copy, so changes a caller makes to it alter the manager's
     * in-memory state without touching the stored preferences.
     */
    public static LoginAccount getAccount() {
        return getInstance().getAccountImpl();
    }

    public static CardNotifyEntity getCurrentCardNotifyEntity() {
        return getInstance().currentCardNotifyEntity;
    }

    /**
     * True when the stored company code is null or empty.
     */
    public static boolean isPersonalAccount() {
        return getInstance().isPersonalAccountImpl();
    }

    /**
     * Registered means the node token is non-empty; after removeAccountInfo this turns false
     * because the token is nulled in memory and removed from storage.
     */
    public static boolean isRegistered() {
        return getInstance().isRegisteredImpl();
    }

    /**
     * Does not trigger manager creation, so until getInstance has run once the set is empty and
     * every code, including the four internal ones, returns false. A null argument returns false.
     */
    public static boolean isSNCompanyCode(String companyCode) {
        return snCompanyCodes.contains(companyCode);
    }

    /**
     * 清除网络节点信息
     */
    public static void removeAccountInfo() {
        LogX.i(TAG, "removeAccountInfo()");
        getInstance().clearNodeInfo();
    }

    /**
     * A null account is ignored without logging; otherwise the passed object itself becomes the
     * manager's account, as saveAccountImpl shows.
     */
    public static void saveAccount(LoginAccount account) {
        if (account == null) {
            return;
        }
        getInstance().saveAccountImpl(account);
    }

    public static void saveAccountAppUid(String uid) {
        LogX.i(TAG, "saveAccountAppUid()");
        getInstance().setAppUidImpl(uid);
    }

    public static void saveAccountUid(String uid) {
        LogX.i(TAG, "saveAccountUid()");
        getInstance().setUidImpl(uid);
    }

    public static void saveCompanyName(String companyName) {
        LogX.i(TAG, "saveCompanyName()");
        getInstance().setCompanyNameImpl(companyName);
    }

    /**
     * Held only in memory, so it is lost when the process ends.
     */
    public static void setCurrentCardNotifyEntity(CardNotifyEntity currentCardNotifyEntity) {
        getInstance().currentCardNotifyEntity = currentCardNotifyEntity;
    }

    /**
     * 切换到备用节点
     */
    public static void switchToStandbyNode() {
        LogX.i(TAG, "switchToStandbyNode()");
        getInstance().switchToStandbyNodeImpl();
    }

    private synchronized LoginAccount getAccountImpl() {
        return account;
    }

    /**
     * Builds a fresh LoginAccount from stored preferences, falling back to empty strings, false,
     * -1 for ports and upload limits, and 0 for the room member number. Running it again re-adds
     * the four internal codes, which the HashSet ignores as duplicates.
     */
    public final synchronized void initAccount(Context context) {
        account = new LoginAccount();
        SharedPreferences preferences = SharedPreferencesManager.getAppSharedPreferences(context);
        // company
        account.setCompanyCode(preferences.getString("node_company_code", ""));
        account.setCompanyName(preferences.getString("node_company_name", ""));
        account.setOpenCompany(preferences.getBoolean("node_open_company", false));
        account.setInWhiteList(preferences.getBoolean("node_in_white_list", false));
        account.setHasWaterMark(preferences.getBoolean("node_has_water_mark", false));
        // node
        account.setNodeIp(preferences.getString("node_login_ip", ""));
        account.setStandbyIp(preferences.getString("node_standby_ip", ""));
        // -1 marks a port that was never stored or was removed by clearNodeInfo.
        account.setNodePort(preferences.getInt("node_login_port", -1));
        account.setNodeSSLPort(preferences.getInt("node_login_ssl_port", -1));
        account.setUid(preferences.getString("node_login_uid", ""));
        account.setAppUid(preferences.getString("node_login_app_uid", ""));
        account.setNodeToken(preferences.getString("node_login_token", ""));
        account.setNodeDomain(preferences.getString("node_login_domain", ""));
        account.setAgent(preferences.getBoolean("node_is_agent", false));
        // The upload limits fall back to -1 here although a bare LoginAccount starts them at 0, so
        // code reading them should expect either value when nothing was saved.
        account.setMaxUploadFileSizeInMB(preferences.getInt(
                "node_login_max_upload_file_size_in_MB", -1));
        account.setMaxUploadMultiFileSizeInMB(preferences.getInt(
                "node_login_max_upload_multi_file_size_in_MB", -1));
        account.setIappType(preferences.getString(
                "node_login_iApp_type", ""));
        account.setAcSystem(preferences.getString(
                "node_login_acSystem", ""));
        account.setAppIdx(preferences.getString(
                "node_login_app_Idx", ""));
        account.setAppIdxName(preferences.getString(
                "node_login_app_Idx_name", ""));
        account.setEppNo(preferences.getString(
                "node_login_epp_no", ""));
        account.setInBiuMsgWhiteList(preferences.getBoolean("node_in_biu_msg_white_list", false));
        account.setNetworkLimit(preferences.getBoolean("network_limit", false));
        account.setIsAdmin(preferences.getBoolean("login_account_is_admin", false));
        account.setAdminType(preferences.getString("login_account_admin_type", ""));
        account.setDuuVoip(preferences.getBoolean("duu_voip", false));
        account.setDuuSMS(preferences.getBoolean("duu_sms", false));

        account.setRoomMemberNum(preferences.getInt
                ("show_offline_room_member_num", 0));

        snCompanyCodes.add(LoginAccount.SUNING_COMPANY_CODE);
        snCompanyCodes.add(LoginAccount.SUNING_JI_TUAN_COMPANY_CODE);
        snCompanyCodes.add(LoginAccount.SUNING_JIN_RONG_COMPANY_CODE);
        snCompanyCodes.add(LoginAccount.SUNING_ZHI_YE_COMPANY_CODE);
    }

    public final synchronized boolean isRegisteredImpl() {
        // TextUtils.isEmpty covers both the empty string initAccount loads and the null that
        // clearNodeInfo sets.
        return !TextUtils.isEmpty(account.getNodeToken());
    }

    public synchronized boolean isPersonalAccountImpl() {
        return TextUtils.isEmpty(account.getCompanyCode());
    }

    /**
     * Removes only the node addresses, ports and token, keeping uid, company data and flags; the
     * in-memory fields are reset to null and -1 in the same locked call, so isRegistered turns
     * false at once.
     */
    public final synchronized void clearNodeInfo() {
        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();
        editor.remove("node_login_ip");
        editor.remove("node_standby_ip");
        editor.remove("node_login_port");
        editor.remove("node_login_ssl_port");
        editor.remove("node_login_token");
        editor.apply();

        account.setNodeIp(null);
        account.setStandbyIp(null);
        account.setNodePort(-1);
        account.setNodeSSLPort(-1);
        account.setNodeToken(null);
    }

    /**
     * Stores the passed object by reference, then writes every field except appUid, whose stored
     * value stays as setAppUidImpl last left it. A null string value removes its key under
     * SharedPreferences rules, so the next initAccount reads the empty-string fallback.
     */
    public final synchronized void saveAccountImpl(LoginAccount account) {
        this.account = account;
        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();

        //公司信息
        editor.putString("node_company_code", account
                .getCompanyCode());
        editor.putString("node_company_name", account
                .getCompanyName());
        editor.putBoolean("node_open_company", account
                .isOpenCompany());
        editor.putBoolean("node_in_white_list", account
                .isInWhiteList());
        editor.putBoolean("node_has_water_mark", account
                .isHasWaterMark());
        //节点地址
        editor.putString("node_login_ip", account.getNodeIp());
        editor.putString("node_standby_ip", account.getStandbyIp());
        editor.putInt("node_login_port", account.getNodePort());
        editor.putInt("node_login_ssl_port", account
                .getNodeSSLPort());
        editor.putString("node_login_uid", account.getUid());
        editor.putString("node_login_token", account.getNodeToken());
        editor.putString("node_login_domain", account.getNodeDomain());
        editor.putBoolean("node_is_agent", account.isAgent());
        //文件上传
        editor.putInt("node_login_max_upload_file_size_in_MB", account
                .getMaxUploadFileSizeInMB());
        editor.putInt("node_login_max_upload_multi_file_size_in_MB",
                account.getMaxUploadMultiFileSizeInMB());
        editor.putString(
                "node_login_iApp_type", account.getIappType());
        editor.putString(
                "node_login_acSystem", account.getAcSystem());
        editor.putString(
                "node_login_app_Idx", account.getAppIdx());
        editor.putString(
                "node_login_app_Idx_name", account.getAppIdxName());
        editor.putString(
                "node_login_epp_no", account.getEppNo());

        editor.putBoolean("node_in_biu_msg_white_list", account
                .isInBiuMsgWhiteList());
        editor.putBoolean("network_limit", account.isNetworkLimit());
        editor.putBoolean("login_account_is_admin", account.isAdmin());
        editor.putString("login_account_admin_type", account.getAdminType());
        editor.putBoolean("duu_voip", account.isDuuVoip());
        editor.putBoolean("duu_sms", account.isDuuSMS());
        editor.putInt("show_offline_room_member_num", account.getRoomMemberNum());
        editor.apply();
    }

    /**
     * Persists and updates only the app uid; passing null removes the stored key, and the
     * in-memory field becomes null.
     */
    public final synchronized void setAppUidImpl(String appUid) {
        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();
        editor.putString("node_login_app_uid", appUid);
        editor.apply();
        account.setAppUid(appUid);
    }

    public final synchronized void setUidImpl(String uid) {
        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();
        editor.putString("node_login_uid", uid);
        editor.apply();

        account.setUid(uid);
    }

    /**
     * 保存企业名称
     *
     * @param companyName 公司名
     */
    public final synchronized void setCompanyNameImpl(String companyName) {
        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();
        editor.putString("node_company_name", companyName);
        editor.apply();

        account.setCompanyName(companyName);
    }

    /**
     * Swaps primary and standby addresses in both preferences and memory, so a second call
     * restores the original pair; for example node A with standby B becomes node B with standby A.
     * Ports are not swapped, and an empty standby leaves the primary empty.
     */
    public final synchronized void switchToStandbyNodeImpl() {
        // Both values are read before any write so the swap keeps the old primary.
        String oldNodeIp = account.getNodeIp();
        String oldStandByIp = account.getStandbyIp();

        Context context = this.context;
        SharedPreferences.Editor editor = SharedPreferencesManager.getAppSharedPreferences
                (context).edit();
        editor.putString("node_login_ip", oldStandByIp);
        editor.putString("node_standby_ip", oldNodeIp);
        editor.apply();

        account.setNodeIp(oldStandByIp);
        account.setStandbyIp(oldNodeIp);
    }

}
