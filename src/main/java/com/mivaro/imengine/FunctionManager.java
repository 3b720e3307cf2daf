/*
 * Caches two server-supplied maps for the signed-in account, one from feature names to string
 * values and one from company settings to integers. Alongside them it holds an upload byte limit
 * and an in-memory sync flag, all behind a lazily built singleton reached through static wrappers.
 * Each map is persisted in the account's SharedPreferences as a comma-joined index of key names
 * plus one entry per key. A new instance rebuilds both maps from that index and then derives the
 * upload limit from the login account. The refresh methods overwrite preferences and memory
 * together, and clear() discards the instance so the next static call reloads everything.
 */
package com.mivaro.imengine;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;

import java.util.HashMap;
import java.util.Map;

public class FunctionManager {

    /**
     * Returned by getCompanySetting when the map is missing or lacks the key, and used as the
     * default when a listed setting has no stored int.
     */
    public static final int VALUE_COMPANY_SETTING_INVALID = -1;
    /**
     * Compare getCompanySettingValue results against these codes: 1 is the true value for
     * boolean-style settings, and the room watermark setting uses 1 for open and 2 for closed.
     */
    public static final int VALUE_COMPANY_SETTING_BOOLEAN_TRUE = 1;
    public static final int VALUE_ROOM_WATERMARK_STATUS_OPEN = 1;
    public static final int VALUE_ROOM_WATERMARK_STATUS_CLOSE = 2;

    public static final String TAG = FunctionManager.class.getSimpleName();
    /**
     * Function names double as preference keys when the list is saved, and the key index is split
     * on commas, so names must not contain a comma.
     */
    public static final String FUNCTION_DEEP_SEEK = "DEEP_SEEK";
    public static final String FUNCTION_LEND_CAR = "LEND_CAR";
    public static final String FUNCTION_DIRECT_BROADCAST_ORDER = "DIRECT_BROADCAST_ORDER";
    public static final String FUNCTION_DIRECT_BROADCAST_JOIN = "DIRECT_BROADCAST_JOIN";
    public static final String FUNCTION_DIRECT_BROADCAST = "DIRECT_BROADCAST";
    public static final String FUNCTION_FILE_MAIL = "FILE_MAIL";
    public static final String FUNCTION_CLOUD_TOKEN = "CLOUDTOKEN";
    public static final String FUNCTION_VOICE_CONFERENCE = "VOICE_CONFERENCE";
    public static final String FUNCTION_VIDEO_CONFERENCE = "VIDEO_CONFERENCE";
    public static final String FUNCTION_VIDEO = "VIDEO";
    public static final String FUNCTION_DIAL_TEST = "DIAL_TEST";
    public static final String FUNCTION_PULL_BLACK = "PULL_BLACK";

