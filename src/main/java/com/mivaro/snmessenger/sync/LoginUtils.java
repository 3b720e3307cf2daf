/*
 * Logs the user in and then pulls the user's server data into local storage. LoginRunnable does
 * the passport HTTP login when the passport has expired, then the connection login. It then opens
 * the database, loads caches and fetches the user's own card, and it reports the outcome to a
 * Handler as numbered messages. syncLoginData starts one SyncThread at a time, guarded by sLock.
 * The thread fetches session settings, sessions, contacts, rooms, channels, workbench apps and
 * emoji in a fixed order and checks its stop flag between steps. The static helpers read and write
 * the login fields kept in the app SharedPreferences and convert jids, sex codes and cards.
 */
package com.mivaro.snmessenger.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.seldato.skin.manager.loader.SkinManager;

import com.lidroid.snim.xutils.CookieManagerWrapper;
import com.mivaro.easypromotion.DyRedHelper;
import com.mivaro.facedetectmanager.business.SubmitLogAnonymousRunnable;
import com.mivaro.facedetectmanager.threadpool.ThreadPoolManager;
import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.WeakNetworkManager;
import com.mivaro.imengine.entity.http.DownloadAllEmojisEntity;
import com.mivaro.imengine.entity.http.DownloadAllPromotionEmojiEntity;
import com.mivaro.imengine.entity.http.GetCardMessageListEntity;
import com.mivaro.imengine.entity.http.GetEventInfoEntity;
import com.mivaro.imengine.entity.http.GetToDoListEntity;
import com.mivaro.imengine.entity.http.ObtainPromotionEnableEntity;
import com.mivaro.imengine.entity.http.PassportLoginEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchGetRecommendedAppListEntity;
import com.mivaro.imengine.entity.http.RoleWorkbenchListAppCenterTreeEntity;
import com.mivaro.imengine.entity.http.WorkbenchGetPopularAppListEntity;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.entity.tcp.MySessionSettingsRspEntity;
import com.mivaro.imengine.entity.tcp.RoomIdChatStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceCardBean;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.model.ext.SessionGroupBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.BurnMessageManager;
import com.mivaro.logic.manager.CurrentUserChatStatusManager;
import com.mivaro.logic.manager.PromotionEmojiManager;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.manager.ReeditableRecallMessageManager;
import com.mivaro.logic.manager.RoamingEmojiManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.sync.SyncContactUtils;
import com.mivaro.logic.sync.SyncRoomUtils;
import com.mivaro.logic.sync.SyncSessionUtils;
import com.mivaro.logic.sync.UserDataSyncFlags;
import android.content.Intent;
import android.provider.ContactsContract;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.imengine.entity.FullVCard;
import com.mivaro.snmessenger.model.UserItem;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.logic.util.HashList;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.GetAdminAuthListRunnable;
import com.mivaro.snmessenger.businessunit.GetCAuthListRunnable;
import com.mivaro.snmessenger.businessunit.GetCloudAccountRunnable;
import com.mivaro.snmessenger.businessunit.GetMyEmojiPacketListRunnable;
import com.mivaro.snmessenger.businessunit.GetNetworkInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.LoadCacheRunnable;
import com.mivaro.snmessenger.businessunit.QueryAttentionPeopleRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetIntellectRecommendAppListRunnable;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchGetRoleListRunnable;
import com.mivaro.snmessenger.businessunit.SubmitLanguageTypeRunnable;
import com.mivaro.snmessenger.businessunit.SubmitLoginLogRunnable;
import com.mivaro.snmessenger.businessunit.SyncServiceNoRunnable;
import com.mivaro.snmessenger.businessunit.TopSessionsRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchGetRecentUsedIAppListRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;
import com.mivaro.snmessenger.later.GetUserLaterListManager;
import com.mivaro.snmessenger.lendcar.LendCarFileManager;
import com.mivaro.snmessenger.skin.SkinUtils;
import com.mivaro.snmessenger.util.ImFaceConstants;
import com.mivaro.snmessenger.util.PushUtils;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every member is static. The only mutable static state is sSyncThread, which is read and written
 * only while holding sLock.
 */
public class LoginUtils {

    /**
     * Login way codes. LoginRunnable sends the chosen way to the Handler as msg.obj on success and
     * passes it to SubmitLoginLogRunnable. LOGIN_WAY_WEB and LOGIN_WAY_FACE also change the
     * integer handed to the anonymous login log.
     */
    public static final int LOGIN_WAY_LOG_OUT = 0;
    public static final int LOGIN_WAY_PASSWORD = 1;
    public static final int LOGIN_WAY_SCAN_QR = 2;
    public static final int LOGIN_WAY_FACE = 3;
    public static final int LOGIN_WAY_SMS_CODE = 4;
    public static final int LOGIN_WAY_WEB = 5;

    /**
     * Values stored under "login_type": doAfterLoginPhone writes LOGIN_TYPE_PHONE_EMAIL and
     * doAfterLoginCompany writes LOGIN_TYPE_EMPLOYEE_CODE. getLoginType falls back to
     * LOGIN_TYPE_PHONE_EMAIL when nothing is stored, so LOGIN_TYPE_UNKNOWN is never returned for a
     * missing key.
     */
    public static final int LOGIN_TYPE_UNKNOWN = -1;
    public static final int LOGIN_TYPE_PHONE_EMAIL = 1;
    public static final int LOGIN_TYPE_EMPLOYEE_CODE = 2;

    /**
     * Separator between the card fields in the debug log line of syncCurrentUserInfo.
     */
    private static final String SPACE = " ";
    public static final String TAG = "LoginUtils";
    /**
     * Non-null from the moment syncLoginData starts a thread until that thread's run() finishes,
     * when the thread clears it itself. Both writes happen under sLock, so isSyncThreadRunning
     * reports whether a run is still in progress.
     */
    private static SyncThread sSyncThread = null;
    private static final Object sLock = new Object();

    /**
     * True only when the jid carries the "/mobile" resource suffix. For example, "u@d/mobile"
     * gives true and "u@d/pc" gives false, and a null or empty jid gives false without touching
     * endsWith.
     */
    public static boolean fromMobile(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        } else {
            return jid.endsWith("/mobile");
        }
    }

    /**
     * Cuts the resource part after the last '/'. For example, "u@d/mobile" becomes "u@d". A jid
     * with no slash comes back unchanged and null stays null. Only the last slash is cut, so
     * "a/b/c" becomes "a/b".
     */
    public static String rightJid(String jid) {
        if (jid == null) {
            return null;
        }

        int index = jid.lastIndexOf('/');

        if (index != -1) {
            jid = jid.substring(0, index);
        }

        return jid;
    }

    /**
     * Whether the jid is one of the user's friends.
     */
    public static boolean isAlreadyFriend(String jid) {
        return StaffUtils.isFriend(jid);
    }

    /**
     * The server's sex ("1" male, "2" or "0" female, also "M"/"F") as UserItem.MALE, FEMALE or
     * UNKNOWN.
     */
    public static int serverSex2Local(String sex) {
        if (sex == null) {
            return UserItem.UNKNOWN;
        }
        // The value is trimmed first, so " 1 " counts as male. Digits must match exactly, while
        // letters and the words "male"/"female" are compared ignoring case. Anything else,
        // including an empty string, falls through to UNKNOWN.
        String s = sex.trim();
        if ("1".equals(s) || "M".equalsIgnoreCase(s) || "male".equalsIgnoreCase(s)) {
            return UserItem.MALE;
        }
        if ("2".equals(s) || "0".equals(s) || "F".equalsIgnoreCase(s) || "female".equalsIgnoreCase(s)) {
            return UserItem.FEMALE;
        }
        return UserItem.UNKNOWN;
    }

    /**
     * The user's own card as the local user row of this jid.
     */
    public static UserItem userInfo2UserItem(FullVCard vcard, String jid) {
        UserItem item = new UserItem();
        item.setJid(jid);
        // vcard must be non-null because its getters are called without a check. The card's e-mail
        // fills both the personal and the company e-mail, and its mobile fills both the company
        // and the user mobile.
        item.setNickName(vcard.getName());
        item.setSex(vcard.getSex());
        item.setEmail(vcard.getEmail());
        item.setArea(vcard.getArea());
        item.setSignature(vcard.getSignature());
        item.setRemotePhotoPath(vcard.getRemotePhotoPath());
        item.setCompanyDepartment(vcard.getDepartment());
        item.setCompanyDuty(vcard.getDuty());
        item.setCompanyMobile(vcard.getMobile());
        item.setCompanyExtension(vcard.getExtension());
        item.setCompanyEmail(vcard.getEmail());
        item.setCompanyWorkPlace(vcard.getWorkplace());
        item.setCompanyCode(vcard.getCompanyCode());
        item.setUserMobile(vcard.getMobile());
        item.setUserLeader(vcard.getLeaderName());
        item.setUserLeaderId(vcard.getLeaderCardId());
        return item;
    }

    /**
     * An intent that adds the staff member to the phone's contacts: name, mobile, office phone,
     * e-mail, company and job.
     */
    public static Intent friendItem2ContactsIntent(StaffBean staff) {
        // The intent only prefills the system contact insert screen and saves nothing by itself;
        // the caller has to start it. Null getters just leave the matching field empty.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, staff.getDisplayName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, staff.getPersonalPhone());
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, staff.getBusinessTelephone());
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, staff.getEmail());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, staff.getCompanyName());
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, staff.getJob());
        return intent;
    }

    /**
     * Which identity is returned depends on whether a company is stored, not on "login_type". With
     * no company it returns the stored phone, which may be null. With a company it joins the
     * stored user name and company through composeUser: "E123" and "c01" give "E123@c01", and a
     * missing user name gives null.
     */
    public static String getLoginAccount(Context context) {
        SharedPreferences sharedPreferences = SharedPreferencesManager.getAppSharedPreferences(context);
        String loginCompany = sharedPreferences.getString("login_company", null);
        if(TextUtils.isEmpty(loginCompany)){
            // 手机号登录
            return sharedPreferences.getString("login_phone", null);
        } else {
            // 员工码登录
            String loginUserName = sharedPreferences.getString("login_user_name", null);
            return composeUser(loginUserName, loginCompany);
        }
    }

    /**
     * Defaults to an empty string, whereas getLoginAccount reads the same key with a null default.
     * Both defaults count as empty for TextUtils.isEmpty.
     */
    public static String getLoginCompany(Context context){
        return SharedPreferencesManager.getAppSharedPreferences(context).getString("login_company", "");
    }

    /**
     * Returns LOGIN_TYPE_PHONE_EMAIL when neither doAfterLoginPhone nor doAfterLoginCompany has
     * stored a type yet.
     */
    public static int getLoginType(Context context){
        return SharedPreferencesManager.getAppSharedPreferences(context).getInt("login_type", LOGIN_TYPE_PHONE_EMAIL);
    }

    public static String composeUser(String userName, String company) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(company)) {
            LogX.w(TAG, "compose User failed, account = " + userName + " company = " + company);
            return null;
        } else {
            return new StringBuffer(userName).append("@").append(company).toString();
        }
    }

    /**
     * Blanks remark names that are only a phone number, a phone number followed by a mail domain,
     * or text containing the checked marker substring. Blanked names come back as "" rather than
     * null, and a null input stays null. Any other string is returned as given.
     */
    public static String patchRemarkname(String remarkName) {
        if (remarkName == null) {
            return null;
        }

        // 11位数字手机号
        String regex = "[0-9]{11}";
        // String.matches must cover the whole string. "13800000000" is blanked, but 12 digits, or
        // 11 digits followed by other text, pass this rule and go on to the later checks.
        if (remarkName.matches(regex)) {
            remarkName = "";
            return remarkName;
        }

        // 包含openfire这个字段
        if (remarkName.contains("openfire")) {
            remarkName = "";
            return remarkName;
        }

        // 11位数字手机号@域名
        regex = "^([0-9]{11})@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        if (remarkName.matches(regex)) {
            remarkName = "";
            return remarkName;
        }

        return remarkName;
    }

    /**
     * Only raises the stop flag. The running sync finishes its current step and returns at the
     * next mStop check, and sSyncThread stays set until run() ends. As a result,
     * isSyncThreadRunning can still return true right after this call.
     */
    public static void stopSyncThread() {
        synchronized (sLock) {
            if (sSyncThread != null) {
                sSyncThread.stopThread();
            }
        }
    }

    public static boolean isSyncThreadRunning() {
        synchronized (sLock) {
            return sSyncThread != null;
        }
    }

    /**
     * Does nothing if a thread is already running, so repeated calls never start parallel syncs.
     * Doing the check and the start under sLock stops two callers from both seeing null and both
     * starting a thread.
     */
    public static void syncLoginData() {
        synchronized (sLock) {
            if (sSyncThread == null) {
                sSyncThread = new SyncThread();
                sSyncThread.start();
            }
        }
    }

    /**
     * Requests the current user's full card and sends the locally stored full version, or -1 when
     * there is no local staff row. It returns false when the request returns null, or when the
     * reply holds no card and there is no local row. LoginRunnable treats false as a login failure
     * and disconnects. On true, the login fields in the app preferences are rewritten from the
     * card that was used.
     */
    private static boolean syncCurrentUserInfo(ConnectionWrapper connection) {
        String userId = LoginAccountManager.getAccount().getUid();
        StaffBean staff = ContactStorage.getStaff(userId);

        long vcardVersion = -1;
        if (staff != null) {
            vcardVersion = staff.getFullVersion();
        }
        Map<String, Long> vcardsInfo = new HashMap<String, Long>();
        vcardsInfo.put(userId, vcardVersion);

        long start = System.currentTimeMillis();
        FullVCardRspEntity fullVcard = connection.getFullVcard(vcardsInfo);
        // The request time is recorded under "Ptf_FullVCardReq" before the null check, so failed
        // requests are counted in the weak network timing too.
        WeakNetworkManager.refreshInterfaceTimeConsuming("Ptf_FullVCardReq", System.currentTimeMillis() - start);
        if (fullVcard == null) {
            return false;
        }
        StaffBean currentStaff = null;
        ArrayList<StaffBean> staffs = fullVcard.getStaffs();
        if (staffs != null && !staffs.isEmpty()) {
            // Only one jid was asked for, so only the first card in the reply is used.
            currentStaff = staffs.get(0);
        }
        if (currentStaff != null) {
            LogX.d(TAG, "current user: " + currentStaff.getJid() + SPACE + currentStaff.getName()
                    + SPACE + currentStaff.getSex() + SPACE + currentStaff.getJob() + SPACE + currentStaff.getArea()
                    + SPACE + currentStaff.getEmployeeCode());

            // The View is created only for this call and is never attached to a layout. The call
            // is made for its side effect of fetching the portrait through PictureDisplayer at the
            // 120x120 size.
            PictureDisplayer.displayPortrait(new View(SnApp.getAppContext()), currentStaff.getPortraitId(),
                    "permanent", DownloaderConstant.PictureSize.THUM120X120,
                    null, null, new PictureDisplayer.CallBack());

            ContactStorage.addOrUpdateStaff(currentStaff);
        } else {
            if (staff == null) {
                return false;
            }
            // 服务端未返回名片时使用本地缓存的名片
            currentStaff = staff;
        }

        // The phone is taken from the card's business telephone, and the company and user name
        // from its company and employee codes, so getLoginAccount later rebuilds the identity from
        // server data. "login_type" is left unchanged, and apply writes in the background.
        SharedPreferences appSharedPreferences = SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        editor.putString("login_phone", currentStaff.getBusinessTelephone());
        editor.putString("login_company", currentStaff.getCompanyCode());
        editor.putString("login_user_name", currentStaff.getEmployeeCode());
        editor.apply();

        return true;
    }

    /**
     * Uses the same version-based card request as syncCurrentUserInfo, but for the fixed
     * SpecialContacts.BEAN_JID_NODE contact, and stores the returned card if there is one. It
     * returns false only when the request returns null, and sync() ignores the result. Any
     * exception propagates into the catch block in sync(), which ends the whole run.
     */
    private static boolean syncBeanTeamInfo(ConnectionWrapper connectionWrapper) throws Exception{
        StaffBean staff = ContactStorage.getStaff(SpecialContacts.BEAN_JID_NODE);
        long vcardVersion = -1;
        if (staff != null) {
            vcardVersion = staff.getFullVersion();
        }
        Map<String, Long> vcardsInfo = new HashMap<String, Long>();
        vcardsInfo.put(SpecialContacts.BEAN_JID_NODE, vcardVersion);

        FullVCardRspEntity fullVcard = connectionWrapper.getFullVcard(vcardsInfo);
        if (fullVcard == null) {
            return false;
        }

        // Cleared so that the local row read above is not written back when the reply holds no
        // card.
        staff = null;

        ArrayList<StaffBean> staffs = fullVcard.getStaffs();
        if (staffs != null && !staffs.isEmpty()) {
            staff = staffs.get(0);
        }

        if (staff != null) {
            ContactStorage.addOrUpdateStaff(staff);
        }
        return true;
    }

    /**
     * Only records the uid. If the stored "login_last_user_id" is "a" and the current uid is "b",
     * "b" is saved. Equal values, or both null, skip the write.
     */
    public static void updateCurrentUser(){
        String loginJid = LoginAccountManager.getAccount().getUid();

        String lastLoginUserJid = getLastLoginUserJid();

        LogX.i(TAG, "clearIfSwitchingUser() ---- currentUserID=" + loginJid
                + ", lastId=" + lastLoginUserJid);

        if (!TextUtils.equals(lastLoginUserJid, loginJid)) {
            saveLastLoginUserJid(loginJid);
        }
    }

    /**
     * Runs the whole login on a worker and reports to mHandler through message codes: 202 on
     * success with the login way, 203 on passport failure with the PassportLoginEntity, 204 on
     * database or login failure with a text, and an empty 201 on cancel.
     */
    public static class LoginRunnable extends BusinessRunnable {

        public static final int STATE_CONNECTION_RUNNING = 0;
        public static final int STATE_LOGIN_RUNNING = 1;
        public static final int STATE_LOGIN_SUCCESS = 2;
        public static final int STATE_LOGIN_FAILED = 3;
        public static final int ACCOUNT_FORBIDDEN_ERROR = 4;

        /**
         * Receives every outcome message and is used without a null check, so each constructor
         * must be given a real Handler.
         */
        private Handler mHandler;

        /**
         * True only for the handler-only constructor. It is passed to connection.login, and when
         * it is false a failure clears cookies and marks the passport as expired. Only when it is
         * false does the login also load caches inline, submit the login log and fetch the recent
         * apps.
         */
        private boolean mIsAutoLogin;

        public String mUserName;
        private String mPassword;
        private String mCode;
        private String mUuid;
        private String mSmsCode;
        /**
         * Set only by the SMS constructor. It makes the passport step use the mobile-plus-SMS
         * overload of passportLogin instead of the user, password, code and uuid one.
         */
        private boolean mIsCaptchaLogin;

        /**
         * Stays LOGIN_WAY_PASSWORD unless the (handler, loginWay) or the SMS constructor sets it.
         */
        private int mLoginWay = LOGIN_WAY_PASSWORD;

        /**
         * Auto login carries no credentials. If the passport has expired anyway, passportLogin is
         * called with null user name, password, code and uuid.
         */
        public LoginRunnable(Handler handler) {
            mHandler = handler;
            mIsAutoLogin = true;
        }

        /**
         * Password login: the name and password go to passportLogin together with mCode and mUuid,
         * and the way stays LOGIN_WAY_PASSWORD.
         */
        public LoginRunnable(Handler handler, String userName, String password, String code, String uuid) {
            mHandler = handler;
            mIsAutoLogin = false;
            mUserName = userName;
            mPassword = password;
            mCode = code;
            mUuid = uuid;
        }

        /**
         * Sets only the way, for example LOGIN_WAY_SCAN_QR, and no credentials. The passport step
         * therefore passes null credentials whenever the passport has expired.
         */
        public LoginRunnable(Handler handler, int loginWay) {
            mHandler = handler;
            mIsAutoLogin = false;
            mLoginWay = loginWay;
        }

        /**
         * SMS login: the mobile number is stored as the user name, and mIsCaptchaLogin selects the
         * SMS overload of passportLogin.
         */
        public LoginRunnable(Handler handler, String mobile, String smsCode) {
            mHandler = handler;
            mIsAutoLogin = false;
            mUserName = mobile;
            mSmsCode = smsCode;
            mIsCaptchaLogin = true;
            mLoginWay = LOGIN_WAY_SMS_CODE;
        }

        /**
         * Steps run in this order: passport login if expired, connection login, opening the
         * database, log reporting setup, cache load for a manual login, the own card, and then
         * either the success work or the failure report. isCanceled is checked between the slow
         * steps, and a cancelled run returns without sending an outcome message.
         */
        @Override
        public void run() {
            LogX.i(TAG, "LoginRunnable login start...");

            FunctionManager.clear();

            Context context = SnApp.getApplication();
            // The HTTP passport login runs only when the passport has expired. Otherwise the
            // existing passport is reused, and weak network detection is switched on instead.
            if (ProtocolEngine.getInstance().passportExpired()) {
                // login passport service.
                WeakNetworkManager.getInstance().disableDetect();//关闭弱网检测
                CookieManagerWrapper.removeAllCookies();
                PassportLoginEntity passportLoginEntity = null;
                if (mIsCaptchaLogin) {
                    passportLoginEntity = HttpExecutorManager.passportLogin(mUserName, mSmsCode);
                } else {
                    passportLoginEntity = HttpExecutorManager.passportLogin(mUserName, mPassword, mCode, mUuid);
                }
                // A null response is turned into a failure with code 1 and the network error text,
                // so the branch below handles it the same way as a server rejection.
                if (passportLoginEntity == null) {
                    passportLoginEntity = new PassportLoginEntity();
                    passportLoginEntity.setCode(1);
                    passportLoginEntity.setMessage(context.getString(R.string.network_error));
                }
                // Any non-zero code is a failure. The Handler gets 203 with the entity, an
                // anonymous log is submitted with the user name and the entity's error code, and
                // run() returns before the connection login.
                if (passportLoginEntity.getCode() != 0) {
                    Message msg = new Message();
                    msg.what = 203;
                    msg.obj = passportLoginEntity;
                    mHandler.sendMessage(msg);
                    //记录登录日志 -失败
                    SubmitLogAnonymousRunnable subLogRun = new SubmitLogAnonymousRunnable(7, mUserName,
                            mLoginWay == LOGIN_WAY_WEB ? 5 : 1, ImFaceConstants.GROUP_ID,
                            VersionUtils.getCurrentVersion(), ImFaceConstants.ITP_NAME, DeviceInfo.getInstance().getImei(),
                            passportLoginEntity.getErrorCode());
                    ThreadPoolManager.execute(subLogRun);
                    return;
                } else {
                    // On success the expired flag is cleared and the server id is saved as the
                    // account uid. Every later getAccount().getUid() call in run() and in
                    // SyncThread reads this value.
                    ProtocolEngine.getInstance().setPassportExpired(false);
                    LoginAccountManager.saveAccountUid(passportLoginEntity.getId());
                    // 加载皮肤信息
                    SkinManager.getInstance().load();
                    //登录成功后要获取联系人
                    saveNeedFindPerson();
                }
            } else {
                WeakNetworkManager.getInstance().enableDetect();//开启弱网检测
            }

            if (isCanceled()) {
                return;
            }

            ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
            // The result is only checked after the database has been opened. A failed connection
            // login therefore still opens the database and initialises log reporting before the
            // failure is reported.
            boolean isLoginOK = connection.login(mIsAutoLogin);

            if (isCanceled()) {
                return;
            }

            // If the database does not open, a manual login clears cookies and marks the passport
            // as expired so the next attempt repeats the passport step, while an auto login keeps
            // its passport. Both cases disconnect and send 204 with the database error text.
            boolean openDataBaseSuccess = SnApp.openDatabase();
            if (!openDataBaseSuccess) {
                if (!mIsAutoLogin) {
                    CookieManagerWrapper.removeAllCookies();
                    ProtocolEngine.getInstance().setPassportExpired(true);
                }
                LogX.w(TAG, "LoginRunnable.run() ---- open database failure.");
                connection.disconnect();

                Message msg = new Message();
                msg.what = 204;
                msg.obj = context.getString(R.string.open_database_failure);
                mHandler.sendMessage(msg);
                //记录登录日志 -失败
                SubmitLogAnonymousRunnable subLogRun = new SubmitLogAnonymousRunnable(7, LoginAccountManager.getAccount().getUid(),
                        mLoginWay == LOGIN_WAY_FACE ? 3 : 1, ImFaceConstants.GROUP_ID,
                        VersionUtils.getCurrentVersion(), ImFaceConstants.ITP_NAME, DeviceInfo.getInstance().getImei(),
                        "database open fail");
                ThreadPoolManager.execute(subLogRun);
                return;
            }
            // Only initialised here with the uid; SyncThread.sync() starts it at the end of a full
            // sync.
            LogReportingManager.getInstance().init(LoginAccountManager.getAccount().getUid());//log上报曝光组件初始化
            if (isCanceled()) {
                return;
            }

            // LoadCacheRunnable is run inline rather than on the pool, so the caches are loaded
            // before the success message below can be sent.
            if (!mIsAutoLogin) {
                //新登录需加载缓存数据
                new LoadCacheRunnable().run();
            }

            if (isCanceled()) {
                return;
            }

            // The statistics user ids are set whether or not the login succeeded.
            CloudytraceStatisticsProcessor.setUserId(LoginAccountManager.getAccount().getUid());
            StatisticsProcessor.setLoginName(LoginAccountManager.getAccount().getUid());

            // The card is fetched only after the connection login has succeeded. If that fetch
            // fails, the login becomes a failure and the connection is dropped, so the else branch
            // below sends 204.
            if (isLoginOK) {
                // get staff information
                isLoginOK = syncCurrentUserInfo(connection);
                if (!isLoginOK) {
                    LogX.w(TAG, "LoginRunnable.run() ---- login error when get self's vcard.");
                    connection.disconnect();
                }
            }

            if (isCanceled()) {
                return;
            }

            if (isLoginOK) {
                if(!FunctionManager.hasSyncCAuth()){//有缓存数据,不需要进行C级别判断
                    // C权限
                    GetCAuthListRunnable syncCAuthRunnable = new GetCAuthListRunnable();
                    com.mivaro.logic.threadpool.ThreadPoolManager.execute(syncCAuthRunnable);
                }
                //刷新最大限制
                FunctionManager.refreshMaxUploadSize();

                NetworkUtil.postIMConnectionStatus(SnApp.getAppContext(), 5);

                // 202 carries mLoginWay as obj. It is sent before push binding and the background
                // uploads, so the UI can move on while those run.
                Message msg = new Message();
                msg.what = 202;
                msg.obj = mLoginWay;
                mHandler.sendMessage(msg);

                LogX.i(TAG, "Login bind success.");
                PushUtils.bindUser();

                // On a weak network the login still counts as successful, but the language, theme
                // and anonymous success logs and the follow-up uploads are skipped.
                if (WeakNetworkManager.isWeakNetwork()) {
                    return;
                }

                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                // These run only for a manual login. The recent apps are fetched from the server
                // only when the local recent list is null or empty.
                if (!mIsAutoLogin) {
                    // 提交登录日志
                    SubmitLoginLogRunnable submitLogRunnable = new SubmitLoginLogRunnable(deviceInfo.getOsVersion(),
                            deviceInfo.getModelName(), mLoginWay);
                    com.mivaro.logic.threadpool.ThreadPoolManager.execute(submitLogRunnable);
                    // 获取用户最近使用的应用。
                    ArrayList<String> recentAppCodes = RecentAppManager.getInstance().getRecentAppCodes();
                    if (recentAppCodes == null || recentAppCodes.isEmpty()) {
                        WorkbenchGetRecentUsedIAppListRunnable getRecentUsedIAppListRunnable = new WorkbenchGetRecentUsedIAppListRunnable();
                        com.mivaro.logic.threadpool.ThreadPoolManager.execute(getRecentUsedIAppListRunnable);
                    }
                }
                SubmitLanguageTypeRunnable submitLanguageTypeRunnable = new SubmitLanguageTypeRunnable();
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(submitLanguageTypeRunnable);
                // The theme is reported once per account. After an upload the "is_theme_uploaded"
                // key exists in the account preferences, and only the key's presence is checked,
                // so later logins skip the upload. This runs on a pool thread and uses the context
                // captured above.
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(new BusinessRunnable() {
                    @Override
                    public void run() {
                        // 上报主题配置
                        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        if (!sharedPreferences.contains("is_theme_uploaded")) {// 是否设置需要上报,上次有上报，不再上报
                            HttpExecutorManager.submitThemeLog(SkinUtils.getCustomSkinName(SnApp.getAppContext()));
                            editor.putBoolean("is_theme_uploaded", true).apply();
                        }
                    }
                });
                //记录登录日志 -成功
                SubmitLogAnonymousRunnable subLogRun = new SubmitLogAnonymousRunnable(7, LoginAccountManager.getAccount().getUid(),
                        mLoginWay == LOGIN_WAY_FACE ? 3 : 1, ImFaceConstants.GROUP_ID,
                        VersionUtils.getCurrentVersion(), ImFaceConstants.ITP_NAME, DeviceInfo.getInstance().getImei(),
                        "login success");
                ThreadPoolManager.execute(subLogRun);

                // 处理登录后上传数据
                LendCarFileManager.getInstance().encryptDataAndUploadIfNecessary();
            } else {
                // Same reset rule as the database failure: only a manual login clears cookies and
                // forces the passport step again, and both kinds of login send 204 with the login
                // failure text.
                if (!mIsAutoLogin) {
                    CookieManagerWrapper.removeAllCookies();
                    ProtocolEngine.getInstance().setPassportExpired(true);
                }
                Message msg = new Message();
                msg.what = 204;
                msg.obj = context.getString(R.string.login_fail);
                mHandler.sendMessage(msg);
                //记录登录日志 -失败
                SubmitLogAnonymousRunnable subLogRun = new SubmitLogAnonymousRunnable(7, LoginAccountManager.getAccount().getUid(),
                    mLoginWay == LOGIN_WAY_FACE ? 3 : 1, ImFaceConstants.GROUP_ID,
                    VersionUtils.getCurrentVersion(), ImFaceConstants.ITP_NAME, DeviceInfo.getInstance().getImei(),
                    "login fail");
                ThreadPoolManager.execute(subLogRun);
            }
        }

        /**
         * Calls the base onCancel first, then shuts down the app through SnApp.shutdown and sends
         * the empty message 201 to the same Handler.
         */
        @Override
        public void onCancel() {
            super.onCancel();

            LogX.i(TAG, "LoginRunnable cancel...");
            SnApp.shutdown();
            mHandler.sendEmptyMessage(201);
        }

    }

    /**
     * Read and written only by updateCurrentUser, through the app preferences key
     * "login_last_user_id".
     */
    private static String getLastLoginUserJid() {
        return SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext())
                .getString("login_last_user_id", null);
    }

    private static void saveLastLoginUserJid(String currentUserId) {
        SharedPreferencesManager.getAppSharedPreferences(SnApp.getAppContext())
                .edit()
                .putString("login_last_user_id", currentUserId)
                .apply();
    }

    /**
     * phone must be non-null because equals is called on it. The phone is rewritten only when it
     * changed, while "login_type" is always set, and both go out in one apply. "login_company" is
     * left in place, so getLoginAccount still prefers the company form if a company is stored.
     */
    public static void doAfterLoginPhone(Context context, String phone) {
        SharedPreferences appSharedPreferences = SharedPreferencesManager.getAppSharedPreferences(context);
        String oldPhone = appSharedPreferences.getString("login_phone", null);
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        if(!phone.equals(oldPhone)){
            editor.putString("login_phone", phone);
        }
        editor.putInt("login_type", LOGIN_TYPE_PHONE_EMAIL).apply();
    }

    /**
     * company and userName must both be non-null. Each one is written only when it changed, and
     * "login_type" is always set to LOGIN_TYPE_EMPLOYEE_CODE. All changes go out in a single
     * apply.
     */
    public static void doAfterLoginCompany(Context context, String company, String userName) {
        SharedPreferences appSharedPreferences = SharedPreferencesManager.getAppSharedPreferences(context);
        String oldCompany = appSharedPreferences.getString("login_company", null);
        String oldUserName = appSharedPreferences.getString("login_user_name", null);
        SharedPreferences.Editor editor = appSharedPreferences.edit();
        if(!company.equals(oldCompany)){
            editor.putString("login_company", company);
        }
        if(!userName.equals(oldUserName)){
            editor.putString("login_user_name", userName);
        }
        editor.putInt("login_type", LOGIN_TYPE_EMPLOYEE_CODE).apply();
    }


    /**
     * Sets "need_find_person" in the account preferences after each successful passport login. The
     * flag is only set here, never cleared.
     */
    private static void saveNeedFindPerson() {
        SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean("need_find_person", true).apply();
    }

    /**
     * One-shot worker: run() does one full sync and then clears sSyncThread under sLock, which
     * lets the next syncLoginData call start a new thread. Stopping is cooperative, through mStop.
     */
    public static class SyncThread extends Thread {

        /**
         * Volatile, so a stopThread call from another thread is seen by the checks in sync().
         */
        private volatile boolean mStop = false;

        /**
         * Private, so threads are created only by syncLoginData, which keeps the single-thread
         * rule in one place.
         */
        private SyncThread() {
        }

        @Override
        public void run() {
            sync();

            synchronized (sLock) {
                sSyncThread = null;
            }
        }

        public void stopThread() {
            mStop = true;
        }

        /**
         * Runs before the login check in sync(). Flags are cleared and receivers registered even
         * when sync() then quits because the connection is down.
         */
        private void beforeSync() {
            LogX.i(TAG, "SyncThread.beforeSync()");

            // Clearing every synced flag makes each contact, room and presence count as unsynced
            // again, so the hasSynced checks below start from empty.
            UserDataSyncFlags.clearAll();

            BurnMessageManager.getInstance();

            ReeditableRecallMessageManager.getInstance();

            FriendCircleUtils.clearCoverIdMap();

            registerReceivers();
        }

        private void registerReceivers() {
            SnApp.getApplication().registerVideoRoomCallReceiver();
            SnApp.getApplication().registerMeetingP2PCallReceiver();
            SnApp.getApplication().registerMeetingCallReceiver();
            SnApp.getApplication().registerPreReMindReceiver();
        }

        /**
         * Prepares the session manager in UserDataSyncFlags, then sends the query with the stored
         * "version_provider_my_sessions" version. The reply is not read here; this method only
         * sends.
         */
        private void sendMySessionsMultiQuery(ConnectionWrapper connectionWrapper) {
            UserDataSyncFlags.getInstance().initSessionManager();

            VersionProvider versionProvider = VersionProvider.getInstance();
            long mySessionVersion = versionProvider.getVersion("version_provider_my_sessions");

            connectionWrapper.sendMySessionsMultiQuery(mySessionVersion);
        }


        /**
         * Same pattern for ding sessions, with its own stored version and a second argument of 0.
         * The duu method below repeats it with the duu key.
         */
        private void sendMyDingSessionsMultiQuery(ConnectionWrapper connectionWrapper) {
            UserDataSyncFlags.getInstance().initDingSessionManager();
            VersionProvider versionProvider = VersionProvider.getInstance();
            long myDingSessionVersion = versionProvider.getVersion("version_provider_my_ding_sessions");
            connectionWrapper.sendMyDingSessionsMultiQuery(myDingSessionVersion, 0);
        }

        private void sendMyDuuSessionsMultiQuery(ConnectionWrapper connectionWrapper) {
            UserDataSyncFlags.getInstance().initDuuSessionManager();
            VersionProvider versionProvider = VersionProvider.getInstance();
            long myDuuSessionVersion = versionProvider.getVersion("version_provider_my_duu_sessions");
            connectionWrapper.sendMyDuuSessionsMultiQuery(myDuuSessionVersion, 0);
        }

        /**
         * Fetches card messages in pages of 20, starting from the page given. Each card body
         * replaces the body of the local message found by session id and sequence, and the next
         * page is fetched while isQuery() is true. A null reply or non-zero code ends the paging,
         * and each page adds one level of recursion.
         */
        private void syncCardMessageList(int page) {
            GetCardMessageListEntity entity = HttpExecutorManager.getCardMessageList("" + page, "20");
            if (entity != null && entity.getCode() == 0) {
                for (ServiceCardBean bean : entity.getResult()) {
                    // The sequence id is parsed with Long.parseLong. A non-numeric value throws,
                    // which ends the whole sync through the catch block in sync().
                    MessageBean msg = MessageStorage.getMessageBySeq(bean.getSessionId(), Long.parseLong(bean.getSeqId()));
                    if (msg != null) {
                        msg.setMsgBody(bean.getCardMessage());
                        ArrayList<MessageBean> temp = new ArrayList<>();
                        temp.add(msg);
                        MessageStorage.batchUpdateMessages(bean.getSessionId(), temp);
                    }
                }

                // Recursion continues only while the server marks more pages: page 1 leads to page
                // 2 and so on, until isQuery() is false or a request fails.
                if (entity.isQuery()) {
                    syncCardMessageList(page + 1);
                }
            }
        }

        /**
         * Collects every available room that has not been marked as synced in this round. The list
         * passed to SyncRoomUtils may be empty, and a null room list skips the call.
         */
        private void syncRooms() {
            ArrayList<RoomBean> rooms = RoomStorage.getAllAvailableRooms();
            if (rooms == null) {
                return;
            }

            ArrayList<String> roomJids = new ArrayList<String>();
            UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();
            for (RoomBean room : rooms) {
                if (!userDataSyncFlags.hasSyncedRoom(room.getRoomJid())) {
                    roomJids.add(room.getRoomJid());
                }
            }

            SyncRoomUtils.syncRooms(roomJids);
        }

        /**
         * Builds a jid-to-version map for one small-card sync. Contacts go in first, then friends
         * not already present, then peers of private sessions and creators of recent ding and duu
         * sessions. Jids already marked synced are always skipped. For example, friend X with
         * local version 7 and session peer Y with no local row give {X:7, Y:-1}.
         */
        private void syncVcardsAndSaasPermissions() {
            ArrayList<SmallStaffBean> contacts = ContactStorage.getAllContacts();
            ArrayList<SmallStaffBean> friends = ContactStorage.getAllFriends();

            HashMap<String, Long> vcards = new HashMap<String, Long>();
            UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();

            if (contacts != null && !contacts.isEmpty()) {
                for (SmallStaffBean contact : contacts) {
                    String jid = contact.getJid();
                    if (!userDataSyncFlags.hasSyncedSmallVcard(jid)) {
                        vcards.put(jid, contact.getVersion());
                    }
                }
            }

            if (friends != null && !friends.isEmpty()) {
                for (SmallStaffBean friend : friends) {
                    String jid = friend.getJid();
                    // The first entry wins: a jid that is both a contact and a friend keeps the
                    // contact's version.
                    if (vcards.containsKey(jid) || userDataSyncFlags.hasSyncedSmallVcard(jid)) {
                        continue;
                    }
                    vcards.put(jid, friend.getVersion());
                }
            }

            // 会话表中存在而本地集合中不存在的个人会话。
            // a copy: the cache's thread changes the list meanwhile
            ArrayList<SessionListCacheItem> caches = SessionCache.copyOfSessionList();
            HashSet<String> privateSessionJids = new HashSet<>();
            for (SessionListCacheItem cache : caches) {
                String sessionId = cache.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    continue;
                }
                // Only sessions whose type is 0 are taken. The peer jid comes from the session id,
                // and jids already in the map are not looked up again.
                if (ProtocolUtils.getSessionTypeBySessionId(sessionId) != 0) {
                    continue;
                }
                String jid = ProtocolUtils.getJidBySessionId(sessionId);
                if (vcards.containsKey(jid)) {
                    continue;
                }

                privateSessionJids.add(jid);
            }
            // add sending ding session and duu session for vcard query.
            ArrayList<DingSessionBean> recentDingSessions = DingMessageStorage.getRecentDingSessions();
            // Creators are added to the same set, so a jid that appears as both a session peer and
            // a creator is looked up once.
            if (recentDingSessions != null) {
                for (DingSessionBean item : recentDingSessions) {
                    String creator = item.getCreator();
                    if (vcards.containsKey(creator)) {
                        continue;
                    }
                    privateSessionJids.add(creator);
                }
            }
            ArrayList<DuuSessionBean> recentDuuSessions = DuuMessageStorage.getRecentDuuSessions();
            if (recentDuuSessions != null) {
                for (DuuSessionBean uu : recentDuuSessions) {
                    String creator = uu.getCreator();
                    if (vcards.containsKey(creator)) {
                        continue;
                    }
                    privateSessionJids.add(creator);
                }
            }

            // A single storage lookup covers the whole set. A jid with no local row gets -1, and
            // one with a row gets that row's version.
            HashMap<String, SmallStaffBean> smallStaffMap = ContactStorage.getSmallStaffMapInJids(privateSessionJids);
            for (String privateSessionJid : privateSessionJids) {
                SmallStaffBean smallStaff = smallStaffMap.get(privateSessionJid);
                if (smallStaff == null) {
                    if (!userDataSyncFlags.hasSyncedSmallVcard(privateSessionJid)) {
                        vcards.put(privateSessionJid, -1L);
                    }
                } else {
                    if (!userDataSyncFlags.hasSyncedSmallVcard(privateSessionJid)) {
                        vcards.put(privateSessionJid, smallStaff.getVersion());
                    }
                }
            }

            SyncContactUtils.syncSmallVcards(vcards);
        }

        /**
         * Sends every stored channel with its version; a null channel list sends nothing.
         * Duplicate channel ids keep the last version seen.
         */
        private void syncChannels() {
            ArrayList<ChannelBean> channels = ServiceStorage.getAllChannels();
            if (channels == null) {
                return;
            }

            Map<String, Long> channelMap = new HashMap<String, Long>();
            for (ChannelBean channel : channels) {
                channelMap.put(channel.getChannelId(), channel.getVersion());
            }

            SyncSessionUtils.syncChannels(channelMap);
        }

        /**
         * Runs the sync steps in a fixed order and checks mStop between them, and a weak network
         * stops it right after the session queries. The logged times are cumulative from the
         * start, not per step, so a step's own cost is the difference from the previous log line.
         * Pool tasks only measure how long submission took.
         */
        public void sync() {
            LogX.i(TAG, "SyncThread.sync() begin.");

            long start = System.currentTimeMillis();

            if (mStop) {
                return;
            }

            beforeSync();
            float time = (float)(System.currentTimeMillis() - start)/1000;
            LogX.d(TAG, "SyncThread.sync() ---- beforeSync: " + time + "s");

            try {
                ConnectionWrapper connection = ProtocolEngine.getInstance().getConnection();
                // Quits when the connection login has not succeeded. beforeSync has already run by
                // this point.
                if (!SnApp.getApplication().isLoginOK()) {
                    LogX.w(TAG, "SyncThread.sync() ---- Tcp is not available. Quit!");
                    return;
                }

                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- Prepare: " + time+ "s");

                if (mStop) {
                    return;
                }

                // Session settings and groups are fetched before the sessions query is sent.
                getMySessionSettings(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- getMySessionSettings: " + time + "s");
                if (mStop) {
                    return;
                }
                sendMySessionsMultiQuery(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- sendMySessionsMultiQuery: " + time + "s");

                if (FunctionManager.isFunctionEnabled("YT_SDK")) {
                    DyRedHelper.init(SnApp.getAppContext(), "");
                }
                // On a weak network the method returns after recording the core interface times.
                // Everything after this point is skipped, including starting log reporting.
                if (WeakNetworkManager.isWeakNetwork()) {
                    LogX.customData4WeakNetwork(WeakNetworkManager.getCoreInterfaceTimeConsuming());
                    return;
                }
                if (mStop) {
                    return;
                }
                // 同步会话服务号
                SyncServiceNoRunnable syncServiceNoRunnable = new SyncServiceNoRunnable();
                // Run inline, so the service accounts are stored before the next steps.
                syncServiceNoRunnable.run();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- SyncServiceNoRunnable: " + time + "s");
                if (mStop) {
                    return;
                }
                // 同步Bean群信息
                syncBeanTeamInfo(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncBeanTeamInfo: " + time + "s");
                if (mStop) {
                    return;
                }
                ContactSynchronization.syncRosterGroups();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncRosterGroups: " + time + "s");
                if (mStop) {
                    return;
                }
                ContactSynchronization.syncFriendGroups();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncFriendGroups: " + time + "s");
                if (mStop) {
                    return;
                }
                sendMyDingSessionsMultiQuery(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- sendMyDingSessionsMultiQuery: " + time + "s");
                if (mStop) {
                    return;
                }
                sendMyDuuSessionsMultiQuery(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- sendMyDuuSessionsMultiQuery: " + time + "s");
                if (mStop) {
                    return;
                }
                syncCardMessageList(1);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncCardMessageList: " + time + "s");
                if (mStop) {
                    return;
                }
                syncVcardsAndSaasPermissions();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncVcardsAndSaasPermissions: " + time + "s");
                if (mStop) {
                    return;
                }
                syncRooms();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncRooms: " + time + "s");
                if (mStop) {
                    return;
                }
                syncRoomIdChatStatus(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncRoomIdChatStatus: " + time + "s");
                if (mStop) {
                    return;
                }
                syncChannels();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncChannels: " + time + "s");
                if (mStop) {
                    return;
                }
                subscribePresence(connection);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- subscribePresence: " + time + "s");
                if (mStop) {
                    return;
                }
                SyncSessionUtils.syncUserAgentSessions();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncUserAgentSessions: " + time + "s");
                if (mStop) {
                    return;
                }

                // 获取admin权限列表
                GetAdminAuthListRunnable getAdminAuthListRunnable = new GetAdminAuthListRunnable();
                // Submitted to the pool and not awaited, so the admin list may arrive after the
                // later steps.
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(getAdminAuthListRunnable);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- GetAdminAuthList: " + time + "s");
                if (mStop) {
                    return;
                }
                // The role list is fetched inline inside this step because the current role id,
                // and all the workbench requests, depend on it.
                syncRoleListAndApps();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncRoleListAndApps: " + time + "s");
                if (mStop) {
                    return;
                }
                syncServerRoamingEmojiList();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncServerRoamingEmojiList: " + time + "s");
                if (mStop) {
                    return;
                }
                syncPromotionEmoji();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- syncPromotionEmoji: " + time + "s");
                if (mStop) {
                    return;
                }
                // 获取用户稍后处理列表
                GetUserLaterListManager.getByLoginIfNeeded();
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- getUserLaterList: " + time + "s");
                if (mStop) {
                    return;
                }
                // 获取会话黑名单
                if (FunctionManager.isFunctionEnabled("PULL_BLACK")) {
                    GetSessionBlackListRunnable getSessionBlackListRunnable = new GetSessionBlackListRunnable();
                    com.mivaro.logic.threadpool.ThreadPoolManager.execute(getSessionBlackListRunnable);
                    time = (float)(System.currentTimeMillis() - start)/1000;
                    LogX.d(TAG, "SyncThread.sync() ---- getSessionBlackList: " + time + "s");
                }
                if (mStop) {
                    return;
                }
                // 获取网络信息
                if (NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
                    GetNetworkInfoRunnable getNetworkInfoRunnable = new GetNetworkInfoRunnable();
                    com.mivaro.logic.threadpool.ThreadPoolManager.execute(getNetworkInfoRunnable);
                    time = (float)(System.currentTimeMillis() - start)/1000;
                    LogX.d(TAG, "SyncThread.sync() ---- GetNetworkInfo: " + time + "s");
                }
                if (mStop) {
                    return;
                }
                // 获取我的表情包列表
                GetMyEmojiPacketListRunnable getMyEmojiPacketListRunnable = new GetMyEmojiPacketListRunnable();
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(getMyEmojiPacketListRunnable);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- GetMyEmojiPacketListRunnable: " + time + "s");
                if (mStop) {
                    return;
                }
                // 查询关注列表
                QueryAttentionPeopleRunnable queryAttentionPeopleRunnable = new QueryAttentionPeopleRunnable();
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(queryAttentionPeopleRunnable);
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- QueryAttentionPeopleRunnable: " + time + "s");
                if (mStop) {
                    return;
                }
                // 获取置顶会话
                com.mivaro.logic.threadpool.ThreadPoolManager.execute(new TopSessionsRunnable(null));
                time = (float)(System.currentTimeMillis() - start)/1000;
                LogX.d(TAG, "SyncThread.sync() ---- TopSessionsRunnable: " + time + "s");
                if (mStop) {
                    return;
                }
                // 获取云账号信息
                if (TextUtils.isEmpty(PanAccountConfig.getUserId())) {
                    GetCloudAccountRunnable getCloudAccountRunnable = new GetCloudAccountRunnable(null);
                    com.mivaro.logic.threadpool.ThreadPoolManager.execute(getCloudAccountRunnable);
                    time = (float)(System.currentTimeMillis() - start)/1000;
                    LogX.d(TAG, "SyncThread.sync() ---- GetCloudAccountRunnable: " + time + "s");
                    if (mStop) {
                        return;
                    }
                }
                // 启动曝光上报
                LogReportingManager.getInstance().start();
            } catch (Exception e) {
                // An exception from any step lands here, so the steps after it are skipped and log
                // reporting is not started. The finally block still logs the total time.
                LogX.e(TAG, e);
            }  finally {
                LogX.i(TAG, "SyncThread.sync() end " + (System.currentTimeMillis() - start)/1000.0f + "s.");
            }
        }

        /**
         * Applies the room chat status only when the server version is newer. With stored 10, a
         * reply of 10 changes nothing, and a reply of 12 applies the lists and stores 12. The
         * disable list is applied before the enable list.
         */
        private void syncRoomIdChatStatus(ConnectionWrapper connection) {
            VersionProvider versionProvider = VersionProvider.getInstance();
            long currentVersion = versionProvider.getVersion("version_provider_room_id_chat_status");
            RoomIdChatStatusEntity entity = connection.getRoomIdChatStatus(currentVersion);
            if (entity == null) {
                return;
            }

            long version = entity.getVersion();
            if (version <= currentVersion) {
                return;
            }

            CurrentUserChatStatusManager.updateAllChatDisableRoomIds(entity.getChatDisableList());
            CurrentUserChatStatusManager.updateAllChatEnableRoomIds(entity.getChatEnableList());

            versionProvider.setVersion("version_provider_room_id_chat_status", version);
            versionProvider.flush("version_provider_room_id_chat_status");
        }

        /**
         * Two independent versions are sent together, and each part is applied only when its
         * server timestamp is greater than the stored one. Each version is saved only after its
         * storage update, so a failure before that point keeps the old version.
         */
        private void getMySessionSettings(ConnectionWrapper connection) {
            VersionProvider versionProvider = VersionProvider.getInstance();
            long sessionSettingsVersion = versionProvider.getVersion("version_provider_my_session_settings");
            long sessionGroupVersion = versionProvider.getVersion("version_provider_my_session_group");

            MySessionSettingsRspEntity entity = connection.getMySessionSettings(sessionSettingsVersion, sessionGroupVersion);
            if (entity == null) {
                return;
            }

            long sessionSettingsServerVersion = entity.getSettingTimestamp();
            if (sessionSettingsServerVersion > sessionSettingsVersion) {
                SessionStorage.updateAllSessionSettings(entity.getSessionSettings());

                versionProvider.setVersion("version_provider_my_session_settings",
                        sessionSettingsServerVersion);
                versionProvider.flush("version_provider_my_session_settings");
            }

            long sessionGroupServerVersion = entity.getGroupTimestamp();
            // Before the groups are stored, members that have not been synced are fetched: type 0
            // session ids as user cards, and type 1 as rooms. Other types are skipped.
            if (sessionGroupServerVersion > sessionGroupVersion) {
                ArrayList<SessionGroupBx> sessionGroups = entity.getSessionGroupBxs();
                // 更新会话分组关联人
                if(sessionGroups != null && !sessionGroups.isEmpty()){
                    HashMap<String,Long> userJids = new HashMap<>();
                    ArrayList<String> privateRooms = new ArrayList<>();
                    UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();
                    for(SessionGroupBx sessionGroupBx : sessionGroups){
                        ArrayList<SessionGroupSessionBean> sessionGroupSessionBeens = sessionGroupBx.getSessionGroupSessions();
                        if (sessionGroupSessionBeens != null && !sessionGroupSessionBeens.isEmpty()) {
                            for (SessionGroupSessionBean bean : sessionGroupSessionBeens) {
                                String sessionId = bean.getSessionId();
                                if(TextUtils.isEmpty(sessionId)){
                                    continue;
                                }
                                String jid = ProtocolUtils.getJidBySessionId(sessionId);
                                if(TextUtils.isEmpty(jid)){
                                    continue;
                                }
                                int sessionType = ProtocolUtils.getSessionTypeBySessionId(sessionId);
                                if(sessionType == 0){
                                    if(!userDataSyncFlags.hasSyncedSmallVcard(jid)){
                                        SmallStaffBean smallStaffBean = SmallStaffCache.get(jid);
                                        // -1 when the cache has no row for the jid, the same value
                                        // syncVcardsAndSaasPermissions uses for unknown users.
                                        long vcardVersion = smallStaffBean == null ? -1 : smallStaffBean.getVersion();
                                        userJids.put(jid,vcardVersion);
                                    }
                                }else if(sessionType == 1){
                                    if(!userDataSyncFlags.hasSyncedRoom(jid)){
                                        privateRooms.add(jid);
                                    }
                                }
                            }
                        }
                    }
                    if(!userJids.isEmpty()){
                        SyncContactUtils.syncSmallVcards(userJids);
                    }

                    if(!privateRooms.isEmpty()){
                        SyncRoomUtils.syncRooms(privateRooms);
                    }
                }
                // Called even when the group list is null or empty, so a newer timestamp with no
                // groups is still stored and its version saved.
                SessionStorage.updateAllSessionGroups(sessionGroups);
                versionProvider.setVersion("version_provider_my_session_group",
                        sessionGroupServerVersion);
                versionProvider.flush("version_provider_my_session_group");
            }
        }

        /**
         * Subscribes to roster presence once if a contact list exists, even an empty one, and
         * marks each contact's presence as synced. The current user is then subscribed separately
         * by uid, and a null uid skips that part.
         */
        private void subscribePresence(ConnectionWrapper connection) {
            ArrayList<SmallStaffBean> contacts = ContactStorage.getAllContacts();

            if (contacts != null) {
                connection.subscribeRosterPresence();

                for (SmallStaffBean contact : contacts) {
                    UserDataSyncFlags.getInstance().addSyncedPresence(contact.getJid());
                }
            }

            List<String> jids = new ArrayList<String>();
            String currentUserId = LoginAccountManager.getAccount().getUid();
            if (currentUserId != null) {
                jids.add(currentUserId);
                connection.subscribePresence(jids, true);
                UserDataSyncFlags.getInstance().addSyncedPresence(currentUserId);
            }
        }

        /**
         * When no current role id is set after the role list fetch, every workbench step and the
         * statistics extras are skipped.
         */
        private void syncRoleListAndApps(){
            RoleWorkbenchGetRoleListRunnable roleWorkbenchGetRoleListRunnable = new RoleWorkbenchGetRoleListRunnable();
            roleWorkbenchGetRoleListRunnable.run();
            String currentRoleId = WorkbenchAppTools.getCurrentRoleId();
            if(TextUtils.isEmpty(currentRoleId)){
                return;
            }

            syncRoleWorkbenchListAppCenterTree(currentRoleId);
            syncWorkbenchRecommends(currentRoleId);
            syncToDoList();
            syncWorkbenchPopularApps();
            syncRoleWorkbenchIntellectRecommendApps(currentRoleId);
            syncEventInfo();
            // Extras attached to statistics: company code, role id and user id, plus the employee
            // code when the user is in the small-staff cache.
            HashMap<String, String> sysExtra = new HashMap<>();
            LoginAccount account = LoginAccountManager.getAccount();
            String accountUid = account.getUid();
            sysExtra.put("companyid", account.getCompanyCode());
            sysExtra.put("roleid", currentRoleId);
            sysExtra.put("userid", accountUid);
            SmallStaffBean smallStaffBean = SmallStaffCache.get(accountUid);
            if(smallStaffBean != null){
                sysExtra.put("employeecode", smallStaffBean.getEmployeeCode());
            }
            StatisticsProcessor.setSysExtra(sysExtra);
        }

        /**
         * Stores the to-do list only for a non-null reply with code 0; otherwise the stored list
         * is left as it was.
         */
        private void syncToDoList() {
            GetToDoListEntity entity = HttpExecutorManager.getToDoList();
            if (entity != null && entity.getCode() == 0) {
                WorkbenchAppStorage.addToDoList(entity.getToDoList());
            }
        }

        /**
         * The version and cache keys are per role: role "r1" uses
         * "version_provider_workbench_current_role_recommended_r1".
         */
        private void syncWorkbenchRecommends(String currentRoleId) {
            String cacheKey = String.format("version_provider_workbench_current_role_recommended_%s", currentRoleId);
            VersionProvider versionProvider = VersionProvider.getInstance();
            long version = versionProvider.getVersion(cacheKey);

            RoleWorkbenchGetRecommendedAppListEntity entity = HttpExecutorManager.roleWorkbenchGetRecommedList(currentRoleId, version);
            if (entity == null) {
                return;
            }
            // The raw result is cached in the account preferences before parsing. The version is
            // saved and the event posted only if the JSON parses, so a parse error keeps the old
            // version and the next sync asks again. Null app entries are dropped.
            if (entity.getCode() == 0) {
                String result = entity.getResult();
                SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext())
                        .edit()
                        .putString(String.format("workbench_current_role_recommend_cache_%s", currentRoleId), result)
                        .apply();

                try {
                    JSONArray jsonArray = new JSONArray(result);
                    ArrayList<WorkbenchAppBean> apps = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WorkbenchAppBean appBean = HttpEntityResolver.parseRoleWorkbenchAppBean(jsonArray.optJSONObject(i), currentRoleId);
                        if (appBean != null) {
                            apps.add(appBean);
                        }
                    }

                    VersionProvider versionProvider2 = VersionProvider.getInstance();
                    versionProvider2.setVersion(cacheKey, entity.getVersion());
                    versionProvider2.flush(cacheKey);

                    // post event bus event, notify ui interface update.
                    UiEvents.GetRecommendedLisEvent notifyEvent = new UiEvents.GetRecommendedLisEvent(apps, currentRoleId);
                    EventBus.getDefault().post(notifyEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        private void syncRoleWorkbenchIntellectRecommendApps(String currentRoleId){
            RoleWorkbenchGetIntellectRecommendAppListRunnable runnable = new RoleWorkbenchGetIntellectRecommendAppListRunnable(currentRoleId);
            com.mivaro.logic.threadpool.ThreadPoolManager.execute(runnable);
        }

        /**
         * Sends the stored popular-list version and, on code 0, stores the popular apps, folders
         * and apps.
         */
        private void syncWorkbenchPopularApps() {
            VersionProvider versionProvider = VersionProvider.getInstance();
            long version = versionProvider.getVersion("version_provider_workbench_popular_app_list");

            WorkbenchGetPopularAppListEntity entity = HttpExecutorManager.workbenchGetPopularAppList(version);
            if (entity != null && entity.getCode() == 0) {
                ArrayList<WorkbenchAppBean> apps = entity.getApps();
                WorkbenchAppStorage.addAllPopular(entity.getPopulars(), entity.getFolders(), apps);

                // The version is saved after addAllPopular whatever that call did, unlike the app
                // center tree, which checks the storage result.
                VersionProvider versionProvider2 = VersionProvider.getInstance();
                versionProvider2.setVersion("version_provider_workbench_popular_app_list", entity.getVersion());
                versionProvider2.flush("version_provider_workbench_popular_app_list");
            }
        }

        /**
         * Asks for the role's app center tree with a version key per role. On code 0 it marks red
         * dots on each group and stores the groups.
         */
        private void syncRoleWorkbenchListAppCenterTree(String currentRoleId) {
            String cacheKey;
            VersionProvider versionProvider = VersionProvider.getInstance();
            cacheKey = String.format("version_provider_workbench_current_role_app_center_tree_%s", currentRoleId);
            long version = versionProvider.getVersion(cacheKey);

            RoleWorkbenchListAppCenterTreeEntity entity = HttpExecutorManager.roleWorkbenchListAppCenterTree(currentRoleId, version);
            if (entity != null && entity.getCode() == 0) {
                boolean result = false;
                ArrayList<WorkbenchAppGroupBean> appList = entity.getAppList();
                // An empty or null tree counts as success and moves the version forward. Otherwise
                // the version moves only if addRoleGroups returns true.
                if (appList == null || appList.isEmpty()) {
                    result = true;
                } else {
                    ArrayList<WorkbenchAppGroupBean> groups = new ArrayList<>();
                    groups.addAll(appList);

                    for (WorkbenchAppGroupBean groupBean : appList) {
                        WorkbenchAppTools.setRedMarkOfAppGroup(groupBean, currentRoleId);
                    }

                    result = WorkbenchAppStorage.addRoleGroups(new ArrayList<WorkbenchAppBaseBean>(groups), currentRoleId);
                }

                if (result) {
                    VersionProvider versionProvider2 = VersionProvider.getInstance();
                    versionProvider2.setVersion(cacheKey, entity.getVersion());
                    versionProvider2.flush(cacheKey);
                }
            }
        }

        /**
         * The enable flag and icon are updated on any code-0 reply. When the feature is disabled
         * nothing is downloaded, and the stored emoji version stays the same.
         */
        private void syncPromotionEmoji(){
            ObtainPromotionEnableEntity entity = HttpExecutorManager.obtainPromotionEnable(LoginAccountManager.getAccount().getUid());
            if(entity == null){
                return;
            }
            if (entity.getCode() != 0) {
                return;
            }
            PromotionEmojiManager.getInstance().updatePromotionEmojiEnable(entity.isEnable());
            PromotionEmojiManager.getInstance().updatePromotionEmojiIcon(entity.getIconId());
            if(!entity.isEnable()){
                return;
            }
            VersionProvider provider = VersionProvider.getInstance();
            long currentVersion = provider.getVersion("version_provider_promotion_emoji");
            DownloadAllPromotionEmojiEntity entity2 = HttpExecutorManager.downloadAllPromotionEmoji(LoginAccountManager.getAccount().getUid(), currentVersion);
            if (entity2 == null) {
                return;
            }
            long version = entity2.getVersion();
            // Applied only when the server version is newer and the code is 0. Stored 5 with a
            // reply of 5 changes nothing; a reply of 8 with code 0 replaces the list and stores 8.
            if (version <= currentVersion) {
                return;
            }
            if (entity2.getCode() == 0) {
                PromotionEmojiManager.getInstance().updatePromotionEmojiList(entity2.getEmojis());
                provider.setVersion("version_provider_promotion_emoji", version);
                provider.flush("version_provider_promotion_emoji");
            }
        }

        /**
         * Same version rule as the promotion emoji. The version is compared before the code, so a
         * newer version with an error code is only logged, and the version is not saved.
         */
        private void syncServerRoamingEmojiList() {
            VersionProvider provider = VersionProvider.getInstance();
            long currentVersion = provider.getVersion("version_provider_roaming_emoji");
            DownloadAllEmojisEntity entity = HttpExecutorManager.downloadAllEmojis(LoginAccountManager.getAccount().getUid(), currentVersion);
            if (entity == null) {
                LogX.d(TAG, "DownloadAllEmojisEntity  is null");
                return;
            }
            long version = entity.getVersion();
            // A reply with an equal or older version ends here silently, without the code being
            // checked or logged.
            if (version <= currentVersion) {
                return;
            }
            if (entity.getCode() == 0) {
                RoamingEmojiManager.getInstance().refreshEmojiDataList(entity.getEmojis());
                provider.setVersion("version_provider_roaming_emoji", version);
                provider.flush("version_provider_roaming_emoji");
            } else {
                LogX.d(TAG, "entity.getCode()  is " + entity.getCode());
            }
        }

        /**
         * On code 0, a non-empty result is stored under "workbench_event_app" and an empty one
         * removes the key. The UI event is posted in both cases, so listeners also see the
         * removal.
         */
        private void syncEventInfo() {
            GetEventInfoEntity entity = HttpExecutorManager.getEventInfo();
            if(entity == null){
                return;
            }
            if(entity.getCode() == 0){
                String result = entity.getResult();
                SharedPreferences sharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
                if(!TextUtils.isEmpty(result)){
                    sharedPreferences.edit().putString("workbench_event_app",result).apply();
                }else{
                    sharedPreferences.edit().remove("workbench_event_app").apply();
                }
                EventBus.getDefault().post(new UiEvents.GetEventInfoEvent());
            }
        }
    }
}