    public static final String FUNCTION_MUC_FILE_SHARE = "MUC_FILE_SHARE";
    public static final String FUNCTION_MUC_FILE_SIZE = "MUC_FILE_SIZE";
    public static final String FUNCTION_REPORT_MSG = "REPORT_MSG";
    public static final String FUNCTION_DIAL_TEST_SETTING = "DIAL_TEST_SETTING";
    public static final String FUNCTION_PPTV_SCREEN_CREATE = "PPTV-SCREEN-CREATE";
    public static final String FUNCTION_PPTV_SCREEN_JOIN = "PPTV-SCREEN-JOIN";
    public static final String FUNCTION_PP_VIDEO_CONFERENCE = "PP-VIDEO-CONFERENCE";
    public static final String FUNCTION_PP_VIDEO_CONFERENCE_JOIN = "PP-VIDEO-CONFERENCE-JOIN";
    public static final String FUNCTION_PP_VIDEO_CONFERENCE_ORDER = "PP-VIDEO-CONFERENCE-ORDER";
    public static final String FUNCTION_PP_CALL = "PP-CALL";
    public static final String FUNCTION_PP_CALL_JOIN = "PP-CALL-JOIN";
    public static final String FUNCTION_IMPORTANT_VIDEO = "IMPORTANT-VIDEO";
    public static final String FUNCTION_IMPORTANT_VIDEO_JOIN = "IMPORTANT-VIDEO-JOIN";
    public static final String FUNCTION_IMPORTANT_VIDEO_ORDER = "IMPORTANT-VIDEO-ORDER";
    public static final String FUNCTION_PP_VOICE_CONFERENCE = "PP-VOICE-CONFERENCE";
    public static final String FUNCTION_PP_VOICE_CONFERENCE_JOIN = "PP-VOICE-CONFERENCE-JOIN";
    public static final String FUNCTION_PP_VOICE_CONFERENCE_ORDER = "PP-VOICE-CONFERENCE-ORDER";
    public static final String FUNCTION_IMPORTANT_VOICE = "IMPORTANT-VOICE";
    public static final String FUNCTION_IMPORTANT_VOICE_JOIN = "IMPORTANT-VOICE-JOIN";
    public static final String FUNCTION_IMPORTANT_VOICE_ORDER = "IMPORTANT-VOICE-ORDER";
    public static final String FUNCTION_SINGLE_SESSION_WATERMARK = "singleSessionWatermark";
    public static final String FUNCTION_ROOM_WATERMARK_STATUS = "roomWatermarkStatus";
    public static final String FUNCTION_MEETING_NETWORK_CHECK_OTHERS = "MEETING-NETWORK-CHECK-OTHERS";
    public static final String FUNCTION_MEETING_NETWORK_CHECK_MY = "MEETING-NETWORK-CHECK-MY";
    public static final String FUNCTION_PP_VIDEO_MEETING_BIG_CREATE = "PP_VIDEO_MEETING_BIG_CREATE";
    public static final String FUNCTION_PP_VIDEO_MEETING_BIG_JOIN = "PP_VIDEO_MEETING_BIG_JOIN";
    public static final String FUNCTION_PP_VIDEO_MEETING_BIG_PERSON_SIZE = "PP_VIDEO_MEETING_BIG_PERSON_SIZE";
    public static final String FUNCTION_VOICE_PERSON_SIZE = "VOICE_PERSON_SIZE";
    public static final String FUNCTION_VOICE_MIC_SIZE = "VOICE_MIC_SIZE";
    public static final String FUNCTION_VIDEO_PERSON_SIZE = "VIDEO_PERSON_SIZE";
    public static final String FUNCTION_SCREEN_PERSON_SIZE = "SCREEN_PERSON_SIZE";
    public static final String FUNCTION_LIVE_TEST_SECOND = "LIVE_TEST_SECOND";
    public static final String FUNCTION_VOICE_CAT_JOIN = "VOICE_CAT_JOIN";
    public static final String FUNCTION_VOICE_CAT = "VOICE_CAT";
    public static final String FUNCTION_VOICE_SOMO_MAX_USER = "VOICE_SOMO_MAX_USER";
    public static final String FUNCTION_PHONE_NUMBER_VISIBLE = "phoneNumberVisible";
    public static final String FUNCTION_ASR_AUDIO_FILE = "ASR_AUDIO_FILE";
    public static final String FUNCTION_VOIP = "VOIP";
    public static final String FUNCTION_EASY_PROMOTION = "YT_SDK";
    public static final String FUNCTION_DUU_MSG = "DUU_MSG";
    public static final String FUNCTION_BIU_MSG = "BIU_MSG";
    public static final String FUNCTION_WORKCARD_MSG = "WORKCARD_MSG";
    public static final String FUNCTION_MEDAL = "MEDAL";
    public static final String FUNCTION_PAN = "PAN";
    public static final String FUNCTION_PAN_SIZE = "PAN_SIZE";
    public static final String FUNCTION_FEEDBACK_NEW = "FEEDBACK_NEW";
    public static final String FUNCTION_RED_PACKETS = "RED_PACKETS";
    public static final String FUNCTION_NEW_RED_PACKETS = "NEW_RED_PACKETS";
    public static final String FUNCTION_MONEY = "MONEY";
    public static final String FUNCTION_IAPP = "IAPP";
    public static final String FUNCTION_ISERV = "ISERV";
    public static final String FUNCTION_CALENDAR_FUSE = "CALENDAR-FUSE";
    public static final String FUNCTION_WEIBO_MOMENT = "WEIBO_MOMENT";
    public static final String FUNCTION_WALLET = "WALLET";
    public static final String FUNCTION_SUNING_DOC = "SNDOC";

    public static final String FUNCTION_FACE_ID = "FACE_ID";
    public static final String FUNCTION_EWP_PORTAL = "EWP_PORTAL";
    public static final String FUNCTION_MAIL = "MAIL";
    public static final String FUNCTION_BBS = "BBS";
    public static final String FUNCTION_WEIBO_TOPIC = "WEIBO_TOPIC";
    public static final String FUNCTION_LIVE_TELECAST = "LIVE_TELECAST";

    /**
     * Created on first use by getInstance and reset by clear(), both under the class lock.
     */
    public static FunctionManager instance;

    /**
     * Upload limit in bytes, derived from the account's MB figure; -1 means no limit.
     */
    public long maxFileSize = -1;

    /**
     * Kept only in memory, so it starts false on every new instance, including the one built after
     * clear().
     */
    public boolean syncCAuthDone = false;

    /**
     * null when nothing is stored; an empty map appears only after saving an empty map, and it
     * behaves like null for every lookup here.
     */
    public HashMap<String, String> functionList;
    public HashMap<String, Integer> companySettingList;

    public FunctionManager() {
        loadFromPreferences();
    }

    /**
     * Dropping the instance rather than its fields makes the next static call construct a fresh
     * one that reloads both maps and the upload limit from preferences.
     */
    public static void clear() {
        synchronized (FunctionManager.class) {
            instance = null;
        }
    }

    public static Integer getCompanySettingValue(String key) {
        return getInstance().getCompanySetting(key);
    }

    public static String getFileSizeLimitedTip() {
        return getInstance().getFileSizeLimitedTipImpl();
    }

    /**
     * Formats the account's MB figure on each call instead of using maxFileSize, so the tip shows
     * the current account value even before refreshMaxUploadSize runs.
     */
    private synchronized String getFileSizeLimitedTipImpl() {
        return ProtocolEngine.getContext().getString(R.string.select_small_file,
                LoginAccountManager.getAccount().getMaxUploadFileSizeInMB());
    }

    public static String getFunctionValue(String functionName) {
        return getInstance().getFunction(functionName);
    }

    private static FunctionManager getInstance() {
        synchronized (FunctionManager.class) {
            if (instance == null) {
                instance = new FunctionManager();
            }
            return instance;
        }
    }

    public static boolean hasSyncCAuth() {
        return getInstance().isSyncCAuth();
    }

    public static boolean isFileSizeLimited(long fileSize) {
        return getInstance().exceedsFileSizeLimit(fileSize);
    }

    public static boolean isFunctionEnabled(String functionName) {
        return getInstance().containsFunction(functionName);
    }

    public static void refreshCompanySettingList(HashMap<String, Integer> companySettingList) {
        getInstance().saveCompanySettingList(companySettingList);
    }

    public static void refreshFunctionList(HashMap<String, String> functionList) {
        getInstance().saveFunctionList(functionList);
    }

    /**
     * Call this after the account's upload size changes; otherwise the limit is computed only when
     * the instance is built.
     */
    public static void refreshMaxUploadSize() {
        getInstance().updateMaxUploadSize();
    }

    public static void setHasSyncCAuth(boolean done) {
        getInstance().setHasSyncCAuthImpl(done);
    }

    private synchronized void setHasSyncCAuthImpl(boolean done) {
        this.syncCAuthDone = done;
    }

    /**
     * Returns -1 when no map is held or the key is absent; a saved key returns its int, e.g. a
     * stored 1 for a boolean setting means true.
     */
    public final synchronized Integer getCompanySetting(String key) {
        if (companySettingList == null) {
            return VALUE_COMPANY_SETTING_INVALID;
        }
        if (companySettingList.containsKey(key)) {
            return companySettingList.get(key);
        } else {
            return VALUE_COMPANY_SETTING_INVALID;
        }
    }

    /**
     * A null result does not distinguish an absent function from one whose stored value was
     * missing; use containsFunction to test presence.
     */
    public final synchronized String getFunction(String functionName) {
        if (functionList == null) {
            return null;
        }
        return functionList.get(functionName);
    }

    public final synchronized boolean isSyncCAuth() {
        return syncCAuthDone;
    }

    /**
     * Runs from the constructor while getInstance holds the class lock, and assigns both fields
     * only after building them in locals.
     */
    public final void loadFromPreferences() {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());

        String sharedKeys = sp.getString("function_shared_keys", null);
        HashMap<String, String> functionList = null;
        if (!TextUtils.isEmpty(sharedKeys)) {
            // Each key in the index yields an entry even if its own value is missing; that entry's
            // value is null, but isFunctionEnabled still reports the function as enabled.
            String[] array = TextUtils.split(sharedKeys, ",");
            functionList = new HashMap<>();
            for (String key : array) {
                functionList.put(key, sp.getString(key, null));
            }
        }

        String sharedKeysSetting = sp.getString("function_company_setting_shared_keys", null);
        HashMap<String, Integer> companySettingList = null;
        if (!TextUtils.isEmpty(sharedKeysSetting)) {
            String[] array = TextUtils.split(sharedKeysSetting, ",");
            companySettingList = new HashMap<>();
            for (String key : array) {
                // A listed setting with no stored int falls back to -1, the same code that
                // getCompanySetting returns for an unknown key.
                companySettingList.put(key, sp.getInt(key, VALUE_COMPANY_SETTING_INVALID));
            }
        }

        LogX.i(TAG, "init() ---- savedKeys=" + sharedKeys);
        LogX.i(TAG, "init() ---- savedSettingKeys" + sharedKeysSetting);

        this.functionList = functionList;
        this.companySettingList = companySettingList;

        // The limit depends on the login account, so it is recomputed here after the maps load.
        updateMaxUploadSize();
    }

    public final synchronized boolean exceedsFileSizeLimit(long fileSize) {
        LogX.d(TAG, "FileMaxSize---->" + maxFileSize);
        // The limit is exclusive: with 10 MB, i.e. 10485760 bytes, a file of exactly 10485760
        // bytes passes and one of 10485761 is rejected; -1 disables the check.
        if (maxFileSize != -1 && fileSize > maxFileSize) {
            return true;
        }
        return false;
    }

    public final synchronized boolean containsFunction(String functionName) {
        if (functionList == null) {
            return false;
        }
        return functionList.containsKey(functionName);
    }

    public final synchronized void saveCompanySettingList(HashMap<String, Integer> companySettingList) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();

        // Old keys are read back from the stored index so that every setting written by the
        // previous save is removed, not just those absent from the new map.
        String sharedKeys = sp.getString("function_company_setting_shared_keys", null);
        if (!TextUtils.isEmpty(sharedKeys)) {
            editor.remove("function_company_setting_shared_keys");
            String[] array = TextUtils.split(sharedKeys, ",");
            for (String key : array) {
                // A key removed here and put again below keeps its new value, because the editor's
                // later put replaces the pending removal.
                editor.remove(key);
            }
        }

        // A null or empty map leaves no index, so after a reload companySettingList is null and
        // every lookup returns -1.
        if (companySettingList != null && !companySettingList.isEmpty()) {
            editor.putString("function_company_setting_shared_keys",
                    TextUtils.join(",", companySettingList.keySet()));
            for (Map.Entry<String, Integer> entry : companySettingList.entrySet()) {
                // Unboxes each value, so every entry must hold a non-null Integer.
                editor.putInt(entry.getKey(), entry.getValue());
            }
        }

        // apply() queues the disk write asynchronously; the in-memory map assigned below is what
        // lookups see immediately.
        editor.apply();

        this.companySettingList = companySettingList;
    }

    public final synchronized void saveFunctionList(HashMap<String, String> functionList) {
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        SharedPreferences.Editor editor = sp.edit();

        // Uses the same clear-then-rewrite scheme as saveCompanySettingList, with a string value
        // stored under each function key.
        String sharedKeys = sp.getString("function_shared_keys", null);
        if (!TextUtils.isEmpty(sharedKeys)) {
            editor.remove("function_shared_keys");
            String[] array = TextUtils.split(sharedKeys, ",");
            for (String key : array) {
                editor.remove(key);
            }
        }

        if (functionList != null && !functionList.isEmpty()) {
            editor.putString("function_shared_keys", TextUtils.join(",", functionList.keySet()));
            for (Map.Entry<String, String> entry : functionList.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }

        editor.apply();

        this.functionList = functionList;

        // Posted after the field is replaced, so subscribers that query isFunctionEnabled see the
        // new list.
        EventUtils.postEvent(new ProtocolEvents.GetFunctionListEvent());
    }

    public final synchronized void updateMaxUploadSize() {
        // -1 from the account means no limit; any other value is in MB, e.g. 20 gives 20 * 1048576
        // = 20971520 bytes.
        int fileSizeInMB = LoginAccountManager.getAccount().getMaxUploadFileSizeInMB();
        if (fileSizeInMB != -1) {
            // The long literal makes the multiplication happen in long: 4096 MB is 4294967296
            // bytes, which would overflow an int.
            this.maxFileSize = fileSizeInMB * 1048576L;
        } else {
            this.maxFileSize = -1;
        }
    }
}
